/*
 * Runs the chat features end to end under Robolectric, against the test server and the Realtime
 * Database data it keeps, with accounts 1 and 4 as the matched pair. Helpers sign an account in
 * and open Home on a tab (home), open a conversation from the chat tab (openChat, room), read
 * drawn message rows, and read database values through the same listener API the app uses. The
 * tests cover the chat and random-chat lists, sending, receipts and typing, pictures with manual
 * and timed removal, the room menu, and blocking and unblocking. Before each test, clearChatState
 * resets the chat state kept in Vars.
 */
package com.landatra.datingwhiz;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.landatra.datingwhiz.activities.Block_List;
import com.landatra.datingwhiz.activities.Block_Report;
import com.landatra.datingwhiz.activities.Chat_Image_View;
import com.landatra.datingwhiz.activities.Chat_Room;
import com.landatra.datingwhiz.activities.Detail_View;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.services.Access_Lookup;
import com.landatra.datingwhiz.services.AchieveMessageService;
import com.landatra.datingwhiz.services.RemoveImageService;
import com.landatra.datingwhiz.services.SendImageService;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store;

/**
 * The chat jobs with two matched accounts, Anna (1) and James (4). One process plays both phones:
 * signing the other account in and starting what Index starts moves the running chat service to
 * that account's messages. A room is closed before the other account signs in, since its list
 * draws each message on the side of whoever is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends JobTestBase {

    /**
     * The sign-in emails of account 1 and account 4. room() picks the partner by comparing against
     * the first.
     */
    private static final String ANNA = "anna@example.com", JAMES = "4@instagram.com";

    /**
     * One controller for the chat service across every sign-in within a test. A later home() call
     * hands the new start to this same service instead of building another one.
     */
    private ServiceController<AchieveMessageService> achieve;

    @Before
    public void clearChatState() {
        // Vars is static, so the chat lists, the open-room mark and the block reasons are reset
        // here, and one test's state does not reach the next.
        Vars.CurrentChatFriend = "";
        Vars.listNormalMessages = new ArrayList<>();
        Vars.listRandomMessages = new ArrayList<>();
        Vars.listBlockReasons = new ArrayList<>();
    }

    /** Signs the account in, runs the services Index starts for it and opens Home on a tab. */
    private ActivityController<Home> home(String email, String redirection) throws Exception {
        signIn(email);
        // Setting up Index queues the services it starts. The loop below runs them in order, so
        // messages and lookups are loading before Home opens.
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            // The intents are told apart by class name. The message service goes to the shared
            // controller.
            if (s.getComponent().getClassName().equals(AchieveMessageService.class.getName())) {
                // a service already running takes the new start, as on a device
                if (achieve == null)
                    achieve = Robolectric.buildService(AchieveMessageService.class, s).create();
                achieve.withIntent(s).startCommand(0, 1);
            } else {
                // Any other queued service is run as Access_Lookup, which is created fresh each
                // time.
                Robolectric.buildService(Access_Lookup.class, s).create().startCommand(0, 1);
            }
        }
        // Home is opened with the intent that Index started, plus the chosen tab. The tests use
        // "3" for chats, "4" for random chats and "5" for the tab holding the main menu.
        Intent next = shadowOf(index).getNextStartedActivity().putExtra("redirection", redirection);
        return Robolectric.buildActivity(Home.class, next).setup();
    }

    /**
     * Taps the conversation with the partner once it heads the chat list (the list may first show
     * what the other account left behind) and opens the room it starts.
     */
    private static ActivityController<Chat_Room> openChat(Activity host, String partner) {
        RecyclerView list = host.findViewById(R.id.recycler_Chat_List);
        // Polls until row 0 names the partner. text() gives "" for a missing row, so an empty list
        // just keeps the wait going.
        waitUntil(() -> text(list.getChildAt(0), R.id.txt_User_Name).equals(partner));
        list.getChildAt(0).findViewById(R.id.linear_Chat).performClick();
        // The room is built from the intent that the tap started, as the system would start it.
        return Robolectric.buildActivity(Chat_Room.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** The account's room with the other account, opened from the chat tab. */
    private ActivityController<Chat_Room> room(String email) throws Exception {
        // The partner's display name depends on which of the two accounts signs in.
        return openChat(home(email, "3").get(), email.equals(ANNA) ? "James Miller" : "Anna Keller");
    }

    /** The room's message row at a position (0 is the date row), or null while not drawn. */
    private static View row(Chat_Room room, int position) {
        // getChildAt counts drawn rows, so a position matches the message only while the list is
        // not scrolled.
        return room.<ListView>findViewById(R.id.list_Messages).getChildAt(position);
    }

    private static String text(View parent, int id) {
        // A null parent gives "", so polling code can run before the row exists.
        return parent == null ? "" : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        // A null row counts as not shown.
        return parent != null && parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int drawable(View parent, int id) {
        ImageView image = parent.findViewById(id);
        // Gives the resource id the drawable was created from, or 0 when no drawable is set, so
        // tests can compare it with R.drawable ids.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void send(Chat_Room room, String message) {
        // Fills the input and then taps send. The send tap reads whatever the field holds.
        room.<TextView>findViewById(R.id.edt_Message).setText(message);
        room.findViewById(R.id.img_Send).performClick();
    }

    /** Takes a picture through the cropper, picks the delete option and sends it; runs the upload. */
    private void sendPicture(Chat_Room room, boolean autoDelete) throws Exception {
        // Storage and camera permissions are granted first, so the camera tap goes straight to the
        // crop request instead of asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        room.findViewById(R.id.img_Chat_Menu_Camera).performClick();
        // The crop request is answered with a file URI to a fresh copy of a test image, as if the
        // cropper had returned it.
        Intent crop = shadowOf(room).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "picture.png");
        Files.copy(Paths.get("stubs/server/images/u1_a.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(room).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The deletion option is chosen before the send tap.
        room.findViewById(autoDelete ? R.id.relative_Auto_Delete : R.id.relative_Manual_Delete).performClick();
        room.findViewById(R.id.img_Image_Send).performClick();
        // Runs the upload service that the send queued. Robolectric does not run started services
        // by itself.
        Robolectric.buildService(SendImageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // uploaded: the sender's picture opens its view instead of showing the spinner
        waitUntil(() -> row(room, 1) != null && row(room, 1).findViewById(R.id.img_Chat_User_Image).hasOnClickListeners());
    }

    /** A value of the Realtime Database stand-in, read as the app reads it. */
    private static Object value(String path) {
        // read[1] marks that the callback has run, because read[0] may legitimately be null.
        Object[] read = {null, null};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue();
                read[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Waits by polling until the single-value callback has fired.
        waitUntil(() -> read[1] != null);
        return read[0];
    }

    /** The id of the only message under the user's messages. */
    private static String onlyMessageId(String userId) {
        // Reads the Messages node as a map and returns its first key. This is only meaningful
        // while exactly one message is stored.
        return ((Map<?, ?>) value("dev/Chats/" + userId + "/Messages")).keySet().iterator().next().toString();
    }

    /** Opens the popup menu of the anchor; the list of its shown items. */
    private ListView menu(View anchor) {
        // Clicks the anchor and then idles the main looper, so the popup is showing before it is
        // read.
        anchor.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static List<Integer> ids(ListView menu) {
        List<Integer> ids = new ArrayList<>();
        // Each adapter item is a MenuItem, so the ids come out in the order the menu shows them.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            ids.add(((MenuItem) menu.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    private static void pick(ListView menu, int itemId) {
        // Looks the item up by id rather than by a fixed position, because the menu's items change
        // with the block state.
        int position = ids(menu).indexOf(itemId);
        // getChildAt(position) assumes every item of the short menu is drawn.
        menu.performItemClick(menu.getChildAt(position), position, itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForLookups() {
        // Pref_LookUp_Version is checked as the sign that the lookups are stored; tests that need
        // the block reasons wait for it.
        waitUntil(() -> !Support.GetPref(app, "Pref_LookUp_Version").isEmpty());
    }

    // J15
    @Test
    public void chatListShowsTheConversationOpensItAndDeletesIt() throws Exception {
        ActivityController<Chat_Room> james = room(JAMES);
        // Account 4 sends the message, and its room is destroyed before account 1 signs in.
        send(james.get(), "Hi Anna");
        james.destroy();

        Home home = home(ANNA, "3").get();
        RecyclerView list = home.findViewById(R.id.recycler_Chat_List);
        waitUntil(() -> text(list.getChildAt(0), R.id.txt_Last_Message).equals("Hi Anna"));
        View row = list.getChildAt(0);
        assertEquals("James Miller", text(row, R.id.txt_User_Name));
        assertFalse(text(row, R.id.txt_Date_Time).isEmpty());
        // One unread message, so the badge reads 1.
        assertEquals("1", text(row, R.id.txt_New_Message_Count));
        assertTrue(shown(row, R.id.txt_New_Message_Count));
        // a received last message carries no receipt ("0"): no tick
        assertFalse(shown(row, R.id.img_Sent_Status));

        row.findViewById(R.id.linear_Chat).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The tap passes the chat row as a serializable extra, and its friend id is account 4.
        assertEquals("4", open.getSerializableExtra("chat", Pojo_Chat_List.class).getFriend_id());

        // The message id is taken before the delete so that both copies can be checked afterwards.
        String id = onlyMessageId("1");
        row.findViewById(R.id.linear_Chat).performLongClick();
        // A long press selects the row, and the delete icon acts on that selection.
        waitUntil(() -> shown(list.getChildAt(0), R.id.relative_Selected));
        home.findViewById(R.id.img_Delete).performClick();
        confirm();
        waitUntil(() -> list.getChildCount() == 0);
        // Deleting removes the message only from account 1's copy; account 4's copy keeps it.
        assertNull(value("dev/Chats/1/Messages/" + id));
        assertNotNull(value("dev/Chats/4/Messages/" + id));
    }

    // J16
    @Test
    public void randomChatStartsListsOpensAndDeletes() throws Exception {
        synchronized (server.store) {
            // An expiry date far in the future makes account 1 a subscriber before the random chat
            // starts.
            server.store.user("1").addProperty("expiry_date", "2099-12-31");
        }
        ActivityController<Home> controller = home(ANNA, "4");
        Home home = controller.get();
        home.findViewById(R.id.relative_Add_Random).performClick();
        // The new room opens only after the server replies, so the test waits for the started
        // activity.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("2", started.getStringExtra("type"));
        Chat_Room room = Robolectric.buildActivity(Chat_Room.class, started).setup().get();
        String name;
        synchronized (server.store) {
            // The newest stored conversation is the one just started. Its recipient's name must
            // head the room.
            name = server.store.user(server.store.conversations.get(server.store.conversations.size() - 1).to)
                    .get("name").getAsString();
        }
        assertEquals(name, room.<TextView>findViewById(R.id.txt_Room_Name).getText().toString());
        // the other has not accepted yet
        assertTrue(shown(room, R.id.linear_Waiting_For_Reply));
        assertFalse(shown(room, R.id.linear_Message_Control));

        controller.pause().resume();
        RecyclerView list = home.findViewById(R.id.recycler_Random_Chat_List);
        waitUntil(() -> text(list.getChildAt(0), R.id.txt_User_Name).equals(name));
        list.getChildAt(0).findViewById(R.id.linear_Chat).performClick();
        // A row of the random list opens its room with type "2" as well.
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("type"));

        list.getChildAt(0).findViewById(R.id.linear_Chat).performLongClick();
        home.findViewById(R.id.img_Delete).performClick();
        confirm();
        waitUntil(() -> list.getChildCount() == 0);
    }

    // J16
    @Test
    public void aFailedRandomChatDeleteLeavesNoProgressOnAnotherConfirm() throws Exception {
        synchronized (server.store) {
            // Seeds a conversation for account 1 before Home loads, so the random list has exactly
            // one row.
            server.store.conversations.add(new Store.Conversation("1", "2", "2", true));
        }
        Home home = home(ANNA, "4").get();
        RecyclerView list = home.findViewById(R.id.recycler_Random_Chat_List);
        waitUntil(() -> text(list.getChildAt(0), R.id.txt_User_Name).equals("Marco Rossi"));
        // the row's picture has come, so no picture load is cut off by the stop
        waitUntil(() -> {
            advance(100);
            return list.getChildAt(0).<ImageView>findViewById(R.id.img_User).getDrawable() != null;
        });
        list.getChildAt(0).findViewById(R.id.linear_Chat).performLongClick();
        // The server is stopped after the row is selected, so the delete request fails.
        server.stop();
        home.findViewById(R.id.img_Delete).performClick();
        confirm();
        // The failure must hide the progress overlay again.
        waitUntil(() -> Vars.Custom_Progress.getVisibility() != View.VISIBLE);

        // the selection is spent, but the delete icon still shows: a second confirm sends nothing
        home.findViewById(R.id.img_Delete).performClick();
        confirm();
        // A second confirm with the spent selection must leave the progress hidden.
        assertNotEquals(View.VISIBLE, Vars.Custom_Progress.getVisibility());
    }

    @Test
    public void aReusedRandomChatRowWithoutPictureStaysEmpty() throws Exception {
        synchronized (server.store) {
            server.store.conversations.add(new Store.Conversation("1", "2", "2", true));
            // Two conversations, and the second partner has an empty image list, so one row has a
            // picture and the other has none.
            server.store.conversations.add(new Store.Conversation("1", "3", "2", true));
            server.store.user("3").add("images", new JsonArray());
        }
        RecyclerView list = home(ANNA, "4").get().findViewById(R.id.recycler_Random_Chat_List);
        waitUntil(() -> list.getChildCount() == 2);
        // Row order is not fixed, so the test finds which index holds the partner with pictures.
        int marco = text(list.getChildAt(0), R.id.txt_User_Name).startsWith("Marco") ? 0 : 1;
        // A row view reused for the partner without pictures must end up with no image, instead of
        // keeping the previous picture.
        assertNull(reuse(list, marco, 1 - marco, R.id.img_User).getDrawable());
    }

    // J17
    @Test
    public void roomSendsTheOtherReceivesTypesAndReads() throws Exception {
        ActivityController<Chat_Room> anna = room(ANNA);
        send(anna.get(), "Hello James");
        // Row 1 is the first message; row 0 is the date row.
        waitUntil(() -> text(row(anna.get(), 1), R.id.txt_My_Message).equals("Hello James"));
        // The message is sent but not yet read, so the row shows the sent receipt.
        assertEquals(R.drawable.ic_message_sent, drawable(row(anna.get(), 1), R.id.img_Read_Status));
        anna.destroy();

        Home jamesHome = home(JAMES, "3").get();
        RecyclerView list = jamesHome.findViewById(R.id.recycler_Chat_List);
        waitUntil(() -> text(list.getChildAt(0), R.id.txt_Last_Message).equals("Hello James"));
        assertEquals("1", text(list.getChildAt(0), R.id.txt_New_Message_Count));
        Chat_Room james = openChat(jamesHome, "Anna Keller").get();
        // The message shows on the receiving side once that room opens.
        waitUntil(() -> text(row(james, 1), R.id.txt_Other_Message).equals("Hello James"));

        Chat_Room annaAgain = room(ANNA).get();
        // Back as the sender, the receipt changes to the read icon.
        waitUntil(() -> row(annaAgain, 1) != null
                && drawable(row(annaAgain, 1), R.id.img_Read_Status) == R.drawable.ic_message_read);
        TextView typing = annaAgain.findViewById(R.id.txt_Typing);
        TextView field = james.findViewById(R.id.edt_Message);
        // James keeps typing while the clock runs on
        waitUntil(() -> {
            // The clock advances between keystrokes so the typing state can travel. Polling stops
            // once the other room shows "Typing...".
            advance(500);
            field.append("a");
            return typing.getText().toString().equals("Typing...");
        });
    }

    // J18
    @Test
    public void pictureReachesTheOtherAndItsViewDeletesItOnBothSides() throws Exception {
        ActivityController<Chat_Room> anna = room(ANNA);
        // Manual deletion, so the picture stays until it is removed from its view.
        sendPicture(anna.get(), false);
        String id = onlyMessageId("1");
        anna.destroy();

        Chat_Room james = room(JAMES).get();
        // The picture row shows on the receiving side.
        waitUntil(() -> shown(row(james, 1), R.id.img_Chat_Other_Image));

        Chat_Room annaAgain = room(ANNA).get();
        waitUntil(() -> row(annaAgain, 1) != null);
        // Tapping the sender's own uploaded picture opens its image view.
        row(annaAgain, 1).findViewById(R.id.img_Chat_User_Image).performClick();
        Chat_Image_View view = Robolectric.buildActivity(Chat_Image_View.class,
                shadowOf(annaAgain).getNextStartedActivity()).setup().get();
        view.findViewById(R.id.img_Delete).performClick();
        confirm();
        waitUntil(() -> text(row(annaAgain, 1), R.id.txt_My_Image_Action).equals("Image removed on both user"));
        // The receiver's copy loses its picture: main_image becomes "".
        assertEquals("", value("dev/Chats/4/Messages/" + id + "/main_image"));
    }

    @Test
    public void aReusedRowOfOwnPictureStillSendingOpensNothing() throws Exception {
        Chat_Room room = room(ANNA).get();
        // The first picture uploads fully. The second is sent without running its upload service,
        // so it stays in the sending state.
        sendPicture(room, false);
        // a second picture, not uploaded yet
        room.findViewById(R.id.img_Chat_Menu_Camera).performClick();
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "picture.png"))));
        room.findViewById(R.id.img_Image_Send).performClick();
        ListView messages = room.findViewById(R.id.list_Messages);
        // The date row plus the two pictures.
        waitUntil(() -> messages.getCount() == 3);
        // the row of the uploaded picture, reused for the one still sending
        View reused = messages.getAdapter().getView(2, messages.getAdapter().getView(1, null, messages), messages);
        // Clears earlier starts, so any activity seen next must come from this tap.
        shadowOf(room).clearNextStartedActivities();
        reused.findViewById(R.id.img_Chat_User_Image).performClick();
        // A picture that is still sending must not open the image view.
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void autoDeletePictureIsGoneAfterItsDuration() throws Exception {
        ActivityController<Chat_Room> anna = room(ANNA);
        // This time auto-delete is chosen.
        sendPicture(anna.get(), true);
        String id = onlyMessageId("1");
        anna.destroy();

        Chat_Room james = room(JAMES).get();
        // shown: the removal starts with the picture's duration
        waitUntil(() -> {
            // Advances the clock in 100 ms steps until the receiving room starts the removal
            // service.
            advance(100);
            return shadowOf(app).peekNextStartedService() != null;
        });
        Intent removal = shadowOf(app).getNextStartedService();
        // The chosen duration travels as "30", and the clock steps below treat it as seconds.
        assertEquals("30", removal.getStringExtra("Duration"));
        Robolectric.buildService(RemoveImageService.class, removal).create().startCommand(0, 1);
        // At 29 s the picture still shows. One more second reaches the duration.
        advance(29_000);
        assertTrue(shown(row(james, 1), R.id.img_Chat_Other_Image));
        advance(1_000);
        waitUntil(() -> text(row(james, 1), R.id.txt_Other_Image_Action).equals("Image remove automatically"));
        assertFalse(shown(row(james, 1), R.id.img_Chat_Other_Image));
        // The sender's copy records the removal by setting opponent_image_view to "0".
        assertEquals("0", value("dev/Chats/1/Messages/" + id + "/opponent_image_view"));
    }

    // J19
    @Test
    public void chatMenuOpensTheProfileAndClearsTheChat() throws Exception {
        Chat_Room room = room(ANNA).get();
        send(room, "Hello James");
        waitUntil(() -> row(room, 1) != null);
        View anchor = room.findViewById(R.id.relative_Chat_Menu);
        // For an unblocked chat the menu shows profile, block, clear and mute, in that order.
        assertEquals(List.of(R.id.item_View_Profile, R.id.item_Block, R.id.item_Clear_Chat, R.id.item_Mute),
                ids(menu(anchor)));

        pick(menu(anchor), R.id.item_View_Profile);
        Intent profile = shadowOf(room).getNextStartedActivity();
        assertEquals(Detail_View.class.getName(), profile.getComponent().getClassName());
        // The profile opens for friend id 4.
        assertEquals("4", profile.getStringExtra("id"));

        pick(menu(anchor), R.id.item_Clear_Chat);
        // Clearing empties the room at once and removes account 1's whole Messages node.
        assertEquals(0, room.<ListView>findViewById(R.id.list_Messages).getCount());
        assertNull(value("dev/Chats/1/Messages"));
    }

    @Test
    public void roomOpenedByFriendIdAloneShowsThatChatAndItsMenuWaitsForTheInfo() throws Exception {
        Chat_Room james = room(ANNA).get();
        send(james, "Hello James");
        waitUntil(() -> row(james, 1) != null);

        // no chat info for an unknown id: the menu tap waits for it
        Intent byId = new Intent(app, Chat_Room.class).putExtra("type", "1");
        Chat_Room unknown = Robolectric.buildActivity(Chat_Room.class, new Intent(byId).putExtra("friend_id", "99"))
                .setup().get();
        // This tap, made before any chat info has loaded, must not throw; nothing is asserted on
        // it.
        unknown.findViewById(R.id.relative_Chat_Menu).performClick();

        // Claire has no chat row on this phone: her info comes from the server, and none of James's messages show
        Chat_Room claire = Robolectric.buildActivity(Chat_Room.class, byId.putExtra("friend_id", "3")).setup().get();
        // Waits until the room name is filled from the server's info.
        waitUntil(() -> claire.<TextView>findViewById(R.id.txt_Room_Name).getText().toString().startsWith("Claire"));
        // No message from another conversation shows in this room.
        assertEquals(0, claire.<ListView>findViewById(R.id.list_Messages).getCount());
    }

    @Test
    public void blockThenUnblockSwapsTheMenuAndTheInput() throws Exception {
        synchronized (server.store) {
            // The block is stored under the key "1>4" with reason id "1" as its value.
            server.store.blocks.put("1>4", "1");
        }
        Chat_Room room = room(ANNA).get();
        View anchor = room.findViewById(R.id.relative_Chat_Menu);
        // can_message "3": the blocked bar in place of the input
        assertTrue(shown(room, R.id.linear_Block_Message));
        assertFalse(shown(room, R.id.linear_Message_Control));
        // The blocked menu shows unblock in place of profile and block.
        assertEquals(List.of(R.id.item_Unblock, R.id.item_Clear_Chat, R.id.item_Mute), ids(menu(anchor)));

        pick(menu(anchor), R.id.item_Unblock);
        // Unblocking brings the message input back.
        waitUntil(() -> shown(room, R.id.linear_Message_Control));
        assertEquals(List.of(R.id.item_View_Profile, R.id.item_Block, R.id.item_Clear_Chat, R.id.item_Mute),
                ids(menu(anchor)));
        synchronized (server.store) {
            // The server no longer holds the block.
            assertFalse(server.store.blocked("1", "4"));
        }
    }

    @Test
    public void chatThatNeedsASubscriptionHidesTheInput() throws Exception {
        // Only signs in; the room is reached through the profile's chat button.
        signIn(ANNA);
        // Claire is no match of Anna's, and Anna does not subscribe: can_message "4"
        Detail_View profile = Robolectric.buildActivity(Detail_View.class,
                new Intent(app, Detail_View.class).putExtra("id", "3")).setup().get();
        waitUntil(() -> profile.<TextView>findViewById(R.id.txt_Name_Age).getText().toString().startsWith("Claire"));
        profile.findViewById(R.id.img_Chat).performClick();
        Chat_Room room = Robolectric.buildActivity(Chat_Room.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertFalse(shown(room, R.id.linear_Message_Control));
        // None of the three bottom bars shows.
        assertFalse(shown(room, R.id.linear_Block_Message));
        assertFalse(shown(room, R.id.linear_Waiting_For_Reply));
        // and the upgrade is offered
        assertEquals(room.getString(R.string.Upgrade_Message),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    // J20
    @Test
    public void blockNeedsAReasonThenBlocksAndGoesHome() throws Exception {
        Chat_Room room = room(ANNA).get();
        // The block reasons come from the lookups, so the test waits until they are loaded.
        waitForLookups();
        pick(menu(room.findViewById(R.id.relative_Chat_Menu)), R.id.item_Block);
        Block_Report report = Robolectric.buildActivity(Block_Report.class, shadowOf(room).getNextStartedActivity())
                .setup().get();
        // Blocking without a chosen reason is refused with a toast.
        report.findViewById(R.id.btn_Block).performClick();
        assertEquals(report.getString(R.string.Please_select_the_reason), ShadowToast.getTextOfLatestToast());

        RecyclerView reasons = report.findViewById(R.id.recycler_List_Item);
        // The block-reason table yields five rows.
        waitUntil(() -> reasons.getChildCount() == 5);
        // Row index 3 is reason id 4, which the server stores as the block's value.
        reasons.getChildAt(3).findViewById(R.id.relative_Option).performClick();
        report.findViewById(R.id.btn_Block).performClick();
        confirm();
        waitUntil(() -> shadowOf(report).peekNextStartedActivity() != null);
        Intent next = shadowOf(report).getNextStartedActivity();
        // A completed block goes back to Home.
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        synchronized (server.store) {
            assertEquals("4", server.store.blocks.get("1>4"));
        }
    }

    // J21
    @Test
    public void blockedUsersShowTheirReasonAndUnblock() throws Exception {
        synchronized (server.store) {
            server.store.blocks.put("1>4", "4");
        }
        Home home = home(ANNA, "5").get();
        waitForLookups();
        // The blocked users screen is opened from Home's main menu.
        pick(menu(home.findViewById(R.id.img_Menu)), R.id.item_blocked_user);
        Block_List blocked = Robolectric.buildActivity(Block_List.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        RecyclerView list = blocked.findViewById(R.id.recycler_Blocks);
        // One block is stored, so there is one row.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("James Miller", text(list.getChildAt(0), R.id.txt_User_Name));
        // block reason 4 in Anna's language, not entry 4 of another lookup
        assertEquals("Beleidigende Nachrichten", text(list.getChildAt(0), R.id.txt_Reason));

        list.getChildAt(0).findViewById(R.id.relative_Unblock).performClick();
        confirm();
        waitUntil(() -> list.getChildCount() == 0);
        // With the last block removed, the empty message shows.
        assertTrue(shown(blocked, R.id.lrEmptyMessage));
        synchronized (server.store) {
            assertFalse(server.store.blocked("1", "4"));
        }
    }
}
