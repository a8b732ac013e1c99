/*
 * Drives the ads library through the app's screens. The served ad_config.json fills the ad model,
 * and HomeEarthquake offers an update when the config names a higher version code. The back button
 * shows the config's redirect dialog until the promoted package is installed. Each test serves the
 * config before calling start, because start runs the activity's loading before it returns.
 */
package com.torsalia.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.braledor.ads.AdManager;
import com.braledor.ads.models.Ad;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The ads library as the app starts it. */
public class AdsTest extends AppTest {

    /**
     * Every dialog label and both market URLs are fixed so tests can match them. Only the version
     * code varies: a large value where a test expects the update prompt, and 0 where it needs
     * none.
     */
    static void serveAdConfig(long newAppVersionCode) throws Exception {
        serve("ad_config.json", "{\"adDialogTitle\": \"Try our tide tables\", \"adDialogMessage\": \"Free tides.\","
                + " \"adDialogOkLabel\": \"Open\", \"adDialogCancelLabel\": \"No\","
                + " \"adRedirectURL\": \"market://details?id=com.example.tides\","
                + " \"appUpdateDialogTitle\": \"Update available\", \"appUpdateDialogMessage\": \"New maps.\","
                + " \"appUpdateDialogOkLabel\": \"Update\", \"appUpdateDialogCancelLabel\": \"Later\","
                + " \"appUpdatePlayStoreURL\": \"market://details?id=com.torsalia.earthquake\","
                + " \"showAd\": true, \"newAppVersionCode\": " + newAppVersionCode + "}");
    }

    @Test
    public void configFillsTheAdAndANewerVersionPromptsOnlyWhereUpdatesAreEnabled() throws Exception {
        serveAdConfig(1603222309);
        HomeEarthquake home = start(HomeEarthquake.class, null);
        // The parsed model is read by reflection from the controller's ad field, so the test
        // checks the parse itself and not only what a dialog shows.
        Ad ad = ReflectionHelpers.getField(AdManager.controller, "ad");
        assertEquals("Try our tide tables", ad.getAdDialogTitle());
        assertEquals("market://details?id=com.example.tides", ad.getAdRedirectURL());
        assertEquals("Later", ad.getAppUpdateDialogCancelLabel());
        AlertDialog prompt = latestDialog();
        assertEquals("Update available", title(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.torsalia.earthquake", shadowOf(home).getNextStartedActivity().getDataString());

        // Starting another screen leaves the latest dialog unchanged, which shows the update
        // prompt comes from HomeEarthquake and not from EnableNotification.
        start(EnableNotification.class, null);
        assertSame(prompt, latestDialog());
    }

    @Test
    public void backShowsTheConfigDialogUnlessItsAppIsInstalled() throws Exception {
        serveAdConfig(0);
        HomeEarthquake home = start(HomeEarthquake.class, null);
        home.onBackPressed();
        AlertDialog redirect = latestDialog();
        assertEquals("Try our tide tables", title(redirect));
        redirect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.tides", shadowOf(home).getNextStartedActivity().getDataString());

        // Registering a package with the promoted id makes the next back press skip the redirect
        // dialog and show the rate dialog instead.
        PackageInfo tides = new PackageInfo();
        tides.packageName = "com.example.tides";
        shadowOf(app().getPackageManager()).installPackage(tides);
        home.onBackPressed();
        assertEquals("I Love 2.5+ Earthquake Detector", title(latestDialog()));
    }
}
