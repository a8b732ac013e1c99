package com.torsalia.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tests the notification settings, the alarm receiver, restoring on boot and the check service.
 * The settings screen writes one tbl_notification row and one repeating alarm, and boot reads the
 * row back to set the alarm again. runCheck calls the service's work method directly on the test
 * thread and collects what it posted.
 */
public class NotificationTest extends AppTest {

    static String status(EnableNotification settings) {
        return ((TextView) settings.findViewById(R.id.tvNotifyStatus)).getText().toString();
    }

    @Test
    public void enableStoresTheChoiceAndDisableCancelsIt() {
        EnableNotification settings = start(EnableNotification.class, null);
        ((Spinner) settings.findViewById(R.id.spnInterval)).setSelection(3);
        ((Spinner) settings.findViewById(R.id.spnEqLimit)).setSelection(2);
        settings.findViewById(R.id.btnEnabled).performClick();

        assertEquals(Collections.singletonList("120,1,4"), notifications());
        assertEquals(120 * 60 * 1000, alarms().get(0).interval);
        assertEquals("Notification Status: Enabled @ every 2 hours", status(settings));
        assertTrue(ShadowToast.showedToast("Notifacation Enabled @ interval 2 hours"));

        // A new screen reads the stored row, so the limit spinner returns to 4.0+.
        EnableNotification reopened = start(EnableNotification.class, null);
        assertEquals("4.0+", ((Spinner) reopened.findViewById(R.id.spnEqLimit)).getSelectedItem());

        // Disable removes both the alarm and the row, leaving boot nothing to restore.
        reopened.findViewById(R.id.btnDisable).performClick();
        assertEquals(0, alarms().size());
        assertEquals(0, notifications().size());
        assertEquals("Notification Status: Disabled", status(reopened));
    }

    @Test
    public void receiverStartsTheCheckAndBootRestoresTheStoredInterval() {
        // An intent carrying ALARM_EXTRA makes the receiver start EqTaskService.
        new Eq_notification_Receiver().onReceive(app(),
                new Intent().putExtra(Eq_notification_Receiver.ALARM_EXTRA, Eq_notification_Receiver.ALARM_EXTRA));
        assertEquals(EqTaskService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // With no stored row, boot sets no alarm; after a 360-minute row is stored, it sets one of
        // 21,600,000 ms.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        assertEquals(0, alarms().size());

        storeNotification("360", "3");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        assertEquals(360 * 60 * 1000, alarms().get(0).interval);
    }

    static List<Notification> runCheck() {
        // onHandleIntent runs synchronously here with a null intent, so the check does its work
        // without an alarm intent.
        Robolectric.buildService(EqTaskService.class).create().get().onHandleIntent(null);
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void checkNotifiesOnceOfTheNewestQuakeAtTheLimit() throws Exception {
        storeNotification("60", "4");
        // Both rows are at least 4, yet only one notification is posted, naming the feed's first
        // row: us2 at 4.6.
        serveFeed(HomeEarthquakeTest.OLDER, HomeEarthquakeTest.NEWEST);

        List<Notification> posted = runCheck();
        assertEquals(1, posted.size());
        assertEquals("New Earthquake Detected..", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("M 4.6 221 km E of Levuka Fiji", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the details screen with the quake id and type
        // notification, the type that sends its list button to the home screen.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SingleEarthquake.class.getName(), opens.getComponent().getClassName());
        assertEquals(Arrays.asList("us2", "notification"), Arrays.asList(opens.getStringExtra("id"), opens.getStringExtra("type")));

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After the shown notifications are cleared, a second check posts nothing, so a quake
        // already notified is not posted again.
        assertEquals(0, runCheck().size());
    }

    /**
     * Under the German locale the default decimal mark is a comma, yet both the notification and
     * the list keep 4.6 with a point. No settings row is stored here, and the check still posts.
     */
    @Test
    @Config(qualifiers = "de")
    public void checkAndListKeepTheDecimalPointWhereTheLocaleWritesAComma() throws Exception {
        serveFeed(HomeEarthquakeTest.OLDER);
        assertEquals("M 4.6 221 km E of Levuka Fiji", runCheck().get(0).extras.getString(Notification.EXTRA_TEXT));
        HomeEarthquake home = start(HomeEarthquake.class, null);
        assertEquals("M 4.6", HomeEarthquakeTest.text(HomeEarthquakeTest.row(home, 0), R.id.tvMagnitude));
    }

    @Test
    public void checkIgnoresAQuakeBelowTheLimit() throws Exception {
        // A stored limit of 5 suppresses the 4.6 quake.
        storeNotification("60", "5");
        serveFeed(HomeEarthquakeTest.OLDER);
        assertEquals(0, runCheck().size());
    }
}
