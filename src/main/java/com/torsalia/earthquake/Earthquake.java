/*
 * Holds one quake's values as text, with no parsing or conversion, so the list, details and
 * notification code can pass the strings on unchanged. The constructor sets all seven fields once
 * and the getters only read them back, so an instance does not change after it is built.
 */
package com.torsalia.earthquake;

/**
 * One row of the earthquake list, every field kept as the text shown or passed on.
 */
public final class Earthquake {
    private final String time;
    private final String latitude;
    private final String longitude;
    private final String depth;
    private final String magnitude;
    private final String id;
    private final String place;

    /**
     * Arguments come in the feed's column order: time, coordinates, depth and magnitude, then id
     * and place. A null or empty value is stored as given, since nothing here checks it.
     */
    public Earthquake(String time, String latitude, String longitude, String depth, String magnitude, String id, String place) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.depth = depth;
        this.magnitude = magnitude;
        this.id = id;
        this.place = place;
    }

    public String getTime() {
        return time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDepth() {
        return depth;
    }

    public String getMagnitude() {
        return magnitude;
    }

    public String getId() {
        return id;
    }

    public String getPlace() {
        return place;
    }
}
