// Stand-in for the directions library's Direction: one route of one straight leg.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Direction {
    private final List<Route> routeList;

    public Direction(LatLng origin, LatLng destination) {
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(origin);
        points.add(destination);
        routeList = Collections.singletonList(new Route(new Leg(points)));
    }

    /**
     * Always true, unlike the library, which checks the response status.
     */
    public boolean isOK() {
        return true;
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
