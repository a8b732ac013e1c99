package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps circle settings: the centre; b() to e() style the circle, which the
 * stand-in does not draw.
 */
public final class CircleOptions {
    public LatLng center;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions b() {
        return this;
    }

    public CircleOptions c() {
        return this;
    }

    public CircleOptions d() {
        return this;
    }

    public CircleOptions e() {
        return this;
    }
}
