/*
 * Shows profile rows, each labelled with the model's getTy value. The first five rows also get
 * fixed icons chosen by position, and rows whose label is "teacher" are hidden. A tap on any row,
 * not just the logout one, opens a sign-out confirmation. Answering Yes clears the "CMPK" shared
 * preferences, which SubscAdapter also reads. It then reports the row to the listener registered
 * through OnItemClickListener(...), so that listener must be set before any tap.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allafen.cmpk.Model.ProfileModel;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnItemClickListener;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.CustomViewHolder>{
    private List<ProfileModel> category;
    Context context;
    /**
     * Stays null until OnItemClickListener(...) is called; choosing Yes before then throws a
     * NullPointerException.
     */
    OnItemClickListener mItemClickListener;
    public class CustomViewHolder extends  RecyclerView.ViewHolder{
        TextView na;
        ImageView im;
        LinearLayout pi;

        public CustomViewHolder(View view) {
            super(view);
            pi=(LinearLayout)itemView.findViewById(R.id.pi);
            na=(TextView)itemView.findViewById(R.id.n);
            im=(ImageView)itemView.findViewById(R.id.im);
        }
    }
    public ProfileAdapter(Context mContext, List<ProfileModel> category) {
        this.context = mContext;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final ProfileModel profileModel = category.get(position);
        holder.na.setText(profileModel.getTy());
        // Normally equals position during a bind. If it is -1 (NO_POSITION), no icon branch below
        // matches.
        int pos=holder.getAdapterPosition();
        // Both branches set visibility so that a recycled holder hidden for a "teacher" row is
        // shown again for other rows. A null getTy value throws here.
        if(profileModel.getTy().equals("teacher")){
            holder.itemView.setVisibility(View.GONE);
            holder.pi.setVisibility(View.GONE);

        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.pi.setVisibility(View.VISIBLE);
        }

       // Icons by position: 0 user name, 1 call, 2 envelope, 3 location, 4 logout. Rows at 5 or
       // later keep the icon left by the recycled holder or by the layout.
       if(pos==0){
           holder.im.setImageResource(R.drawable.ic_user_name);
       }else if(pos==1){
           holder.im.setImageResource(R.drawable.ic_call);
       }else if(pos==2){
           holder.im.setImageResource(R.drawable.ic_envelope);
       }else if(pos==3){
           holder.im.setImageResource(R.drawable.ic_location);
       }else if(pos==4){
           holder.im.setImageResource(R.drawable.ic_logout);
       }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
                alert.setTitle("Signout !!!");
                alert.setMessage("Are you sure want to signout !!!");

                // Making the dialog non-cancelable means back or an outside touch cannot dismiss
                // it; only Yes or No closes it.
                alert.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Action for "Signout": clear stored session data.
                        SharedPreferences sp = v.getContext().getSharedPreferences("CMPK", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // commit writes synchronously, so the preferences are already empty when
                        // the listener runs on the next line.
                        editor.clear();
                        editor.commit();
                        // Sends the holder's current adapter position and an empty string as the
                        // third argument.
                        mItemClickListener.onItemClick(v, holder.getAdapterPosition(),"");
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Action for "Cancel".
                        dialog.cancel();
                    }

                });
                alert.create().show();

            }
        });

    }
    /**
     * Sole setter for the listener used by the Yes button; it takes its name from the interface
     * type.
     */
    public void OnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    @Override
    public int getItemCount() {
        return category.size();
    }


}
