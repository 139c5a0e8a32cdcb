/*
 * Shows a list of CommentData entries in a RecyclerView, one comment_item row each with the author
 * name, the message and the entry value. The constructor keeps a reference to the list, and every
 * bind and count reads from it, so later changes show only after the owner notifies the adapter.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allafen.cmpk.Model.CommentData;
import com.allafen.cmpk.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CustomViewHolder> {

    private List<CommentData> category;
    Context context;

    public CommentAdapter(Context context, List<CommentData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_item, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {

        // Position i indexes the backing list directly and is always below getItemCount, which is
        // that list's size.
        final CommentData commentData = category.get(i);
        customViewHolder.nameView.setText(commentData.getName());
        customViewHolder.tv.setText(commentData.getComment());
        // Only the message body gets Montserrat Light, loaded from the app's assets folder; the
        // name and time views keep the layout's typeface.
        Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/Montserrat-Light.otf");
        customViewHolder.tv.setTypeface(font);
        customViewHolder.timeView.setText(commentData.getEntry());

    }


    @Override
    public int getItemCount() {
        return category.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView tv,nameView,timeView;

        /**
         * The three text views are looked up once per inflated row, so each later bind only sets
         * their content.
         */
        public CustomViewHolder(View itemView) {
            super(itemView);
            tv=  (TextView) itemView.findViewById(R.id.msg);
            nameView=  (TextView) itemView.findViewById(R.id.name);
            timeView=  (TextView) itemView.findViewById(R.id.time);

        }
    }
}
