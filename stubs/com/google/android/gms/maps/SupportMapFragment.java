// Stand-in for Google Maps (com.google.android.gms.maps): Play services can't run here.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Map fragment: an empty view; its map is made in onActivityCreated, then the queued callbacks run. */
public class SupportMapFragment extends Fragment {

    public final b_2 a = new b_2();

    /** Holder of the map (a) and of the callbacks queued before it exists (e). */
    public static class b_2 {
        public GoogleMap a;
        public final List<OnMapReadyCallback> e = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a.a = new GoogleMap();
        for (OnMapReadyCallback callback : a.e) {
            a.a.a(callback);
        }
        a.e.clear();
    }
}
