/*
 * Shows LanguageData entries as language_item cards with a single marked choice, and reports taps
 * to an OnExamItemClickListener. On each bind the language name is set, the card gradient follows
 * the holder's adapter position, and the img marker is visible only on the row whose index equals
 * selectedPosition. A tap records that index, rebinds all rows and then sends position, id and
 * language name to the listener. The listener is set with OnExamItemClickListener and must exist
 * before any tap, because onClick calls it without checking for null.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allafen.cmpk.Model.LanguageData;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnExamItemClickListener;

import java.util.List;

public class LaguageAdapter extends RecyclerView.Adapter<LaguageAdapter.CustomViewHolder> {
    OnExamItemClickListener mItemClickListener;
    /**
     * -1 means no language is marked yet, since no row index equals it.
     */
    int selectedPosition = -1;
    private List<LanguageData> category;
    Context context;

    public LaguageAdapter(Context context, List<LanguageData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.language_item, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {

        // The entry comes from the bound index i, which the click handler also captures for its
        // lookups.
        final LanguageData language = category.get(i);
        customViewHolder.tv.setText(language.getLanguage());

        // Gradient table with a period of six over 0 to 11: 6, 1, 2, 3, 4, 5; position 7 maps to
        // gradient_1. Position 12 or higher, or -1, takes gradient_6.
        int adapterPosition = customViewHolder.getAdapterPosition();
        {
            if (adapterPosition == 0) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            } else if (adapterPosition == 1) {

                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_1);
            } else if (adapterPosition == 2) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_2);
            } else if (adapterPosition == 3) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_3);
            } else if (adapterPosition == 4) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_4);
            } else if (adapterPosition == 5) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_5);
            } else if (adapterPosition == 6) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            } else if (adapterPosition == 7) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_1);
            } else if (adapterPosition == 8) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_2);
            } else if (adapterPosition == 9) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_3);
            } else if (adapterPosition == 10) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_4);
            } else if (adapterPosition == 11) {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_5);
            } else {
                customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            }
        }
        customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Updating the index first means the full refresh on the next line rebinds each
                // row against the new value, so the marker appears only on the tapped row.
                selectedPosition = i;
                notifyDataSetChanged();
                // Order is position, id, language name, matching ExamAdapter's listener signature.
                mItemClickListener.onItemClick(v, customViewHolder.getAdapterPosition(),category.get(i).getId(),category.get(i).getLanguage());
            }
        });

        // Set on both branches so a recycled holder never keeps another row's marker; INVISIBLE
        // keeps the icon's space.
        if (selectedPosition == i) {
            customViewHolder.img.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the tap callback and replaces any previous one.
     */
    public void OnExamItemClickListener(OnExamItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView tv;
        /**
         * Card whose background receives the gradient.
         */
        CardView cardbg;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            img = (ImageView) itemView.findViewById(R.id.img);
            cardbg = (CardView) itemView.findViewById(R.id.card);
        }
    }
}
