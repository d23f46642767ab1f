/*
 * Shows blocked users as rows with a name, profile picture and block reason, each with an unblock
 * control. Pictures load through Picasso, and empty picture URLs clear the image instead. A tap on
 * the unblock control hands the row position to the Block_List activity hosting the list.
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
import com.landatra.datingwhiz.activities.Block_List;
import com.landatra.datingwhiz.api_packs.Res_Blocked_User;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Blocked_User_Adapter extends RecyclerView.Adapter<Blocked_User_Adapter.MyViewHolder> {

    private ArrayList<Res_Blocked_User> listUser;
    Activity act;
    Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linear_Blocked_User;
        public TextView txt_User_Name;
        public TextView txt_Reason;
        public RelativeLayout relative_Unblock;
        public ImageView img_User;

        public MyViewHolder(View view) {
            super(view);

            txt_User_Name = view.findViewById(R.id.txt_User_Name);
            img_User = view.findViewById(R.id.img_User);
            txt_Reason = view.findViewById(R.id.txt_Reason);
            relative_Unblock = view.findViewById(R.id.relative_Unblock);
            linear_Blocked_User = view.findViewById(R.id.linear_Blocked_User);
        }
    }

    public Blocked_User_Adapter(Activity act, ArrayList<Res_Blocked_User> listUser){
        this.act = act;
        this.listUser = listUser;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_blocked_user_list, parent, false);
        // Stored for the reason lookup and the click-listener cast in onBindViewHolder. It is set
        // before any bind, because holders are created first.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Blocked_User_Adapter.MyViewHolder holder, final int position) {
        final Res_Blocked_User block = listUser.get(position);

        String Name = block.getFriend_name();
        // The stored reason is resolved to display text through Support.GetLookupValue against
        // Vars.listBlockReasons.
        String Reason = Support.GetLookupValue(mContext, Vars.listBlockReasons, block.getReason());
        String Image = block.getProfile_pic();

        holder.txt_User_Name.setText(Name);
        holder.txt_Reason.setText(Reason);
        // Called on every bind, so a recycled holder always ends up with this row's picture or a
        // cleared view.
        download_Image(holder.img_User, Image);

        // Only the unblock control reacts to taps. mContext must be a Block_List, or the cast
        // fails when it is tapped.
        holder.relative_Unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Block_List)mContext).onClickBlockUser(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listUser.size();
    }

    /**
     * An empty URL skips loading and clears the view of an earlier row's picture. Otherwise Picasso
     * fits the image to the view's bounds and crops it from the centre.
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
            // Cancelling first stops a load still running for the holder's earlier row from
            // filling the view after it is cleared.
            Picasso.get().cancelRequest(target);
            target.setImageDrawable(null);
        }
    }
}
