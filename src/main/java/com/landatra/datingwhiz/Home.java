package com.landatra.datingwhiz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.landatra.datingwhiz.activities.About;
import com.landatra.datingwhiz.activities.Block_List;
import com.landatra.datingwhiz.activities.Chat_Room;
import com.landatra.datingwhiz.activities.Detail_View;
import com.landatra.datingwhiz.activities.Edit_Photos;
import com.landatra.datingwhiz.activities.Edit_Profile;
import com.landatra.datingwhiz.activities.Edit_Setting;
import com.landatra.datingwhiz.activities.Feedback;
import com.landatra.datingwhiz.activities.Inner_Mobile_Number_Update;
import com.landatra.datingwhiz.activities.Inner_Photo_Verification;
import com.landatra.datingwhiz.activities.Near_By_Filter;
import com.landatra.datingwhiz.activities.Notifications;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.api_packs.Res_Notification;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_Message_List;
import com.landatra.datingwhiz.api_packs.Result_Notification_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Accept_Reject;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.fragment.Frag_Chat_List;
import com.landatra.datingwhiz.fragment.Frag_Matches;
import com.landatra.datingwhiz.fragment.Frag_Near_By;
import com.landatra.datingwhiz.fragment.Frag_Profile;
import com.landatra.datingwhiz.fragment.Frag_Random_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in start screen: one of five tabs (nearby, matches, chats, random chats, own profile)
 * above a plain tab bar. The tabs call back into it to open the other screens.
 * The "redirection" extra picks the tab shown first: "1" to "5" the tab of that number, "6" the
 * chats and "7" the random chats (message notifications), and "8" the random chats with the
 * random chat request stored by the push service, to accept or reject.
 * It also keeps the unread notification count under Pref_Notification_Refresh_Update, which every
 * tab shows as its badge: counted when it starts and whenever the push service signals
 * Pref_Notification_Refresh_Receive.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {

    TextView[] tabs;
    int currentTab = -1;
    DBAdapter db;
    SharedPreferences sharedpreferences;
    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_home);

        Support.UpdateLanguage(this);

        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }
        sharedpreferences = getSharedPreferences("Dating", Context.MODE_PRIVATE);

        tabs = new TextView[]{
                findViewById(R.id.txt_Tab_Near_By),
                findViewById(R.id.txt_Tab_Matches),
                findViewById(R.id.txt_Tab_Chat),
                findViewById(R.id.txt_Tab_Random_Chat),
                findViewById(R.id.txt_Tab_Profile)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        InitializeProgress();

        String redirection = getIntent().getStringExtra("redirection");
        ShowTab(TabFor(redirection));
        // A recreated screen has already shown the request.
        if ("8".equals(redirection) && savedInstanceState == null) {
            ShowRandomRequest();
        }

        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Clearing all prefs (logout) reports a null key.
                if ("Pref_Notification_Refresh_Receive".equals(key)) {
                    getRetro_NotificationCount();
                }
            }
        };
        // Kept until onDestroy, so a signal that arrives while another screen is on top still
        // updates the count.
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        getRetro_NotificationCount();
    }

    @Override
    protected void onDestroy() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        super.onDestroy();
    }

    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);

        String str_Indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView progress = findViewById(R.id.avi);
        progress.setIndicator(str_Indicator);
        progress.show();
    }

    /**
     * Tab index (0 to 4) for a "redirection" value; no value or an unknown one gives the first tab.
     */
    private int TabFor(String redirection) {
        if (redirection == null) {
            return 0;
        }
        switch (redirection) {
            case "2":
                return 1;
            case "3":
            case "6":
                return 2;
            case "4":
            case "7":
            case "8":
                return 3;
            case "5":
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i] && i != currentTab) {
                ShowTab(i);
            }
        }
    }

    /**
     * Replaces the shown tab with a new fragment, so each tab loads afresh when it is chosen.
     */
    public void ShowTab(int index) {
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new Frag_Matches();
                break;
            case 2:
                fragment = new Frag_Chat_List();
                break;
            case 3:
                fragment = new Frag_Random_Chat_List();
                break;
            case 4:
                fragment = new Frag_Profile();
                break;
            default:
                fragment = new Frag_Near_By();
        }
        // Tabs without a progress view of their own (nearby, profile) use this screen's; the
        // others point Vars.Custom_Progress at theirs when their view is created.
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_Home_Tab, fragment).commit();

        currentTab = index;
        int highlight = Support.getAttributeColor(this, R.attr.Bar_Color_Highlight);
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == index;
            tabs[i].setSelected(selected);
            tabs[i].setBackgroundColor(selected ? highlight : Color.TRANSPARENT);
            tabs[i].setTextColor(selected ? Color.WHITE : Color.BLACK);
            tabs[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /* ------ Screens the tabs open ------ */

    public void OpenFilterView() {
        startActivity(new Intent(this, Near_By_Filter.class));
    }

    public void OpenNotificationView() {
        startActivity(new Intent(this, Notifications.class));
    }

    public void OpenDetailsView(Res_OtherInfo_Data data) {
        Intent i = new Intent(this, Detail_View.class);
        i.putExtra("info", data);
        startActivity(i);
    }

    /**
     * Opens the chat with a user shown on a card, built as Detail_View.OpenChatRoom builds it: a
     * stored chat row wins for name, picture, unread count, message counts and block status.
     */
    public void OpenChatRoom(Res_OtherInfo_Data data) {
        String str_Message_Type = data.getMessage_type();
        String message_table = "2".equals(str_Message_Type) ? "random_message_list" : "normal_message_list";
        Pojo_Chat_List chat = new Pojo_Chat_List();
        Pojo_Chat_List fetch_Friend = db.Access_Message_SingleList(message_table, data.getId());
        if (fetch_Friend != null) {
            chat.setCan_message(fetch_Friend.getCan_message());
            chat.setName(fetch_Friend.getName());
            chat.setUnread(fetch_Friend.getUnread());
            chat.setProfile_pic(fetch_Friend.getProfile_pic());
            chat.setFriend_message_count(fetch_Friend.getFriend_message_count());
            chat.setMy_message_count(fetch_Friend.getMy_message_count());
            chat.setBlock_status(fetch_Friend.getBlock_status());
        } else {
            chat.setCan_message(data.getCan_message());
            chat.setName(data.getName());
            chat.setUnread("0");
            chat.setProfile_pic(data.getProfile_pic());
            chat.setFriend_message_count(data.getFriend_message_count());
            chat.setMy_message_count(data.getMy_message_count());
            chat.setBlock_status("0");
        }
        chat.setFriend_id(data.getId());
        chat.setLast_message("");
        chat.setLast_message_on("");
        chat.setOnline_status(data.getOnline_status());

        OpenChatRoom(chat, str_Message_Type);
    }

    public void OpenChatRoom(Pojo_Chat_List chat, String type) {
        Intent i = new Intent(this, Chat_Room.class);
        i.putExtra("chat", chat);
        i.putExtra("type", type);
        startActivity(i);
    }

    public void RedirectToEditProfile() {
        startActivity(new Intent(this, Edit_Profile.class));
    }

    public void RedirectToEditPhoto() {
        startActivity(new Intent(this, Edit_Photos.class));
    }

    public void RedirectToBlockedUser() {
        startActivity(new Intent(this, Block_List.class));
    }

    public void RedirectToEditSetting() {
        startActivity(new Intent(this, Edit_Setting.class));
    }

    public void RedirectToFeedback() {
        startActivity(new Intent(this, Feedback.class));
    }

    public void RedirectToAbout() {
        startActivity(new Intent(this, About.class));
    }

    public void RedirectToVerifyPhoto() {
        startActivity(new Intent(this, Inner_Photo_Verification.class));
    }

    public void RedirectToUpdateMobileNumber() {
        startActivity(new Intent(this, Inner_Mobile_Number_Update.class));
    }

    /**
     * Called once user/logout succeeded: clears all prefs and starts sign-in in a cleared task,
     * as the logout of Edit_Setting does, so Back cannot return to signed-in screens.
     */
    public void RedirectToLogout() {
        Support.ClearTotalPref(this);
        Intent loginIntent = new Intent(this, Social_Login.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    /* ------ Random chat request ------ */

    /**
     * Shows the request that MyFirebaseMessagingService stored for notification type "2".
     */
    private void ShowRandomRequest() {
        final String friend_id = Support.GetPref(this, "Pref_Random_Request_Id");
        if (friend_id.isEmpty()) {
            return;
        }
        String message = getResources().getString(R.string.home_random_request_text,
                Support.GetPref(this, "Pref_Random_Request_Name"),
                Support.GetPref(this, "Pref_Random_Request_Age"),
                Support.GetPref(this, "Pref_Random_Request_Status"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.home_random_request);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.home_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getRetro_AcceptReject(friend_id, "1");
            }
        });
        builder.setNegativeButton(R.string.home_reject, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getRetro_AcceptReject(friend_id, "2");
            }
        });
        builder.create().show();
    }

    /**
     * Status "1" accepts the request and opens the chat; "2" rejects it.
     */
    public void getRetro_AcceptReject(final String friend_id, final String status) {
        Support.showProgress(Vars.Custom_Progress);

        Req_Pojo_Accept_Reject mReq = new Req_Pojo_Accept_Reject();
        mReq.setUser_id(Support.GetPrefDefault(this, "Pref_M_UserId", ""));
        mReq.setFriend_id(friend_id);
        mReq.setStatus(status);

        Call<Result_Message_List> call = APICalls.service_development.getAcceptRejectRequest(mReq);
        call.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {
                Support.hideProgress(Vars.Custom_Progress);
                try {
                    Result_Message_List mRes = response.body();
                    if (mRes.getStatus().equals("1")) {
                        if (status.equals("1")) {
                            Forward_Request_Accepted(friend_id, mRes.getMessage_list());
                        }
                    } else {
                        Support.ShowAlert(Home.this, mRes.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Message_List> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    /**
     * Stores the accepted conversation's row and opens it as a random chat, as
     * Frag_Random_Chat_List does for a chat it starts.
     */
    private void Forward_Request_Accepted(String friend_id, ArrayList<Res_Message_List> friend_list) {
        for (Res_Message_List item : friend_list) {
            if (!friend_id.equals(item.getFriend_id())) {
                continue;
            }
            db.Update_Message_List("random_message_list", item);

            Pojo_Chat_List chat = new Pojo_Chat_List();
            chat.setCan_message(item.getCan_message());
            chat.setName(item.getFriend_name());
            chat.setUnread("0");
            chat.setFriend_id(item.getFriend_id());
            chat.setLast_message("");
            chat.setLast_message_on("");
            chat.setProfile_pic(item.getProfile_pic());
            chat.setFriend_message_count(item.getFriend_message_count());
            chat.setMy_message_count(item.getMy_message_count());
            chat.setOnline_status(item.getOnline_status());
            chat.setBlock_status(item.getBlock_status());

            OpenChatRoom(chat, "2");
        }
    }

    /* ------ Notification badge ------ */

    public void getRetro_NotificationCount() {
        Req_Pojo_UserID mReq = new Req_Pojo_UserID();
        mReq.setUser_id(Support.GetPrefDefault(this, "Pref_M_UserId", ""));

        Call<Result_Notification_List> call = APICalls.service_development.getNotificationList(mReq);
        call.enqueue(new Callback<Result_Notification_List>() {
            @Override
            public void onResponse(Call<Result_Notification_List> call, Response<Result_Notification_List> response) {
                try {
                    Result_Notification_List mRes = response.body();
                    if (mRes.getStatus().equals("1")) {
                        SaveUnreadCount(Home.this, mRes.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Notification_List> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Writes the number of unread notifications (read_status "0") under
     * Pref_Notification_Refresh_Update, the key the tabs' badges read and listen to.
     */
    public static void SaveUnreadCount(Context context, ArrayList<Res_Notification> list) {
        int count = 0;
        if (list != null) {
            for (Res_Notification item : list) {
                if ("0".equals(item.getRead_status())) {
                    count++;
                }
            }
        }
        Support.SetPref(context, "Pref_Notification_Refresh_Update", "" + count);
    }
}
