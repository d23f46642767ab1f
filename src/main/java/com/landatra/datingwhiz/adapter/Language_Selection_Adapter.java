/*
 * Shows a single-choice list of languages with a tick on the one whose code matches oldValue. The
 * adapter is built for either Edit_Setting or UpdateLanguageActivity, and a tap reports the chosen
 * language back to whichever one was given. updateLanguageId moves the tick by replacing the code
 * and rebinding every row.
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
import com.landatra.datingwhiz.activities.Edit_Setting;
import com.landatra.datingwhiz.activities.UpdateLanguageActivity;
import com.landatra.datingwhiz.pojos.Pojo_Language;

import java.util.ArrayList;

public class Language_Selection_Adapter extends RecyclerView.Adapter<Language_Selection_Adapter.MyViewHolder> {

    /**
     * Each constructor sets only one of these two fields and leaves the other null; the click
     * handler decides where to report by checking which is non-null.
     */
    Edit_Setting editSetting;
    UpdateLanguageActivity updateLanguageActivity;
    /**
     * Language code to tick, compared with each Pojo_Language's getCode().
     */
    String oldValue = "";
    Activity act;
    Context mContext;

    private ArrayList<Pojo_Language> listValue;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_Value;
        public ImageView img_Select_Tick;
        public RelativeLayout relative_Option;
        public MyViewHolder(View view) {
            super(view);

            txt_Value = view.findViewById(R.id.txt_Value);
            img_Select_Tick = view.findViewById(R.id.img_Select_Tick);
            relative_Option = view.findViewById(R.id.relative_Option);
        }
    }

    public Language_Selection_Adapter(Activity act, ArrayList<Pojo_Language> listValue, String oldValue, Edit_Setting editSetting){
        this.act = act;
        this.listValue = listValue;
        this.editSetting = editSetting;
        this.oldValue = oldValue;
    }

    public Language_Selection_Adapter(Activity act, ArrayList<Pojo_Language> listValue, String oldValue, UpdateLanguageActivity updateLanguageActivity){
        this.act = act;
        this.listValue = listValue;
        this.updateLanguageActivity = updateLanguageActivity;
        this.oldValue = oldValue;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_selection, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Language_Selection_Adapter.MyViewHolder holder, final int position) {
        final Pojo_Language value = listValue.get(position);

        holder.txt_Value.setText(value.getName());
        // Both branches are needed, since a recycled holder keeps the tick of its previous row.
        if(oldValue.equals(value.getCode())){
            holder.img_Select_Tick.setVisibility(View.VISIBLE);
        }else{
            holder.img_Select_Tick.setVisibility(View.GONE);
        }

        // Code and name are held in finals so the listener created in this bind reports this row's
        // values.
        final String finalSelectedCode = value.getCode();
        final String finalSelectedName = value.getName();

        holder.relative_Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit_Setting is checked first and receives both code and name, while
                // UpdateLanguageActivity receives only the code.
                if(editSetting != null){
                    editSetting.UpdateValue(finalSelectedCode, finalSelectedName);
                }else if(updateLanguageActivity != null){
                    updateLanguageActivity.UpdateValue(finalSelectedCode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listValue.size();
    }

    public void updateLanguageId(String oldValue){
        this.oldValue = oldValue;
        // notifyDataSetChanged rebinds all rows, so the old tick is cleared and the new one shown
        // in the same pass. For example, if the codes are "en" and "de", switching from "en" to
        // "de" hides the tick on the first row and shows it on the second.
        notifyDataSetChanged();
    }
}
