/*
 * Builds one OkHttpClient lazily, with a 10-second connect timeout and a 20-second read timeout.
 * getInstance is synchronized, so concurrent first calls still get a single client. post is static
 * and returns a new PostBuilder on each call.
 */
package com.oblator.letraveler.network;

import com.oblator.letraveler.network.builder.PostBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client that the camera commands share.
 */
public class HttpUtils {

    /**
     * BaseCallback logs under this tag.
     */
    public static final String TAG = "HttpUtils";

    private static HttpUtils instance;
    private final OkHttpClient okHttpClient;

    private HttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }
}
