/*
 * Opens a GET connection, reads the whole body as one JSON object and disconnects in finally, even
 * when reading or parsing throws. A status of 400 or more makes getInputStream throw an
 * IOException that reaches the caller.
 */
package com.landatra.datingwhiz.instagram;

import com.landatra.datingwhiz.utils.Support;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads a JSON object from a URL. Blocking: call it off the main thread. */
public class JSONParser {

    public JSONObject getJSONFromUrlByGet(String url) throws IOException, JSONException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        try {
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            return new JSONObject(Support.streamToString(urlConnection.getInputStream()));
        } finally {
            urlConnection.disconnect();
        }
    }
}
