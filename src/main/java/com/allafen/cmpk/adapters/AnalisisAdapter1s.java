/*
 * Lists AnalisisData rows in analisis_item1s rows, showing the exam name in a Montserrat Light
 * font and a 1-based position number in place of a mark. The rows have no click handling.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allafen.cmpk.Model.AnalisisData;
import com.allafen.cmpk.R;

import java.util.List;

public class AnalisisAdapter1s extends RecyclerView.Adapter<AnalisisAdapter1s.CustomViewHolder> {
    private List<AnalisisData> category;
    Context context;

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView exam,mark;

        public CustomViewHolder(View view) {
            super(view);
            exam=(TextView)view.findViewById(R.id.exam);
            mark=(TextView)view.findViewById(R.id.mark);

        }
    }


    public AnalisisAdapter1s(Context context,List<AnalisisData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.analisis_item1s, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final AnalisisData item = category.get(position);
        holder.exam.setText(item.getExam());

        // The number is the row's adapter position plus one, so the first row shows 1 and the
        // fourth shows 4. String.valueOf is needed because TextView.setText(int) would treat the
        // number as a resource id. The number follows list order and ignores the mark field.
        holder.mark.setText(String.valueOf(holder.getAdapterPosition()+1));



        // Typeface.createFromAsset loads the font from assets again on every bind.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Montserrat-Light.otf");
        holder.exam.setTypeface(custom_font);

    }



    @Override
    public int getItemCount() {
        return category.size();
    }
}
