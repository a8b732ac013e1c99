/*
 * Shows a list of recent earthquakes and opens a detail screen for the one tapped. On create,
 * either RefreshTask or UpdateCheckTask plus InitialLoadTask starts, depending on
 * SingleEarthquake.lastOrigin. Each load task calls loadEarthquakes or refreshEarthquakes on a
 * worker thread. That method rebuilds the earthquakes list and the adapter field, and
 * onPostExecute then attaches the adapter to the ListView. When online, rows come from a CSV feed
 * parsed by EarthquakeFeed. When offline, loadEarthquakes reads a saved eqfile.csv instead.
 * loadEarthquakes also schedules an hourly repeating alarm for Eq_notification_Receiver, and
 * UpdateCheckTask compares a downloaded version list with the installed versionName.
 */
package com.torsalia.earthquake;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.braledor.ads.AdManager;
import com.braledor.ads.AdType;
import com.braledor.ads.util.AppRateUtils;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared state between the UI thread and the AsyncTasks lives in fields: earthquakes and adapter
 * are written by the background loaders and read in onPostExecute and the item click handler.
 */
public class HomeEarthquake extends Activity {
	public AdView adView;
	
	/**
	 * Back does not call super, so the activity closes here only when showing the redirect dialog
	 * throws.
	 */
	@Override
	public void onBackPressed() {
		AdManager.show(AdType.INTERSTITIAL);
		try {
			AdManager.show(AdType.REDIRECT_DIALOG);
		}catch(Exception ex){
			finish();
		}
		return;
	}
	
    public EarthquakeDatabase database;
    /**
     * Columns of the current offline CSV line, reused across iterations of the file loop in
     * loadEarthquakes.
     */
    private String[] csvFields;
    /**
     * Parsed feed rows, one map per quake keyed by CSV header names such as "time", "mag" and
     * "place"; replaced on every online load.
     */
    private ArrayList<HashMap<String, String>> csvRows;
    EarthquakeFeed feedLoader = new EarthquakeFeed();
    private ListView listView;
    private List<Earthquake> earthquakes;
    private ViewFlipper flipper;
    private ProgressDialog progressDialog;
    /**
     * Holds the literal "yes" or "no" from getNetworkStatus; every comparison elsewhere uses
     * equals on these strings.
     */
    private String networkStatus;
    /**
     * Lines of the downloaded version file: index 0 is compared as a version number, 1 is the
     * dialog message, 2 is the update link, 7 is an optional toast text; stays null until a
     * download succeeds.
     */
    String[] updateInfo;
    /**
     * The installed versionName, or "?" when the package lookup fails.
     */
    private String currentVersion;
    private Button newsButton;
    ImageView settingsButton;
    ImageView refreshButton;
    /**
     * Pattern ".#" with US symbols keeps at most one decimal with a dot separator and no forced
     * leading zero, so 4.56 becomes "4.6" and 0.3 becomes ".3".
     */
    DecimalFormat magnitudeFormat = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Built by the loaders off the UI thread; null until a load finishes, which is why
     * onPostExecute checks it before setAdapter.
     */
    private EarthquakeAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Register the View: Reference the Ad View
		adView = (AdView)findViewById(R.id.adView);
		
		AppRateUtils.setLicenseKey("2.0.0");
		 
		// Initialize AdManager
		AdManager.initialize(this, adView);


        // These views and collections must exist before any task starts, because the loaders and
        // onPostExecute use them without null checks.
        this.csvRows = new ArrayList<HashMap<String, String>>();
        this.listView = (ListView) findViewById(R.id.lvEarthQuake);
        this.earthquakes = new ArrayList<Earthquake>();
	    newsButton = (Button) findViewById(R.id.btnNews);
	    refreshButton = (ImageView)findViewById(R.id.btnRefresh);
	    settingsButton =(ImageView)findViewById(R.id.btnSettings);
	    

        this.networkStatus = "";
        
        database = new EarthquakeDatabase(this);
        
        // Get network Status
        networkStatus = getNetworkStatus();
        
		  
        //Image Flipper
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Flipping starts before the fade animations are set, so those animations apply from the
        // next view change onwards.
        flipper.startFlipping();
		flipper.setInAnimation(AnimationUtils.loadAnimation
				(getApplicationContext(), android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation
				(getApplicationContext(), android.R.anim.fade_out));
		
		
        
	    //Settings button
	    settingsButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				 Intent startSettings = new Intent(HomeEarthquake.this,
                     EnableNotification.class);
            		 startActivity(startSettings);			}
        });
	    
	    
	    //Refresh button
	    refreshButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	    			//Animation of rotation
	    			Animation rotate = AnimationUtils.loadAnimation(HomeEarthquake.this,R.anim.rotate);
	    			// Clearing first restarts the rotation when the button is tapped again while
	    			// it is still spinning.
	    			refreshButton.clearAnimation();
	    			refreshButton.startAnimation(rotate);
	    			
	                new RefreshTask().execute();
	            }
	        });
	    
	    //Read news button
	    newsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	    }
        });
    

        //Listview onclick
        listView.setOnItemClickListener(new OnItemClickListener() { 
                                                          
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                  
       
                // The extras come from earthquakes at the tapped position, so the list must stay
                // in the same order as the adapter shown; type "home" tells the detail screen
                // where it was opened from.
                Intent startSingleEarthquake = new Intent(HomeEarthquake.this,
                                              SingleEarthquake.class);
                startSingleEarthquake.putExtra("time", earthquakes.get(position).getTime());
                startSingleEarthquake.putExtra("latitude", earthquakes.get(position).getLatitude());
                startSingleEarthquake.putExtra("longitude", earthquakes.get(position).getLongitude());
                startSingleEarthquake.putExtra("depth", earthquakes.get(position).getDepth());
                startSingleEarthquake.putExtra("mag", earthquakes.get(position).getMagnitude());
                startSingleEarthquake.putExtra("id", earthquakes.get(position).getId());
                startSingleEarthquake.putExtra("place", earthquakes.get(position).getPlace());
                startSingleEarthquake.putExtra("type", "home");
                startActivity(startSingleEarthquake);
            }
        
        });
        //Check for last origin
        if(SingleEarthquake.lastOrigin.equals("single")){
        	// Coming back from the detail screen ("single") goes straight to a refresh; the update
        	// check is skipped and lastOrigin is left as it is.
        	this.earthquakes.removeAll(earthquakes);
        	new RefreshTask().execute();
        }
        else{
        //Check for update available
        new UpdateCheckTask().execute();
        // Resetting lastOrigin here means only a later return from the detail screen takes the
        // refresh branch.
        SingleEarthquake.lastOrigin ="";
        new InitialLoadTask().execute();
        }
    }
        
	//External Storage notification
	public final void showExternalStorageWarning(){
		/* Create the Dialog here */
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Shown when the app's sourceDir lies under /mnt; the positive button stores 1 under
		// "name_move" in the "key_move" preferences.
		builder.setMessage("This app is installed on external media (SD card). So it is recommend to enable notification again manually only in case of restarting the device.")
		.setTitle("Important Note").setCancelable(true)
		 .setPositiveButton("Okay!",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
								int id) {
		                    	SharedPreferences movePref = getSharedPreferences("key_move", MODE_PRIVATE);
		                        SharedPreferences.Editor editPref = movePref.edit();
		                        editPref.putInt("name_move", 1);
		                        editPref.commit();
		                        dialog.dismiss();
		                        
		                    }
		                });
		AlertDialog alert = builder.create();
		alert.show();
	}
    
    //Options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.option_menu, menu);
    	return true;

    	}
              @Override
              public boolean onOptionsItemSelected(MenuItem item){
              // Handled items return true; unknown ids fall through to the default handler.
              switch (item.getItemId()) {
              case R.id.about_option1:
              startActivity(new Intent(this, about.class));
              break;
              case R.id.rateapp1:
              Intent iLike = new Intent();
              iLike.setAction(Intent.ACTION_VIEW);
              iLike.setData(Uri
              .parse("market://details?id=com.torsalia.earthquake"));
              startActivity(iLike);
              break;
              case R.id.feedback1:
              Intent mail = new Intent(android.content.Intent.ACTION_SEND);
              mail.putExtra(android.content.Intent.EXTRA_EMAIL,
              new String[] { "support@quakeapp.example" });
              mail.putExtra(Intent.EXTRA_SUBJECT, "Earthquake Detector -Version 1.5");
              mail.setType("plain/text");
              mail.putExtra(Intent.EXTRA_TEXT, "");
              startActivity(Intent.createChooser(mail, "Send Feedback using "));
              break;
              case R.id.shareApp1:
            	  Intent shareApp = new Intent(android.content.Intent.ACTION_SEND);
                  shareApp.setType("text/plain");
                  shareApp.putExtra(Intent.EXTRA_SUBJECT, "Earthquake Detector");
                  shareApp.putExtra(Intent.EXTRA_TEXT, "I am using Earthquake Detector and it's totally free. Download 2.5+ Earthquake Detector from https://market.android.com/details?id=com.torsalia.earthquake");
                  startActivity(shareApp);
              break;
              default:
              return super.onOptionsItemSelected(item);
              }
              return true;
              }

    
    //Internet connection Checking
    public final String getNetworkStatus() {

        // Returns "yes" only if there is an active network that reports both available and
        // connected; a null active network gives "no".
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
            && connectivityManager.getActiveNetworkInfo().isAvailable()
            && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return "yes";
        } else {
            return "no";
        }

    }
    
    //Fetch Earthquake function
    public final void loadEarthquakes() {
    	// Runs on the AsyncTask worker thread, so the network fetch and file reads here do not
    	// block the UI.
    	networkStatus = getNetworkStatus();    
        if(networkStatus.equals("yes")){
        	
        	// Empties the list shown by the old adapter in place before refilling it.
        	this.earthquakes.removeAll(earthquakes);

             //Getting data from USGS Website
             csvRows.clear();
             // feedLoader.fetch downloads the feed text and parseCsv turns it into header-keyed
             // rows; csvRows is then replaced, so the clear above only empties the previous list.
             csvRows = EarthquakeFeed.parseCsv(feedLoader.fetch("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/2.5_day.csv"));
             
             //Display rows from parsed csv data
 	        for(int i = 0; i < csvRows.size(); i++){
 	        	String time = csvRows.get(i).get("time");
 	        	String latitude = csvRows.get(i).get("latitude");
 	        	String longitude = csvRows.get(i).get("longitude");
 	        	String depth = csvRows.get(i).get("depth");
 	        	String mag = csvRows.get(i).get("mag");
 	        	String id = csvRows.get(i).get("id");
 	        	String place = csvRows.get(i).get("place");
 	        	
 	        	//Round off Magnitude
 	        	mag = magnitudeFormat.format(Double.valueOf(mag));
 	        	//Converting time to current TimeZone
                 try{
         	        // Parses the feed's UTC ISO timestamp, for example "yyyy-MM-ddTHH:mm:ss.SSSZ".
         	        // String.valueOf on the Date gives Date.toString in the device's default time
         	        // zone. If parsing fails, the raw feed text is kept as the time.
         	        final TimeZone utcTZ = TimeZone.getTimeZone("UTC");
 	                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                     utcFormat.setTimeZone(utcTZ);
                     final Calendar calendar = new GregorianCalendar(utcTZ);
                     calendar.setTime(utcFormat.parse(time)); 

                     time = String.valueOf((calendar.getTime()));
                 }catch(Exception e){
                	 e.printStackTrace();
                 }
 	        	//Updating earthquakes list
 	            earthquakes.add(new Earthquake(time, latitude, longitude ,depth,mag,id,place));
 	        }
 	        // The adapter is only created here; it is attached to the ListView later, in
 	        // onPostExecute on the UI thread.
 	        adapter = new EarthquakeAdapter(this, earthquakes);
 	        
 	       
	        //Setting frequency of reminder
	        try {
	        	// Reads the interval before database.open here, because getStoredInterval opens
	        	// and closes the same database itself.
	        	String storedLimit = getStoredInterval();
	        	database.open();
	        	// The stored limit is passed along with the fixed values "60" and "1" into
	        	// insertNotification.
	        	database.insertNotification("60","1",storedLimit);
	        	database.close();
	        	Intent intent = new Intent(getApplicationContext(), Eq_notification_Receiver.class);
	 			intent.putExtra(Eq_notification_Receiver.ALARM_EXTRA, Eq_notification_Receiver.ALARM_EXTRA);
	 			// Same receiver, same extra and the same request code as the alarm set below, so
	 			// this PendingIntent matches it and cancel removes any earlier alarm first.
	 			PendingIntent pI = PendingIntent.getBroadcast(this,
					1234567, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

	 			AlarmManager manager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				manager.cancel(pI);
				
				try {
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					Intent reminderIntent = new Intent(getApplicationContext(), Eq_notification_Receiver.class);
					reminderIntent.putExtra(Eq_notification_Receiver.ALARM_EXTRA, Eq_notification_Receiver.ALARM_EXTRA);
					PendingIntent sender = PendingIntent.getBroadcast(this,1234567,
							reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					// Fires at once, then every 60 * 60 * 1000 = 3,600,000 ms (one hour);
					// RTC_WAKEUP wakes the device for each broadcast.
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis(),
							Integer.valueOf("60") * 60 * 1000, sender);
					} catch (Exception e) {
					e.printStackTrace();
					}
	        	
	    				// The toast is posted to the UI thread because this method runs inside
	    				// doInBackground.
	    				runOnUiThread(new Runnable() {
	    					public void run() {
	    						Toast.makeText(HomeEarthquake.this, "Notifacation Enabled @ interval of 1 Hour",
	    								Toast.LENGTH_SHORT).show();
	    					}
	    				});

	        }
	        catch(Exception e){
	        	e.printStackTrace();
	        }
	        
        }
        else{
        	//Reading from CSV file
        	
	       String state = Environment.getExternalStorageState();
	       // Any exception while reading the file is swallowed, leaving earthquakes as far as it
	       // got and adapter unchanged.
	       try{
		       File file;
		        // Uses external storage only when it is mounted; otherwise it falls back to the
		        // path inside the app's data directory.
		        if(!state.equals(Environment.MEDIA_MOUNTED))  {
		        	file = new File("/data/data/com.torsalia.earthquake/eqfile.csv");
		        } else {
		        	file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/eqfile.csv");
		        	}
		        
		        // With no saved file, the offline branch changes nothing and adapter keeps its
		        // last value.
		        if(file.exists()){
		        
		        FileInputStream files=new FileInputStream(file);
	
		        BufferedReader br = new BufferedReader(new InputStreamReader(files)); 
		        try {
		        // The first line is read and dropped as the header row.
		        String strLine = br.readLine();
		        String storageData = "";
		        this.earthquakes.removeAll(earthquakes);

		        while ((strLine = br.readLine()) != null)   {
		        	// split by commas 
		        	csvFields  = strLine.split(",");
		        	//Joining columns 13 and 14 into the Earthquake location
		        	String place = EarthquakeFeed.placeOf(csvFields);
		        	// Column 4 is the magnitude, rounded with magnitudeFormat; a non-numeric value
		        	// throws and ends the read through the outer catch.
		        	csvFields[4] = magnitudeFormat.format(Double.valueOf(csvFields[4].trim()));
		        	//Converting time to current TimeZone
		        	try{
		        		String time = csvFields[0];
		        		
		        		final TimeZone utcTZ = TimeZone.getTimeZone("UTC");
		                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		                utcFormat.setTimeZone(utcTZ);
		                final Calendar calendar = new GregorianCalendar(utcTZ);
		                calendar.setTime(utcFormat.parse(time)); 
	
		                csvFields[0] = String.valueOf((calendar.getTime()));
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}
		        	
		        	// Columns used: 0 time, 1 latitude, 2 longitude, 3 depth, 4 magnitude, 11 id;
		        	// placeOf builds the place from the split columns, and double quotes are
		        	// removed from it.
		        	earthquakes.add(new Earthquake(csvFields[0].trim(), csvFields[1].trim(), csvFields[2].trim() , csvFields[3].trim(),csvFields[4].trim(),csvFields[11].trim(),place.replace("\"", "")));
			        storageData = storageData + strLine;
		        }
		        } finally {
		        br.close();
		        }
		        // Only reached when the whole file was read without an exception.
		        adapter = new EarthquakeAdapter(this, earthquakes);
		        }
	    } catch (Exception e){
	    }
    }
    }
    
    
	/**
	 * Returns column 3 of the last notification row, or "0" when there are no rows or the query
	 * throws.
	 */
	private String getStoredInterval() {
		String IntervalVal = "0";
		try {
			database.open();
			Cursor cursor = database.queryNotifications();
			// The loop keeps overwriting IntervalVal, so with several rows the last one wins.
			if (cursor.moveToFirst() && cursor.getCount()>0) {
				do 
				{
					IntervalVal = cursor.getString(3);
					} while (cursor.moveToNext());
				}
			cursor.close();
		}catch (Exception e) {		}
		// Closed outside the try, so the database is closed even when the query failed.
		database.close();
		return IntervalVal;
	}

    
    /**
     * First load on create: a modal, non-cancelable progress dialog covers loadEarthquakes, and
     * afterwards the list is attached and offline and storage checks run.
     */
    final class InitialLoadTask extends AsyncTask< Void, Void, String > {
        @Override
        protected final void onPreExecute() {
          super.onPreExecute();
          // progressDialog is a shared field, so a task started while another runs replaces the
          // reference the first one dismisses.
          progressDialog = new ProgressDialog(HomeEarthquake.this);
          progressDialog.setMessage("Just a moment...");
          progressDialog.setCancelable(false);
          progressDialog.setIndeterminate(true);
          progressDialog.show();
        }
        @Override
        protected final String doInBackground( Void... params ) {
        	// The result string is unused; the outcome is passed back through the adapter field
        	// instead.
        	loadEarthquakes();
			return null;
        }
       
		@Override
		protected final void onPostExecute(String result) {
			// If anything in the main path throws, the catch below still runs the external storage
			// check.
			try{
			super.onPostExecute(result);
	        progressDialog.dismiss();
	        
	        
	        if (adapter != null) {
	        	listView.setAdapter(adapter);
            }
	        
		    // The blocking dialog appears only when offline and nothing could be loaded from the
		    // saved file either; "Try again" starts a RefreshTask and "Exit" finishes.
		    if(getNetworkStatus().equals("no") && listView.getCount()==0){
	            AlertDialog.Builder builder = new AlertDialog.Builder(HomeEarthquake.this);
	            builder.setMessage("To use this application, you need to be connected to a network.")
	                   .setTitle("Connection failed")
	                   .setCancelable(false)
	                   .setPositiveButton("Try again !",
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog,
	                        				int id) {
	                                	
	                                	 SingleEarthquake.lastOrigin ="";
	                                	 new RefreshTask().execute();
	                                	 
	                                }
	                            })
	                   .setNegativeButton("Exit",
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog,
	                        				int id) {
	                                	finish();
	                                	
	                                }
	                            });
	            AlertDialog alert = builder.create();
	            alert.show();
	                     
		    	}
		    
			//Checking for external storage move status
			try {
				// -1 from readMoveSetting together with a sourceDir under /mnt shows the storage
				// warning once per load.
				int readMove = MovePreferences.readMoveSetting(getApplicationContext());
				if (readMove==-1){
					String pkgSrcDir = getPackageManager().getApplicationInfo("com.torsalia.earthquake", 0).sourceDir;
					if (pkgSrcDir.contains("/mnt")){
						showExternalStorageWarning();

					}
				}
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			}
		    
			}catch (Exception e){
				// Same storage check as the main path, repeated so that it still happens after a
				// failure above.
				try {
					int readMove = MovePreferences.readMoveSetting(getApplicationContext());
					if (readMove==-1){
						String pkgSrcDir = getPackageManager().getApplicationInfo("com.torsalia.earthquake", 0).sourceDir;
						if (pkgSrcDir.contains("/mnt")){
							showExternalStorageWarning();

						}
					}
				} catch (NameNotFoundException e1) {
					e.printStackTrace();
				}
			}
		    
		}
    }
    
    //Refresh class
    final class RefreshTask extends AsyncTask< Void, Void, String> {
        /**
         * Refresh flow: same progress dialog as the initial load, but it uses refreshEarthquakes,
         * which neither reads the offline file nor sets the alarm.
         */
        @Override
        protected final void onPreExecute() {
          super.onPreExecute();
          progressDialog = new ProgressDialog(HomeEarthquake.this);
          progressDialog.setMessage("Just a moment...");
          progressDialog.setCancelable(false);
          progressDialog.setIndeterminate(true);
          progressDialog.show();
        }
        @Override
        protected final String doInBackground( Void... params ) {
            refreshEarthquakes();
			return null;
        }
       
		@Override
		protected final void onPostExecute(String result) {
			super.onPostExecute(result);
	        progressDialog.dismiss();
	        
	        if (adapter != null) {
	        	listView.setAdapter(adapter);
            }
	        
	        // The status is read again after the load, so the dialog reflects the network at the
	        // moment the task finishes.
	        networkStatus = getNetworkStatus();
		    if(networkStatus.equals("no")){
	            AlertDialog.Builder builder = new AlertDialog.Builder(HomeEarthquake.this);
	            // Unlike the initial load, this dialog is cancelable and appears whenever offline,
	            // even when a list is already shown.
	            builder.setMessage("To refresh earthquake list you need to be connected to a network. you are viewing this list in offline mode")
	                   .setTitle("Connection failed")
	                   .setCancelable(true)
	                   .setPositiveButton("Try again !",
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog,
	                        				int id) {
	                                	
	                                	 SingleEarthquake.lastOrigin ="";
	                                	 new RefreshTask().execute();
	                                	 
	                                }
	                            })
	                   .setNegativeButton("Exit",
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog,
	                        				int id) {
	                                	finish();
	                                	
	                                }
	                            });
	            AlertDialog alert = builder.create();
	            alert.show();
	                     
		    	}
		  //Checking for external storage move status
			try {
				// The same external storage warning check runs after every refresh.
				int readMove = MovePreferences.readMoveSetting(getApplicationContext());
				if (readMove==-1){
					String pkgSrcDir = getPackageManager().getApplicationInfo("com.torsalia.earthquake", 0).sourceDir;
					if (pkgSrcDir.contains("/mnt")){
						showExternalStorageWarning();

					}
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		    
		}
    }
    
    //Refresh Earthquake list function
    public final void refreshEarthquakes() {
    	
    	// When offline, the list is left as it is and only a new adapter over it is built below.
    	if(getNetworkStatus().equals("yes")){

             // A new list, as the shown adapter keeps the old one until onPostExecute sets the new
             this.earthquakes = new ArrayList<Earthquake>();

             //Getting data from USGS Website
             csvRows.clear();
             
             //Parsing CSV Data
             csvRows = EarthquakeFeed.parseCsv(feedLoader.fetch("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/2.5_day.csv"));
             
             //Display rows from parsed csv data
 	        for(int i = 0; i < csvRows.size(); i++){
 	        	String time = csvRows.get(i).get("time");
 	        	String latitude = csvRows.get(i).get("latitude");
 	        	String longitude = csvRows.get(i).get("longitude");
 	        	String depth = csvRows.get(i).get("depth");
 	        	String mag = csvRows.get(i).get("mag");
 	        	String id = csvRows.get(i).get("id");
 	        	String place = csvRows.get(i).get("place");
 	        	
 	        	//Round off Magnitude
 	        	mag = magnitudeFormat.format(Double.valueOf(mag));
 	        	//Converting time to current TimeZone
                 try{
         	        final TimeZone utcTZ = TimeZone.getTimeZone("UTC");
 	                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                     utcFormat.setTimeZone(utcTZ);
                     final Calendar calendar = new GregorianCalendar(utcTZ);
                     calendar.setTime(utcFormat.parse(time)); 

                     time = String.valueOf((calendar.getTime()));
                 }catch(Exception e){
                	 e.printStackTrace();
                 }
 	        	//Updating earthquakes list
 	            earthquakes.add(new Earthquake(time, latitude, longitude ,depth,mag,id,place));
 	        }
    	   }
    	  // Runs in both branches, so onPostExecute always finds a non-null adapter after a
    	  // refresh.
    	  adapter = new EarthquakeAdapter(this, earthquakes);

    }
    
    

   	//Check For Updates
    final class UpdateCheckTask extends AsyncTask<Void, String, String> {
  	  /**
  	   * Downloads the version list in the background; onPostExecute ignores its parameter and
  	   * reads the updateInfo field instead.
  	   */
  	  @Override
  	  protected final void onPreExecute() {
  	    super.onPreExecute(); // no loading dialog just do it asynchronously
  	  }
  		  
  	  @Override
  	  protected final String doInBackground(Void... params) {
  		  return loadVersionInfo(); // download latest version number
  		}
  		  
  		@Override
  		protected final void onPostExecute(String version) {
            // check result value and do nice stuff
  		  try{ 
  		  // Compares as floats, so "1.6" against an installed "1.5" offers the update. A null
  		  // updateInfo, a non-numeric value or "?" throws, and the empty catch swallows it, so
  		  // nothing is shown.
  		  if(Float.valueOf(updateInfo[0])>Float.valueOf(currentVersion)){
  		        AlertDialog.Builder builder = new AlertDialog.Builder(HomeEarthquake.this);
  	            builder.setMessage(updateInfo[1])
  	                   .setTitle("New Update Available !")
  	                   .setCancelable(false)
  	                   .setPositiveButton("Update",
  	                            new DialogInterface.OnClickListener() {
  	                                public void onClick(DialogInterface dialog,
  	                        				int id) {
  	                                	//Opening market link
  	                                	String updateUrl = updateInfo[2];
  	                                	// Opens updateInfo[2] with ACTION_VIEW.
  	                                	Intent i = new Intent();
  	                	                i.setAction(Intent.ACTION_VIEW);
  	                	                i.setData(Uri.parse(updateUrl));
  	                	                startActivity(i);
  	                                	
  	                                }
  	                            })
  	                   .setNegativeButton("Cancel",
  	                            new DialogInterface.OnClickListener() {
  	                                public void onClick(DialogInterface dialog,
  	                        				int id) {
  	                                	dialog.dismiss();
  	                                	
  	                                }
  	                            });
  	            AlertDialog alert = builder.create();
  	            alert.setCancelable(true);
  	            alert.show();
  	            Toast.makeText(HomeEarthquake.this, "New Update available ! Kindly update app" , Toast.LENGTH_LONG).show();
  	         }
  		  else{//send toast messages to inform user
  			  // The toast is shown only for text longer than two characters; an array with fewer
  			  // than eight lines throws into the empty catch.
  			  if (updateInfo[7].length()>2){
  				  Toast.makeText(HomeEarthquake.this, updateInfo[7], Toast.LENGTH_LONG).show();
  			  }
  		  }
  		  }catch(Exception e ){
  			  
  		  }
  		  
  		}
  		  
  		/**
  		 * Always returns null; its real output is the side effect of setting currentVersion and,
  		 * on success, updateInfo.
  		 */
  		private String loadVersionInfo() {
  	  		String networkStat = null;
  		  // get version info of your app
  		  // define urls to grab info
  		  String version = null;
  		  // get the current version name from Manifest
  		  try {
  		  // The version lookup comes first, so currentVersion is set even when offline.
  		  String pkgName = getPackageName();
  		  PackageInfo pinfo = getPackageManager().getPackageInfo(pkgName, 0);
  		  currentVersion = pinfo.versionName;
  		  } catch (NameNotFoundException e) {
  		  currentVersion = "?";
  		  }
  		 
  		  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

  		   // Same connectivity test as getNetworkStatus; offline, updateInfo keeps its earlier
  		   // value.
  		   if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
  		       && cm.getActiveNetworkInfo().isConnected()) {
  		   		 String result = "";
  		         URL url;
  		         
  		          //Connect to server and fetch info
  		         try {
  		             // Any network or read failure is swallowed, leaving updateInfo unchanged.
  		             url = new URL("https://quakeapp.example/eq_version.txt");
  		             BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
  		             try {
  		             String line;
  		             while((line = reader.readLine()) != null)
  		             {
  		                 // A newline is appended after each line, so the split below gives one
  		                 // array entry per line of the file.
  		                 result+=line;
  		                 result+='\n';
  		             }
  		             } finally {
  		             reader.close();
  		             }
  		             try{
  		         	updateInfo = TextUtils.split(result, "\n");

  		         	
  		             }catch(Exception splitEx){
  		            	 
  		             }
  		         }
  		         catch (Exception e) {
  		         
  		         }
  		  // Both this return and the one below return null.
  		  return version;
  		   }
  		   return networkStat;
  	  }
  	}
    
    //onResume
    @Override
    public void onResume(){
    // When the ad controller exists, it is given this activity and allowed to prompt for app
    // updates on this screen.
    super.onResume();

    //The Controller: Invoked to resume it's active state
    if (AdManager.controller != null){
    //The activity attaches itself to inherit the Context
    AdManager.controller.setActivity(this);
    //Let the controller prompt for app updates on this screen
    AdManager.controller.setUpdatesEnabled(true);
    }

    //The Ad View: Invoked when an activity is resumed
    if (adView != null) adView.resume();
    }


    @Override
    public void onPause(){
    	//The Ad View: Invoked when an activity is paused
    	if (adView != null) adView.pause();
    	// The ad view is paused before super.onPause.
    	super.onPause();
    	}
    
    @Override
    public void onDestroy(){
    	//The Ad View: Invoked when an activity is destroyed
    	if (adView != null) adView.destroy();
    	// The ad view is destroyed before the activity itself is torn down.
    	super.onDestroy();
    	}
    
    
}
