/*
 * Shows the user's notification list and keeps it in step with the server. The first fetch starts
 * in onCreate. A row tap and a confirmed Clear all start the other two calls, and all three pass
 * their Call to Forward_Call. A reply with status 1 goes to Forward_Notifications, which swaps in
 * the new list and a new adapter, toggles the empty message and hands the list to
 * Home.SaveUnreadCount. Any other reply leaves the screen as it was. Every call uses the shared
 * overlay in Vars.Custom_Progress.
 */
package com.landatra.datingwhiz.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Notification_List_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Notification;
import com.landatra.datingwhiz.api_packs.Result_Notification_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Notification_Read;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.DividerItemDecoration;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's notifications (user/notifications). A tap on one marks it read
 * (user/readnotification) and Clear all deletes them (user/clearnotification); each call answers
 * with the list, which is shown again and recounted for the tabs' unread badge.
 */
public class Notifications extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView img_Toolbar_Back;
    TextView txt_Clear_Notification, txt_No_Notification;
    RecyclerView recycler_Notification;
    Notification_List_Adapter mAdapter;
    /**
     * The list is replaced, not edited, on each reply. onClickNotification reads it, and it is the
     * same list the current adapter was built on, so a row's position points to the right entry.
     */
    ArrayList<Res_Notification> listNotification = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_notifications);

        Support.UpdateLanguage(this);

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        txt_Clear_Notification = toolbar.findViewById(R.id.txt_Clear_Notification);
        txt_No_Notification = findViewById(R.id.txt_No_Notification);

        img_Toolbar_Back.setOnClickListener(this);
        txt_Clear_Notification.setOnClickListener(this);

        recycler_Notification = findViewById(R.id.recycler_Notification);
        // The adapter starts on the empty list so the RecyclerView has one before the first reply
        // arrives.
        mAdapter = new Notification_List_Adapter(this, listNotification);
        recycler_Notification.setLayoutManager(new LinearLayoutManager(this));
        recycler_Notification.setItemAnimator(new DefaultItemAnimator());
        recycler_Notification.addItemDecoration(new DividerItemDecoration(this, null));
        recycler_Notification.setAdapter(mAdapter);

        // InitializeProgress must come first: the fetch shows Vars.Custom_Progress, which
        // InitializeProgress points at this screen's overlay.
        InitializeProgress();
        getRetro_Notifications();
    }

    /**
     * Points the shared static Vars.Custom_Progress at this screen and hides it. The spinner style
     * comes from the indicator extra.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);

        String str_Indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView progress = findViewById(R.id.avi);
        progress.setIndicator(str_Indicator);
        progress.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.txt_Clear_Notification:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.home_clear_notifications_confirm));
                // Only Yes sends the clear request. Cancel closes the dialog and nothing changes.
                builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getRetro_ClearNotifications();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Called by Notification_List_Adapter when a row is tapped.
     */
    public void onClickNotification(int position) {
        // The tapped entry's id is sent, and the list in the reply then replaces the one shown.
        getRetro_ReadNotification(listNotification.get(position).getId());
    }

    public void getRetro_Notifications() {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_UserID mReq = new Req_Pojo_UserID();
        // Because the default is empty, a request is still sent when no user id is stored.
        mReq.setUser_id(Support.GetPrefDefault(this, "Pref_M_UserId", ""));
        Forward_Call(APICalls.service_development.getNotificationList(mReq));
    }

    public void getRetro_ReadNotification(String notification_id) {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Notification_Read mReq = new Req_Pojo_Notification_Read();
        mReq.setUser_id(Support.GetPrefDefault(this, "Pref_M_UserId", ""));
        mReq.setNotification_id(notification_id);
        Forward_Call(APICalls.service_development.getReadNotifications(mReq));
    }

    /**
     * No notification id: the server deletes all of the user's notifications.
     */
    public void getRetro_ClearNotifications() {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Notification_Read mReq = new Req_Pojo_Notification_Read();
        mReq.setUser_id(Support.GetPrefDefault(this, "Pref_M_UserId", ""));
        mReq.setNotification_id("");
        Forward_Call(APICalls.service_development.getClearNotifications(mReq));
    }

    /**
     * The list, read and clear calls all answer with the user's notifications.
     */
    private void Forward_Call(Call<Result_Notification_List> call) {
        call.enqueue(new Callback<Result_Notification_List>() {
            @Override
            public void onResponse(Call<Result_Notification_List> call, Response<Result_Notification_List> response) {
                // The overlay is hidden before parsing, so it goes away even when the body is null
                // and the catch runs.
                Support.hideProgress(Vars.Custom_Progress);
                try {
                    Result_Notification_List mRes = response.body();
                    // On any other status the shown list is left unchanged and
                    // Home.SaveUnreadCount is not called.
                    if (mRes.getStatus().equals("1")) {
                        Forward_Notifications(mRes.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Notification_List> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    private void Forward_Notifications(ArrayList<Res_Notification> data) {
        // A missing list becomes an empty one, so the empty message shows and SaveUnreadCount gets
        // an empty list rather than null.
        listNotification = (data == null) ? new ArrayList<Res_Notification>() : data;
        // A new adapter is set on every reply instead of notifying the old one, which also keeps
        // the adapter and listNotification on the same list.
        mAdapter = new Notification_List_Adapter(this, listNotification);
        recycler_Notification.setAdapter(mAdapter);

        txt_No_Notification.setVisibility(listNotification.isEmpty() ? View.VISIBLE : View.GONE);
        // This runs after every successful reply, including reads and clears, so the stored unread
        // count follows each change.
        Home.SaveUnreadCount(this, listNotification);
    }
}
