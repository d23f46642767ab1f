package com.landatra.datingwhiz.instagram;

import android.content.Context;

import com.landatra.datingwhiz.utils.Support;

/**
 * The Instagram sign-in (token, user id and user name), kept in the app's preferences so that a
 * later sign-in or picture import skips the question, and a sign-out (ClearTotalPref) forgets it.
 */
public class InstagramSession {
    private static final String KEY_ACCESS_TOKEN = "Pref_Instagram_Access_Token";
    private static final String KEY_ID = "Pref_Instagram_Id";
    private static final String KEY_USERNAME = "Pref_Instagram_Username";

    private final Context context;

    public InstagramSession(Context context) {
        this.context = context;
    }

    public void storeAccessToken(String accessToken, String id, String username) {
        Support.SetPref(context, KEY_ACCESS_TOKEN, accessToken);
        Support.SetPref(context, KEY_ID, id);
        Support.SetPref(context, KEY_USERNAME, username);
    }

    public String getAccessToken() {
        return Support.GetPref(context, KEY_ACCESS_TOKEN);
    }

    public String getId() {
        return Support.GetPref(context, KEY_ID);
    }

    public String getUsername() {
        return Support.GetPref(context, KEY_USERNAME);
    }
}
