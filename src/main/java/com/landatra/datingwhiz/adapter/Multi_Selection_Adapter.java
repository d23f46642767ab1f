/*
 * Lists lookup-table options with a tick on those whose IDs appear in the preselected list. A tap
 * forwards the type, the whole list and the tapped ID to whichever host was passed in, either
 * Edit_Profile or Near_By_Filter, and that host decides how the selection changes. The adapter
 * only reads oldValue and never edits it, so ticks change only after the host updates that list
 * and rebinds. Labels follow the Pref_M_Language preference.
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
import com.landatra.datingwhiz.activities.Near_By_Filter;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;
import com.landatra.datingwhiz.utils.Support;

import java.util.ArrayList;

public class Multi_Selection_Adapter extends RecyclerView.Adapter<Multi_Selection_Adapter.MyViewHolder> {
    Context mContext;
    Activity act;
    /**
     * Opaque category key passed back unchanged to the host on each tap.
     */
    String type;
    private ArrayList<Pojo_Lookup_Table> listValue;
    /**
     * Held by reference, so host-side edits to the selection show after a notify.
     */
    ArrayList<String> oldValue;
    /**
     * Each constructor sets exactly one of these two hosts, and the other stays null.
     */
    Edit_Profile editProfile = null;
    Near_By_Filter nearByFilter = null;


    public Multi_Selection_Adapter(Activity act, ArrayList<Pojo_Lookup_Table> listValue, String type, ArrayList<String> beforeValue, Edit_Profile editProfile) {
        this.act = act;
        this.listValue = listValue;
        this.editProfile = editProfile;
        this.type = type;
        this.oldValue = beforeValue;
    }

    public Multi_Selection_Adapter(Activity act, ArrayList<Pojo_Lookup_Table> listValue, String type, ArrayList<String> beforeValue, Near_By_Filter nearByFilter) {
        this.act = act;
        this.listValue = listValue;
        this.nearByFilter = nearByFilter;
        this.type = type;
        this.oldValue = beforeValue;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_selection, parent, false);
        // Captured here because onBindViewHolder needs a Context for preferences, and RecyclerView
        // always creates a holder before binding it.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Pojo_Lookup_Table lookup = listValue.get(position);
        // Defaults to "en"; a code outside the four cases leaves name as "", giving a blank label.
        String language = Support.GetPrefDefault(mContext, "Pref_M_Language", "en");
        String name = "";
        switch (language) {
            case "en":
                name = lookup.getEnglish();
                break;
            case "it":
                name = lookup.getItalian();
                break;
            case "fr":
                name = lookup.getFrench();
                break;
            case "de":
                name = lookup.getGerman();
                break;
        }
        holder.txt_Value.setText(name);

        // The tick is also hidden explicitly, because a recycled holder may still show the tick of
        // an earlier option.
        if (oldValue.indexOf(lookup.getID()) > -1) {
            holder.img_Select_Tick.setVisibility(View.VISIBLE);
        } else {
            holder.img_Select_Tick.setVisibility(View.GONE);
        }

        // The ID is captured per bind so the listener reports this row's option, not the last one
        // bound.
        final String finalSelectedID = lookup.getID();

        holder.relative_Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null nearByFilter means the Edit_Profile constructor was used. The host decides
                // what the click does to the selection.
                if (nearByFilter == null) {
                    editProfile.UpdateMultiValue(type, listValue, finalSelectedID);
                } else {
                    nearByFilter.UpdateMultiValue(type, listValue, finalSelectedID);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listValue.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Value;
        ImageView img_Select_Tick;
        RelativeLayout relative_Option;


        public MyViewHolder(View view) {
            super(view);

            txt_Value = view.findViewById(R.id.txt_Value);
            img_Select_Tick = view.findViewById(R.id.img_Select_Tick);
            relative_Option = view.findViewById(R.id.relative_Option);
        }
    }
}
