/*
 * Lists the users the signed-in user has blocked and lets them unblock one after a confirmation.
 * Each resume fetches the list from the server, replaces the local blocked_list table with it and
 * rebuilds the RecyclerView from that table, so the screen shows what the database holds after the
 * last successful fetch. Unblocking posts to the block endpoint with status "0" and, on success,
 * runs the same fetch again. A Handler loop pings the online status while the screen is in front.
 */
package com.landatra.datingwhiz.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Blocked_User_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Blocked_User;
import com.landatra.datingwhiz.api_packs.Result_Blocked_Users;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_request.Req_Pojo_Block_Unblock;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Block_List extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    ImageView img_Toolbar_Back,img_Menu;
    RecyclerView recycler_Blocks;
    Blocked_User_Adapter mAdapter;
    DBAdapter db;
    LinearLayout lrEmptyMessage;
    /**
     * Starts empty so the adapter built in onCreate has a list; Forward_Success_Blocked_User later
     * swaps in a new list and a new adapter.
     */
    ArrayList<Res_Blocked_User> listBlockedUsers = new ArrayList<>();
    Handler someHandler;
    Runnable OnlineRunnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_block__list);
        Support.UpdateLanguage(this);
        Support.FetchLookUps(this);
        // An exception while opening the local database is caught and dropped, so the screen still
        // opens.
        try {
            db = new DBAdapter(Block_List.this,getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignored) {
        }
        toolbar =  findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Menu = toolbar.findViewById(R.id.img_Menu);
        img_Toolbar_Back.setOnClickListener(this);
        img_Menu.setVisibility(View.GONE);
        lrEmptyMessage = findViewById(R.id.lrEmptyMessage);
        recycler_Blocks =  findViewById(R.id.recycler_Blocks);
        mAdapter = new Blocked_User_Adapter(Block_List.this, listBlockedUsers);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Block_List.this);
        recycler_Blocks.setLayoutManager(mLayoutManager);
        recycler_Blocks.setItemAnimator(new DefaultItemAnimator());
        recycler_Blocks.addItemDecoration(new DividerItemDecoration(Block_List.this, DividerItemDecoration.VERTICAL));
        recycler_Blocks.setAdapter(mAdapter);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebound on each resume because another screen may have pointed the shared
        // Vars.Custom_Progress at its own view in the meantime.
        InitializeProgress();
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Block_List.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);
            }
        };
        // First ping after 10 ms, then every 30 seconds as the runnable reposts itself.
        someHandler.postDelayed(OnlineRunnable, 10);
        // Fetching on every resume refreshes the list whenever the user comes back to this screen.
        getRetro_AccessBlockedUser(Support.GetPrefDefault(Block_List.this, "Pref_M_UserId", ""));
    }
    @Override
    protected void onPause() {
        // The online ping runs only while this screen is in front; onResume starts it again.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }
    public void InitializeProgress()
    {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String Style = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView indicatorView = findViewById(R.id.avi);
        indicatorView.setIndicator(Style);
        indicatorView.show();
    }
    @Override
    public void onClick(View Vw) {
        int id = Vw.getId();
        if(id == R.id.img_Toolbar_Back)
        {
            finish();
        }
    }
    /**
     * position indexes listBlockedUsers as it stands now. The friend id is read only when Yes
     * is tapped.
     */
    public void onClickBlockUser(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Block_List.this);
        builder.setMessage(getResources().getString(R.string.Unblock_Confirm));
        builder.setPositiveButton(getResources().getString(R.string.Yes), (dialog, which) -> {
            getRetro_UnblockFriend(listBlockedUsers.get(position).getFriend_id());
            dialog.dismiss();
        });
        //performing cancel action
        builder.setNegativeButton(getResources().getString(R.string.No), (dialog, which) -> dialog.dismiss());
        //creating alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //Unblock Friend
    public void getRetro_UnblockFriend(String Friend_Id) {
        // The indicator stays up until this call's callback hides it, whether the request
        // succeeds, fails or returns a body that throws.
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Block_Unblock Req_Block = new Req_Pojo_Block_Unblock();
        Req_Block.setUser_id(Support.GetPrefDefault(Block_List.this, "Pref_M_UserId", ""));
        Req_Block.setFriend_id(Friend_Id);
         // The same endpoint also blocks; status "0" with reason "0" makes this request an
         // unblock, while Block_Report sends status "1" with a chosen reason.
         Req_Block.setReason("0");
        Req_Block.setStatus("0");
        Call<Result_Common> call = APICalls.service_development.getBlockUser(Req_Block);
        call.enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Common Res_Unblock = response.body();
                    String StrStatus = Res_Unblock.getStatus();
                    // Only status "1" counts as success; any other status leaves the list as it is
                    // and shows nothing.
                    if (StrStatus.equals("1")) {
                        Forward_Success_Block();
                    }
                } catch (Exception ex) {
                    Support.hideProgress(Vars.Custom_Progress);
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
        // Reloads from the server instead of removing the row locally, so the list matches the
        // server after the unblock.
        getRetro_AccessBlockedUser(Support.GetPrefDefault(Block_List.this, "Pref_M_UserId", ""));
    }
    //Get Blocked Friends
    public void getRetro_AccessBlockedUser(String User_Id) {
        Req_Pojo_UserID Req_Blocks = new Req_Pojo_UserID();
        Req_Blocks.setUser_id(User_Id);
        Call<Result_Blocked_Users> call = APICalls.service_development.getBlockedUserList(Req_Blocks);
        call.enqueue(new Callback<Result_Blocked_Users>() {
            @Override
            public void onResponse(Call<Result_Blocked_Users> call, Response<Result_Blocked_Users> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    // Reset before the status check, so every response that gets this far leaves
                    // it as a new empty list, even one with a failed status.
                    Vars.BlockedUsers = new ArrayList<>();
                    // A null body makes getStatus throw; the catch hides the progress and leaves
                    // the shown list unchanged.
                    Result_Blocked_Users Res_Blocked_Users = response.body();
                    String StrStatus = Res_Blocked_Users.getStatus();
                    if (StrStatus.equals("1")) {
                        // This local list shadows the field of the same name; the field is filled
                        // from the database afterwards, not from here.
                        ArrayList<Res_Blocked_User> listBlockedUsers = Res_Blocked_Users.getData();
                        // The table is cleared before the loop inserts each returned row, so rows
                        // from an earlier fetch are not kept alongside the new ones.
                        db.ClearTable("blocked_list");
                        for(int a = 0;a<listBlockedUsers.size();a++) {
                            db.Insert_Block_List(listBlockedUsers.get(a));
                        }

                        Forward_Success_Blocked_User();
                    }
                } catch (Exception ex) {
                    Support.hideProgress(Vars.Custom_Progress);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Blocked_Users> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }
    private void Forward_Success_Blocked_User()
    {
        // Empties the list the current adapter holds before the field is pointed at the new list
        // read from the database.
        listBlockedUsers.clear();
        listBlockedUsers =  db.AccessBlocked_Users("1");
                   // A new adapter is set rather than notifying the old one, since the field now
                   // refers to a different list object.
                   mAdapter = new Blocked_User_Adapter(Block_List.this, listBlockedUsers);
        recycler_Blocks.setAdapter(mAdapter);
        // The empty-state message is shown only when the database returns no rows; otherwise it is
        // hidden.
        if(listBlockedUsers.isEmpty())
        {
            lrEmptyMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            lrEmptyMessage.setVisibility(View.GONE);
        }
    }
}
