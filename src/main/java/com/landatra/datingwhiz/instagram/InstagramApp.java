/*
 * A single shared instance whose context and session are replaced on each getInstance call. A
 * screen therefore calls getInstance, then setListener, then authorize. authorize collects the
 * name on the UI thread and requestAccessToken posts it from a new thread. Only HTTP 200 with a
 * complete reply stores anything; any other status or exception ends in onFail.
 */
package com.landatra.datingwhiz.instagram;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Instagram sign-in: asks for the user name, exchanges it at instagram/oauth/access_token for a
 * token and the user, keeps them in InstagramSession and tells the listener on the main thread.
 */
public class InstagramApp {

    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);
    }

    private static InstagramApp instance;

    /**
     * Bound to the main looper so that onSuccess and onFail run on the UI thread, although the
     * request runs on a worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private InstagramSession mSession;
    private OAuthAuthenticationListener mListener;

    private InstagramApp() {
    }

    /** The one instance, bound to the calling screen, on which authorize shows its dialog. */
    public static InstagramApp getInstance(Context context) {
        if (instance == null) {
            instance = new InstagramApp();
        }
        // Every call rebinds the shared instance to the newest context and a fresh session,
        // dropping the earlier caller's context. The token itself lives in preferences, so it
        // survives the swap.
        instance.mContext = context;
        instance.mSession = new InstagramSession(context);
        return instance;
    }

    public boolean hasAccessToken() {
        return !mSession.getAccessToken().isEmpty();
    }

    public void setListener(OAuthAuthenticationListener listener) {
        mListener = listener;
    }

    public String getId() {
        return mSession.getId();
    }

    public String getToken() {
        return mSession.getAccessToken();
    }

    public String getName() {
        return mSession.getUsername();
    }

    /** Asks for the Instagram user name; OK signs in with it. */
    public void authorize() {
        final EditText edtUsername = new EditText(mContext);
        edtUsername.setHint(R.string.Start_Instagram_User);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.Start_Sign_In_Instagram)
                .setView(edtUsername)
                .setPositiveButton(R.string.Start_OK, (dialog, which) -> requestAccessToken(edtUsername.getText().toString().trim()))
                .setNegativeButton(R.string.Start_Cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void requestAccessToken(final String username) {
        // Captured before the thread starts so that a later getInstance or setListener call cannot
        // change which session or listener this request reports to.
        final InstagramSession session = mSession;
        final OAuthAuthenticationListener listener = mListener;
        new Thread(() -> {
            String error;
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(APICalls.SERVER_URL + "instagram/oauth/access_token").openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = urlConnection.getOutputStream();
                // The body is a single form-encoded pair; for example, the user name "a b" is sent
                // as username=a+b.
                out.write(("username=" + URLEncoder.encode(username, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                out.close();

                // Sends the request and waits. A connection failure throws here and is reported
                // through the catch as e.toString().
                int code = urlConnection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject json = new JSONObject(Support.streamToString(urlConnection.getInputStream()));
                    JSONObject user = json.getJSONObject("user");
                    // All three getString calls run before storeAccessToken. If any key is
                    // missing, a JSONException goes to onFail and nothing is stored.
                    session.storeAccessToken(json.getString("access_token"), user.getString("id"), user.getString("username"));
                    mHandler.post(listener::onSuccess);
                    return;
                }
                // An unknown user answers 400 with {"error_message": ...}
                error = new JSONObject(Support.streamToString(urlConnection.getErrorStream())).optString("error_message", "HTTP " + code);
            } catch (Exception e) {
                error = e.toString();
            }
            // Copied into an effectively final local because error is assigned in two branches and
            // the lambda cannot capture it.
            final String message = error;
            mHandler.post(() -> listener.onFail(message));
        }).start();
    }
}
