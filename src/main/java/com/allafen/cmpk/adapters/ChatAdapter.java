/*
 * Renders chat messages in a RecyclerView. For each row it picks an own-message layout or an
 * other-user layout by comparing the ChatData uid with the id stored in the CMPK shared
 * preferences. Each bind also formats the entry timestamp, shows a reply box when the message has
 * a reply, and shows the imgBack button only for utype "1". Taps on imgBack go to the
 * OnItemClickListener registered through OnItemClick, so it must be set before the list can be
 * tapped.
 */
package com.allafen.cmpk.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allafen.cmpk.Model.ChatData;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnItemClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.CustomViewHolder> {
    private List<ChatData> category;
    Context context;
    /**
     * Null until OnItemClick is called.
     */
    OnItemClickListener mItemClickListener;

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvm,tvm_me,tvt,tvt_me,tvn,tvre,tvre1;
        LinearLayout lv,lvm,lvr,lvr1;
        ImageView imgBack;


        public CustomViewHolder(View view) {
            super(view);
            tvm=(TextView)view.findViewById(R.id.tvmsg);
            tvm_me=(TextView)view.findViewById(R.id.tvmsg_me);
            tvt=(TextView)view.findViewById(R.id.tvt);
            tvt_me=(TextView)view.findViewById(R.id.tvt_me);
            lv=(LinearLayout)view.findViewById(R.id.lv);
            lvm=(LinearLayout)view.findViewById(R.id.lvme);
            tvn=(TextView)view.findViewById(R.id.tvn);
            imgBack=(ImageView)view.findViewById(R.id.back);
            lvr=(LinearLayout)view.findViewById(R.id.lvr);
            lvr1=(LinearLayout)view.findViewById(R.id.lvr1);
            tvre=(TextView)view.findViewById(R.id.tvreplay);
            tvre1=(TextView)view.findViewById(R.id.tvreplay1);

        }
    }


    public ChatAdapter(Context context,List<ChatData> category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_item, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final ChatData item = category.get(position);

        // Preferences are read on every bind, so a change to the stored id or utype shows on each
        // row the next time it is bound.
        SharedPreferences sharedPref = context.getSharedPreferences("CMPK",Context.MODE_PRIVATE);

        String uid= sharedPref.getString("id","");
        String utype=  sharedPref.getString("utype","");

        // Own messages show lvm and hide lv; other messages do the reverse. The lvr and lvr1
        // settings made here are set again by the replay check below, which decides their final
        // state.
        if(uid.equals(item.getUid())){
            holder.lvr.setVisibility(View.VISIBLE);
            holder.lvr1.setVisibility(View.GONE);
            holder.lvm.setVisibility(View.VISIBLE);
            holder.lv.setVisibility(View.GONE);}
        else {
            holder.lv.setVisibility(View.VISIBLE);
            holder.lvm.setVisibility(View.GONE);
        }


        // Both message views get the text, because only one of lv and lvm is visible.
        holder.tvn.setText(item.getName());
        holder.tvm.setText(item.getMsg());
        holder.tvm_me.setText(item.getMsg());


        // Today's date is taken in the fixed GMT+5:30 zone, while the entry below is parsed and
        // reformatted in the device's default zone.
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30")).getTime();
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        String currentdate = dateFormat1.format(date);

        String entry = item.getEntry();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat format3 = new SimpleDateFormat("dd MMM yyyy hh:mm aa");


        // An entry on the current day shows only its time, for example Today 02:05 PM in an
        // English locale; an entry on any other day shows day, short month, year and time. If
        // parsing fails, tvt and tvt_me keep their previous text.
        try {
            Date newDate = format.parse(entry);

            String ddate = format1.format(newDate);

            if(ddate.equals(currentdate)) {
                String time = format2.format(newDate);
                holder.tvt.setText("Today " + time);
                holder.tvt_me.setText("Today " + time);
            }
            else {
                String time = format3.format(newDate);
                holder.tvt.setText(time);
                holder.tvt_me.setText(time);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if(utype.equals("1"))
        {
            holder.imgBack.setVisibility(View.VISIBLE);}
        else{
            holder.imgBack.setVisibility(View.INVISIBLE);}


        // Passes the holder's current adapter position, and the id of the item bound at position,
        // to the registered listener.
        holder.imgBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, holder.getAdapterPosition(), category.get(position).getId());

            }
        });



        // getReplay must not be null. Any value other than "0" shows the reply name and message,
        // split by a line break, in lvr for own messages or in lvr1 for others.
        if(item.getReplay().equals("0")) {
            holder.lvr.setVisibility(View.GONE);
            holder.lvr1.setVisibility(View.GONE);}
        else{
            if(uid.equals(item.getUid())){
                holder.lvr.setVisibility(View.VISIBLE);
                holder.lvr1.setVisibility(View.GONE);
                holder.tvre.setText(item.getRname()+" \n "+item.getRmsg());
            }
            else {holder.lvr.setVisibility(View.GONE);
                holder.lvr1.setVisibility(View.VISIBLE);
                holder.tvre1.setText(item.getRname()+" \n "+item.getRmsg());
            }

        }

    }


    /**
     * Registers the listener that imgBack taps call, replacing any earlier one.
     */
    public void OnItemClick(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return category.size();
    }
}
