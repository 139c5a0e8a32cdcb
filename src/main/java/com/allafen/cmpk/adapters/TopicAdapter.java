/*
 * Lists topics in two alternating row styles. Odd positions show block t1 with one background and
 * image set, and even positions show block t2 with another. The topic text is written to both
 * blocks, so whichever block is visible has it. Every row blinks its lc1 and lc2 views with one
 * shared fade animation. A tap reports the position, topic and tid to the listener set through
 * OnTopicItemClickListener(...).
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allafen.cmpk.Model.TopicList1;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnTopicItemClickListener;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.CustomViewHolder>{
    private List<TopicList1> category;
    Context context;
    /**
     * A single instance is shared by every row, so settings made in one bind apply to all rows
     * that started it.
     */
    Animation animation = new AlphaAnimation((float) 1.0, 0); // Change alpha from fully visible to invisible
    int b;
    OnTopicItemClickListener mItemClickListener;
    public class CustomViewHolder extends  RecyclerView.ViewHolder{
        TextView top1, top2;
        RelativeLayout rlv;
        ImageButton ib1, ib2;
        ImageView img, img1;
        LinearLayout lc1;
        LinearLayout lc2;
        LinearLayout t1, t2;
        public CustomViewHolder(View view) {
            super(view);
            rlv = (RelativeLayout) itemView.findViewById(R.id.main);
            t1 = (LinearLayout) itemView.findViewById(R.id.t1);
            t2 = (LinearLayout) itemView.findViewById(R.id.t2);
            lc1 = (LinearLayout) itemView.findViewById(R.id.lc1);
            lc2 = (LinearLayout) itemView.findViewById(R.id.lc2);

            img = (ImageView)itemView.findViewById(R.id.img);
            img1 = (ImageView)itemView.findViewById(R.id.img1);

            top1 = (TextView)itemView.findViewById(R.id.top1);
            top2 = (TextView)itemView.findViewById(R.id.top2);

            ib1 = (ImageButton) itemView.findViewById(R.id.iti1);
            ib2 = (ImageButton) itemView.findViewById(R.id.iti);



        }
    }
    public TopicAdapter(Context mContext, List<TopicList1> category) {
        this.context = mContext;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final TopicList1 topic = category.get(position);
        // Used instead of position for styling; at -1 (NO_POSITION) -1 % 2 is -1, so the odd
        // branch runs and picks abc3.
        int itemPosition= holder.getAdapterPosition();

        holder.top2.setText(topic.getTopic());
        holder.top1.setText(topic.getTopic());

        // In the odd branch, % 3 is tested before % 5, so 15 gets abc9, 5 gets abc10 and 1 gets
        // abc3.
        if(itemPosition%2!=0) {
            holder.rlv.setBackgroundResource(R.mipmap.bgtopic);
            holder.t1.setVisibility(View.VISIBLE);
            holder.t2.setVisibility(View.GONE);

            if (itemPosition % 3 == 0) {
                holder.img.setBackgroundResource(R.mipmap.abc9);
            } else if (itemPosition % 5 == 0) {
                holder.img.setBackgroundResource(R.mipmap.abc10);
            } else {
                holder.img.setBackgroundResource(R.mipmap.abc3);
            }
        }
        else {
            holder.t1.setVisibility(View.GONE);
            holder.t2.setVisibility(View.VISIBLE);
            holder.rlv.setBackgroundResource(R.mipmap.bgtopic1);

            // In the even branch, % 4 is tested before % 3, so 0 and 12 get abc8, 6 gets abc7 and
            // 2 gets abc4.
            if (itemPosition % 4 == 0) {
                holder.img1.setBackgroundResource(R.mipmap.abc8);
            } else if (itemPosition % 3 == 0) {
                holder.img1.setBackgroundResource(R.mipmap.abc7);
            } else {
                holder.img1.setBackgroundResource(R.mipmap.abc4);
            }

        }

        //Defining a blink animation
        animation.setDuration(1000); // duration - one second
        // With a 1000 ms duration, infinite repeat and reverse mode, alpha goes from 1 to 0 in one
        // second and back in the next, a two-second cycle that never ends.
        animation.setInterpolator(new LinearInterpolator()); // do not alter
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation
        animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in

        // Starting the same Animation on both views makes them fade in step.
        holder.lc1.startAnimation(animation);
        holder.lc2.startAnimation(animation);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the holder's current position but reads topic and tid at the position
                // captured at bind. The listener must be set first.
                mItemClickListener.onItemClick(v, holder.getAdapterPosition(), category.get(position).getTopic(),category.get(position).getTid());
            }
        });

    }

    /**
     * Sole setter for the listener that row taps call.
     */
    public void OnTopicItemClickListener(OnTopicItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return category.size();
    }


}
