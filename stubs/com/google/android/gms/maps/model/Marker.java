package com.google.android.gms.maps.model;

/**
 * Stand-in for a Maps marker; with no renderer there is no info window to show.
 */
public final class Marker {
    public void a() {
    }
}
