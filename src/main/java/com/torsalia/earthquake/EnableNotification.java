/*
 * Lets the user turn periodic earthquake checks on or off and shows the saved setting. Enabling
 * calls cancelAlarm, maps the two spinner choices to an interval in minutes and a minimum
 * magnitude, writes a settings row, and schedules a repeating broadcast to
 * Eq_notification_Receiver that starts at once. Every PendingIntent here uses request code 1234567
 * and the Eq_notification_Receiver class, so cancelling one matches the alarm set by another.
 * refreshStatus reads the stored rows back into the status text and the magnitude spinner, and
 * onCreate calls it once the views are bound.
 */
package com.torsalia.earthquake;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braledor.ads.AdManager;
import com.braledor.ads.util.AppRateUtils;
import com.google.android.gms.ads.AdView;

public class EnableNotification extends Activity implements View.OnClickListener{
	private Button enabledButton;
	private Button disableButton;
	private Spinner intervalSpinner;
	private Spinner eqLimitSpinner;
	private TextView intervalText;
	private TextView notifyStatusText;
	private EarthquakeDatabase database;
	public AdView adView;
	/**
	 * Interval in minutes, kept as a string. It is stored in the settings row and parsed with
	 * Integer.valueOf when the alarm is scheduled. onClick only overwrites it for spinner
	 * positions 0 to 6, so any other position keeps the previous value.
	 */
	private String interval = "30"; 
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
    	setContentView(R.layout.enable_notification);
    	adView = (AdView)this.findViewById(R.id.adView);
    	AppRateUtils.setLicenseKey("2.0.0");
    	AdManager.initialize(this,adView);
    	
    	// A single database helper is created here, and each method opens and closes it around its
    	// own queries.
    	database = new EarthquakeDatabase(this);
        
    	//buttons
    	enabledButton = (Button)findViewById(R.id.btnEnabled);
    	disableButton = (Button)findViewById(R.id.btnDisable);
    	enabledButton.setOnClickListener(this);
    	disableButton.setOnClickListener(this);
    	
    	//spinners
    	intervalSpinner = ((Spinner) findViewById(R.id.spnInterval));
    	// onClick maps position 2 to "60" minutes. refreshStatus never touches this spinner, so it
    	// always opens at this position.
    	intervalSpinner.setSelection(2);
    	eqLimitSpinner = ((Spinner) findViewById(R.id.spnEqLimit));
    	// This default is overridden by refreshStatus below when a stored row holds a known
    	// minimum magnitude.
    	eqLimitSpinner.setSelection(0);
    	
    	//textview
    	intervalText = (TextView) findViewById(R.id.tvInterval);
    	notifyStatusText = (TextView) findViewById(R.id.tvNotifyStatus);
    	//update status
    	refreshStatus();
    }
    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The enable path clears stored settings and the pending alarm first, then stores the new
		// choice and schedules again.
		case R.id.btnEnabled:
    		//cancel the existing one if existing
    		cancelAlarm();
    		//Fetching interval info
    		if(intervalSpinner.getSelectedItemPosition()==0)
    		{
    			// Spinner positions map to minutes, for example position 3 gives "120", which
    			// becomes 120 * 60 * 1000 = 7,200,000 ms below.
    			interval = "15";
    		}
    		else if(intervalSpinner.getSelectedItemPosition()==1)
    		{
    			interval = "30";
    		}
    		else if(intervalSpinner.getSelectedItemPosition()==2)
    		{
    			interval = "60";
    		}
    		else if(intervalSpinner.getSelectedItemPosition()==3)
    		{
    			interval = "120";
    		}
    		else if(intervalSpinner.getSelectedItemPosition()==4)
    		{
    			interval = "360";
    		}
    		else if(intervalSpinner.getSelectedItemPosition()==5)
    		{
    			interval = "720";
    		}
    		else if(intervalSpinner.getSelectedItemPosition()==6)
    		{
    			interval = "1440";
    		}
	        
	        //storing the settings
	        database.open();
            // Matches on the displayed spinner text rather than its position. The third argument
            // is the minimum magnitude that refreshStatus reads back from column 3, and unmatched
            // text falls back to "0", meaning no minimum.
            if(eqLimitSpinner.getSelectedItem().toString().equals("Notify me for all"))
            {
            	database.insertNotification(interval, "1", "0");
            }else if(eqLimitSpinner.getSelectedItem().toString().equals("3.0+"))
            {
            	database.insertNotification(interval, "1", "3");
            }
            else if(eqLimitSpinner.getSelectedItem().toString().equals("4.0+"))
            {
            	database.insertNotification(interval, "1", "4");
            }
            else if(eqLimitSpinner.getSelectedItem().toString().equals("5.0+"))
            {
            	database.insertNotification(interval, "1", "5");
            }
            else
            {
            	database.insertNotification(interval, "1", "0");
            }
            database.close();
	        
	        
    		Intent downloader = new Intent(getApplicationContext(), Eq_notification_Receiver.class);
	        downloader.putExtra(Eq_notification_Receiver.ALARM_EXTRA, Eq_notification_Receiver.ALARM_EXTRA);
	        // Same target class and request code as the alarm set below, so this cancel removes
	        // any repeating alarm still registered under them.
	        PendingIntent sender = PendingIntent.getBroadcast(this, 1234567,
            		downloader, PendingIntent.FLAG_UPDATE_CURRENT);
	        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        alarmManager.cancel(sender);
	        
	        try {
	            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	            //cancel the existing pending intents if any..
	            Intent notificationIntent = new Intent(getApplicationContext(), Eq_notification_Receiver.class);
	            notificationIntent.putExtra(Eq_notification_Receiver.ALARM_EXTRA, Eq_notification_Receiver.ALARM_EXTRA);
	            PendingIntent sender1 = PendingIntent.getBroadcast(this, 1234567,
	            		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            // RTC_WAKEUP with the current time fires the first broadcast immediately and wakes
	            // the device. Minutes times 60,000 gives milliseconds, for example "1440" gives
	            // 86,400,000, which fits in an int.
	            am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),Integer.valueOf(interval) * 60 * 1000,sender1);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	        
	        // Shows the spinner's label rather than the minutes value.
	        Toast.makeText(this, "Notifacation Enabled @ interval "+intervalSpinner.getSelectedItem(), Toast.LENGTH_SHORT).show();
	        refreshStatus();
		break;
		case R.id.btnDisable:
			cancelAlarm();
			Toast.makeText(this, "Notifacation Disabled", Toast.LENGTH_SHORT).show();
			// Sets the text directly instead of calling refreshStatus, since cancelAlarm has just
			// removed the settings.
			notifyStatusText.setText("Notification Status: Disabled");
		break;
	}
		
	}
	
	
	/*
	 * Cancel the earlier reminders set..
	 */
	private void cancelAlarm()
	{
		// Settings are deleted before the alarm is cancelled, so neither this screen nor the
		// receiver later reads a row for an alarm that no longer exists.
		database.open();
		database.deleteNotifications();
	    database.close();
		
		//cancel the existing pending intents if any..
        Intent notificationIntent = new Intent(getApplicationContext(), Eq_notification_Receiver.class);
        notificationIntent.putExtra(Eq_notification_Receiver.ALARM_EXTRA, Eq_notification_Receiver.ALARM_EXTRA);
        // AlarmManager.cancel matches by request code and intent target, so these must equal the
        // values used when scheduling.
        PendingIntent sender1 = PendingIntent.getBroadcast(this, 1234567,
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender1);
	}
	
	/*
	 * Refresh setting status
	 */
	private String refreshStatus()
	{
		//refreshing status
    	String status = "no";
    	// Returns "yes" when at least one settings row exists, else "no". Every row is visited,
    	// and the last one sets both the status text and the spinner. An enabled row whose
    	// interval is not one of the seven listed values leaves the text unchanged. Exceptions are
    	// swallowed, and the database is still closed after the try.
    	try
    	{
    		database.open();
    		Cursor c = database.queryNotifications();
			 // moveToFirst succeeding already means the count is above zero.
			 if (c.moveToFirst())
			      if(c.getCount() > 0)
			      {
			    	  do { 
				    	  status = "yes";
			    		  // Column 2 equal to "1" means enabled; any other value shows Disabled.
			    		  if(c.getString(2).equals("1"))
			    		  {
						    	  if(c.getString(1).equals("15"))
				    			  {
				    				  notifyStatusText.setText("Notification Status: Enabled @ every 15 Minutes(s)");
				    			  }
				    			  else if(c.getString(1).equals("30"))
				    			  {
				    				  notifyStatusText.setText("Notification Status: Enabled @ every 30 Minutes(s)");
				    			  }
				    			  else if(c.getString(1).equals("60"))
				    			  {
				    				  notifyStatusText.setText("Notification Status: Enabled @ every 1 hour");
				    			  }
				    			  else if(c.getString(1).equals("120"))
				    			  {
				    				  notifyStatusText.setText("Notification Status: Enabled @ every 2 hours");
				    			  }
				    			  else if(c.getString(1).equals("360"))
				    			  {
				    				  notifyStatusText.setText("Notification Status: Enabled @ every 6 hours");
				    			  }
				    			  else if(c.getString(1).equals("720"))
				    			  {
				    				  notifyStatusText.setText("Notification Status: Enabled @ every 12 hours");
				    			  }
				    			  else if(c.getString(1).equals("1440"))
				    			  {
				    				  notifyStatusText.setText("Notification Status: Enabled @ every 24 hours");
				    			  }
			    		  }
			    		  else
			    		  {
			    			  notifyStatusText.setText("Notification Status: Disabled");
			    		  }
			    		  
			    		  // Reverses the onClick mapping: "3" goes to position 1, "4" to 2, "5" to
			    		  // 3, and anything else, including "0", goes to 0.
			    		  if(c.getString(3).equals("0"))
			    		  {
			    			  eqLimitSpinner.setSelection(0);
			    		  }
			    		  else if(c.getString(3).equals("3"))
			    		  {
			    			  eqLimitSpinner.setSelection(1);
			    		  }
			    		  else if(c.getString(3).equals("4"))
			    		  {
			    			  eqLimitSpinner.setSelection(2);
			    		  }
			    		  else if(c.getString(3).equals("5"))
			    		  {
			    			  eqLimitSpinner.setSelection(3);
			    		  }
			    		  else
			    		  {
			    			  eqLimitSpinner.setSelection(0);
			    		  }
			    	  }while (c.moveToNext());
			      }
			 c.close();
    	}
    	catch(Exception e)
    	{}
    	database.close();
    	return status;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The controller is static and may be null; when present it is attached to this activity
		// with updates turned off.
		if(AdManager.controller!=null)
		{
			AdManager.controller.setActivity(this);
			AdManager.controller.setUpdatesEnabled(false);
		}
	     // Resume the AdView.
	    if(adView!=null){adView.resume();}
	}

	@Override
	public void onPause() {
		// Pause the AdView.
		if(adView!=null){adView.pause();}
	    super.onPause();
	}
	@Override 
    public void onDestroy()
    {
		// The ad view is released before the activity's own teardown.
		if(adView!=null){adView.destroy();}
		super.onDestroy();
    }
	
	
	
}
