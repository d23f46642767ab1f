/*
 * Drives the app's push handling from payload to visible effect: each test builds a data map the
 * way the messaging service delivers it and hands it straight to a freshly created
 * MyFirebaseMessagingService. It then checks the local database, preferences, posted notifications
 * and started activities. The database handle and notification shadow are set up after signing in
 * before each test. Server-side state is seeded under the store's lock before the push that reads
 * it. Pushes that call the server are checked with waitUntil, because their effects land later on
 * another thread.
 */
package com.landatra.datingwhiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.firebase.messaging.RemoteMessage;
import com.landatra.datingwhiz.api_packs.Res_Blocked_User;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.cupido_notification.MyFirebaseMessagingService;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J32: each push type the server sends, handed to the push service as the messaging service would. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends JobTestBase {

    /**
     * Reads go through a separate adapter on the app's files directory, so the tests see only what
     * the service wrote there.
     */
    private DBAdapter db;
    private ShadowNotificationManager notifications;

    @Before
    public void signInAnna() throws Exception {
        // These pending notification lists are static and outlive a single test, so each test
        // starts with them empty.
        Vars.NotificationNormalMessage.clear();
        Vars.NotificationRandomMessage.clear();
        signIn("anna@example.com");
        db = new DBAdapter(app, app.getFilesDir().getAbsolutePath());
        db.prepareDatabase();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Takes alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key. A new service instance is created for every
     * push, so nothing held in its fields carries from one push to the next.
     */
    private void push(String... fields) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2)
            data.put(fields[i], fields[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
    }

    /**
     * Seeds a conversation with friend 4 whose friend_message_count is 1 and whose name differs
     * from the pushed one, so the chat test can tell an update of this row from the insert of a
     * second row.
     */
    private void conversationWithJames(String table) {
        db.Insert_Message_List(table, new Gson().fromJson("{\"friend_id\":\"4\",\"friend_name\":\"James\","
                + "\"can_message\":\"1\",\"my_message_count\":\"1\",\"friend_message_count\":\"1\",\"online_status\":\"0\","
                + "\"last_message_date\":\"2024-01-01 10:00:00\",\"block_status\":\"0\",\"is_show\":\"1\"}", Res_Message_List.class));
    }

    /**
     * Builds a notification_type 1 payload for friend 4. The count becomes friend_message_count
     * and is appended to the message text, so two pushes with different counts can be told apart.
     */
    private String[] chatMessage(String mesType, String count) {
        return new String[]{"notification_type", "1", "mes_type", mesType, "message", "Hi Anna " + count,
                "friend_id", "4", "friend_name", "James Miller", "profile_pic", "", "can_message", "1",
                "my_message_count", "1", "friend_message_count", count, "online_status", "1",
                "last_message_date", "2024-03-05 08:00:00", "block_status", "0", "is_show", "1"};
    }

    @Test
    public void chatMessageUpdatesTheConversationRowAndNotifiesOnItsChannel() {
        conversationWithJames("normal_message_list");
        // mes_type 1 targets the normal table: the row's count goes from 1 to 5 and its name is
        // replaced, while the table still holds one row.
        push(chatMessage("1", "5"));

        List<Pojo_Chat_List> rows = db.Access_Message_List("normal_message_list");
        assertEquals(1, rows.size());
        assertEquals("James Miller", rows.get(0).getName());
        assertEquals("5", rows.get(0).getFriend_message_count());
        // The first chat notification is posted under id 0 on channel 101.
        Notification normal = notifications.getNotification(0);
        assertEquals("101", normal.getChannelId());
        assertFalse(Support.GetPref(app, "Pref_Refresh_ChatRoom").isEmpty());

        // any other mes_type is a random chat: its own table, channel and notification
        push(chatMessage("2", "2"));
        assertEquals("2", db.Access_Message_SingleList("random_message_list", "4").getFriend_message_count());
        assertEquals("5", db.Access_Message_SingleList("normal_message_list", "4").getFriend_message_count());
        assertEquals("102", notifications.getNotification(1).getChannelId());
        // Two notifications in total shows the random chat did not replace the normal one; ids 0
        // and 1 follow push order.
        assertEquals(2, notifications.size());
        // each notification still opens its own list
        assertEquals("6", shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent().getStringExtra("redirection"));
        assertEquals("7", shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent().getStringExtra("redirection"));
    }

    @Test
    public void randomRequestIsStoredAndItsNotificationOpensHome() {
        push("notification_type", "2", "friend_id", "2", "friend_name", "Marco Rossi", "friend_status", "Ciao!",
                "age", "31", "notification_id", "17");

        assertEquals("2", Support.GetPref(app, "Pref_Random_Request_Id"));
        assertEquals("Marco Rossi", Support.GetPref(app, "Pref_Random_Request_Name"));
        assertEquals("Ciao!", Support.GetPref(app, "Pref_Random_Request_Status"));
        assertEquals("31", Support.GetPref(app, "Pref_Random_Request_Age"));
        assertEquals("17", Support.GetPref(app, "Pref_Random_Request_Notification"));
        assertFalse(Support.GetPref(app, "Pref_Notification_Refresh_Receive").isEmpty());

        // The id used to post this notification is the pushed notification_id, 17, not the small
        // ids the chat messages got.
        Notification request = notifications.getNotification(17);
        assertEquals("103", request.getChannelId());
        Intent tap = shadowOf(request.contentIntent).getSavedIntent();
        assertEquals(Home.class.getName(), tap.getComponent().getClassName());
        // Tapping it opens Home with redirection 8, on channel 103.
        assertEquals("8", tap.getStringExtra("redirection"));
    }

    @Test
    public void notificationPushSignalsTheNotificationList() {
        // Confirms the preference starts empty, so the later check proves the type 3 push set it.
        assertTrue(Support.GetPref(app, "Pref_Notification_Refresh_Receive").isEmpty());
        push("notification_type", "3");
        assertFalse(Support.GetPref(app, "Pref_Notification_Refresh_Receive").isEmpty());
    }

    @Test
    public void blockPushMarksTheConversationAndReloadsTheBlockedList() {
        // The server thread also uses the store, so this entry is added under its lock; it is the
        // block the later reload will return.
        synchronized (server.store) {
            server.store.blocks.put("4>1", "");
        }
        conversationWithJames("normal_message_list");
        // a row the server no longer holds
        db.Insert_Block_List(new Gson().fromJson("{\"friend_id\":\"3\",\"block_status\":\"1\"}", Res_Blocked_User.class));

        // notification_type 4 with status 2 sets block_status 2 on the open conversation at once,
        // then reloads the blocked list from the server in the background.
        push("notification_type", "4", "friend_id", "4", "status", "2");
        assertEquals("2", db.Access_Message_SingleList("normal_message_list", "4").getBlock_status());

        // The refresh preference is set once that reload finishes, so the database is read only
        // after it.
        waitUntil(() -> !Support.GetPref(app, "Pref_Refresh_Block").isEmpty());
        ArrayList<Res_Blocked_User> blockedMe = db.AccessBlocked_Users("2");
        assertEquals(1, blockedMe.size());
        // The name comes from the server's record, not the seeded row's shorter one. Only one
        // blocked row remains overall, so the reload replaced the stale friend 3 row rather than
        // adding to it.
        assertEquals("James Miller", blockedMe.get(0).getFriend_name());
        assertEquals(1, db.AccessBlockedUserOnly().size());
    }

    @Test
    public void blockedByAdminSignsOutAndOpensSignInInANewTask() {
        // notification_type 5 signs the user out from within the service.
        push("notification_type", "5", "message", "Your account was blocked.");

        assertTrue(Support.GetPref(app, "Pref_M_UserId").isEmpty());
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(Social_Login.class.getName(), signIn.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so its
        // presence is checked.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The toast appears asynchronously, so it is polled for rather than read once.
        waitUntil(() -> "Your account was blocked.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void subscribedByAdminRefreshesTheExpiryDateFromTheServer() {
        // Confirms the user starts without a valid subscription, so the later true result comes
        // from the refresh.
        assertFalse(Support.ValidateSubscription(app));
        synchronized (server.store) {
            // A far-future expiry that the type 6 push must fetch from the server; the push itself
            // carries only the message.
            server.store.user("1").addProperty("expiry_date", "2099-12-31");
        }
        push("notification_type", "6", "message", "You are now a subscriber.");

        waitUntil(() -> "2099-12-31".equals(Support.GetPref(app, "Pref_M_Expiry_Date")));
        assertTrue(Support.ValidateSubscription(app));
        assertEquals("You are now a subscriber.", ShadowToast.getTextOfLatestToast());
    }
}
