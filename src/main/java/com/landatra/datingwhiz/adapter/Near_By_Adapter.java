/*
 * Lists nearby users for Frag_Near_By, showing each one's name, a gender placeholder that Picasso
 * replaces with the profile photo, and an optional online dot. Items get alternating margins so
 * every middle item of three sits offset from its neighbours. Tapping the photo hands the user's
 * record to fragNearBy.ShowDetailView.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.fragment.Frag_Near_By;
import com.landatra.datingwhiz.utils.Support;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Near_By_Adapter extends RecyclerView.Adapter<Near_By_Adapter.MyViewHolder> {
    Activity act;
    private ArrayList<Res_OtherInfo_Data> listNearBy;
    Frag_Near_By fragNearBy;

    public Near_By_Adapter(Activity act, ArrayList<Res_OtherInfo_Data> listNearBy, Frag_Near_By fragNearBy) {
        this.act = act;
        this.listNearBy = listNearBy;
        this.fragNearBy = fragNearBy;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_near_by, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_OtherInfo_Data nearBy = listNearBy.get(position);
        String Name = nearBy.getName();
        String ImageUrl = nearBy.getProfile_pic();

        holder.txt_Name.setText(Name);
        // Anything other than "Male", ignoring case, gets the female placeholder. An empty URL
        // later clears even this placeholder to nothing.
        if (nearBy.getGender().equalsIgnoreCase("Male"))
            holder.img_Image.setImageResource(R.drawable.img_dummy_male);
        else
            holder.img_Image.setImageResource(R.drawable.img_dummy_female);

        // Values below 2 show the online dot, so 0 and 1 count as online and 2 and above as
        // offline.
        long onlineStatus = Support.ConvertToInteger(nearBy.getOnline_status());
        if (onlineStatus < 2)
            holder.img_Online_Status.setImageResource(R.drawable.circular_user_online);
        else
            holder.img_Online_Status.setImageResource(R.drawable.circular_user_offline);

        // show_online_status "0" hides the dot, and any other value shows it.
        if (nearBy.getShow_online_status().equals("0"))
            holder.img_Online_Status.setVisibility(View.GONE);
        else
            holder.img_Online_Status.setVisibility(View.VISIBLE);

        holder.img_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragNearBy.ShowDetailView(nearBy);
            }
        });

        // True for positions 1, 4, 7 and so on: these get a 60 px bottom margin, while positions
        // 0, 2, 3 and 5 get a 60 px top margin. New params are set each bind so a recycled holder
        // cannot keep the wrong offset.
        if ((position + 2) % 3 == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 60);
            holder.linear_User_Image.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 60, 0, 0);
            holder.linear_User_Image.setLayoutParams(params);
        }
        // Trimming first means a whitespace-only URL counts as empty.
        download_Image(holder.img_Image, ImageUrl.trim());
    }

    @Override
    public int getItemCount() {
        return listNearBy.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Name;
        ImageView img_Image, img_Online_Status;
        LinearLayout linear_User_Image;


        public MyViewHolder(View view) {
            super(view);

            txt_Name = view.findViewById(R.id.txt_Name);
            img_Image = view.findViewById(R.id.img_Image);
            img_Online_Status = view.findViewById(R.id.img_Online_Status);
            linear_User_Image = view.findViewById(R.id.linear_User_Image);
        }
    }

    /**
     * On an empty URL, cancelling the pending request stops a previous user's photo from arriving
     * later in this recycled view.
     */
    private void download_Image(ImageView imageView, String ImageUrl) {
        if (!ImageUrl.equals(""))
            Picasso.get().load(ImageUrl).fit().centerCrop().into(imageView);
        else {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
