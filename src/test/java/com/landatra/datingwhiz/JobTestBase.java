package com.landatra.datingwhiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.landatra.datingwhiz.api_request.Req_Pojo_GetUserInfo;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Runs a job against a fresh backend stand-in on the port the app's setting names (backend.port), and does the
 * host's part that a device would: the manifest's Picasso provider, and the main looper that
 * the app's replies arrive on.
 */
public abstract class JobTestBase {

    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        server = BackendServer.start(Integer.getInteger("backend.port", 8088));
        app = RuntimeEnvironment.getApplication();
        // the Realtime Database stand-in is one static tree: each test starts it empty
        FirebaseDatabase.getInstance().reset();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // FileProvider keeps the folders it was first given for the process, but each test has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the screen did not change in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the picture of the row at from, then binds its holder to from and at once to to, as a scroll reuses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static ImageView reuse(RecyclerView list, int from, int to, int imageId) {
        waitUntil(() -> {
            advance(100);
            RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(from);
            return shown != null && shown.itemView.<ImageView>findViewById(imageId).getDrawable() != null;
        });
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        RecyclerView.Adapter adapter = list.getAdapter();
        adapter.onBindViewHolder(holder, from);
        adapter.onBindViewHolder(holder, to);
        advance(1_000);
        return holder.itemView.findViewById(imageId);
    }

    /** Taps the row of a pop-up's list that shows this label, scrolling to it. */
    protected static void clickRow(Dialog pop, String label) {
        RecyclerView list = pop.findViewById(R.id.recycler_List_Item);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            advance(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.txt_Value)).getText().toString().equals(label)) {
                row.findViewById(R.id.relative_Option).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Lets the main looper's clock run on, for Picasso's and the app's delayed work. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Signs the seed user in as the app does after a sign-in: the server's profile into the prefs. */
    protected void signIn(String email) throws IOException {
        Req_Pojo_GetUserInfo request = new Req_Pojo_GetUserInfo();
        request.setEmail(email);
        request.setLanguage("en");
        Support.SetPref(app, "Pref_Is_First_Installation", "false");
        Support.UpdateUserPref(app, APICalls.service_development.getUserInfo(request).execute().body().getData());
    }
}
