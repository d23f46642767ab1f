package com.landatra.datingwhiz.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one REST client of the app. Every server address (API calls, uploads, Instagram) is built
 * from SERVER_URL.
 */
public class APICalls {

    /** The backend on this machine; the port is the same backend.port setting that starts it. */
    public static final String SERVER_URL = "http://127.0.0.1:" + System.getProperty("backend.port", "8088") + "/";

    public static final String BASE_URL = SERVER_URL + "dating/api/";

    // Replies are handed to the callbacks on the main thread, where they touch the views
    public static RetrofitObjectAPI service_development = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(RetrofitObjectAPI.class);
}
