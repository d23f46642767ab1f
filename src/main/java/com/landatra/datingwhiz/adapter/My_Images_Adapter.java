/*
 * Shows the user's photos in a RecyclerView, with a show or hide icon per photo taken from
 * is_show. Taps call Edit_Photos.onClickImage with the bound position. mContext comes from the
 * parent in onCreateViewHolder and is cast to Edit_Photos, so the list must live in an Edit_Photos
 * context.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Edit_Photos;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Images;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class My_Images_Adapter extends RecyclerView.Adapter<My_Images_Adapter.MyViewHolder> {
    Context mContext;
    Activity act;
    private List<Res_UserInfo_Images> listMyImages;


    public My_Images_Adapter(Activity act, ArrayList<Res_UserInfo_Images> listMyImages) {
        this.act = act;
        this.listMyImages = listMyImages;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_photos, parent, false);
        // Stored for the click cast below, and only valid once a holder has been created.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Res_UserInfo_Images Images = listMyImages.get(position);

        download_Image(holder.img_Image, Images.getImage_url());
        // is_show "1" gets the shown icon, and any other value gets the hidden icon.
        if (Images.getIs_show().equals("1"))
            holder.img_Show_Hide.setImageResource(R.drawable.ic_image_show);
        else
            holder.img_Show_Hide.setImageResource(R.drawable.ic_image_hide);

        // The position captured at bind time is the index the host uses into its own photo list.
        holder.img_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Edit_Photos) mContext).onClickImage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listMyImages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Image, img_Show_Hide;


        public MyViewHolder(View view) {
            super(view);

            img_Image = view.findViewById(R.id.img_Image);
            img_Show_Hide = view.findViewById(R.id.img_Show_Hide);

        }
    }

    /**
     * An empty URL skips loading and clears the view of an earlier entry's picture.
     */
    private void download_Image(ImageView imageView, String ImageUrl) {
        if (!ImageUrl.equals(""))
        {
            // fit() waits until the view is measured, then centerCrop fills it without distortion.
            Picasso.get().load(ImageUrl).fit().centerCrop()
                    .into(imageView);
        }
        else
        {
            // Cancelling stops a pending load for an earlier photo from landing in this recycled
            // view afterwards.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
