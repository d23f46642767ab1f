/*
 * Binds chat summaries to rows showing the name, the last message with a delivery-status icon, a
 * formatted time, an unread badge, an online dot and a blurred profile picture. The blur amount
 * comes from Support.CalculateImageViewPercent, which is given both users' message counts. Taps
 * and long presses pass the row's item to the Frag_Random_Chat_List given to the constructor. Rows
 * whose friend id appears in listSelectedRoom show a selection overlay. That list is held by
 * reference, so the fragment's changes appear when rows are rebound.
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
import com.landatra.datingwhiz.fragment.Frag_Random_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.utils.Support;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class Random_Chat_List_Adapter extends RecyclerView.Adapter<Random_Chat_List_Adapter.MyViewHolder> {

    Activity act;
    Context mContext;
    private List<Pojo_Chat_List> listChats;
    /**
     * Holds friend ids, which are compared with each row's getFriend_id, rather than any other
     * room identifier.
     */
    private ArrayList<String> listSelectedRoom;

    private Frag_Random_Chat_List frag_Random_Chat_List;


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_User_Name, txt_Last_Message, txt_Date_Time, txt_New_Message_Count;
        ImageView img_User, img_Online_Status;
        LinearLayout linear_Chat;
        RelativeLayout relative_Selected;

        public MyViewHolder(View view)
        {
            super(view);
            this.txt_User_Name = view.findViewById(R.id.txt_User_Name);
            this.txt_Last_Message = view.findViewById(R.id.txt_Last_Message);
            this.txt_Date_Time = view.findViewById(R.id.txt_Date_Time);
            this.txt_New_Message_Count = view.findViewById(R.id.txt_New_Message_Count);
            this.img_User = view.findViewById(R.id.img_User);
            this.img_Online_Status = view.findViewById(R.id.img_Online_Status);
            this.linear_Chat = view.findViewById(R.id.linear_Chat);
            this.relative_Selected = view.findViewById(R.id.relative_Selected);
        }
    }


    public Random_Chat_List_Adapter(Activity act, ArrayList<Pojo_Chat_List> listChats, ArrayList<String> listSelectedRoom,
                                    Frag_Random_Chat_List frag_Random_Chat_List)
    {
        this.act = act;
        this.listChats = listChats;
        this.frag_Random_Chat_List = frag_Random_Chat_List;
        this.listSelectedRoom = listSelectedRoom;
    }


    @Override
    public MyViewHolder  onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_random_chat_list,parent,false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position)
    {
        final Pojo_Chat_List rowItem =  listChats.get(position);

        holder.txt_User_Name.setText(rowItem.getName());
        holder.txt_Last_Message.setText(rowItem.getLast_message());
        holder.txt_Date_Time.setText(Support.Show_Format_Date_From_UTC(rowItem.getLast_message_on()));
        holder.txt_New_Message_Count.setText(rowItem.getUnread());

        // Stays 0 when the status is not "1", "2" or "3". A 0 passed as a compound drawable means
        // no icon is drawn on the right.
        int img_Status = 0;
        // A switch on a String throws if the status is null.
        switch (rowItem.getLast_message_status())
        {
            case "1":
                img_Status = R.drawable.ic_message_sent;
                break;

            case "2":
                img_Status = R.drawable.ic_message_receive;
                break;

            case "3":
                img_Status = R.drawable.ic_message_read;
                break;
        }

        // Type "2" replaces the message text with the word "Image" and adds an image icon on the
        // left. Every other type shows the text with no left icon. Both branches set all four
        // drawables, so a recycled row loses icons from its earlier chat.
        if(rowItem.getLast_message_type().equals("2"))
        {
            holder.txt_Last_Message.setText("Image");
            holder.txt_Last_Message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_drawable_left_image, 0, img_Status, 0);
            holder.txt_Last_Message.setCompoundDrawablePadding(10);
        }
        else
        {
            holder.txt_Last_Message.setText(rowItem.getLast_message());
            holder.txt_Last_Message.setCompoundDrawablesWithIntrinsicBounds(0, 0, img_Status, 0);
            holder.txt_Last_Message.setCompoundDrawablePadding(10);
        }


        // The result is used as the blur radius for BlurTransformation, with a sampling of 1.
        int percent = Support.CalculateImageViewPercent("2",rowItem.getFriend_message_count(), rowItem.getMy_message_count());
        download_Image(holder.img_User, rowItem.getProfile_pic(), percent);

        // A converted status of 0 or 1 shows the online dot, and 2 or more shows the offline dot.
        if(Support.ConvertToInteger(rowItem.getOnline_status()) < 2)
        {
            holder.img_Online_Status.setImageResource(R.drawable.circular_user_online);
        }
        else
        {
            holder.img_Online_Status.setImageResource(R.drawable.circular_user_offline);
        }



        // Returning true consumes the long press, so the click listener does not also open the
        // chat room.
        holder.linear_Chat.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                frag_Random_Chat_List.OnLongClick(rowItem);
                return true;
            }
        });


        holder.linear_Chat.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                frag_Random_Chat_List.OpenChatRoom(rowItem);
            }
        });


        // The badge shows only when the converted unread count is above 0. Otherwise it is removed
        // from the layout.
        if(Support.ConvertToInteger(rowItem.getUnread())>0)
        {
            holder.txt_New_Message_Count.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txt_New_Message_Count.setVisibility(View.GONE);
        }


        // indexOf uses String equals, so a row is highlighted when its friend id matches a stored
        // id by value, found by a linear scan.
        if (listSelectedRoom.indexOf(rowItem.getFriend_id()) > -1)//if current room id is in selected room id, visible the selected
        {
            holder.relative_Selected.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.relative_Selected.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return listChats.size();
    }


    /**
     * Requires mContext to be set already for the blur transformation, which holds because holders
     * are created before they are bound.
     */
    private void download_Image(ImageView img_User, String url,int percent)
    {
        // A null or empty url loads nothing; the view is cleared of an earlier row's picture.
        if((url == null) || (url.equals("")))
        {
            Picasso.get().cancelRequest(img_User);
            img_User.setImageDrawable(null);
        }
        else
        {
            // fit() sizes the image to the view's measured bounds and centerCrop fills those
            // bounds. Loading into the view replaces any Picasso request still pending for it from
            // an earlier row.
            Picasso.get().load(url).fit().transform(new BlurTransformation(mContext,percent ,1)).centerCrop().into(img_User);
        }
    }

}
