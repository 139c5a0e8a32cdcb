/*
 * Lists AnalisisData rows as exam names in analisis_item1 rows set in a Montserrat Light font, and
 * opens the TopRank screen when a row is tapped. Each bind sets the text and font and attaches a
 * new click listener, which replaces the one a recycled row held before.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allafen.cmpk.Activity.TopRank;
import com.allafen.cmpk.Model.AnalisisData;
import com.allafen.cmpk.R;

import java.util.List;

public class AnalisisAdapter1 extends RecyclerView.Adapter<AnalisisAdapter1.CustomViewHolder> {
    private List<AnalisisData> category;
    Context context;

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView exam;

        public CustomViewHolder(View view) {
            super(view);
            exam=(TextView)view.findViewById(R.id.exam);

        }
    }


    public AnalisisAdapter1(Context context,List<AnalisisData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.analisis_item1, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final AnalisisData item = category.get(position);
        holder.exam.setText(item.getExam());
        // Typeface.createFromAsset reads the font from the app assets on every bind.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Montserrat-Light.otf");
        holder.exam.setTypeface(custom_font);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The TopRank intent carries the mark, the total mark under the key max, and the
                // id, all as strings. They are read from category at the position captured when
                // the row was bound.
                Intent intent = new Intent(view.getContext(), TopRank.class);
                intent.putExtra("mark", category.get(position).getMark());
                intent.putExtra("max", category.get(position).getTotalmark());
                intent.putExtra("id", category.get(position).getId());
                view.getContext().startActivity(intent);


            }
        });


    }



    @Override
    public int getItemCount() {
        return category.size();
    }
}
