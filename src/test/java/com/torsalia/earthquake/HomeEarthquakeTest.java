/*
 * Tests the home screen end to end: the rows the served feed produces, the offline copy on
 * external storage, the refresh button, the version file's update dialog and notice, the hourly
 * check stored on load, the options menu, the SD card note and the back button. The three feed
 * rows are shared with other test classes. The helpers read a row by asking the adapter for a
 * fresh view at a position, so a test sees the text and colours the adapter binds rather than what
 * is laid out on screen.
 */
package com.torsalia.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import web.FeedServer;

public class HomeEarthquakeTest extends AppTest {
    /**
     * The newest row comes first, as the feed lists it. The magnitudes 5.43, 4.6 and 4.8 fall in
     * the red and yellow bands, and RIDGE's place has no comma.
     */
    static final String NEWEST = quake("2026-12-16T21:04:11.520Z", "38.2731", "142.3540", "35.2", "5.43", "us1", "98 km E of Ishinomaki, Japan");
    static final String OLDER = quake("2026-12-16T17:42:55.180Z", "-17.9412", "-178.4920", "560.3", "4.6", "us2", "221 km E of Levuka, Fiji");
    static final String RIDGE = quake("2026-12-16T11:20:31.400Z", "0.9120", "-29.5110", "10.0", "4.8", "us3", "Central Mid-Atlantic Ridge");

    static ListView list(HomeEarthquake home) {
        return home.findViewById(R.id.lvEarthQuake);
    }

    static View row(HomeEarthquake home, int position) {
        // A null convert view makes the adapter inflate and bind a new row, which works without
        // the list having been measured.
        return list(home).getAdapter().getView(position, null, list(home));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFeedInOrderWithLocalTimesAndColours() throws Exception {
        serveFeed(NEWEST, OLDER);
        HomeEarthquake home = start(HomeEarthquake.class, null);

        assertEquals(2, list(home).getCount());
        View first = row(home, 0);
        // 5.43 shows with one decimal as M 5.4 and is red because it is at least 5; the second
        // row's 4.6 is yellow, between 4 and 5.
        assertEquals("M 5.4", text(first, R.id.tvMagnitude));
        assertEquals("98 km E of Ishinomaki Japan", text(first, R.id.tvPlace));
        assertEquals("Thu Dec 17 06:04:11 JST 2026", text(first, R.id.tvTime));
        assertEquals("35.2 Km deep", text(first, R.id.tvDepth));
        assertEquals(0xFFFF0000, ((TextView) first.findViewById(R.id.tvMagnitude)).getCurrentTextColor());
        assertEquals("M 4.6", text(row(home, 1), R.id.tvMagnitude));
        assertEquals(0xFFFFFF00, ((TextView) row(home, 1).findViewById(R.id.tvMagnitude)).getCurrentTextColor());
    }

    @Test
    public void offlineListComesFromTheSavedCopyElseConnectionFails() throws Exception {
        serveFeed(NEWEST, OLDER, RIDGE);
        HomeEarthquake online = start(HomeEarthquake.class, null);
        // The first start saved the feed to eqfile.csv on external storage. Going offline makes
        // the next start read that copy, so all three rows and their quoted places come back as
        // they were online.
        offline();

        HomeEarthquake home = start(HomeEarthquake.class, null);
        assertEquals(3, list(home).getCount());
        assertEquals("M 4.6", text(row(home, 1), R.id.tvMagnitude));
        assertEquals("Thu Dec 17 02:42:55 JST 2026", text(row(home, 1), R.id.tvTime));
        assertEquals("221 km E of Levuka Fiji", text(row(home, 1), R.id.tvPlace));
        assertEquals("Central Mid-Atlantic Ridge", text(row(home, 2), R.id.tvPlace));
        assertEquals(text(row(online, 2), R.id.tvPlace), text(row(home, 2), R.id.tvPlace));

        // With the saved copy gone and no network there is nothing to show, so the list is empty
        // and the failure dialog appears.
        new File(Environment.getExternalStorageDirectory(), "eqfile.csv").delete();
        home = start(HomeEarthquake.class, null);
        assertEquals(0, list(home).getCount());
        assertEquals("Connection failed", title(latestDialog()));
    }

    @Test
    public void refreshReloadsTheListAndOfflineSaysSo() throws Exception {
        serveFeed(OLDER);
        HomeEarthquake home = start(HomeEarthquake.class, null);
        // The second feed replaces only the file on the server; the list changes when refresh
        // runs.
        serveFeed(NEWEST, OLDER);

        home.findViewById(R.id.btnRefresh).performClick();
        assertEquals(1, list(home).getAdapter().getCount()); // the shown list waits for the task's end
        idle();
        assertEquals(2, list(home).getCount());
        assertEquals("M 5.4", text(row(home, 0), R.id.tvMagnitude));

        // An offline refresh keeps the two rows already shown and reports by dialog instead of
        // clearing the list.
        offline();
        home.findViewById(R.id.btnRefresh).performClick();
        idle();
        assertEquals(2, list(home).getCount());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("To refresh earthquake list"));
    }

    @Test
    public void newerVersionOffersTheUpdateAndTheSameVersionShowsTheNotice() throws Exception {
        // The file has eight lines: version, update text, update link, four blank lines and the
        // notice. Since 9.0 is above the app's 1.5, the update dialog appears.
        serve("eq_version.txt", "9.0\nFaster maps.\nhttp://quakeapp.example/update\n\n\n\n\nStay safe.\n");
        HomeEarthquake home = start(HomeEarthquake.class, null);
        AlertDialog dialog = latestDialog();
        assertEquals("New Update Available !", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://quakeapp.example/update", shadowOf(home).getNextStartedActivity().getDataString());
        // The proxy's record of tunnels shows that a connection to port 443 of the update host was
        // opened.
        assertTrue(FeedServer.tunnels.contains("quakeapp.example:443"));

        // With the served version equal to the app's, the eighth line is shown as a toast instead.
        serve("eq_version.txt", "1.5\nFaster maps.\nhttp://quakeapp.example/update\n\n\n\n\nStay safe.\n");
        start(HomeEarthquake.class, null);
        assertTrue(ShadowToast.showedToast("Stay safe."));
    }

    @Test
    public void loadStoresTheHourlyCheckWithTheStoredLimitAndSetsTheAlarm() throws Exception {
        storeNotification("120", "4");
        serveFeed(NEWEST);
        // Reset drops the inline executor, so the load runs on background threads, and the loop
        // below polls up to 200 times at 50 ms, ten seconds in all, for the toast.
        ShadowPausedAsyncTask.reset(); // tasks on a background thread, as on a device
        start(HomeEarthquake.class, null);
        for (int i = 0; i < 200 && !ShadowToast.showedToast("Notifacation Enabled @ interval of 1 Hour"); i++) {
            Thread.sleep(50);
            idle();
        }

        // The stored 120-minute interval is replaced by 60 while the stored limit of 4 stays, and
        // one alarm repeats every 60 × 60 × 1000 = 3,600,000 ms.
        assertEquals(Collections.singletonList("60,1,4"), notifications());
        assertEquals(1, alarms().size());
        assertEquals(60 * 60 * 1000, alarms().get(0).interval);
        assertTrue(ShadowToast.showedToast("Notifacation Enabled @ interval of 1 Hour"));
    }

    @Test
    public void optionsMenuStartsItsIntents() throws Exception {
        HomeEarthquake home = start(HomeEarthquake.class, null);

        shadowOf(home).clickMenuItem(R.id.about_option1);
        assertEquals(about.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.rateapp1);
        assertEquals("market://details?id=com.torsalia.earthquake", shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(home).clickMenuItem(R.id.feedback1);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@quakeapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Earthquake Detector -Version 1.5", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(home).clickMenuItem(R.id.shareApp1);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://market.android.com/details?id=com.torsalia.earthquake"));
    }

    @Test
    public void installedOnTheSdCardShowsTheNoteOnceOkayIsStored() throws Exception {
        // A source path under /mnt/asec marks the install as being on the SD card, which makes the
        // start show the note.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.torsalia.earthquake")
                .applicationInfo.sourceDir = "/mnt/asec/com.torsalia.earthquake-1/pkg.apk";
        start(HomeEarthquake.class, null);
        AlertDialog note = latestDialog();
        assertEquals("Important Note", title(note));

        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing okay stores 1 as the move setting.
        assertEquals(1, MovePreferences.readMoveSetting(app()));
    }

    @Test
    public void backShowsTheInterstitialThenTheRateDialog() throws Exception {
        HomeEarthquake home = start(HomeEarthquake.class, null);

        home.onBackPressed();
        // One back press shows the interstitial once and then the rate dialog.
        assertEquals(1, InterstitialAd.shown);
        assertEquals("I Love 2.5+ Earthquake Detector", title(latestDialog()));
    }
}
