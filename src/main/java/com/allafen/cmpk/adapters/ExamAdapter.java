/*
 * Lists ExamData entries as exam_item cards, marks the tapped one and reports the tap to an
 * OnExamItemClickListener. A bind sets the exam title, chooses a gradient from the holder's
 * adapter position, attaches the click handler and then shows the img marker only when the bound
 * index equals selectedPosition. A tap writes selectedPosition, refreshes the whole list so the
 * marker moves, then reports position, id and exam name. The listener comes from
 * OnExamItemClickListener and has to be registered before a tap, since the handler calls it
 * directly.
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

import com.allafen.cmpk.Model.ExamData;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnExamItemClickListener;

import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.CustomViewHolder> {
    OnExamItemClickListener mItemClickListener;
    /**
     * Marked row index; the initial -1 equals no real index, so nothing is marked at first.
     */
    int selectedPosition = -1;
    private List<ExamData> category;
    Context context;

    public ExamAdapter(Context context, List<ExamData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_item, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {

        // The bound index i selects the entry; the same i is captured by the click handler below.
        final ExamData exam = category.get(i);
        customViewHolder.tv.setText(exam.getExam());

        // Positions 0 to 11 cycle through gradients 6, 1, 2, 3, 4, 5 twice; for example position
        // 10 gets gradient_4. Anything outside that range, including -1, gets gradient_6.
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

                // This must be written before notifyDataSetChanged so that every rebind sees the
                // new index and the previously marked row loses its icon.
                selectedPosition = i;
                notifyDataSetChanged();
                // Sends the id before the exam name, unlike CourseAdapter, which sends the name
                // first; position comes from the holder rather than from the captured i.
                mItemClickListener.onItemClick(v, customViewHolder.getAdapterPosition(),category.get(i).getId(),category.get(i).getExam());
            }
        });

        // Visibility is set on both paths because recycled holders carry over the previous row's
        // marker state.
        if (selectedPosition == i) {
            customViewHolder.img.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Registers the tap callback, replacing any earlier one.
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
        CardView cardbg;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            img = (ImageView) itemView.findViewById(R.id.img);
            // Lookups happen once per inflated row; binds only change content and visibility.
            cardbg = (CardView) itemView.findViewById(R.id.card);
        }
    }
}
