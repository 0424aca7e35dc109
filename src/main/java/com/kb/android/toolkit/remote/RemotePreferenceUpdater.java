/*
 * Works as an OkHttp callback. The JSON object of a successful response replaces the whole remote
 * preference file, one entry per top-level key. Transport failures, non-2xx answers and unparsable
 * bodies leave the stored values untouched.
 */
package com.kb.android.toolkit.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.kb.android.toolkit.config.AdConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * Stores the values of a fetched JSON object (booleans, ints, the rest as strings) in the remote
 * preferences that AdConfig reads, replacing the earlier ones. A failed request only logs.
 */
public class RemotePreferenceUpdater implements Callback {

    private static final String TAG = "RemotePreference";
    private final Context context;

    public RemotePreferenceUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        Log.w(TAG, "fetch of " + request.urlString() + " failed: " + e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The body is read before the status check, so it is consumed and released in both cases.
        String body = response.body().string();
        if (!response.isSuccessful()) {
            Log.w(TAG, "fetch of " + response.request().urlString() + " answered " + response.code());
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // clear() and the new values share one editor, so the old set is replaced only when
            // apply runs; keys absent from this fetch then read as the caller's default.
            SharedPreferences.Editor editor = AdConfig.preferences(context).edit().clear();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            editor.apply();
        } catch (JSONException e) {
            Log.w(TAG, "bad JSON: " + e);
        }
    }
}
