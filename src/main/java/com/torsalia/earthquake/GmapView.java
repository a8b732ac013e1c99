/*
 * Shows one earthquake on a Google map using string extras from the intent: mag, place, latitude,
 * longitude, depth and time. The coordinates are parsed with Double.valueOf and used for a marker,
 * a circle and the camera position. A magnitude-place label and a time-depth string are passed to
 * the marker options.
 */
package com.torsalia.earthquake;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GmapView extends FragmentActivity {
    //map
    private GoogleMap googleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlemap);

        // The field is always null in a fresh onCreate, so this block always runs.
        if (googleMap == null) {
            // getMap can return null, so every later map call is guarded, while the extras are
            // still read.
            googleMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            if(googleMap!=null){
            googleMap.c().a();
            getSupportFragmentManager()
                  .findFragmentById(R.id.map).getView(); 
            }
            
            //get info and show the required earthquake.
            String placeName = getIntent().getStringExtra("mag").trim() + " - " + getIntent().getStringExtra("place").trim();
            
            // Double.valueOf throws NumberFormatException on a non-numeric coordinate string.
            Double latitude = Double.valueOf(getIntent().getStringExtra("latitude"));
            Double longitude = Double.valueOf(getIntent().getStringExtra("longitude"));
            String depth = getIntent().getStringExtra("depth").trim();
            String time = getIntent().getStringExtra("time").trim();
            if(googleMap!=null){
            	googleMap.b();
				googleMap.addMarker(new MarkerOptions()
	            .position(new LatLng(latitude, longitude))
	            .a(placeName)
	            .b(time+","+depth)).a();
				
				googleMap.addCircle(new CircleOptions()
	            .center(new LatLng(latitude, longitude))
	            .b()
	            .c()
	            .d()
	            .e());
	            // Move the camera to the earthquake location.
				googleMap.a(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            }
        }
    }
}
