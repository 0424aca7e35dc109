package com.kb.android.toolkit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.maps.model.LatLng;

/** Web map: the page hands a pick back by opening location://lat,lng. */
class MapWebViewClient extends WebViewClient {

    private static final String SCHEME = "location://";
    private final LocationActivity activity;

    MapWebViewClient(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(SCHEME)) {
            // False lets the WebView load any other URL itself.
            return false;
        }
        String[] point = url.substring(SCHEME.length()).split(",");
        activity.finishWithLocation(new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1])), true);
        return true;
    }
}
