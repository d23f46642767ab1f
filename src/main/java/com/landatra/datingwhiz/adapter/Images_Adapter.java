/*
 * Shows a grid of selectable images, each with a checkbox and an overlay that marks selection. The
 * checked state lives in the PojoImageSelect items of the public list, so callers read the
 * selection from there. Tapping a tile toggles its checkbox, and the checkbox listener writes the
 * new state to the item and shows or hides the overlay.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.pojos.PojoImageSelect;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Images_Adapter extends RecyclerView.Adapter<Images_Adapter.MyViewHolder> {
    Context mContext;
    Activity act;
    public List<PojoImageSelect> list;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public AppCompatCheckBox checked;
        public View overlay;
        public RelativeLayout lyParent;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.ivImage);
            this.checked = itemView.findViewById(R.id.checkboxSelect);
            this.overlay = itemView.findViewById(R.id.overlay);
            this.lyParent = itemView.findViewById(R.id.lyParent);
        }
    }


    public Images_Adapter(Context ctx, List<PojoImageSelect> list) {
        this.list = list;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_instagram_media_post, parent, false);
        mContext = parent.getContext();

        return new MyViewHolder(itemView);
    }


    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        loadImage(list.get(position).getUrl(), holder.imageView);

        holder.lyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires its listener, so the model and the overlay both
                // update through that one path.
                holder.checked.setChecked(!holder.checked.isChecked());
            }
        });
        // Set before the setChecked call below, so a recycled holder's old listener, bound to
        // another position, is replaced before the state changes. That setChecked call then runs
        // this listener and brings the overlay in line with the item.
        holder.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked) {
                Images_Adapter.this.list.get(position).setChecked(isChecked);

                if(isChecked){
                    holder.overlay.setVisibility(View.VISIBLE);
                }else {
                    holder.overlay.setVisibility(View.GONE);
                }
            }
        });
        holder.checked.setChecked(list.get(position).isChecked());
    }


    public int getItemCount() {
        return this.list.size();
    }

    public void loadImage(String url, ImageView imageView){

        // An empty URL is replaced by a fixed default image address.
        if(url.length() <= 0)                //no Image give Default Image
            url = "http://www.wticabs.com/images/icon_34324.png";

        // The placeholder shows while the image loads, and the smaller placeholder shows if the
        // load fails.
        Picasso.get().load(url)
                .fit()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder_small)
                .into(imageView);
    }

}
