/*
 * Shows one quake passed in through intent extras and offers actions on it: a web details page, a
 * map, a share sheet and a way back to the list. onCreate copies the extras into the text views
 * and fields, wires the buttons and runs StartupTask, whose completion starts the rocket
 * animation. RefreshTask either finishes this screen or opens HomeEarthquake, depending on the
 * type extra. The ad view is paused, resumed and destroyed along with the activity, and an
 * interstitial is requested on back.
 */
package com.torsalia.earthquake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.braledor.ads.AdType;
import com.braledor.ads.AdManager;
import com.braledor.ads.util.AppRateUtils;
import com.google.android.gms.ads.AdView;

public class SingleEarthquake extends Activity {
	public Button mapButton;
	public Button newsButton;
	public Button detailsButton;
	public Button shareButton;
	private ProgressDialog progressDialog;
	private TextView magnitudeView;
	private TextView titleView;
	private TextView depthView;
	private TextView timeView;
	public Button listButton;

	public String longitude;
	public String latitude;
	public String type;
	public String detailsUrl;
	/**
	 * The field is static, so it outlives this activity; RefreshTask sets it to "single" just
	 * before opening HomeEarthquake.
	 */
	public static String lastOrigin = "";
	public Animation shakeAnimation;
	private ViewFlipper flipper;
	public AdView adView;
	/**
	 * Built from the rocket image's background in onCreate and started only once StartupTask
	 * finishes.
	 */
	public AnimationDrawable rocketAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_earthquack);

		adView = (AdView) this.findViewById(R.id.adView);
		String licenseKey = "2.0.0";
		AppRateUtils.setLicenseKey(licenseKey);
		AdManager.initialize(this, adView);

		mapButton = (Button) findViewById(R.id.btnMap);
		newsButton = (Button) findViewById(R.id.btnNews);
		detailsButton = (Button) findViewById(R.id.btnViewDetails);
		shareButton = (Button) findViewById(R.id.btnShareDetails);
		listButton = (Button) findViewById(R.id.btnList);
		magnitudeView = (TextView) findViewById(R.id.tvMagnitude);
		titleView = (TextView) findViewById(R.id.tvTitle);

		timeView = (TextView) findViewById(R.id.tvTime);
		depthView = (TextView) findViewById(R.id.tvDepth);
		ImageView rocketImage = (ImageView) findViewById(R.id.rocket_image);

		rocketImage.setBackgroundResource(R.drawable.rocket_thrust);
		// getBackground returns the drawable set just above, so rocket_thrust must be an animation
		// list or this cast throws.
		rocketAnimation = (AnimationDrawable) rocketImage.getBackground();

		magnitudeView.setText("");
		titleView.setText("");
		timeView.setText("");
		depthView.setText("");
		longitude = "";
		latitude = "";
		type = "";
		detailsUrl = "";
		// A missing extra shows as the text "null", so a missing mag reads "M null".
		magnitudeView.setText("M " + this.getIntent().getStringExtra("mag"));
		titleView.setText(this.getIntent().getStringExtra("place"));
		timeView.setText(this.getIntent().getStringExtra("time"));
		depthView.setText(this.getIntent().getStringExtra("depth") + " Km deep");
		// Coordinates stay as the extras' strings and reach the map screen unparsed.
		longitude = this.getIntent().getStringExtra("longitude");
		latitude = this.getIntent().getStringExtra("latitude");
		type = this.getIntent().getStringExtra("type");
		// The intent must carry an id extra, since trim() on a missing one throws. An id of " abc
		// " gives a URL ending in abc.
		detailsUrl = "http://earthquake.usgs.gov/earthquakes/eventpage/"
				+ this.getIntent().getStringExtra("id").trim();

		shakeAnimation = AnimationUtils.loadAnimation(SingleEarthquake.this,
				R.anim.shake);
		titleView.clearAnimation();
		titleView.startAnimation(shakeAnimation);

		detailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent webViewIntent = new Intent(SingleEarthquake.this,
						eqWebview.class);
				// The details URL built in onCreate opens in eqWebview, which reads it from the
				// link extra.
				webViewIntent.putExtra("link", detailsUrl);
				startActivity(webViewIntent);
			}
		});

		mapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent gmapView = new Intent(SingleEarthquake.this,
						GmapView.class);
				// Coordinates go as the original extras, but mag, depth and time go as displayed
				// text, so the map screen gets "M 4.5" and "10 Km deep" rather than bare numbers.
				gmapView.putExtra("longitude", longitude);
				gmapView.putExtra("latitude", latitude);
				gmapView.putExtra("place", titleView.getText().toString());
				gmapView.putExtra("mag", magnitudeView.getText());
				gmapView.putExtra("depth", depthView.getText());
				gmapView.putExtra("time", timeView.getText());
				startActivity(gmapView);

			}

		});

		newsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Earthquake Details");
				// With mag 4.5 and depth 10, the text reads "Earthquake of M 4.5 is detected at
				// <place> on <time> and it was 10 Km deep".
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Earthquake of "
						+ magnitudeView.getText() + " is detected at "
						+ titleView.getText() + " on " + timeView.getText()
						+ " and it was " + depthView.getText().toString().trim());
				SingleEarthquake.this.startActivity(shareIntent);
			}
		});
		listButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// RefreshTask decides in onPostExecute whether to finish or open the home screen.
				new RefreshTask().execute();
			}
		});

		this.flipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// The flipper cycles its children, and the fade animations set next apply to each switch.
		flipper.startFlipping();
		flipper.setInAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), android.R.anim.fade_out));

		// Shows a short progress dialog, then starts the rocket animation when the task completes.
		new StartupTask().execute();
	}

	@Override
	public void onBackPressed() {
		// The interstitial is requested before super.onBackPressed closes the activity.
		AdManager.show(AdType.INTERSTITIAL);

		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean valueToReturn;
		// Menu items cover the about screen, a share text for the app, its store page and a
		// feedback mail chooser; any other id goes to the superclass.
		switch (item.getItemId()) {
		case R.id.about_option1:

			Intent about = new Intent(SingleEarthquake.this, about.class);
			startActivity(about);
			valueToReturn = true;
			break;
		case R.id.shareApp1:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Earthquake Detector");
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"I am using 2.5+ Earthquake Detector and it's totally free. Download 2.5+ Earthquake Detector from https://market.android.com/details?id=com.torsalia.earthquake");
			startActivity(shareIntent);
			valueToReturn = true;
			break;
		case R.id.rateapp1:
			Intent viewIntent1 = new Intent();
			viewIntent1.setAction(Intent.ACTION_VIEW);
			viewIntent1
					.setData(Uri
							.parse("market://details?id=com.torsalia.earthquake"));
			startActivity(viewIntent1);
			valueToReturn = true;
			break;
		case R.id.feedback1:

			Intent send = new Intent(Intent.ACTION_SEND);
			send.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@mail.example" });
			send.putExtra(Intent.EXTRA_SUBJECT, "2.5+ Earthquake Detector");
			send.setType("plain/text");
			send.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(send, "Send Feedback using "));
			valueToReturn = true;
			break;
		default:
			valueToReturn = super.onOptionsItemSelected(item);
		}

		return valueToReturn;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume your AdView, if applicable
		if (AdManager.controller != null) {
			AdManager.controller.setActivity(this);
			AdManager.controller.setUpdatesEnabled(false);
		}
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// Pause your AdView, if applicable
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Destroy your AdView, if applicable
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The background step does nothing, so the dialog shows only until onPostExecute runs on the
	 * main thread and starts the rocket animation.
	 */
	final class StartupTask extends AsyncTask<String, Void, String> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Both tasks keep their dialog in the shared progressDialog field, which their
			// onPostExecute dismisses.
			progressDialog = new ProgressDialog(SingleEarthquake.this);
			progressDialog.setMessage("Just a moment...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			rocketAnimation.start();
		}
	}

	final class RefreshTask extends AsyncTask<String, Void, String> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SingleEarthquake.this);
			progressDialog.setMessage("Refreshing...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			// type must be non-null here. A value of "home" finishes this activity; any other
			// value records lastOrigin and starts HomeEarthquake.
			if (type.equals("home")) {
				SingleEarthquake.this.finish();
			} else {
				Intent intent = new Intent(SingleEarthquake.this,
						HomeEarthquake.class);
				lastOrigin = "single";
				startActivity(intent);
			}

		}
	}
}
