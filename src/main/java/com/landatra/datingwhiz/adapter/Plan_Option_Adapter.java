/*
 * Renders subscription plans as rows showing validity, the amount followed by " INR", an optional
 * comment, and a "Save" or "Full Price" label. The checked row is decided only by selectedIndex,
 * which is assigned in the constructor and changed nowhere else in this class. A tap therefore
 * does not move the check by itself; it only reports the position to Subscription_Plans. Each bind
 * resets every text, visibility and checked state, so recycled rows do not keep values from the
 * plan they showed before.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Subscription_Plans;
import com.landatra.datingwhiz.api_packs.Res_Plans;

import java.util.ArrayList;

/**
 * Shows subscription plans as radio rows. Only the row at index selectedIndex is checked, and taps
 * are forwarded to Subscription_Plans.
 */
public class Plan_Option_Adapter extends RecyclerView.Adapter<Plan_Option_Adapter.MyViewHolder> {

    Activity act;
    Context mContext;
    private ArrayList<Res_Plans> listValue;
    /**
     * The constructor always overwrites this value with the caller's index.
     */
    private int selectedIndex = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio_Selection;
        TextView txt_Month, txt_Payment, txt_Comment, txt_Save_Name, txt_Save_Value;
        RelativeLayout relative_Container;
        LinearLayout linear_Text, linear_Offer;

        public MyViewHolder(View view) {
            super(view);
            this.relative_Container = view.findViewById(R.id.relative_Container);
            this.radio_Selection = view.findViewById(R.id.radio_Selection);
            this.linear_Text = view.findViewById(R.id.linear_Text);
            this.linear_Offer = view.findViewById(R.id.linear_Offer);
            this.txt_Month = view.findViewById(R.id.txt_Month);
            this.txt_Payment = view.findViewById(R.id.txt_Payment);
            this.txt_Comment = view.findViewById(R.id.txt_Comment);
            this.txt_Save_Name = view.findViewById(R.id.txt_Save_Name);
            this.txt_Save_Value = view.findViewById(R.id.txt_Save_Value);
        }
    }


    public Plan_Option_Adapter(Activity act, ArrayList<Res_Plans> listValue, int selectedIndex) {
        this.act = act;
        this.listValue = listValue;
        this.selectedIndex = selectedIndex;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_plan_list, parent, false);
        // Stored for the click listener, which casts it to Subscription_Plans. The hosting
        // activity must therefore be that class.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Plans rowItem = listValue.get(position);

        // The radio button cannot be tapped directly. The only way to select is the container
        // click, which goes to the activity, so the checked state always follows selectedIndex.
        holder.radio_Selection.setClickable(false);
        holder.txt_Month.setText(rowItem.getShow_validity());
        // The amount is joined as text: an amount of 499 shows as "499 INR".
        holder.txt_Payment.setText(rowItem.getAmount() + " INR");
        holder.txt_Comment.setText(rowItem.getComment());

        // An empty offer string selects "Full Price" and clears the value text. An offer such as
        // "20%" shows "Save" beside "20%". Both branches set both views so recycled rows stay
        // consistent, and the offer must not be null.
        if (!rowItem.getOffer().equals("")) {
            holder.txt_Save_Name.setText("Save");
            holder.txt_Save_Value.setText(rowItem.getOffer());
        } else {
            holder.txt_Save_Name.setText("Full Price");
            holder.txt_Save_Value.setText("");
        }

        // GONE removes the comment's space from the layout. The VISIBLE branch restores it on a
        // recycled holder that hid it for an earlier plan.
        if (rowItem.getComment().equals("")) {
            holder.txt_Comment.setVisibility(View.GONE);
        } else {
            holder.txt_Comment.setVisibility(View.VISIBLE);
        }

        // Exactly one row is checked, or none when selectedIndex is outside 0..size-1.
        if (selectedIndex == position) {
            holder.radio_Selection.setChecked(true);
        } else {
            holder.radio_Selection.setChecked(false);
        }

        // The activity receives the bound position, which it can compare with the index it gave
        // this adapter.
        holder.relative_Container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((Subscription_Plans) mContext).onClickPlan(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listValue.size();
    }

}
