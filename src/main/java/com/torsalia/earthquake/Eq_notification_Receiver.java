/*
 * Receives the repeating alarm broadcasts and rebuilds the alarm when started without the expected
 * extra. A broadcast whose ALARM_EXTRA value equals ALARM_EXTRA starts EqTaskService, which does
 * the network work outside the receiver. An intent with no extras, or without that key, throws on
 * getString or equals. The catch branch then reschedules the repeating alarm from the stored
 * interval, but only if loadInterval finds a settings row.
 */
package com.torsalia.earthquake;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class Eq_notification_Receiver extends BroadcastReceiver {
	/**
	 * The value is only compared with itself, so it only needs to match what the schedulers put
	 * into their intents.
	 */
	public static String ALARM_EXTRA = "com.alarammanager.alaram";
	private EarthquakeDatabase database;
	/**
	 * Set only as a side effect of loadInterval, so it is null until that method has read a row.
	 */
	private String interval;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        try
        {
            //getting database
            database = new EarthquakeDatabase(context);
            String alarmExtra = intent.getExtras().getString(ALARM_EXTRA);
            
            // Check for the alarm extra.
            if (alarmExtra.equals(ALARM_EXTRA))
            {
            	//send service for checking new earthquakes...
            	context.startService(new Intent(context, EqTaskService.class));
            }
        }
        catch (Exception e)
        {
        	// No alarm extra: re-register the repeating alarm from the stored settings
            try
            {
            	// loadInterval must run first because it fills interval before setRepeating parses
            	// it.
            	if(loadInterval().contains("yes"))
            	{
            	 AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                 Intent notificationIntent = new Intent(context, Eq_notification_Receiver.class);
                 notificationIntent.putExtra(Eq_notification_Receiver.ALARM_EXTRA, Eq_notification_Receiver.ALARM_EXTRA);
                 // Same request code and target class as EnableNotification, so this replaces any
                 // existing alarm instead of adding a second one.
                 PendingIntent sender1 = PendingIntent.getBroadcast(context, 1234567,
                 		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                 // interval holds column 1 of the last row read by loadInterval. Minutes times
                 // 60,000 gives milliseconds.
                 am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),Integer.valueOf(interval) * 60 * 1000,sender1);
            	}
            }
            catch(Exception e1)
            {

            }
        }
	}
	
	/*
	 * load interval from settings
	 */
	private String loadInterval()
	{
    	// Returns "yes" when at least one settings row exists, and "no" on no rows or any error.
    	String status = "no";
    	try
    	{
    		database.open();
    		Cursor c = database.queryNotifications();
			 if (c.moveToFirst())
			      if(c.getCount() > 0)
			      {
			    	  do { 
			    		  interval = c.getString(1);
			    		  status = "yes";
			    	  }while (c.moveToNext());
			      }
			 c.close();
    	}
    	catch(Exception e)
    	{}
    	database.close();
    	return status;
	}

}
