/*
 * Binds VItemModel items to bujy_corner_item rows, showing vn as text and a thumbnail Picasso
 * loads from an address built from the video id in name. The click handler reads the item at the
 * holder's current position when tapped, so the reported fields match the row even if items moved
 * after binding. The listener is set through OnVideoItemClickListener(...); without one, taps are
 * ignored.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allafen.cmpk.Model.VItemModel;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnVideoItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The video list of VideoPlayarView: title and thumbnail per row. In VItemModel, name holds the
 * video id to play, ty the paid flag and vn the title. A tap reports them to the listener.
 */
public class ViAdapter extends RecyclerView.Adapter<ViAdapter.CustomViewHolder> {
    /**
     * Keeps the caller's list reference as passed, so changes the caller makes show after a
     * notify.
     */
    private List<VItemModel> category;
    Context context;
    OnVideoItemClickListener mItemClickListener;

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView img;
        public CustomViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }

    public ViAdapter(Context context, List<VItemModel> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bujy_corner_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        VItemModel item = category.get(position);
        holder.tv.setText(item.getVn());
        // name is placed between a fixed prefix and "/0.jpg", so it must be a bare video id.
        Picasso.with(context).load("https://img.youtube.com/vi/" + item.getName() + "/0.jpg").into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION comes up when the row is being removed or a data change has not been
                // laid out yet.
                if (mItemClickListener == null || pos == RecyclerView.NO_POSITION) return;
                VItemModel m = category.get(pos);
                // Arguments go in this order: video id (name), id, tag, title (vn), paid flag
                // (ty).
                mItemClickListener.onItemClick(v, pos, m.getName(), m.getId(), m.getTag(), m.getVn(), m.getTy());
            }
        });
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    public void OnVideoItemClickListener(OnVideoItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
