// Stand-in for the directions library, which asks a web service that these machines cannot
// reach: the route runs straight from origin to destination, delivered later on the main looper.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;

public class GoogleDirection {
    private LatLng origin, destination;

    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public GoogleDirection transportMode(String transportMode) {
        return this;
    }

    public void execute(final DirectionCallback callback) {
        final Direction direction = new Direction(origin, destination);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDirectionSuccess(direction, "");
            }
        });
    }
}
