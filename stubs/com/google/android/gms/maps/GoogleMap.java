package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps map: no renderer. It keeps the markers, circles and camera target, so what
 * the screen would show can be read.
 */
public final class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    public LatLng cameraTarget;
    private final Settings settings = new Settings();

    GoogleMap() {
    }

    /**
     * The map's user interface settings; the stand-in has no controls to change.
     */
    public Settings c() {
        return settings;
    }

    /**
     * Clears the markers and circles.
     */
    public void b() {
        markers.clear();
        circles.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker();
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /**
     * Moves the camera.
     */
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public static final class Settings {
        public void a() {
        }
    }
}
