/*
 * Receives push messages and acts on the data payload according to its notification_type. For chat
 * messages it updates the local message list and posts a grouped notification. For random requests
 * it saves the request details to preferences and posts a notification that opens Home. For block
 * changes it updates the local database and reloads the blocked list from the server. For types 5
 * and 6 it stamps a preference and passes the message to Support. Each incoming message opens a
 * DBAdapter, which the handler and the block-list callback share through the db field. Exceptions
 * are caught and logged or printed, so a payload that throws partway stops at that point, with
 * earlier steps already done.
 */
package com.landatra.datingwhiz.cupido_notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_Blocked_User;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.api_packs.Result_Blocked_Users;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * This is a field, but it is reassigned from getSystemService right before each use, so no
     * earlier value is relied on.
     */
    NotificationManager mNotificationManager;
    /**
     * Replaced on every received message. The asynchronous block-list callback reads this field
     * when its response arrives, so it uses whichever adapter is current at that moment.
     */
    DBAdapter db;


    @Override
    public void onMessageReceived(RemoteMessage message) {

        // A setup failure is swallowed. db then keeps its earlier value, which is null before the
        // first successful setup.
        try {
            // The adapter is given the absolute path of the app's private files directory.
            db = new DBAdapter(MyFirebaseMessagingService.this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        }catch (Exception e) {}
        // This check runs only after database setup, so a null message still opens the database
        // before returning.
        if (message == null) return;

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            // handleDataMessage catches its own exceptions, so this guard only adds a log line for
            // anything that still escapes.
            try {
                handleDataMessage(message);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

        // Check if message contains a notification payload.
        Log.d(TAG, "From: " + message.getFrom());
        // A notification payload is only logged; no notification is built here for it.
        if (message.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + message.getNotification().getBody());
        }


    }


    /**
     * Dispatches on the string notification_type with separate if tests rather than else-if, but
     * the values differ, so at most one branch runs. A missing notification_type makes the first
     * equals throw, so the catch at the end prints the trace and nothing else happens.
     */
    private void handleDataMessage(RemoteMessage remoteMessage) {

        try {

            Map<String, String> data = remoteMessage.getData();
            String notification_type = data.get("notification_type");


            if (notification_type.equals("1")) {

                String message = data.get("message");
                String my_message_count = data.get("my_message_count");
                String mes_type = data.get("mes_type");
                String friend_id = data.get("friend_id");
                String friend_name = data.get("friend_name");
                String profile_pic = data.get("profile_pic");
                String can_message = data.get("can_message");
                String friend_message_count = data.get("friend_message_count");
                String online_status = data.get("online_status");
                String last_message_date = data.get("last_message_date");
                String block_status = data.get("block_status");
                String is_show = data.get("is_show");

                String table_name;
                // mes_type "1" selects the normal list, and any other value goes to the random
                // list. A null mes_type throws here, before the database is touched.
                if (mes_type.equals("1")) {
                    table_name = "normal_message_list";
                } else {
                    table_name = "random_message_list";
                }

                // Keys absent from the payload become null on the row object. The message text
                // itself is not stored; only the list entry is.
                Res_Message_List mn = new Res_Message_List();
                mn.setCan_message(can_message);
                mn.setFriend_id(friend_id);
                mn.setFriend_name(friend_name);
                mn.setProfile_pic(profile_pic);
                mn.setFriend_message_count(friend_message_count);
                mn.setOnline_status(online_status);
                mn.setMy_message_count(my_message_count);
                mn.setLast_message_date(last_message_date);
                mn.setBlock_status(block_status);
                mn.setIs_show(is_show);


                // The list row is written before any notification is built, so a failure later in
                // this branch still leaves the database updated.
                db.Update_Message_List(table_name, mn);


                if (mes_type.equals("1")) {

                    // The shared list accumulates message texts across pushes. Every entry becomes
                    // an inbox line below, and the list size becomes the badge number: after three
                    // pushes the notification shows three lines and the number 3.
                    Vars.NotificationNormalMessage.add(message);

                    // Channel id 101 is used for normal messages. On Android 8 and later, a
                    // notification is shown only if a channel with its id exists.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, "101");
                    mBuilder.setContentTitle(friend_name);
                    mBuilder.setContentText("You've received new message.");
                    mBuilder.setTicker("New Message Alert!");
                    // Lollipop and later get the white logo tinted with the primary color; older
                    // versions use the full-color logo.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.drawable.logo_white);
                        mBuilder.setColor(getResources().getColor(R.color.App_Primary));
                    } else {
                        mBuilder.setSmallIcon(R.drawable.logo);
                    }
                    mBuilder.setNumber(Vars.NotificationNormalMessage.size());
                    mBuilder.setAutoCancel(true);

                    NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

                    for (int i = 0; i < Vars.NotificationNormalMessage.size(); i++) {
                        style.addLine(Vars.NotificationNormalMessage.get(i));
                    }
                    mBuilder.setStyle(style);

                    Intent intent = new Intent(MyFirebaseMessagingService.this, Home.class);
                    // The extra redirection=6 marks a tap as coming from a normal-message
                    // notification.
                    intent.putExtra("redirection", "6");


                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseMessagingService.this);
                    // addParentStack inserts Home's declared parent activities from the manifest,
                    // so Back from the opened screen walks up that chain.
                    stackBuilder.addParentStack(Home.class);
                    // Adds the Intent to the top of the stack
                    stackBuilder.addNextIntent(intent);
                    // Gets a PendingIntent containing the entire back stack
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The fixed id 0 makes each new normal message replace the previous normal
                    // notification instead of adding another one.
                    mNotificationManager.notify(0, mBuilder.build());
                    // A sound is played in addition to posting the notification.
                    new NotificationUtils(getApplicationContext()).playNotificationSound();

                    // Stores the current time under Pref_Refresh_ChatRoom after the notification
                    // is posted.
                    Support.SetPref(getApplicationContext(), "Pref_Refresh_ChatRoom", Support.GetCurrentTimeMillis());

                } else {

                    // Same flow as the normal branch, but with the random list, channel 102,
                    // redirection 7, and request code and notification id 1. Random and normal
                    // notifications therefore replace only their own kind.
                    Vars.NotificationRandomMessage.add(message);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, "102");
                    mBuilder.setContentTitle(friend_name);
                    mBuilder.setContentText("You've received new message.");
                    mBuilder.setTicker("New Message Alert!");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.drawable.logo_white);
                        mBuilder.setColor(getResources().getColor(R.color.App_Primary));
                    } else {
                        mBuilder.setSmallIcon(R.drawable.logo);
                    }
                    mBuilder.setNumber(Vars.NotificationRandomMessage.size());
                    mBuilder.setAutoCancel(true);

                    NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

                    for (int i = 0; i < Vars.NotificationRandomMessage.size(); i++) {
                        style.addLine(Vars.NotificationRandomMessage.get(i));
                    }
                    mBuilder.setStyle(style);

                    Intent intent = new Intent(MyFirebaseMessagingService.this, Home.class);
                    intent.putExtra("redirection", "7");


                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseMessagingService.this);
                    stackBuilder.addParentStack(Home.class);
                    // Adds the Intent to the top of the stack
                    stackBuilder.addNextIntent(intent);
                    // Gets a PendingIntent containing the entire back stack
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(1, mBuilder.build());
                    new NotificationUtils(getApplicationContext()).playNotificationSound();

                    // Both message branches stamp the same chat-room key.
                    Support.SetPref(getApplicationContext(), "Pref_Refresh_ChatRoom", Support.GetCurrentTimeMillis());

                }


            }


            // For a random request, the details are saved to preferences before anything else,
            // overwriting any earlier request, so only the latest request's values are kept.
            if (notification_type.equals("2")) {

                String friend_id = data.get("friend_id");
                String friend_name = data.get("friend_name");
                String friend_status = data.get("friend_status");
                String age = data.get("age");
                String notification_id = data.get("notification_id");


                Support.SetPref(getApplicationContext(), "Pref_Random_Request_Id", friend_id);
                Support.SetPref(getApplicationContext(), "Pref_Random_Request_Name", friend_name);
                Support.SetPref(getApplicationContext(), "Pref_Random_Request_Status", friend_status);
                Support.SetPref(getApplicationContext(), "Pref_Random_Request_Age", age);
                Support.SetPref(getApplicationContext(), "Pref_Random_Request_Notification", notification_id);


                Intent activityIntent = new Intent(MyFirebaseMessagingService.this, Home.class);
                activityIntent.putExtra("redirection", "8");
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets this PendingIntent fire only once. CLEAR_TOP removes the
                // activities above an existing Home instance.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        MyFirebaseMessagingService.this, 0, activityIntent, PendingIntent.FLAG_ONE_SHOT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(MyFirebaseMessagingService.this, "103")
                                .setContentTitle(friend_name)
                                .setContentText("New Random Request Received")
                                .setAutoCancel(true);
// For smallIcon
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.drawable.logo_white);
                    mBuilder.setColor(getResources().getColor(R.color.App_Primary));
                } else {
                    mBuilder.setSmallIcon(R.drawable.logo);
                }
// Set Activity Intent
                mBuilder.setContentIntent(pendingIntent);
// Send Notification
                int intId = Support.ConvertToInteger(notification_id);
                NotificationManagerCompat.from(MyFirebaseMessagingService.this).notify(intId, mBuilder.build()
                );

                new NotificationUtils(getApplicationContext()).playNotificationSound();

                // Two timestamps are written after posting: the request date, and the refresh key
                // that type 3 also uses.
                Support.SetPref(getApplicationContext(), "Pref_Random_Request_Date", Support.GetCurrentTimeMillis());
                Support.SetPref(getApplicationContext(), "Pref_Notification_Refresh_Receive", Support.GetCurrentTimeMillis());

            }


            // Type 3 only stamps the notification refresh key and builds no notification.
            if (notification_type.equals("3")) {

                Support.SetPref(getApplicationContext(), "Pref_Notification_Refresh_Receive", Support.GetCurrentTimeMillis());

            }


            // Type 4 updates the local block status for one friend, then reloads the whole blocked
            // list for the user id stored in Pref_M_UserId. An empty id is sent if none is stored.
            if (notification_type.equals("4")) {

                String friend_id = data.get("friend_id");
                String status = data.get("status");

                db.Update_Message_Block(friend_id, status);

                getRetro_AccessBlockList(Support.GetPrefDefault(MyFirebaseMessagingService.this, "Pref_M_UserId", ""));
            }

            // Types 5 and 6 each stamp their own refresh key before passing the raw message text
            // to Support.
            if (notification_type.equals("5")) {

                Support.SetPref(getApplicationContext(), "Pref_Notification_Refresh_Block", Support.GetCurrentTimeMillis());
                String message = data.get("message");
                Support.BlockedByAdmin(getApplicationContext(), message);

            }

            // Same pattern as type 5, with the subscription key and the Support subscription call.
            if (notification_type.equals("6")) {

                Support.SetPref(getApplicationContext(), "Pref_Notification_Refresh_Subscription", Support.GetCurrentTimeMillis());
                String message = data.get("message");
                Support.SubscribedByAdmin(getApplicationContext(), message);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends user_id to the blocked-list endpoint asynchronously and returns at once; the local
     * table changes only later, in the callback.
     */
    public void getRetro_AccessBlockList(String user_id) {


        Req_Pojo_UserID requestPojo = new Req_Pojo_UserID();
        requestPojo.setUser_id(user_id);

        //create a call object with the request
        Call<Result_Blocked_Users> my_blocked_list = APICalls.service_development
                .getBlockedUserList(requestPojo);

        //finally performing the call
        my_blocked_list.enqueue(new Callback<Result_Blocked_Users>() {
            @Override
            public void onResponse(Call<Result_Blocked_Users> call, Response<Result_Blocked_Users> response) {
                try {
                    // The shared in-memory list is reset to empty before the status check, so it
                    // ends up empty even when the server reports a failure.
                    Vars.BlockedUsers = new ArrayList<>();
                    Result_Blocked_Users mr = response.body();
                    // A null body, as Retrofit returns for an HTTP error response, makes getStatus
                    // throw. The catch then skips both the table update and the timestamp.
                    if (mr.getStatus().equals("1")) {

                        ArrayList<Res_Blocked_User> my_block = mr.getData();

                        // The table is cleared only when status is 1 and is then refilled row by
                        // row, so it matches the returned data; an empty data list leaves it
                        // empty.
                        db.ClearTable("blocked_list");

                        for (int i = 0; i < my_block.size(); i++) {
                            db.Insert_Block_List(my_block.get(i));
                        }

                    }

                    // The timestamp is written whenever the body is read without error, even if
                    // status is not 1 and the table was left alone.
                    Support.SetPref(getApplicationContext(), "Pref_Refresh_Block", Support.GetCurrentTimeMillis());


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Result_Blocked_Users> call, Throwable e) {
                // On a network failure only the stack trace is printed; the table, the shared list
                // and the timestamp stay unchanged.
                e.printStackTrace();
            }
        });

    }


}
