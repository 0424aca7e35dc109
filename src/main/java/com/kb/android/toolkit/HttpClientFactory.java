/*
 * Builds one OkHttpClient on first demand and returns that same instance to every later caller.
 */
package com.kb.android.toolkit;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

/** Holds the app's one OkHttp client. */
public final class HttpClientFactory {

    private static OkHttpClient client;

    /**
     * synchronized so two first callers cannot both create a client.
     */
    public static synchronized OkHttpClient get(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
