// Stand-in for Google Maps' GoogleMap: it renders nothing and logs, under the tag "GoogleMap",
// each marker, polyline and camera move that it is asked for.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
    private static final String TAG = "GoogleMap";

    public void addMarker(MarkerOptions options) {
        Log.d(TAG, "marker " + options.getPosition());
    }

    public void addPolyline(PolylineOptions options) {
        Log.d(TAG, "polyline " + options.getPoints());
    }

    public void animateCamera(CameraUpdate update) {
        Log.d(TAG, "camera " + update.target + " zoom " + update.zoom);
    }
}
