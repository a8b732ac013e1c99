/*
 * Tests the details screen, opened from a tapped home row or from a notification, and the screens
 * it starts: the event web page, the map and the share intent, plus the about screen.
 * tapFirstQuake serves one row and returns the intent the tap starts. Each test then passes that
 * intent to start, so the details come from the same extras the list passes on.
 */
package com.torsalia.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

public class SingleEarthquakeTest extends AppTest {

    /** Taps the first row of the home list and gives the intent it starts. */
    static Intent tapFirstQuake() throws Exception {
        serveFeed(HomeEarthquakeTest.OLDER);
        HomeEarthquake home = start(HomeEarthquake.class, null);
        ListView list = home.findViewById(R.id.lvEarthQuake);
        // performItemClick runs the list's item listener for position 0, the only row served.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    static Intent clicked(SingleEarthquake details, int button) {
        details.findViewById(button).performClick();
        idle();
        // Idle runs the click's posted work before the test reads the started activity, which is
        // null when the click finishes the screen instead of starting something.
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void rowTapShowsTheQuakeAndListGoesBack() throws Exception {
        Intent tapped = tapFirstQuake();
        assertEquals(SingleEarthquake.class.getName(), tapped.getComponent().getClassName());
        assertEquals("us2", tapped.getStringExtra("id"));
        SingleEarthquake details = start(SingleEarthquake.class, tapped);
        assertEquals("M 4.6", HomeEarthquakeTest.text(details.getWindow().getDecorView(), R.id.tvMagnitude));
        assertEquals("221 km E of Levuka Fiji", HomeEarthquakeTest.text(details.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("560.3 Km deep", HomeEarthquakeTest.text(details.getWindow().getDecorView(), R.id.tvDepth));

        // Opened from the list, the list button finishes the details screen rather than starting a
        // new home screen.
        clicked(details, R.id.btnList);
        assertTrue(details.isFinishing());

        // With type notification, the list button starts HomeEarthquake and records single as the
        // origin.
        SingleEarthquake notified = start(SingleEarthquake.class, tapped.putExtra("type", "notification"));
        Intent home = clicked(notified, R.id.btnList);
        assertEquals(HomeEarthquake.class.getName(), home.getComponent().getClassName());
        assertEquals("single", SingleEarthquake.lastOrigin);
    }

    @Test
    public void viewDetailsLoadsTheEventPageAndKeepsFollowedLinks() throws Exception {
        SingleEarthquake details = start(SingleEarthquake.class, tapFirstQuake());
        Intent page = clicked(details, R.id.btnViewDetails);
        // The link is the event page path followed by the quake id us2.
        assertEquals("http://earthquake.usgs.gov/earthquakes/eventpage/us2", page.getStringExtra("link"));

        eqWebview web = start(eqWebview.class, page);
        WebView view = web.findViewById(R.id.wvTrainSchedule);
        assertEquals("http://earthquake.usgs.gov/earthquakes/eventpage/us2", shadowOf(view).getLastLoadedUrl());
        // The web client loads a followed link in the same view and returns true, which keeps the
        // link inside the app's view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://earthquake.usgs.gov/x"));
        assertEquals("http://earthquake.usgs.gov/x", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void mapShowsTheMarkerCircleAndCameraOnTheQuake() throws Exception {
        SingleEarthquake details = start(SingleEarthquake.class, tapFirstQuake());
        GmapView map = start(GmapView.class, clicked(details, R.id.btnMap));

        // The marker title joins magnitude and place with a dash, and the snippet joins local time
        // and depth with a comma. The circle's centre and the camera target take the row's
        // coordinates.
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals("M 4.6 - 221 km E of Levuka Fiji", googleMap.markers.get(0).title);
        assertEquals("Thu Dec 17 02:42:55 JST 2026,560.3 Km deep", googleMap.markers.get(0).snippet);
        assertEquals(-17.9412, googleMap.circles.get(0).center.latitude, 0);
        assertEquals(-178.4920, googleMap.cameraTarget.longitude, 0);
    }

    @Test
    public void shareSendsTheQuakeText() throws Exception {
        SingleEarthquake details = start(SingleEarthquake.class, tapFirstQuake());
        Intent share = clicked(details, R.id.btnShareDetails);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is one sentence built from magnitude, place, local time and depth.
        assertEquals("Earthquake of M 4.6 is detected at 221 km E of Levuka Fiji on Thu Dec 17 02:42:55 JST 2026"
                + " and it was 560.3 Km deep", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backShowsTheInterstitialAndFinishes() throws Exception {
        SingleEarthquake details = start(SingleEarthquake.class, tapFirstQuake());
        // Back shows the interstitial once and still finishes the screen.
        details.onBackPressed();
        assertEquals(1, InterstitialAd.shown);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachLink() {
        about screen = start(about.class, null);
        assertEquals("Version 1.5", HomeEarthquakeTest.text(screen.getWindow().getDecorView(), R.id.tvVersion));
        // The links are in the same order as the images, and each is opened by clicking its image.
        String[] links = {"https://social.example/pages/example-community", "https://microblog.example/examplestudio",
                "market://search?q=pub:ExampleStudio"};
        int[] images = {R.id.ivFb, R.id.ivTwitter, R.id.ivAndroid};
        for (int i = 0; i < images.length; i++) {
            screen.findViewById(images[i]).performClick();
            assertEquals(links[i], shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }
}
