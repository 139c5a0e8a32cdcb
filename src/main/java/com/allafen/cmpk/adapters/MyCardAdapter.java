/*
 * Shows SItem subjects as card_item tiles, each with a title in Roboto, an optional second line
 * from getCou, and an icon and gradient chosen by the holder's adapter position. A tap starts
 * Topics_Activity and passes the tapped item's id as the "id" extra. The list is held by reference
 * and read on every bind, count and tap, so changes to it show only after the owner notifies the
 * adapter. No selection state is kept, unlike the other adapters.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allafen.cmpk.Activity.Topics_Activity;
import com.allafen.cmpk.Model.SItem;
import com.allafen.cmpk.R;

import java.util.List;

public class MyCardAdapter extends RecyclerView.Adapter<MyCardAdapter.CustomViewHolder> {

    private List<SItem> category;
    Context context;

    public MyCardAdapter(Context context, List<SItem> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {

        // Item chosen by the bound index i; the click handler captures the same i and reads the
        // list again when tapped.
        SItem sItem = category.get(i);
        customViewHolder.tv.setText(sItem.getSub());
        // Read only to choose from the icon and gradient table below.
        int adapterPosition = customViewHolder.getAdapterPosition();
        // The title alone uses Roboto from the assets folder; tvc keeps the layout's typeface.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto.ttf");
        customViewHolder.tv.setTypeface(font);

        // An empty getCou string hides tvc with GONE, so it takes no space. Otherwise tvc is
        // filled and made visible again, which a recycled tile that was hidden earlier needs.
        // getCou must not return null, since equals is called on it.
        if (sItem.getCou().equals("")){
            customViewHolder.tvc.setVisibility(View.GONE);
        }
        else {
            customViewHolder.tvc.setText(sItem.getCou());
            customViewHolder.tvc.setVisibility(View.VISIBLE);
        }
        // Gradients repeat with a period of six: 6, 1, 3, 2, 4, 5, so 2 and 3 are swapped compared
        // with the other adapters. Icons for 0 to 5 are book, question, scale, books, bookk, book,
        // but position 6 takes question instead of book; for example position 9 gets gradient_2
        // with books. Anything else, such as 12 or -1, gets gradient_6 with question.
        if (adapterPosition == 0) {

            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            customViewHolder.cardicon.setImageResource(R.mipmap.book);

        } else if (adapterPosition == 1) {

            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_1);
            customViewHolder.cardicon.setImageResource(R.mipmap.question);

        } else if (adapterPosition == 2) {
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_3);
            customViewHolder.cardicon.setImageResource(R.mipmap.scale);

        } else if (adapterPosition == 3) {
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_2);
            customViewHolder.cardicon.setImageResource(R.mipmap.books);

        } else if (adapterPosition == 4) {
            customViewHolder.cardicon.setImageResource(R.mipmap.bookk);
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_4);

        } else if (adapterPosition == 5) {
            customViewHolder.cardicon.setImageResource(R.mipmap.book);
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_5);

        } else if (adapterPosition == 6) {
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            customViewHolder.cardicon.setImageResource(R.mipmap.question);
        } else if (adapterPosition == 7) {
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_1);
            customViewHolder.cardicon.setImageResource(R.mipmap.question);
        } else if (adapterPosition == 8) {
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_3);
            customViewHolder.cardicon.setImageResource(R.mipmap.scale);
        } else if (adapterPosition == 9) {
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_2);
            customViewHolder.cardicon.setImageResource(R.mipmap.books);
        } else if (adapterPosition == 10) {
            customViewHolder.cardicon.setImageResource(R.mipmap.bookk);
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_4);
        } else if (adapterPosition == 11) {
            customViewHolder.cardicon.setImageResource(R.mipmap.book);
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_5);
        } else {
            customViewHolder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            customViewHolder.cardicon.setImageResource(R.mipmap.question);
        }
        customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity is launched from the tapped view's context, and the only data it
                // receives is the "id" extra taken from the item at the captured index.
                Intent intent = new Intent(v.getContext(), Topics_Activity.class);
                intent.putExtra("id",category.get(i).getId());
                v.getContext().startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        return category.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tv,tvc;
        ImageView cardicon;
        /**
         * Background holder for the gradient; in this layout it is a LinearLayout, not a CardView.
         */
        LinearLayout cardbg;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            tvc = (TextView) itemView.findViewById(R.id.tvc);
            cardicon = (ImageView) itemView.findViewById(R.id.card_icon);
            cardbg = (LinearLayout) itemView.findViewById(R.id.ll_card_bacground);


        }
    }
}
