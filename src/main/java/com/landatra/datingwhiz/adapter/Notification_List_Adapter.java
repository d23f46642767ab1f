/*
 * Binds notification rows to list items that show a header, a body and a formatted creation time.
 * When a row's read status is "0", all three texts are wrapped in bold tags. A tap on a row is
 * passed by position to the hosting Notifications activity, which is reached through the context
 * captured when the view holder is created.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Notifications;
import com.landatra.datingwhiz.api_packs.Res_Notification;
import com.landatra.datingwhiz.utils.Support;

import java.util.ArrayList;

public class Notification_List_Adapter extends RecyclerView.Adapter<Notification_List_Adapter.MyViewHolder>{

    Activity act;
    Context mContext;
    private ArrayList<Res_Notification> listNotification;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_Header,txt_Body,txt_Date_Time;
        LinearLayout linear_Notification;

        public MyViewHolder(View view)
        {
            super(view);
            this.txt_Header = view.findViewById(R.id.txt_Header);
            this.txt_Body = view.findViewById(R.id.txt_Body);
            this.txt_Date_Time = view.findViewById(R.id.txt_Date_Time);
            this.linear_Notification = view.findViewById(R.id.linear_Notification);
        }
    }


    public Notification_List_Adapter(Activity act, ArrayList<Res_Notification> listNotification)
    {
        this.act = act;
        this.listNotification = listNotification;
    }


    @Override
    public MyViewHolder  onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification_list,parent,false);
        // Captured on every holder creation. The click listener casts this context to
        // Notifications, so the adapter must be hosted by that activity, or the cast throws on
        // tap.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position)
    {
        final Res_Notification rowItem =  listNotification.get(position);
        String header = rowItem.getHeader();
        String body = rowItem.getBody();
        String created_at = Support.Show_Format_Date_From_UTC(rowItem.getCreated_at());

        // Only the exact string "0" bolds the row; any other value leaves it plain. The read
        // status must not be null, since equals is called on it.
        if(rowItem.getRead_status().equals("0"))
        {
            header = "<b>" + header + "</b>";
            body = "<b>" + body + "</b>";
            created_at = "<b>" + created_at + "</b>";
        }

        // Html.fromHtml parses the whole string, so markup already inside the header or body is
        // rendered too. For example, an unread header "Hi" becomes "<b>Hi</b>" and shows in bold.
        holder.txt_Header.setText(Html.fromHtml(header));
        holder.txt_Body.setText(Html.fromHtml(body));
        holder.txt_Date_Time.setText(Html.fromHtml(created_at));

        // The position is the one captured at bind time. The activity receives that index into the
        // list, not the item itself.
        holder.linear_Notification.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ((Notifications) mContext).onClickNotification(position);
            }
        });
    }


    @Override
    public int getItemCount()
    {
        // Reports the size of the list passed to the constructor. That list is held by reference,
        // so after the caller changes it, the caller must notify the adapter before the counts
        // agree again.
        return listNotification.size();
    }


}
