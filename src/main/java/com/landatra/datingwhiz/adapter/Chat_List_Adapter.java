/*
 * Renders the chat list for Frag_Chat_List. Each row shows the partner's name, the last message or
 * an image marker, its time, a read-receipt icon, an online dot, an unread badge and a selection
 * overlay. A tap opens the chat room and a long press goes to the fragment, both with the row's
 * chat object. The overlay follows listSelectedRoom, a list of friend IDs that the fragment passes
 * in and that this adapter reads on every bind.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.fragment.Frag_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.utils.Support;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Chat_List_Adapter extends RecyclerView.Adapter<Chat_List_Adapter.MyViewHolder> {

    private List<Pojo_Chat_List> listChats;
    Activity act;
    Context mContext;
    Frag_Chat_List frag_Chat_List;
    /**
     * Friend IDs of the selected chats. The reference is stored as given, so changes the fragment
     * makes to its list show once rows are rebound.
     */
    private ArrayList<String> listSelectedRoom;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_User_Name;
        public TextView txt_Last_Message;
        public TextView txt_Date_Time;
        public TextView txt_New_Message_Count;
        public ImageView img_User;
        public ImageView img_Online_Status;
        public ImageView img_Sent_Status;
        public ImageView img_Image;
        public RelativeLayout relative_Selected;
        public LinearLayout linear_Chat;

        public MyViewHolder(View view) {
            super(view);

            txt_User_Name = view.findViewById(R.id.txt_User_Name);
            txt_Last_Message = view.findViewById(R.id.txt_Last_Message);
            txt_Date_Time = view.findViewById(R.id.txt_Date_Time);
            txt_New_Message_Count = view.findViewById(R.id.txt_New_Message_Count);
            img_User = view.findViewById(R.id.img_User);
            img_Online_Status = view.findViewById(R.id.img_Online_Status);
            linear_Chat = view.findViewById(R.id.linear_Chat);
            relative_Selected = view.findViewById(R.id.relative_Selected);
            img_Sent_Status = view.findViewById(R.id.img_Sent_Status);
            img_Image = view.findViewById(R.id.img_Image);
        }
    }

    public Chat_List_Adapter(Activity act, ArrayList<Pojo_Chat_List> listChats, ArrayList<String> listSelectedRoom, Frag_Chat_List frag_Chat_List){
        this.act = act;
        this.listChats = listChats;
        this.frag_Chat_List = frag_Chat_List;
        this.listSelectedRoom = listSelectedRoom;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_chat_list, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Chat_List_Adapter.MyViewHolder holder, final int position) {
        final Pojo_Chat_List chat = listChats.get(position);

        holder.txt_User_Name.setText(chat.getName());
        holder.txt_Last_Message.setText(chat.getLast_message());
        holder.txt_Date_Time.setText(Support.Show_Format_Date_From_UTC(chat.getLast_message_on()));
        // The unread count is shown as its raw string; whether the badge is visible is decided
        // further down.
        holder.txt_New_Message_Count.setText(chat.getUnread());

        //Set read receipt - 0-None, 1-Sent, 2-Delivered, 3-Read
        switch(chat.getLast_message_status()){
            case "0":
                // Status "0" hides the icon. The other three statuses make it visible again and
                // swap the drawable, since a recycled holder may have hidden it.
                holder.img_Sent_Status.setVisibility(View.GONE);
                break;
            case "1":
                holder.img_Sent_Status.setVisibility(View.VISIBLE);
                holder.img_Sent_Status.setImageResource(R.drawable.ic_message_sent);
                break;
            case "2":
                holder.img_Sent_Status.setVisibility(View.VISIBLE);
                holder.img_Sent_Status.setImageResource(R.drawable.ic_message_receive);
                break;
            case "3":
                holder.img_Sent_Status.setVisibility(View.VISIBLE);
                holder.img_Sent_Status.setImageResource(R.drawable.ic_message_read);
                break;
        }

        //Set the Image Preview
        if(chat.getLast_message_type().equals("2")){
            // Type "2" is an image message: the text set above is replaced by "Image" and the
            // thumbnail marker is shown. Any other type restores the message text and hides the
            // marker.
            holder.txt_Last_Message.setText("Image");
            holder.img_Image.setVisibility(View.VISIBLE);
        }
        else{
            holder.txt_Last_Message.setText(chat.getLast_message());
            holder.img_Image.setVisibility(View.GONE);
        }

        //Load the profile picture
        download_Image(holder.img_User, chat.getProfile_pic());

        //Set Logged Status
        //Set Active Logged Status
        if (Support.ConvertToInteger(chat.getOnline_status()) < 2) {
            // Statuses converting below 2 count as online. For example, "0" or "1" shows the
            // online dot, and "2" or higher shows the offline one.
            holder.img_Online_Status.setImageResource(R.drawable.circular_user_online);
        }
        //Set Away Logged Status
        else{
            holder.img_Online_Status.setImageResource(R.drawable.circular_user_offline);
        }

        //Set Listeners
        holder.linear_Chat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                frag_Chat_List.OnLongClick(chat);
                // Returning true marks the long press as handled, so Android does not also deliver
                // a click that would open the room.
                return true;
            }
        });

        holder.linear_Chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners pass the chat object captured at bind time rather than a
                // position.
                frag_Chat_List.OpenChatRoom(chat);
            }
        });

        //Set the Unread Message
        if(Support.ConvertToInteger(chat.getUnread()) > 0){
            // The badge is shown only when the count converts to more than zero: "3" shows it and
            // "0" hides it.
            holder.txt_New_Message_Count.setVisibility(View.VISIBLE);
        }
        else{
            holder.txt_New_Message_Count.setVisibility(View.GONE);
        }

        //Set the selection of the Selected Chat
        if(listSelectedRoom.indexOf(chat.getFriend_id()) > -1){
            // indexOf scans the list linearly for this chat's friend ID, and any match shows the
            // selection overlay.
            holder.relative_Selected.setVisibility(View.VISIBLE);
        }
        else{
            holder.relative_Selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listChats.size();
    }

    /**
     * An empty URL skips loading and clears an earlier row's picture. Otherwise the image is
     * fitted to the view and cropped from the centre.
     */
    private void download_Image(ImageView target, String URL) {
        if (!URL.equals("")) {
            //Load Image to Imageview
            Picasso.get()
                    .load(URL) // URL Of Image
                    .fit() // Scale Type Of Image
                    .centerCrop() // Type Of Image
                    .into(target); // Target
        } else {
            // Cancelling first keeps a load still running for an earlier row from landing on the
            // view after it is cleared.
            Picasso.get().cancelRequest(target);
            target.setImageDrawable(null);
        }
    }
}
