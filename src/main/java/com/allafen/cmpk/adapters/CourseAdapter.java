/*
 * Lists CourceData courses as course_item cards, keeps one marked as selected and reports taps to
 * an OnTopicItemClickListener. Each bind sets the course title, picks a background gradient from
 * the row's adapter position and shows the img marker only on the selected row. A tap stores the
 * row in selectedPosition, rebinds every row so the marker moves, then passes the position, course
 * name and id to the listener. The listener is set through OnItemClickListener and must be in
 * place before the first tap, because onClick calls it without a null check.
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

import com.allafen.cmpk.Model.CourceData;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnTopicItemClickListener;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CustomViewHolder> {
    OnTopicItemClickListener mItemClickListener;
    /**
     * Index of the marked row; -1 matches no list position, so no marker shows until the first
     * tap.
     */
    int selectedPosition = -1;
    private List<CourceData> category;
    Context context;

    public CourseAdapter(Context context, List<CourceData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_item, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {

        // Row content comes from the bound index i, while the gradient below uses the holder's
        // adapter position.
        final CourceData course = category.get(i);
        customViewHolder.tv.setText(course.getCourse());
        customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedPosition is set before the full refresh so that every rebind compares
                // against the new index, which shows the marker on the tapped row and hides it on
                // the previous one.
                selectedPosition = i;
                notifyDataSetChanged();
                // Arguments go in the order position, course name, id; ExamAdapter and
                // LaguageAdapter pass the id before the name.
                mItemClickListener.onItemClick(v, customViewHolder.getAdapterPosition(),category.get(i).getCourse(),category.get(i).getId());

            }
        });

        // Both branches set visibility, because a recycled holder may still show the marker from
        // another row; INVISIBLE keeps the icon's space so the row layout does not shift.
        if (selectedPosition == i) {
            customViewHolder.img.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.img.setVisibility(View.INVISIBLE);
        }
        // Gradients repeat with a period of six over positions 0 to 11: 6, 1, 2, 3, 4, 5. Position
        // 8 gets gradient_2, and any other value, such as 12 or -1, falls to gradient_6.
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
    }

    /**
     * Stores the tap callback and replaces any earlier one.
     */
    public void OnItemClickListener(OnTopicItemClickListener mItemClickListener) {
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
         * Card whose background gets the position-based gradient.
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
