/*
 * Lists subscription plans, each showing the exam and course, the term, and a rupee amount. The
 * constructor reads the "upi" and "account" values once from the "CMPK" preferences, so later
 * changes show only in a new adapter. When upi is empty, each row shows the account text and hides
 * the Pay button. Otherwise the account text is cleared and Pay, when tapped, sends the plan's
 * details to the OnItemPayClickListener registered through OnItemClickListener(...).
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allafen.cmpk.Activity.SubData;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnItemPayClickListener;

import java.util.List;

public class SubscAdapter extends RecyclerView.Adapter<SubscAdapter.CustomViewHolder>{
    private List<SubData> category;
    Context context;
    SharedPreferences shared ;
    int pp=-1;
    String upi,acc;
    OnItemPayClickListener mItemClickListener;
    public class CustomViewHolder extends  RecyclerView.ViewHolder{
        TextView tvAmt,tvDura,tvAccc,tvClass ;
        Button btn ;
        public CustomViewHolder(View view) {
            super(view);
            tvAmt=(TextView)itemView.findViewById(R.id.am);
            tvDura=(TextView)itemView.findViewById(R.id.d);
            tvAccc=(TextView)itemView.findViewById(R.id.dn);
            tvClass=(TextView)itemView.findViewById(R.id.ex);
            btn=(Button)itemView.findViewById(R.id.pay);


        }
    }
    public SubscAdapter(Context mContext, List<SubData> category) {
        this.context = mContext;
        this.category = category;

        // Reading preferences here requires a non-null context at construction time. Missing keys
        // come back as "", which selects the account-text branch in binds.
        shared = context.getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        upi = shared.getString("upi","");
        acc=shared.getString("account","");



    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final SubData itemsLinks = category.get(position);
        // An exam of "A" with course "B" shows as "A - B".
        holder.tvClass.setText(itemsLinks.getExam()+" - "+itemsLinks.getCourse());
        holder.tvDura.setText(itemsLinks.getTerm());
        // Prefixes the amount with the rupee sign and a space.
        holder.tvAmt.setText("\u20B9 "+itemsLinks.getAmt());
        // Both branches set text and visibility, so recycled holders are fully reset either way.
        if(upi.equals("")){
            holder.tvAccc.setText(acc);
            holder.btn.setVisibility(View.GONE);
        } else {
            holder.tvAccc.setText("");
            holder.btn.setVisibility(View.VISIBLE);
        }

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends getTerm1, not the getTerm text shown in the row, along with id, amount,
                // exam and course. The listener must be set, or the tap throws a
                // NullPointerException.
                mItemClickListener.onItemClick(view,category.get(position).getId(),category.get(position).getAmt(),category.get(position).getTerm1(),category.get(position).getExam(),category.get(position).getCourse());
            }
        });

    }
    public void OnItemClickListener(OnItemPayClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    @Override
    public int getItemCount() {
        return category.size();
    }


}
