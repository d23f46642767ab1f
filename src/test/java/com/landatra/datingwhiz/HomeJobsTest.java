/*
 * Robolectric tests that drive the signed-in Home activity and the screens its tabs and buttons
 * start, against a local backend whose in-memory store the tests seed and read under a lock on
 * server.store. Each test builds Home with a "redirection" extra that picks what it opens on: none
 * for the nearby grid, "2" for match cards, "5" for the own profile, "8" for a random chat
 * request. It then acts through clicks, drags and scrolls, and waits on the store or on view
 * state, because the app's requests finish later than the action that sent them. A started screen
 * is checked through the shadow's queue of started intents and, where needed, built from that
 * intent. The @Before step resets shared statics and signs in user 1 before each test.
 */
package com.landatra.datingwhiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landatra.datingwhiz.activities.Block_List;
import com.landatra.datingwhiz.activities.Block_Report;
import com.landatra.datingwhiz.activities.Chat_Room;
import com.landatra.datingwhiz.activities.Detail_View;
import com.landatra.datingwhiz.activities.Inner_Mobile_Number_Update;
import com.landatra.datingwhiz.activities.Near_By_Filter;
import com.landatra.datingwhiz.activities.Notifications;
import com.landatra.datingwhiz.activities.Subscription_Plans;
import com.landatra.datingwhiz.adapter.Images_Adapter;
import com.landatra.datingwhiz.adapter.Swipe_Match_Stack_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Blocked_User;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.instagram.AllMediaFiles;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.services.Access_Lookup;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import link.fls.swipestack.SwipeStack;
import server.BackendServer;
import server.Store;

/** The signed-in start screen and the screens its tabs open, as Anna (user 1) uses them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends JobTestBase {

    /**
     * Runs before each test. The three statics are cleared before signing in, so the sign-in and
     * the screens built after it start without a filter or ads list kept from an earlier test.
     */
    @Before
    public void signInAnna() throws IOException {
        // app statics outlive a test
        Vars.lastSelectFilter = "";
        Vars.lastUpdateFilter = "";
        Vars.listAllAds = null;
        signIn("anna@example.com");
    }

    // region helpers

    private Home home(String redirection) {
        // Returns only the activity. Tests that must pause and resume Home later keep the
        // controller from homeController instead.
        return homeController(redirection).get();
    }

    /**
     * setup() takes the activity through create, start and resume to visible, so whatever Home
     * does for the given redirection has already run when this returns. Passing null stores a null
     * extra, and the tests use that for the nearby grid.
     */
    private ActivityController<Home> homeController(String redirection) {
        return Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("redirection", redirection)).setup();
    }

    /** The screen that from started last, checked to be of the type and built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The activity is built new from the checked intent, so it receives exactly the extras the
        // caller put in.
        Intent intent = started(from, type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a start can be
        // checked once only. The random chat test first uses peekNextStartedActivity to wait
        // without removing it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        // Comparing the component's class name means the start must be an explicit intent; an
        // implicit one has no component and fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The lookups and ads as the app's start loads them (Access_Lookup). */
    private void loadLookupsAndAds() {
        // The service is started directly, with create followed by one start command (flags 0,
        // start id 1), as the app does at launch.
        Robolectric.buildService(Access_Lookup.class, new Intent(app, Access_Lookup.class)).create().startCommand(0, 1);
        // The wait ends only once the lookup version preference is non-empty and the German ads
        // list exists and has entries, so tests that read lookups or ads never see a partial load.
        waitUntil(() -> !Support.GetPref(app, "Pref_LookUp_Version").isEmpty()
                && Vars.listAllAds.getGerman() != null && !Vars.listAllAds.getGerman().isEmpty());
    }

    /**
     * Keeps the order of the list, so a check such as equals(List.of("2")) also checks order and
     * length.
     */
    private static List<String> ids(List<Res_OtherInfo_Data> users) {
        List<String> ids = new ArrayList<>();
        for (Res_OtherInfo_Data u : users)
            ids.add(u.getId());
        return ids;
    }

    /** Twenty more users like Claire, so that the nearby grid has a second page. */
    private void addNearbyUsers() {
        // Each copy is a deep copy of user 3 with its own id (100 to 119) and email. Changing the
        // id and email therefore never alters user 3, and the store ends up with twenty distinct
        // users.
        synchronized (server.store) {
            for (int i = 0; i < 20; i++) {
                JsonObject u = server.store.user("3").deepCopy();
                u.addProperty("id", "" + (100 + i));
                u.addProperty("email", "more" + i + "@example.com");
                server.store.users.put("" + (100 + i), u);
            }
        }
    }

    /**
     * Keys read "from>to", so "1>2" is user 1's choice about user 2. The tests treat "1" as a
     * like, "0" as a dislike and null as no choice.
     */
    private String like(String fromTo) {
        synchronized (server.store) {
            return server.store.likes.get(fromTo);
        }
    }

    /**
     * Every notification added here belongs to user 1. In read_status, "1" means read and "0"
     * means unread. Because each one is appended, list index follows the order of the calls.
     */
    private void addNotification(String id, String readStatus) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("user_id", "1");
        n.addProperty("header", "Header " + id);
        n.addProperty("body", "Body " + id);
        n.addProperty("created_at", "2024-05-01 10:00:00");
        n.addProperty("read_status", readStatus);
        synchronized (server.store) {
            server.store.notifications.add(n);
        }
    }

    /**
     * The far-future expiry is set first and sign-in runs again, so the app's stored profile
     * carries the subscription. Screens built after this see it, which is why the tests then build
     * a second Home.
     */
    private void makeAnnaSubscriber() throws IOException {
        synchronized (server.store) {
            server.store.user("1").addProperty("expiry_date", "2099-12-31");
        }
        signIn("anna@example.com");
    }

    private static AlertDialog latestAlert() {
        // The cast fails if the latest dialog is not an appcompat AlertDialog, such as the plain
        // Dialog lists used by the filter and warnings.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        // The click is followed by idling the main looper, so work the button posts runs before
        // the caller checks its effects.
        latestAlert().getButton(button).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks now queued on the main looper. Tasks delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Drags a finger across the view, between points given as fractions of its width and height. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share down time t. Four moves follow at 10 ms steps, and the up comes at t+50
        // at the end point. Example on a 1000 px wide view, from 0.2 to 0.9: down at 200, then
        // moves at 375, 550, 725 and 900, then up at 900. The step math is float, so nothing is
        // truncated.
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth(), h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX * w, fromY * h, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    (fromX + (toX - fromX) * i / 4) * w, (fromY + (toY - fromY) * i / 4) * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX * w, toY * h, 0));
    }

    /** Clicks the item of the popup menu that is showing. */
    private static void clickMenuItem(int itemId) {
        // Popup menus draw in a window of their own, so every root view is searched, not just the
        // activity's. Only the first ListView found in each window is checked, and a match on
        // MenuItemImpl id ends the search with a click.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = findList(windows.getRootView(name));
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof MenuItemImpl
                        && ((MenuItemImpl) list.getAdapter().getItem(i)).getItemId() == itemId) {
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    return;
                }
        }
        // Reached when no window's list holds the id, including when no popup is open.
        throw new AssertionError("no popup menu shows that item");
    }

    /**
     * Depth-first search in child order that returns the first ListView, or null when the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * JsonObject.add replaces any existing images member, so the user ends up with an empty
     * picture list.
     */
    private void dropPictures(String userId) {
        synchronized (server.store) {
            server.store.user(userId).add("images", new JsonArray());
        }
    }

    // endregion

    /** J10: the nearby grid pages by 20 and reloads on a pull. */
    @Test
    public void nearbyAsksPageTwoOnlyAfterAFullPageAndRefreshesFromPageOne() throws Exception {
        // 24 users to show: the seed's 4 and 20 more like Claire
        addNearbyUsers();
        // addNearbyUsers makes 24 users, so a page size of 20 splits them into a full page and a
        // page of 4.
        Home home = home(null);
        RecyclerView grid = home.findViewById(R.id.recycler_Near_By);
        View loadMore = home.findViewById(R.id.progress_LoadMore);
        // The first page alone is loaded at start.
        waitUntil(() -> grid.getAdapter().getItemCount() == 20);

        // Scrolling far past the end reaches the last row. The load-more bar is already visible
        // when scrollBy returns, before the second page is answered.
        grid.scrollBy(0, 100_000);
        assertTrue(shown(loadMore));
        waitUntil(() -> grid.getAdapter().getItemCount() == 24);
        assertFalse(shown(loadMore));

        // page 2 came back short: the end of the list asks for nothing more
        grid.scrollBy(0, 100_000);
        // A page shorter than 20 marks the end, so reaching the bottom again leaves the bar
        // hidden.
        assertFalse(shown(loadMore));

        // pull to refresh, at the top of the list: the spinner turns, then (at the end of its
        // animation, which needs drawing) the listener reloads page 1 and stops the spinner
        grid.scrollToPosition(0);
        // A pull only starts refreshing when the list can no longer scroll up, so the test waits
        // to reach the top first.
        waitUntil(() -> !grid.canScrollVertically(-1));
        SwipeRefreshLayout pull = home.findViewById(R.id.swipeRefreshLayout);
        // Drags from 10% to 90% of the layout's height, far enough to arm the refresh.
        drag(pull, 0.5f, 0.1f, 0.5f, 0.9f);
        assertTrue(pull.isRefreshing());
        // The listener is private, so reflection reads it and the test calls onRefresh itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Reloading from page 1 brings the count back from 24 to 20, and the listener also stops
        // the spinner.
        waitUntil(() -> grid.getAdapter().getItemCount() == 20 && !pull.isRefreshing());
    }

    /** J10: a blocked user on page 1 does not make the end of the list ask page 1 again; page 2 keeps the scroll. */
    @Test
    public void nearbyPagesOnPastABlockedUserAndKeepsTheScroll() {
        addNearbyUsers();
        Home home = home(null);
        RecyclerView grid = home.findViewById(R.id.recycler_Near_By);
        waitUntil(() -> grid.getAdapter().getItemCount() == 20);
        // Inserting the block into the local database and then setting Pref_Refresh_Block to that
        // id is the sequence after which the grid drops the user, from 20 to 19.
        Res_Blocked_User blocked = new Res_Blocked_User();
        blocked.setFriend_id(Vars.listNearBy.get(0).getId());
        blocked.setBlock_status("1");
        new DBAdapter(app, app.getFilesDir().getAbsolutePath()).Insert_Block_List(blocked);
        Support.SetPref(app, "Pref_Refresh_Block", blocked.getFriend_id());
        waitUntil(() -> grid.getAdapter().getItemCount() == 19);

        // The result is 23 rather than 20 or 39: page 2's four users are added to the 19, and page
        // 1 is not asked again.
        grid.scrollBy(0, 100_000);
        waitUntil(() -> grid.getAdapter().getItemCount() == 23);
        // Being able to scroll up shows the grid stayed near the bottom and did not jump back to
        // the top when page 2 arrived.
        assertTrue(grid.canScrollVertically(-1));
    }

    /** J10: a page refused (unknown user) or not answered (server down) hides the load-more bar and is asked again. */
    @Test
    public void aFailedNearbyPageIsAskedAgainAtTheNextScroll() {
        addNearbyUsers();
        Home home = home(null);
        RecyclerView grid = home.findViewById(R.id.recycler_Near_By);
        View loadMore = home.findViewById(R.id.progress_LoadMore);
        waitUntil(() -> grid.getAdapter().getItemCount() == 20);

        // Id 999 is not in the store, so the server refuses page 2. The wait shows the bar is
        // hidden after a refusal.
        Support.SetPref(app, "Pref_M_UserId", "999");
        grid.scrollBy(0, 100_000);
        waitUntil(() -> !shown(loadMore));
        Support.SetPref(app, "Pref_M_UserId", "1");
        // With the user id restored but the server stopped, the next page request gets no answer
        // at all.
        server.stop();
        // Each retry first moves back 50 px, so the following long scroll reaches the end again.
        grid.scrollBy(0, -50);
        grid.scrollBy(0, 100_000);
        assertTrue(shown(loadMore));
        waitUntil(() -> !shown(loadMore));

        // Listens on the port from the backend.port system property, or on 8088 when it is unset.
        // The extra users are then added to this server's store.
        server = BackendServer.start(Integer.getInteger("backend.port", 8088));
        addNearbyUsers();
        grid.scrollBy(0, -50);
        grid.scrollBy(0, 100_000);
        // Reaching 24 shows the page that failed twice was asked again and added.
        waitUntil(() -> grid.getAdapter().getItemCount() == 24);
    }

    /** J10: users in the local blocked list drop out; with nobody left, Change Filter shows. */
    @Test
    public void blockedUsersAreHiddenAndAnEmptyGridOffersTheFilter() throws Exception {
        Home home = home(null);
        RecyclerView grid = home.findViewById(R.id.recycler_Near_By);
        // With no extra users, the grid holds the seed's four.
        waitUntil(() -> Vars.listNearBy.size() == 4);
        assertFalse(shown(home.findViewById(R.id.relativeEmptyMessage)));

        DBAdapter db = new DBAdapter(app, app.getFilesDir().getAbsolutePath());
        // Pref_Refresh_Block holds one id at a time, so each user is blocked on its own and the
        // test waits for that user to leave the list before the next id overwrites the preference.
        for (String id : ids(Vars.listNearBy)) {
            Res_Blocked_User blocked = new Res_Blocked_User();
            blocked.setFriend_id(id);
            blocked.setBlock_status("1");
            db.Insert_Block_List(blocked);
            Support.SetPref(app, "Pref_Refresh_Block", id);
            waitUntil(() -> !ids(Vars.listNearBy).contains(id));
        }
        // Blocking all four leaves the adapter empty, and the empty message then shows.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(shown(home.findViewById(R.id.relativeEmptyMessage)));

        home.findViewById(R.id.txtUpdateFilter).performClick();
        started(home, Near_By_Filter.class);
    }

    /** J10: a cell reused for a user without a picture shows none, not the photo of the user before. */
    @Test
    public void aReusedCellOfAUserWithoutPictureStaysEmpty() {
        // User 3 has no pictures while the other users keep theirs.
        dropPictures("3");
        Home home = home(null);
        RecyclerView grid = home.findViewById(R.id.recycler_Near_By);
        waitUntil(() -> Vars.listNearBy.size() == 4 && grid.getChildCount() == 4);
        // reuse gets the positions of user 2 (who has a picture) and user 3, plus the image view
        // id; that view must end with no drawable.
        assertNull(reuse(grid, ids(Vars.listNearBy).indexOf("2"), ids(Vars.listNearBy).indexOf("3"), R.id.img_Image)
                .getDrawable());
    }

    /** J11: the nearby filter. */
    @Test
    public void filterChoicesAreStoredAndTheGridReloadsOnReturn() {
        // Lookups and ads are loaded before Home is built, so the filter's lists have their data
        // when it opens.
        loadLookupsAndAds();
        // The controller is kept because the test pauses and resumes Home at the end.
        ActivityController<Home> controller = homeController(null);
        Home home = controller.get();
        waitUntil(() -> Vars.listNearBy.size() == 4);
        home.findViewById(R.id.img_Filter).performClick();
        Near_By_Filter filter = next(home, Near_By_Filter.class);

        // the upper age thumb dragged to about 60
        drag(filter.findViewById(R.id.seekbar_Age), 0.99f, 0.5f, 0.58f, 0.5f);
        String maxAge = text(filter, R.id.txt_Max_Age);
        assertNotEquals("45", maxAge);
        filter.findViewById(R.id.seg_Show_Male).performClick();
        filter.findViewById(R.id.seg_Filter_Online).performClick();

        filter.findViewById(R.id.txt_Location_Name).performClick();
        // The filter started the place picker for a result. That activity is built from the same
        // intent, its address and coordinate fields are filled, and OK is pressed.
        Intent pick = shadowOf(filter).getNextStartedActivityForResult().intent;
        AutocompleteActivity place = Robolectric.buildActivity(AutocompleteActivity.class, pick).setup().get();
        ((TextView) place.findViewById(AutocompleteActivity.ID_ADDRESS)).setText("Lugano");
        ((TextView) place.findViewById(AutocompleteActivity.ID_LATITUDE)).setText("46.0037");
        ((TextView) place.findViewById(AutocompleteActivity.ID_LONGITUDE)).setText("8.9511");
        place.findViewById(AutocompleteActivity.ID_OK).performClick();
        // The picker's result is handed back to the filter explicitly through receiveResult, since
        // the two activities were built separately.
        shadowOf(filter).receiveResult(pick, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("Lugano", text(filter, R.id.txt_Location_Name));

        // languages: five are taken (en, de, fr, it, es), the sixth (pt) is refused
        filter.findViewById(R.id.txt_Language).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        // Rows 0 to 5 are clicked in turn. Each is scrolled to and waited for, because a
        // RecyclerView only binds rows near the visible area.
        for (int position = 0; position < 6; position++) {
            RecyclerView rows = languages.findViewById(R.id.recycler_List_Item);
            int row = position;
            rows.scrollToPosition(row);
            waitUntil(() -> rows.findViewHolderForAdapterPosition(row) != null);
            rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.relative_Option).performClick();
        }
        // The sixth pick raises an alert whose message contains the limit 5. That alert is
        // dismissed before OK, so the list dialog's own button is pressed.
        assertTrue(((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString().contains("5"));
        latestAlert().dismiss();
        languages.findViewById(R.id.btn_Ok).performClick();

        // Applying finishes the filter and writes the choices to preferences.
        filter.findViewById(R.id.btn_Apply_Filter).performClick();
        assertTrue(filter.isFinishing());
        assertEquals("1", Support.GetPref(app, "Pref_F_Show_Me"));
        assertEquals("1", Support.GetPref(app, "Pref_F_Filter_By"));
        assertEquals(maxAge, Support.GetPref(app, "Pref_F_Age_End"));
        // The place is stored as latitude and longitude joined by a comma.
        assertEquals("46.0037,8.9511", Support.GetPref(app, "Pref_F_Location_Latlng"));
        // Languages are stored sorted, not in the order they were picked.
        assertEquals("de,en,es,fr,it", Support.GetPref(app, "Pref_F_Language"));

        // back on Home: only men online now who speak one of the languages (Marco)
        controller.pause().resume();
        waitUntil(() -> ids(Vars.listNearBy).equals(List.of("2")));
    }

    /** J12: the match cards, by swipe and by button; a card shows date of birth and distance by their own settings. */
    @Test
    public void matchesAreLikedAndDislikedUntilTheStackRunsOut() throws IOException {
        // Redirection "2" opens Home on the match cards.
        Home home = home("2");
        SwipeStack stack = home.findViewById(R.id.swipeStack);
        waitUntil(() -> stack.getChildCount() == 3);
        // cards come nearest first: the bottom one is Claire's, who hides her date of birth but not her distance
        View claire = stack.getChildAt(0);
        assertTrue(((TextView) claire.findViewById(R.id.txt_Name_Age)).getText().toString().startsWith("Claire"));
        assertFalse(shown(claire.findViewById(R.id.linear_DOB)));
        assertTrue(shown(claire.findViewById(R.id.linear_Location)));

        // Drags across the stack from 20% to 90% of its width, a swipe right. The like is then
        // stored as "1" for user 5.
        drag(stack, 0.2f, 0.5f, 0.9f, 0.5f);                      // Sophie, swiped right
        waitUntil(() -> "1".equals(like("1>5")));
        stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.img_Not_Like).performClick();   // Marco
        waitUntil(() -> "0".equals(like("1>2")));
        stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.img_Like).performClick();       // Claire
        waitUntil(() -> "1".equals(like("1>3")));

        // out of cards: the upgrade offer for a user who does not subscribe
        assertTrue(shown(home.findViewById(R.id.linear_Upgrade_Message)));
        assertFalse(shown(home.findViewById(R.id.txt_No_New_Matches)));
        home.findViewById(R.id.relative_Subscribe).performClick();
        started(home, Subscription_Plans.class);

        // With a subscription, the empty stack shows the plain message instead of the offer.
        makeAnnaSubscriber();
        Home again = home("2");
        waitUntil(() -> shown(again.findViewById(R.id.txt_No_New_Matches)));
        assertFalse(shown(again.findViewById(R.id.linear_Upgrade_Message)));
    }

    /** J12: a match request that fails shows the stack's message instead of a blank stack. */
    @Test
    public void aFailedMatchRequestShowsTheStackMessage() {
        // The server is stopped before Home is built, so the match request fails and the test
        // waits for the stack's message to show.
        server.stop();
        Home home = home("2");
        waitUntil(() -> shown(home.findViewById(R.id.linear_Upgrade_Message)));
    }

    /** J12: a card reused for a match without a picture shows none, not the photo of the match before. */
    @Test
    public void aReusedCardOfAMatchWithoutPictureStaysEmpty() {
        // User 5 has no pictures while user 3 keeps theirs.
        dropPictures("5");
        Home home = home("2");
        SwipeStack stack = home.findViewById(R.id.swipeStack);
        waitUntil(() -> stack.getChildCount() == 3);
        View claire = stack.getChildAt(0);
        ImageView photo = claire.findViewById(R.id.img_User);
        // Each check moves the clock 100 ms, so the bottom card's image can finish loading before
        // it is rebound.
        waitUntil(() -> {
            advance(100);
            return photo.getDrawable() != null;
        });
        // A new adapter over the same matches binds user 5's position into the bottom card's
        // existing view, the way a list reuses a view. No parent adapter state is shared.
        new Swipe_Match_Stack_Adapter(home, Vars.listMatches, null).getView(ids(Vars.listMatches).indexOf("5"), claire, stack);
        // A further second lets any image load still pending for the old user finish before the
        // check.
        advance(1_000);
        assertNull(photo.getDrawable());
    }

    /** J13: another user's profile, opened from the grid; its page dots start at the first picture. */
    @Test
    public void otherProfileShowsDetailsAndOffersLikeShareChatAndReport() {
        // Lookups are loaded before Home, so the profile's work field can be shown in user 1's
        // language.
        loadLookupsAndAds();
        Home home = home(null);
        RecyclerView grid = home.findViewById(R.id.recycler_Near_By);
        waitUntil(() -> Vars.listNearBy.size() == 4 && grid.getChildCount() == 4);
        // User 2's cell is found by its index in the loaded list, since the grid's order comes
        // from the server.
        grid.findViewHolderForAdapterPosition(ids(Vars.listNearBy).indexOf("2")).itemView
                .findViewById(R.id.img_Image).performClick();
        Detail_View detail = next(home, Detail_View.class);

        assertTrue(text(detail, R.id.txt_Name_Age).startsWith("Marco Rossi ("));
        assertEquals("Finanzen", text(detail, R.id.txt_Details_Work));        // in Anna's language
        ViewGroup dots = detail.findViewById(R.id.viewPagerCountDots);
        // The profile has two pictures, so there are two dots. Only the first uses the selected
        // dot drawable.
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.selecteditem_dot,
                shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertNotEquals(R.drawable.selecteditem_dot,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        LikeButton like = detail.findViewById(R.id.img_Like);
        // The first click stores "1" for user 2. The second click removes the like entirely rather
        // than storing "0".
        like.performClick();
        waitUntil(() -> "1".equals(like("1>2")));
        like.performClick();
        waitUntil(() -> like("1>2") == null);

        detail.findViewById(R.id.img_Share).performClick();
        // Share starts a chooser, and the text to share is inside the intent it wraps.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://profiles.example/2"));

        detail.findViewById(R.id.img_Chat).performClick();
        Intent chat = started(detail, Chat_Room.class);
        // From a profile, chat opens with type "1". The random chat test below expects type "2".
        assertEquals("2", ((Pojo_Chat_List) chat.getSerializableExtra("chat")).getFriend_id());
        assertEquals("1", chat.getStringExtra("type"));

        detail.findViewById(R.id.txt_Block_Report).performClick();
        // Block/report receives the profile's user id as its "id" extra.
        assertEquals("2", started(detail, Block_Report.class).getStringExtra("id"));
    }

    /** J13: a like the server refuses (no credits left today). */
    @Test
    public void aLikeAnsweredZeroIsUndoneWithTheUpgradePopup() {
        // With today_credit at "0", the server refuses the next like.
        synchronized (server.store) {
            server.store.user("1").addProperty("today_credit", "0");
        }
        // The profile screen is built directly with user 3's id, without going through Home.
        Detail_View detail = Robolectric.buildActivity(Detail_View.class,
                new Intent(app, Detail_View.class).putExtra("id", "3")).setup().get();
        waitUntil(() -> text(detail, R.id.txt_Name_Age).startsWith("Claire"));
        LikeButton like = detail.findViewById(R.id.img_Like);
        // The button turns liked at once, then turns back once the refusal arrives, and the
        // upgrade message shows.
        like.performClick();
        assertTrue(like.isLiked());
        waitUntil(() -> !like.isLiked());
        assertEquals(app.getString(R.string.Upgrade_Message),
                ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        // No like is stored for the refused attempt.
        assertNull(like("1>3"));
    }

    /** J16: a random chat request shown by Home (redirection "8"), accepted and rejected. */
    @Test
    public void randomChatRequestIsAnsweredFromHome() {
        // The store holds conversations for both requests this test answers.
        synchronized (server.store) {
            server.store.conversations.add(new Store.Conversation("2", "1", "2", false));
            server.store.conversations.add(new Store.Conversation("3", "1", "2", false));
        }
        // The request's user id, name, age and status come from these preferences, and Home shows
        // them in a dialog during setup for redirection "8".
        Support.SetPref(app, "Pref_Random_Request_Id", "2");
        Support.SetPref(app, "Pref_Random_Request_Name", "Marco Rossi");
        Support.SetPref(app, "Pref_Random_Request_Age", "35");
        Support.SetPref(app, "Pref_Random_Request_Status", "Ciao!");
        Home home = home("8");
        assertTrue(((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString().contains("Marco Rossi"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The accept leads to a start that happens later, so the test peeks, which leaves the
        // intent queued for started() to check.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = started(home, Chat_Room.class);
        assertEquals("2", chat.getStringExtra("type"));
        assertEquals("2", ((Pojo_Chat_List) chat.getSerializableExtra("chat")).getFriend_id());
        synchronized (server.store) {
            // Accepting marks the conversation with user 2 as accepted in the store.
            assertTrue(server.store.find("1", "2", "2").accepted);
        }

        // A second Home shows a request from user 3. Rejecting it removes that conversation from
        // the store.
        Support.SetPref(app, "Pref_Random_Request_Id", "3");
        home("8");
        press(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> {
            synchronized (server.store) {
                return server.store.find("1", "3", "2") == null;
            }
        });
    }

    /** J21: a blocked-user row reused for a user without a picture shows none, not the photo of the user before. */
    @Test
    public void aReusedBlockedRowOfAUserWithoutPictureStaysEmpty() {
        // User 1 blocks users 2 and 4, and user 4 has no pictures.
        synchronized (server.store) {
            server.store.blocks.put("1>2", "1");
            server.store.blocks.put("1>4", "1");
        }
        dropPictures("4");
        Block_List blocked = Robolectric.buildActivity(Block_List.class).setup().get();
        RecyclerView list = blocked.findViewById(R.id.recycler_Blocks);
        // Both blocked rows are laid out before the check.
        waitUntil(() -> list.getChildCount() == 2);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.txt_User_Name)).getText().toString();
        // The test does not fix the row order, so it finds user 2's row by its name and uses the
        // other index for user 4.
        int marco = first.startsWith("Marco") ? 0 : 1;
        assertNull(reuse(list, marco, 1 - marco, R.id.img_User).getDrawable());
    }

    /** Instagram import: a tile reused for a picture of another choice keeps each picture's choice. */
    @Test
    public void aReusedImportTileKeepsEachPicturesChoice() {
        // The access token maps to user 1, and the same token is saved in the app's preferences.
        synchronized (server.store) {
            server.store.instagramTokens.put("token1", "1");
        }
        Support.SetPref(app, "Pref_Instagram_Access_Token", "token1");
        AllMediaFiles media = Robolectric.buildActivity(AllMediaFiles.class).setup().get();
        RecyclerView grid = media.findViewById(R.id.gvAllImages);
        // The adapter is set only after the media answer, so the wait checks for it first and then
        // for two tiles.
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        Images_Adapter adapter = (Images_Adapter) grid.getAdapter();
        Images_Adapter.MyViewHolder tile = (Images_Adapter.MyViewHolder) grid.findViewHolderForAdapterPosition(0);
        // Clicking tile 0 selects picture 0 in the adapter's list.
        tile.lyParent.performClick();
        assertTrue(adapter.list.get(0).isChecked());

        // Binding picture 1 into tile 0 leaves picture 0's choice unchanged and hides the overlay.
        // Binding picture 0 again shows it, so the overlay follows each picture's own choice and
        // not the tile's.
        adapter.onBindViewHolder(tile, 1);
        assertTrue(adapter.list.get(0).isChecked());
        assertFalse(shown(tile.overlay));
        adapter.onBindViewHolder(tile, 0);
        assertTrue(shown(tile.overlay));
    }

    /** J22: the own profile tab. */
    @Test
    public void ownProfileShowsCountsWarningsAdsSubscriptionAndMenu() throws IOException {
        loadLookupsAndAds();
        Support.SetPref(app, "Pref_M_Mobile", "");     // no number yet: a warning
        // Redirection "5" opens Home on the own profile tab.
        Home home = home("5");
        // Name and age are read from preferences set at sign-in.
        assertEquals("Anna Keller (" + Support.GetPref(app, "Pref_M_Age") + ")", text(home, R.id.txt_Name_Age));
        assertEquals("2", text(home, R.id.txt_Like_Count));
        assertEquals("10", text(home, R.id.txt_Credit_Count));
        // The ads pager fills in later, so the test waits for a title view inside it.
        waitUntil(() -> home.findViewById(R.id.pager_Ads).findViewById(R.id.txt_Title) != null);
        assertEquals("Premium werden", ((TextView) home.findViewById(R.id.pager_Ads).findViewById(R.id.txt_Title)).getText().toString());

        home.findViewById(R.id.relative_Warning).performClick();
        Dialog warnings = ShadowDialog.getLatestDialog();
        // Only the phone warning shows, because the mobile number was just cleared while photo and
        // profile raise no warning.
        assertTrue(shown(warnings.findViewById(R.id.linear_Warning_Verify_Phone)));
        assertFalse(shown(warnings.findViewById(R.id.linear_Warning_Verify_Photo)));
        assertFalse(shown(warnings.findViewById(R.id.linear_Warning_Update_Profile)));
        warnings.findViewById(R.id.linear_Warning_Verify_Phone).performClick();
        started(home, Inner_Mobile_Number_Update.class);

        // Without a subscription, the subscribe row shows and the expiry row is hidden.
        assertTrue(shown(home.findViewById(R.id.linearSubscription)));
        assertFalse(shown(home.findViewById(R.id.linearExpiry)));
        home.findViewById(R.id.relative_Subscribe).performClick();
        started(home, Subscription_Plans.class);

        // The menu button opens a popup menu, whose item is clicked through clickMenuItem.
        home.findViewById(R.id.img_Menu).performClick();
        clickMenuItem(R.id.item_blocked_user);
        started(home, Block_List.class);

        makeAnnaSubscriber();
        Home again = home("5");
        assertTrue(shown(again.findViewById(R.id.linearExpiry)));
        assertFalse(shown(again.findViewById(R.id.linearSubscription)));
        // The expiry shows as the app's own date formatter renders the stored expiry.
        assertEquals(Support.ChangeDOBFormat("2099-12-31"), text(again, R.id.txt_expiry_date));
    }

    /** J31: the notification list; the badge counts the unread ones. */
    @Test
    public void notificationsAreListedReadAndClearedAndTheBadgeFollows() {
        // One read and two unread notifications, so the badge should read 2.
        addNotification("1", "1");
        addNotification("2", "0");
        addNotification("3", "0");
        Home home = home(null);
        TextView badge = home.findViewById(R.id.txt_Notification_Count);
        waitUntil(() -> badge.getText().toString().equals("2"));

        home.findViewById(R.id.img_Notification).performClick();
        Notifications list = next(home, Notifications.class);
        RecyclerView rows = list.findViewById(R.id.recycler_Notification);
        waitUntil(() -> rows.getChildCount() == 3);
        // newest first: notification 3
        rows.getChildAt(0).findViewById(R.id.linear_Notification).performClick();
        waitUntil(() -> {
            synchronized (server.store) {
                // Index 2 in the store is the third one added, notification 3, which the click
                // must mark read.
                return server.store.notifications.get(2).get("read_status").getAsString().equals("1");
            }
        });
        // The badge follows the read status and drops to 1.
        waitUntil(() -> badge.getText().toString().equals("1"));

        list.findViewById(R.id.txt_Clear_Notification).performClick();
        // Clearing asks for confirmation. After it, the store is empty, the no-notifications text
        // shows and the badge is hidden.
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shown(list.findViewById(R.id.txt_No_Notification)));
        synchronized (server.store) {
            assertTrue(server.store.notifications.isEmpty());
        }
        assertFalse(shown(badge));
    }

    /** J31: a pushed notification raises the badge, which every tab shows. */
    @Test
    public void badgeCountsAPushedNotificationOnEveryTab() {
        Home home = home("2");
        // The test waits for the start-up count before adding a notification, so the pushed one is
        // counted separately.
        waitUntil(() -> Support.GetPref(app, "Pref_Notification_Refresh_Update").equals("0"));    // counted at start
        addNotification("7", "0");
        // Setting this preference to the current time is what Home reacts to as a push, and it
        // recounts the unread notifications.
        Support.SetPref(app, "Pref_Notification_Refresh_Receive", "" + System.currentTimeMillis());
        waitUntil(() -> ((TextView) home.findViewById(R.id.txt_Notification_Count)).getText().toString().equals("1"));
        // After each tab is opened, the same badge view still shows the count of 1.
        for (int tab : new int[]{R.id.txt_Tab_Near_By, R.id.txt_Tab_Chat, R.id.txt_Tab_Random_Chat}) {
            home.findViewById(tab).performClick();
            idle();
            TextView badge = home.findViewById(R.id.txt_Notification_Count);
            assertTrue(shown(badge));
            assertEquals("1", badge.getText().toString());
        }
    }

    /** J35: logout from the profile menu. */
    @Test
    public void logoutFromTheProfileMenuOpensSignIn() {
        Home home = home(null);
        // The grid is loaded before the tabs switch, so its requests don't run during the logout.
        waitUntil(() -> Vars.listNearBy.size() == 4);
        home.findViewById(R.id.txt_Tab_Profile).performClick();
        idle();
        home.findViewById(R.id.img_Menu).performClick();
        clickMenuItem(R.id.item_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        // Logout empties the "Dating" preferences before the sign-in screen is started.
        waitUntil(() -> app.getSharedPreferences("Dating", 0).getAll().isEmpty());
        Intent signIn = started(home, Social_Login.class);
        // The flags must be exactly these two, so the sign-in screen starts a new task with the
        // old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());
    }
}
