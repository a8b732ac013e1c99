/*
 * Shared base for the Robolectric tests. Before each test it starts the feed server once per run,
 * empties its folder, makes AsyncTasks run inline, mounts external storage, fixes the time zone
 * and resets static counters. Helpers then write files for the server to return, build feed rows,
 * start activities and drain the main looper, and read back scheduled alarms and the notification
 * table. Tests call serve or serveFeed before start, because start runs the activity's loading
 * before it returns.
 */
package com.torsalia.earthquake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import web.FeedServer;

/**
 * The host's part for the tests: the server stand-in behind the HTTP proxy with files each test
 * writes, external storage mounted, AsyncTasks run in order on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * These are the 22 column names. Parsing skips this first line, and quake builds rows that
     * line up with it, with id in the twelfth column and place in the fourteenth.
     */
    static final String HEADER = "time,latitude,longitude,depth,mag,magType,nst,gap,dmin,rms,net,id,updated,place,type,"
            + "horizontalError,depthError,magError,magNst,status,locationSource,magSource";

    @Before
    public void startHost() throws Exception {
        // The server is started only for the first test of the run, because folder stays set for
        // later tests in the same JVM.
        if (FeedServer.folder == null) {
            FeedServer.start(Files.createTempDirectory("served").toFile());
        }
        // Clearing the folder keeps files served by an earlier test out of this one, so a test
        // that serves nothing gets no file.
        for (File file : FeedServer.folder.listFiles()) {
            file.delete();
        }
        // Running AsyncTask work on the calling thread makes start and idle return only after the
        // background jobs finish. Tests that need real threads call reset themselves.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // In Tokyo time feed times print nine hours ahead, so 2026-12-16T21:04:11.520Z reads Thu
        // Dec 17 06:04:11 JST 2026.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Both statics outlive a test, so they are reset here to keep one test's back presses or
        // origin from changing another's results.
        SingleEarthquake.lastOrigin = "";
        InterstitialAd.shown = 0;
    }

    @After
    public void stopHost() {
        ShadowPausedAsyncTask.reset();
    }

    static void serve(String name, String text) throws IOException {
        Files.write(new File(FeedServer.folder, name).toPath(), text.getBytes("UTF-8"));
    }

    /** The feed file with the header, the given rows and a trailing line end. */
    static void serveFeed(String... rows) throws IOException {
        serve("2.5_day.csv", HEADER + "\n" + String.join("\n", rows) + "\n");
    }

    /** A feed row in the USGS column layout, with the place quoted as the feed quotes it. */
    static String quake(String time, String lat, String lon, String depth, String mag, String id, String place) {
        // The place is wrapped in quotes so a comma inside it, as in a town followed by a country,
        // stays one field; the app then shows the place without that comma.
        return time + "," + lat + "," + lon + "," + depth + "," + mag + ",mb,,50,1.2,0.8,us," + id
                + ",2026-12-16T22:00:00.000Z,\"" + place + "\",earthquake,5.1,1.9,0.07,30,reviewed,us,us";
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume, and idle then runs whatever those steps posted to
        // the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The rows of tbl_notification, each as interval, status, limit. */
    static List<String> notifications() {
        EarthquakeDatabase database = new EarthquakeDatabase(app()).open();
        List<String> rows = new ArrayList<String>();
        Cursor cursor = database.queryNotifications();
        // Column 0 is skipped and columns 1 to 3 are joined, so a stored hourly check with limit 4
        // reads "60,1,4".
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(1) + "," + cursor.getString(2) + "," + cursor.getString(3));
        }
        cursor.close();
        database.close();
        return rows;
    }

    static void storeNotification(String interval, String limit) {
        EarthquakeDatabase database = new EarthquakeDatabase(app()).open();
        // The status is fixed at "1", the same status the enable button stores.
        database.insertNotification(interval, "1", limit);
        database.close();
    }
}
