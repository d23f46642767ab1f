/*
 * Lists lookup-table options for one profile field, each shown in the language saved under the
 * default preference "Pref_M_Language", which falls back to "en". The option whose ID equals
 * oldValue gets a tick. A tap sends the field type and the tapped option's ID to
 * Edit_Profile.UpdateValue. The adapter never changes oldValue, so the tick does not move on a tap
 * by itself.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Edit_Profile;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;
import com.landatra.datingwhiz.utils.Support;

import java.util.ArrayList;

public class Single_Selection_Adapter extends RecyclerView.Adapter<Single_Selection_Adapter.MyViewHolder>{

    Activity act;
    Context mContext;
    private ArrayList<Pojo_Lookup_Table> listValue;
    private Edit_Profile editProfile;
    /**
     * The type is passed back unchanged with each selection, so Edit_Profile can tell which field
     * the chosen ID belongs to.
     */
    private String type, oldValue;


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_Value;
        ImageView img_Select_Tick;
        RelativeLayout relative_Option;

        public MyViewHolder(View view)
        {
            super(view);
            this.txt_Value =view.findViewById(R.id.txt_Value);
            this.img_Select_Tick =view.findViewById(R.id.img_Select_Tick);
            this.relative_Option =view.findViewById(R.id.relative_Option);
        }
    }


    public Single_Selection_Adapter(Activity act, ArrayList<Pojo_Lookup_Table> listValue, String type, String oldValue, Edit_Profile editProfile)
    {
        this.act = act;
        this.listValue = listValue;
        this.editProfile = editProfile;
        this.type = type;
        this.oldValue = oldValue;
    }


    @Override
    public MyViewHolder  onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_selection, parent, false);
        // Must be set before binding, because each bind reads the language preference through it.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position)
    {
        final Pojo_Lookup_Table rowItem =  listValue.get(position);

        // Stays empty when the stored language is not "en", "de", "it" or "fr", so such a row
        // shows blank text.
        String value ="";
        String temp_Language = Support.GetPrefDefault(mContext, "Pref_M_Language", "en");
        switch (temp_Language)
        {
            case "en":
                value = rowItem.getEnglish();
                break;

            case "de":
                value = rowItem.getGerman();
                break;

            case "it":
                value = rowItem.getItalian();
                break;

            case "fr":
                value = rowItem.getFrench();
                break;
        }


        holder.txt_Value.setText(value);

        // oldValue must not be null. A null row ID simply compares unequal and hides the tick.
        if(oldValue.equals(rowItem.getID()))
        {
            holder.img_Select_Tick.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_Select_Tick.setVisibility(View.GONE);
        }


        // Captured per bind, so each listener sends the ID of the row it was bound to even after
        // the holder is recycled and rebound.
        final String finalSelectedID = rowItem.getID();
        holder.relative_Option.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                editProfile.UpdateValue(type, finalSelectedID);
            }
        });
    }


    @Override
    public int getItemCount()
    {
        return listValue.size();
    }


}
