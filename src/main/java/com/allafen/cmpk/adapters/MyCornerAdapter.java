/*
 * Shows a scrolling list of video items. Each row shows the item's description in a light font and
 * a thumbnail fetched by Picasso from the item's video id. Tapping a row opens VideoFulscreen with
 * that id. The adapter keeps a reference to the caller's list rather than a copy, so later changes
 * to that list show once the RecyclerView is notified.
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
import android.widget.TextView;

import com.allafen.cmpk.Activity.VideoFulscreen;
import com.allafen.cmpk.Model.CItem;
import com.allafen.cmpk.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyCornerAdapter extends RecyclerView.Adapter<MyCornerAdapter.CustomViewHolder>{
    /**
     * Backing list read by every bind, click and getItemCount, so it must not be null.
     */
    private List<CItem> category;
    Context context;

    public class CustomViewHolder extends  RecyclerView.ViewHolder{
        TextView tv;
        ImageView img;
        public CustomViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, so each bind only sets content on them.
            tv=(TextView)itemView.findViewById(R.id.tv);
            img=(ImageView)itemView.findViewById(R.id.img);
        }
    }
    public MyCornerAdapter(Context mContext, List<CItem> category) {
        this.context = mContext;
        this.category = category;
    }

    @Override
    public MyCornerAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bujy_corner_item, parent, false);
        MyCornerAdapter.CustomViewHolder viewHolder = new MyCornerAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyCornerAdapter.CustomViewHolder holder, final int position) {
        final CItem item = category.get(position);

        // The font is loaded from assets on every bind; createFromAsset throws a RuntimeException
        // if the file is missing under assets/fonts.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Montserrat-Light.otf");
        holder.tv.setTypeface(custom_font);

        holder.tv.setText(item.getDesc());
        // The thumbnail URL is the YouTube still for this video id. Picasso loads it
        // asynchronously, and a later load into the same recycled ImageView cancels the earlier
        // request.
        Picasso.with(context).load("https://img.youtube.com/vi/"+item.getVid()+"/0.jpg").into(holder.img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener reads the list at the position captured at bind time, so it sends
                // the video id of whatever item sits there when tapped.
                Intent intent=new Intent(v.getContext(), VideoFulscreen.class);
                intent.putExtra("vid",category.get(position).getVid());
                v.getContext().startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return category.size();
    }


}
