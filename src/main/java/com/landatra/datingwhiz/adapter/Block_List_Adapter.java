/*
 * Lists block reasons as single-choice rows for Block_Report and ticks the row whose ID matches
 * the one passed in. Each row's label comes from the reason's English, German, French or Italian
 * text, chosen by the stored language preference. A tap anywhere on the row reports its position
 * to the hosting activity.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Block_Report;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;
import com.landatra.datingwhiz.utils.Support;

import java.util.ArrayList;

public class Block_List_Adapter extends RecyclerView.Adapter<Block_List_Adapter.MyViewHolder> {

    private ArrayList<Pojo_Lookup_Table> listValue;
    /**
     * ID of the reason to show as checked, compared with each row's getID().
     */
    String oldValue = "";
    Activity act;
    String type;
    Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_Value;
        public RadioButton radio_Check;
        public RelativeLayout relative_Option;
        public MyViewHolder(View view) {
            super(view);

            txt_Value = view.findViewById(R.id.txt_Value);
            radio_Check = view.findViewById(R.id.radio_Check);
            relative_Option = view.findViewById(R.id.relative_Option);
        }
    }

    public Block_List_Adapter(Activity act, ArrayList<Pojo_Lookup_Table> listValue, String oldValue){
        this.act = act;
        this.listValue = listValue;
        this.oldValue = oldValue;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_block_reason, parent, false);
        // Kept for onBindViewHolder, which reads the preference with it and casts it to the host
        // activity. RecyclerView creates a holder before binding it, so this is set by the time a
        // bind runs.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Block_List_Adapter.MyViewHolder holder, final int position) {
        final Pojo_Lookup_Table block = listValue.get(position);

        String strValue = "";

        //Get the preference of the language selected
        String lng = Support.GetPrefDefault(mContext, "Pref_M_Language", "en");
        // A language other than the four handled leaves the label as an empty string. With no
        // stored preference, the default "en" picks the English text.
        switch (lng){
            case "en":
                strValue = block.getEnglish();
                break;
            case "de":
                strValue = block.getGerman();
                break;
            case "fr":
                strValue = block.getFrench();
                break;
            case "it":
                strValue = block.getItalian();
                break;
        }

        // The radio button takes no clicks of its own, so its state comes only from oldValue and
        // taps reach the row listener.
        holder.radio_Check.setClickable(false);
        holder.txt_Value.setText(strValue);
        // Both branches are set because a recycled holder keeps the checked state of the row it
        // showed before.
        if(oldValue.equals(block.getID())){
            holder.radio_Check.setChecked(true);
        }else{
            holder.radio_Check.setChecked(false);
        }

        // mContext must be a Block_Report, or the cast fails when the row is tapped.
        holder.relative_Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Block_Report)mContext).onClickBlock(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listValue.size();
    }
}
