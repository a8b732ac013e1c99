/*
 * Prints the home screen's content for a manual run. It serves a folder of sample files, mounts
 * storage, starts HomeEarthquake and waits for its progress dialog to close. It then prints each
 * row with its magnitude colour, each alert dialog still showing, and every toast. Unlike AppTest
 * it does not replace the AsyncTask executor, so loading runs on background threads and the wait
 * loop polls the main looper.
 */
package com.torsalia.earthquake;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import web.FeedServer;

/**
 * The start: Robolectric hosts the app. Serves the sample files of stubs/web/data (or -Dfeed=DIR)
 * through the HTTP proxy, mounts external storage, starts HomeEarthquake, lets its tasks finish
 * and prints what the screen shows. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // The feed system property picks another folder; without it, the sample folder relative to
        // the working directory is used.
        FeedServer.start(new File(System.getProperty("feed", "stubs/web/data")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeEarthquake home = Robolectric.setupActivity(HomeEarthquake.class);
        // The latest dialog right after setup is taken as the progress dialog. The loop waits at
        // most 200 × 50 ms, ten seconds, for it to close.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = home.findViewById(R.id.lvEarthQuake);
        System.out.println("Earthquakes: " + list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView magnitude = row.findViewById(R.id.tvMagnitude);
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFFFF0000 prints as FF0000.
            System.out.printf("%s [colour #%06X] | %s | %s | %s%n", magnitude.getText(),
                    magnitude.getCurrentTextColor() & 0xFFFFFF,
                    ((TextView) row.findViewById(R.id.tvPlace)).getText(),
                    ((TextView) row.findViewById(R.id.tvTime)).getText(),
                    ((TextView) row.findViewById(R.id.tvDepth)).getText());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only alert dialogs still on screen are printed, which leaves out the closed progress
            // dialog.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " - "
                        + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast text is read by reflection from the shadow's text field.
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
    }
}
