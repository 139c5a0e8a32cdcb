/*
 * Lists notifications, each showing a title and a message body. A tap opens ExamMain only when the
 * notification's type is "exam", passing the exam id, date and name plus an "ip" extra of "0".
 * Notifications of any other type do nothing when tapped. The list is held by reference and read
 * on every bind and tap.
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

import com.allafen.cmpk.Activity.ExamMain;
import com.allafen.cmpk.Model.NotificationData;
import com.allafen.cmpk.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder>{
    /**
     * Backing list; it must be non-null because getItemCount reads its size directly.
     */
    private List<NotificationData> category;
    Context context;

    public class CustomViewHolder extends  RecyclerView.ViewHolder{
        TextView n;
        TextView msg;
        ImageView img;
        public CustomViewHolder(View view) {
            super(view);
            // Only the message and name views are looked up here; the title goes into the view
            // with id name.
            msg=(TextView)itemView.findViewById(R.id.msg);
            n=(TextView)itemView.findViewById(R.id.name);
        }
    }
    public NotificationAdapter(Context mContext, List<NotificationData> category) {
        this.context = mContext;
        this.category = category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        final NotificationData notification = category.get(position);
        holder.n.setText(notification.getTittle());
        holder.msg.setText(notification.getContent());

        // Only the message body gets the light font; the title keeps the layout's typeface.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Montserrat-Light.otf");
        holder.msg.setTypeface(custom_font);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is compared with "exam" exactly and case-sensitively, so "Exam" opens
                // nothing. A null type throws a NullPointerException on tap. The item is read at
                // the position captured when the row was bound.
                if(category.get(position).getNotiType().equals("exam")) {
                    Intent intent = new Intent(v.getContext(), ExamMain.class);
                    intent.putExtra("id", category.get(position).getExamid());
                    intent.putExtra("date", category.get(position).getDate());
                    intent.putExtra("exam", category.get(position).getExamname());
                    // This screen always sends the string "0" for ip, whatever the notification
                    // holds.
                    intent.putExtra("ip", "0");
                    v.getContext().startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return category.size();
    }


}
