/*
 * Shows a list of AnalisisData rows in a RecyclerView, one analisis_item row each, with the exam
 * name, the mark and the total mark. The holder looks up its three TextViews once, when the row is
 * created, so binding only copies strings into them. The adapter keeps the caller's list
 * reference, so changes to that list show only after the caller notifies the adapter.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allafen.cmpk.Model.AnalisisData;
import com.allafen.cmpk.R;

import java.util.List;

public class AnalisisAdapter extends RecyclerView.Adapter<AnalisisAdapter.CustomViewHolder> {
    private List<AnalisisData> category;
    Context context;

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView exam,mark,total;

        public CustomViewHolder(View view) {
            super(view);
            exam=(TextView)view.findViewById(R.id.exam);
            mark=(TextView)view.findViewById(R.id.mark);
            total=(TextView)view.findViewById(R.id.total);
        }
    }


    public AnalisisAdapter(Context context,List<AnalisisData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.analisis_item, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        final AnalisisData item = category.get(position);
        holder.exam.setText(item.getExam());
        holder.mark.setText(item.getMark());
        holder.total.setText(item.getTotalmark());


    }



    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read here.
        return category.size();
    }
}
