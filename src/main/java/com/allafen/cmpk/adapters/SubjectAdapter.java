/*
 * Shows subject cards, each with a name in Roboto, an optional count line, and a gradient
 * background and icon chosen by list position. Tapping a card opens PublicChat with the subject's
 * id, name and count. The list is held by reference and read on every bind and tap.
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

import com.allafen.cmpk.Activity.PublicChat;
import com.allafen.cmpk.Model.SItem;
import com.allafen.cmpk.R;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.CustomViewHolder>{
    /**
     * Backing list; it must be non-null because getItemCount reads its size directly.
     */
    private List<SItem> category;
    Context context;

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView tvc;
        LinearLayout cardbg;
        ImageView cardicon;
        public CustomViewHolder(View view) {
            super(view);
            // tvc shows the count text, and cardbg and cardicon take the per-position styling.
            tv=(TextView)itemView.findViewById(R.id.tv);
            tvc=(TextView)itemView.findViewById(R.id.tvc);
            cardicon=(ImageView)itemView.findViewById(R.id.card_icon);
            cardbg=(LinearLayout)itemView.findViewById(R.id.ll_card_bacground);
        }
    }

    public SubjectAdapter(Context mContext, List<SItem> category) {
        this.context = mContext;
        this.category = category;
    }

    @Override
    public SubjectAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        SubjectAdapter.CustomViewHolder viewHolder = new SubjectAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubjectAdapter.CustomViewHolder holder, final int position) {
        final SItem subject = category.get(position);

        holder.tv.setText(subject.getSub());
        // Position used to pick the card style; it can be -1 (NO_POSITION), which falls through to
        // the final else.
        int po = holder.getAdapterPosition();

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto.ttf");
        holder.tv.setTypeface(custom_font);

        // An empty count hides the line. Both branches set visibility so a recycled holder does
        // not keep the previous card's state. A null count throws a NullPointerException here.
        if(subject.getCou().equals("")){
            holder.tvc.setVisibility(View.GONE);
        } else  {
            holder.tvc.setText(subject.getCou());
            holder.tvc.setVisibility(View.VISIBLE);
        }

        // Positions 1–5 and 7–11 repeat the same gradient and icon pairs. Positions 0 and 6 both
        // use gradient 6, but 0 shows the book icon and 6 shows the question icon. Position 12 or
        // later, and -1, get gradient 6 with the question icon, the same as 6.
        if(po==0){


            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            holder.cardicon.setImageResource(R.mipmap.book);

        }else if(po==1){

            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_1);
            holder.cardicon.setImageResource(R.mipmap.question);

        }else if(po==2){
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_3);
            holder.cardicon.setImageResource(R.mipmap.scale);
        }else if(po==3){
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_2);
            holder.cardicon.setImageResource(R.mipmap.books);
        }else if(po==4){
            holder.cardicon.setImageResource(R.mipmap.bookk);
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_4);

        }else if(po==5){
            holder.cardicon.setImageResource(R.mipmap.book);
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_5);

        } else if(po==6) {
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            holder.cardicon.setImageResource(R.mipmap.question);
        } else if(po==7) {

            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_1);
            holder.cardicon.setImageResource(R.mipmap.question);

        }else if(po==8){
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_3);
            holder.cardicon.setImageResource(R.mipmap.scale);
        }else if(po==9){
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_2);
            holder.cardicon.setImageResource(R.mipmap.books);
        }else if(po==10){
            holder.cardicon.setImageResource(R.mipmap.bookk);
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_4);

        }else if(po==11){
            holder.cardicon.setImageResource(R.mipmap.book);
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_5);

        } else{
            holder.cardbg.setBackgroundResource(R.drawable.ic_card_gradient_6);
            holder.cardicon.setImageResource(R.mipmap.question);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extras come from the item at the position captured at bind time; cou can be the
                // empty string that hid the count line.
                Intent intent=new Intent(v.getContext(), PublicChat.class);
                intent.putExtra("id",category.get(position).getId());
                intent.putExtra("sub",category.get(position).getSub());
                intent.putExtra("cou",category.get(position).getCou());
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return category.size();
    }


}
