/*
 * Exercises the settings, feedback and about screens, plus the last-online ping that many screens
 * send, by driving real activities through Robolectric and checking what reaches the server's
 * store. Subscriber status comes from the user's expiry date on the server. For a non-subscriber,
 * switches and colours reserved to subscribers must raise the upgrade pop-up instead of acting.
 * Saving a changed language or colour waits for the server reply and then expects a cleared-task
 * restart at Index. The store is read and written under its lock because the server thread uses it
 * too. Private helpers wrap the dialog, restart, icon and ping checks.
 */
package com.landatra.datingwhiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.landatra.datingwhiz.activities.About;
import com.landatra.datingwhiz.activities.Block_List;
import com.landatra.datingwhiz.activities.Block_Report;
import com.landatra.datingwhiz.activities.Chat_Image_View;
import com.landatra.datingwhiz.activities.Chat_Room;
import com.landatra.datingwhiz.activities.Edit_Photos;
import com.landatra.datingwhiz.activities.Edit_Profile;
import com.landatra.datingwhiz.activities.Edit_Setting;
import com.landatra.datingwhiz.activities.Feedback;
import com.landatra.datingwhiz.activities.My_Image_View;
import com.landatra.datingwhiz.utils.Support;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings, feedback and about, through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends JobTestBase {

    @Test
    public void settingsAreSavedAndANewLanguageOrThemeRestartsAtIndex() throws Exception {
        synchronized (server.store) {
            // A far-future expiry makes this user a subscriber, so the gated switches and colours
            // act instead of offering an upgrade.
            server.store.user("1").addProperty("expiry_date", "2099-12-31");
        }
        signIn("anna@example.com");
        Edit_Setting screen = Robolectric.buildActivity(Edit_Setting.class).setup().get();
        Switch distance = screen.findViewById(R.id.switch_Show_Distance);
        // Turning distance off counts as a change, so the save icon switches from its disabled to
        // its enabled drawable.
        distance.performClick();
        assertFalse(distance.isChecked());
        assertEquals(R.drawable.ic_save_enable, icon(screen));

        screen.findViewById(R.id.relative_Language).performClick();
        // Picks the English row in the language dialog; the label updates at once, but nothing is
        // stored until save.
        clickRow(ShadowDialog.getLatestDialog(), "English");
        assertEquals("English", ((TextView) screen.findViewById(R.id.txt_Language)).getText().toString());
        screen.findViewById(R.id.img_Save).performClick();
        // Saving a new language restarts the app, and by then the server holds language en and
        // show_distance 0 from the switched-off toggle.
        assertRestartAtIndex(screen);
        assertEquals("en", stored("language"));
        assertEquals("0", stored("show_distance"));

        // a colour for subscribers: stored on the server, then the app restarts in it
        screen.findViewById(R.id.relative_Color_Blue).performClick();
        assertRestartAtIndex(screen);
        // Blue is stored on the server as color_id 4 while the local theme preference becomes 2;
        // the two numbers differ.
        assertEquals("4", stored("color_id"));
        assertEquals("2", Support.GetPref(app, "Pref_Theme"));

        screen.findViewById(R.id.relative_Logout).performClick();
        // Logging out clears the user id and opens the sign-in screen.
        assertEquals("", Support.GetPref(app, "Pref_M_UserId"));
        assertEquals(Social_Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSubscriberWithNoStoredThemeCanPickAColour() throws Exception {
        synchronized (server.store) {
            server.store.user("1").addProperty("expiry_date", "2099-12-31");
            // An empty stored colour must not block picking one; red is then saved as color_id 2.
            server.store.user("1").addProperty("color_id", "");
        }
        signIn("anna@example.com");
        Edit_Setting screen = Robolectric.buildActivity(Edit_Setting.class).setup().get();
        screen.findViewById(R.id.relative_Color_Red).performClick();
        assertRestartAtIndex(screen);
        assertEquals("2", stored("color_id"));
    }

    @Test
    public void aGatedSwitchKeepsItsStoredStateForANonSubscriber() throws Exception {
        // Sophie hides her online status; the other switches are on
        signIn("sophie@example.com");
        Edit_Setting screen = Robolectric.buildActivity(Edit_Setting.class).setup().get();
        Switch online = screen.findViewById(R.id.switch_Show_Online_Status);
        Switch distance = screen.findViewById(R.id.switch_Show_Distance);

        // Each gated switch offers the upgrade and keeps the state loaded from the server: online
        // status off, distance on.
        assertUpgradeOffered(online);
        assertFalse(online.isChecked());
        assertUpgradeOffered(distance);
        assertTrue(distance.isChecked());
        // a colour for subscribers is refused the same way and leaves the switches alone
        assertUpgradeOffered(screen.findViewById(R.id.relative_Color_Red));
        assertFalse(online.isChecked());
        // No change was accepted, so save stays disabled and the theme stays at 0.
        assertEquals(R.drawable.ic_save_disable, icon(screen));
        assertEquals("0", Support.GetPref(app, "Pref_Theme"));
    }

    @Test
    public void feedbackIsSentButNotWhenEmpty() throws Exception {
        signIn("anna@example.com");
        Feedback screen = Robolectric.buildActivity(Feedback.class).setup().get();
        // Submitting with no text leaves the screen open and sends nothing.
        screen.findViewById(R.id.TxtSubmit).performClick();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edtFeedback)).setText("More filters, please");
        screen.findViewById(R.id.TxtSubmit).performClick();
        // The screen finishes only after the server accepts the feedback, so the test waits for it
        // to finish before reading the store.
        waitUntil(screen::isFinishing);
        synchronized (server.store) {
            assertEquals(1, server.store.feedback.size());
            JsonObject sent = server.store.feedback.get(0);
            // The feedback is sent under the signed-in user's id, 1.
            assertEquals("1", sent.get("user_id").getAsString());
            assertEquals("More filters, please", sent.get("feedback").getAsString());
        }
    }

    @Test
    public void aboutShowsItsPageUnderItsTitle() throws Exception {
        signIn("anna@example.com");
        About screen = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(screen.getString(R.string.About_Us), ((TextView) screen.findViewById(R.id.TxtToolbar)).getText().toString());
        // Only that some page was loaded is checked, not which one.
        assertNotNull(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void lastOnlineIsReportedOnlyWhileAScreenIsInFront() throws Exception {
        signIn("anna@example.com");
        // Each screen gets id, friend_id and type extras, so screens that read them can start.
        for (Class<? extends Activity> type : List.of(About.class, Feedback.class, Edit_Setting.class, Edit_Profile.class,
                Edit_Photos.class, Block_List.class, Block_Report.class, Chat_Room.class, My_Image_View.class, Chat_Image_View.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type,
                    new Intent(app, type).putExtra("id", "3").putExtra("friend_id", "3").putExtra("type", "1")).setup();
            assertOnlineReported(true);
            // Stopping the screen must stop the pings, and bringing it back must resume them.
            screen.pause().stop();
            assertOnlineReported(false);
            screen.start().resume();
            assertOnlineReported(true);
            // Destroying each screen before building the next keeps an earlier one from sending
            // the pings being checked.
            screen.pause().stop().destroy();
        }
    }

    /** Taps the view and expects the upgrade pop-up for it. */
    private static void assertUpgradeOffered(View view) {
        // Counting dialogs before the click makes sure a new one appeared, rather than an older
        // one being read.
        int shown = ShadowDialog.getShownDialogs().size();
        view.performClick();
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(view.getContext().getString(R.string.Upgrade_Message),
                ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so that a later call sees its own dialog.
        popup.dismiss();
    }

    /** Waits for the server's reply to restart the app at Index. */
    private static void assertRestartAtIndex(Edit_Setting screen) {
        // The restart follows the server reply on another thread, so the intent is peeked until it
        // appears. getNextStartedActivity then consumes it, so the next call must wait for a new
        // one.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Index.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the old screens, so the app comes back from Index with
        // the new setting.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static int icon(Edit_Setting screen) {
        // Returns the resource id the save icon's drawable was created from, so the enabled and
        // disabled icons can be compared.
        return shadowOf(((ImageView) screen.findViewById(R.id.img_Save)).getDrawable()).getCreatedFromResId();
    }

    /** Once earlier pings have landed, clears the user's last-online time, lets a minute pass, then checks for a ping. */
    private void assertOnlineReported(boolean expected) throws InterruptedException {
        // Lets pings already on their way land first; otherwise a late one could overwrite the
        // reset and fake the result.
        Thread.sleep(300);
        synchronized (server.store) {
            // Resets last_online to 0, so any new ping shows up as a different value.
            server.store.user("1").addProperty("last_online", 0L);
        }
        // Lets a minute pass, the span within which a screen in front is expected to ping.
        advance(60_000);
        if (expected)
            waitUntil(() -> !stored("last_online").equals("0"));
        else {
            // Waits as long as a ping would need to land before asserting that none came.
            Thread.sleep(300);
            assertEquals("0", stored("last_online"));
        }
    }

    /**
     * Reads one property of user 1 as a string. The key must exist, since JsonObject.get returns
     * null for a missing key and getAsString would then throw.
     */
    private String stored(String key) {
        synchronized (server.store) {
            return server.store.user("1").get(key).getAsString();
        }
    }
}
