/*
 * Lets the user pick a reason and block another user, whose id arrives in the intent extra "id".
 * Tapping a reason row calls onClickBlock, which stores that reason's id and rebuilds the adapter.
 * The Block button refuses while the id is still "0" and otherwise asks for confirmation before
 * posting to the block endpoint with status "1". A successful block shows a toast and opens Home
 * in a cleared task. While the screen is in front, a Handler loop pings the online status.
 */
package com.landatra.datingwhiz.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Block_List_Adapter;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_request.Req_Pojo_Block_Unblock;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Block_Report extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    RecyclerView recycler_List_Item;
    ImageView img_Toolbar_Back;
    Block_List_Adapter s_adapter;
    Button btn_Block;
    Handler someHandler;
    Runnable OnlineRunnable;
    /**
     * Only Reason_Id is initialized, and "0" means no reason chosen yet; Friend_Id stays null
     * until PrepareBundleData finds the "id" extra.
     */
    String Friend_Id,Reason_Id = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_block__report);
        Support.UpdateLanguage(this);
        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Toolbar_Back.setOnClickListener(this);
        // finish() inside PrepareBundleData does not return early, so the rest of onCreate still
        // runs when no extras were passed.
        PrepareBundleData();
        Support.FetchLookUps(this);
        // The adapter gets the current selection id, which is "0" when the screen opens.
        s_adapter = new Block_List_Adapter(Block_Report.this, Vars.listBlockReasons,Reason_Id);
        recycler_List_Item = findViewById(R.id.recycler_List_Item);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Block_Report.this);
        recycler_List_Item.setLayoutManager(mLayoutManager);
        recycler_List_Item.setItemAnimator(new DefaultItemAnimator());
        recycler_List_Item.setAdapter(s_adapter);
        btn_Block = findViewById(R.id.btn_Block);
        btn_Block.setOnClickListener(this);
 }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebound on each resume because another screen may have pointed the shared
        // Vars.Custom_Progress at its own view.
        InitializeProgress();
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Block_Report.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);
            }
        };
        // First ping after 10 ms, then every 30 seconds as the runnable reposts itself.
        someHandler.postDelayed(OnlineRunnable, 10);
    }
    @Override
    protected void onPause() {
        // The online ping runs only while this screen is in front; onResume starts it again.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Null when finish() in onCreate ended the screen before it was ever resumed.
        if (someHandler != null) {
            someHandler.removeCallbacks(OnlineRunnable);
        }
        super.onDestroy();
    }

    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String Style = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView indicatorView = findViewById(R.id.avi);
        indicatorView.setIndicator(Style);
        indicatorView.show();
    }
    private void PrepareBundleData() {
        Bundle bundle = getIntent().getExtras();
        // With extras present but no "id" key, the screen stays open and Friend_Id remains null.
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                Friend_Id = bundle.getString("id");
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onClick(View vw) {
        int id = vw.getId();
        if(id == R.id.img_Toolbar_Back)
        {
            finish();
        }
        else if(id == R.id.btn_Block)
        {
            // "0" marks no selection, so the request is not sent until a reason row has been
            // tapped.
            if(Reason_Id.equals("0"))
            {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.Please_select_the_reason),Toast.LENGTH_SHORT).show() ;
                // The toast is paired with a 500 ms vibration as a second cue.
                Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 500 milliseconds
                v.vibrate(500);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Block_Report.this);
                builder.setMessage(getResources().getString(R.string.Block_Confirm));
                builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Friend_Id and Reason_Id are read only when Yes is tapped; No just closes
                        // the dialog and sends nothing.
                        getRetro_BlockFriend(Friend_Id,Reason_Id);
                        dialog.dismiss();
                    }
                });
                //performing cancel action
                builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                //creating alert dialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }


        }
    }
    public void onClickBlock(final int position)
    {
        // position indexes Vars.listBlockReasons. Rebuilding the adapter with the new id lets
        // it redraw which reason is selected.
        Reason_Id = Vars.listBlockReasons.get(position).getID();
        s_adapter = new Block_List_Adapter(Block_Report.this, Vars.listBlockReasons,Reason_Id);
        recycler_List_Item.setAdapter(s_adapter);
    }


    //Block Friend
    public void getRetro_BlockFriend(String Friend_ID,String Reason_Id) {
        // The indicator stays visible until the callback hides it on a response or a failure.
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Block_Unblock Req_Block = new Req_Pojo_Block_Unblock();
        Req_Block.setUser_id(Support.GetPrefDefault(Block_Report.this, "Pref_M_UserId", ""));
        Req_Block.setFriend_id(Friend_ID);
        Req_Block.setReason(Reason_Id);
        // Status "1" with the chosen reason blocks; Block_List sends "0" to the same endpoint to
        // unblock.
        Req_Block.setStatus("1");
        Call<Result_Common> call = APICalls.service_development.getBlockUser(Req_Block);
        call.enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
                try {
                    // Hidden before the body is read, so the indicator goes away even when a null
                    // body makes getStatus throw.
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Common Res_Block = response.body();
                    String StrStatus = Res_Block.getStatus();
                    // Only status "1" moves on; any other status leaves the user on this screen
                    // with nothing shown.
                    if (StrStatus.equals("1")) {
                        Forward_Success_Block();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Common> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }
    private void Forward_Success_Block()
    {
        Toast.makeText(Block_Report.this, getResources().getString(R.string.User_Blocked), Toast.LENGTH_LONG).show();
        Forward_To_Home_Profile();
    }
    private void Forward_To_Home_Profile()
    {
        Intent hm = new Intent(Block_Report.this, Home.class);
        // The "redirection" extra set to "1" is passed for Home to read.
        hm.putExtra("redirection","1");
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back from Home
        // does not return to this screen.
        hm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(hm);
    }
 }
