/*
 * Runs on the IntentService worker thread each time the alarm receiver starts it. When a network
 * is connected, it downloads a CSV feed of recent earthquakes and looks only at the first parsed
 * row. It posts a notification only when that quake, keyed by formatted magnitude, place and
 * converted time, is not yet stored as notified and its magnitude reaches the saved minimum. The
 * quake is recorded in EarthquakeDatabase before the notification is built, so the next run stays
 * silent for it. Any failure ends the run quietly without notifying.
 */
package com.torsalia.earthquake;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class EqTaskService extends IntentService {
	
	/**
	 * Reset to "no" on every run and set to "yes" only when a connected network is found.
	 */
	public String networkStatus;
	/** The list of earthquakes. */
    public ArrayList<HashMap<String, String>> earthquakes;
    
	EarthquakeFeed feedLoader = new EarthquakeFeed();
	
	/**
	 * Locale.US symbols keep '.' as the decimal separator, which Double.parseDouble below
	 * requires. The ".#" pattern keeps at most one fraction digit, for example 4.56 becomes "4.6"
	 * and 5.0 becomes "5".
	 */
	DecimalFormat magFormat = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
	private EarthquakeDatabase database;


	   public EqTaskService() {
	     // Names the worker thread that runs onHandleIntent.
	     super("EqTaskService");
	}

	   @Override
	   protected void onHandleIntent(Intent intent) {
		   try
		   {
			   this.database = new EarthquakeDatabase(this);
			   

			   //check for network
		    	//current network status
		    	ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    	networkStatus="no";
		        // getActiveNetworkInfo returns null with no network, and the null check is done
		        // first so the other two calls are not made on null.
		        if(connManager.getActiveNetworkInfo()!=null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()){
		        	networkStatus="yes";
		        }
		        
		        if(networkStatus.equals("yes"))
		        {
			   
		        this.database = new EarthquakeDatabase(this);
		        // Loads the feed data
		        earthquakes = new ArrayList<HashMap<String, String>>();
		        // An empty result makes get(0) below throw, and the outer catch then ends the run
		        // with no notification.
		        earthquakes = EarthquakeFeed.parseCsv(feedLoader
		                .fetch("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/2.5_day.csv"));
		        // Fetch first item and check for notified info.
		        
		        String time = earthquakes.get(0).get("time");
		        String latitude = earthquakes.get(0).get("latitude");
		        String longitude = earthquakes.get(0).get("longitude");
		        String depth = earthquakes.get(0).get("depth");
		        String mag = earthquakes.get(0).get("mag");
		        String id = earthquakes.get(0).get("id");
		        String place = earthquakes.get(0).get("place");
		        mag = magFormat.format(Double.valueOf(mag));
		        try{
		        	// The feed time is parsed as UTC, then Date.toString renders it in the
		        	// device's default time zone. If parsing fails the raw string is kept, and
		        	// that same string is used for both the duplicate check and the stored row.
		        	TimeZone utc = TimeZone.getTimeZone("UTC");
		        	DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		        	sdf.setTimeZone(utc);
		        	Calendar calendar = new GregorianCalendar(utc);
		            Date date = sdf.parse(time);
		            calendar.setTime(date);
		            time = String.valueOf(calendar.getTime());
		            }
		         catch(Exception e)
		           {
		        	e.printStackTrace();
		            }
		        // Strips any "M" before parsing; a non-numeric value throws and ends the run
		        // through the outer catch.
		        String temp = mag.replace("M", "");
		        if(checkNotified(mag,place,time, "1").equals("no") && Double.parseDouble(temp.trim())>=getMinMagnitude())
		        {
		        	//not already notified
		        	//store into database as notified.
		    		database.open();
		    		// The flag "1" matches the notified argument given to checkNotified, so the
		    		// same quake is reported as "found" next time.
		    		database.insertEarthquake(mag,place,time,"1");
		    		database.close();
		    		
		    		 Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		    		 String msgText = "M "+mag + " " + place;
		    	        NotificationCompat.Builder mBuilder =
		    	                new NotificationCompat.Builder(this)
		    	                .setSmallIcon(R.drawable.icon)
		    	                .setContentTitle("New Earthquake Detected..")
		    	                .setContentText(msgText)
		    	                .setTicker("Earthquake")
		    	                .setAutoCancel(true)
		    	                .setStyle(new NotificationCompat.BigTextStyle(null).bigText(msgText))
		    	                .setSound(alarmSound);
		    	        
		    	        
		    			// Extras carry the quake to SingleEarthquake, with type set to
		    			// "notification".
		    			Intent notificationIntent = new Intent(this, SingleEarthquake.class);
		    			
		    			notificationIntent.putExtra("place", place);
		    			notificationIntent.putExtra("mag", mag);
		    			notificationIntent.putExtra("time", time);
		    			notificationIntent.putExtra("longitude", longitude);
		    			notificationIntent.putExtra("latitude", latitude);
		    			notificationIntent.putExtra("type", "notification");
		    			notificationIntent.putExtra("id", id);
		    			notificationIntent.putExtra("depth", depth);
		    			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
		    			// replaces its extras with this quake's values.
		    			PendingIntent contentIntent =
		    			    PendingIntent.getActivity(this, 0, notificationIntent,
		    			        PendingIntent.FLAG_UPDATE_CURRENT);
		    			mBuilder.setContentIntent(contentIntent);
		    			
		    	        
		    	        
		    	        
		    	        // Get an instance of the NotificationManager service
		    	        NotificationManager mNotifyMgr =
		    	                (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		    	        // Builds the notification and issues it.
		    	        mNotifyMgr.notify(1, mBuilder.build());
		        
		        }
		     
		        }
		   }
		   catch(Exception e)
		   {}
	   }
	   
	   /**
	    * Returns column 3 of the last settings row. If there is no row or parsing fails, it
	    * returns 0.0, which lets any magnitude pass.
	    */
	   private Double getMinMagnitude() {
			Double result = 0.0;
	    	try
	    	{
	    		database.open();
	    		Cursor c = database.queryNotifications();
    		    if (c.moveToFirst())
    		      do {
    			    result = Double.parseDouble(c.getString(3));
    		    } while (c.moveToNext());
    		    c.close();
	    	}
	    	catch(Exception e)
	    	{}
	    	database.close();
	    	return result;
		}
	   
	   //check if earthquake is notified or not
		private String checkNotified(String mag,String place,String time,String notified) {
			//check for notified
			String msg = "no";
	    	try
	    	{
	    		database.open();
	    		Cursor c = database.queryEarthquake(mag,place,time,notified);
	    		int numRows = c.getCount();
	    		c.close();
	    		if(numRows>0)
	    		{
	    			msg = "found";
	    		}
	    	}
	    	catch(Exception e)
	    	{System.out.println(e);}
	    	database.close();
	    	return msg;
		}
}
