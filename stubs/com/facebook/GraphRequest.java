// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main thread, the
// fields asked for (id, name, email) of the account that the access token carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * No network request is made. The answer is built from the values stored in the token, whereas
     * the real GraphRequest sends the request to the Graph API.
     */
    public void executeAsync() {
        String fields = "," + parameters.getString("fields", "id,name").replace(" ", "") + ",";
        JSONObject me = new JSONObject();
        try {
            if (fields.contains(",id,")) me.put("id", token.getUserId());
            if (fields.contains(",name,")) me.put("name", token.name);
            if (fields.contains(",email,")) me.put("email", token.email);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }
}
