/*
 * Shows a web page, whose address arrives in the link extra, inside a WebView, with a progress
 * dialog until the first page finishes. Links clicked in the page load in the same WebView. Ads
 * and the options menu follow SingleEarthquake: the ad view is resumed, paused and destroyed with
 * the activity, and an interstitial is requested on back.
 */
package com.torsalia.earthquake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braledor.ads.AdType;
import com.braledor.ads.AdManager;
import com.braledor.ads.util.AppRateUtils;
import com.google.android.gms.ads.AdView;

public class eqWebview extends Activity {
	private ProgressDialog loadingDialog;
	private WebView webView;
	public AdView adView;

	@Override
	public void onBackPressed() {
		AdManager.show(AdType.INTERSTITIAL);

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; calling this after the content
		// is set throws.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.eq_webview);

		adView = (AdView) this.findViewById(R.id.adView);

		String licenseKey = "2.0.0";
		AppRateUtils.setLicenseKey(licenseKey);
		AdManager.initialize(this, adView);

		// The link extra must be present, since url.trim() below throws on null.
		String url = this.getIntent().getStringExtra("link");
		loadingDialog = ProgressDialog.show(eqWebview.this, "Loading",
				"Please wait for a moment...");

		// The user can dismiss the dialog with back while the page keeps loading.
		loadingDialog.setCancelable(true);
		webView = (WebView) this.findViewById(R.id.wvTrainSchedule);

		final WebSettings settings = webView.getSettings();
		// JavaScript runs in the loaded pages, and form data entered in them isn't saved.
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL here and returning true keeps every navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// This runs on each finished page, and only a call made while the dialog is still
				// showing dismisses it.
				if (loadingDialog.isShowing()) {

					loadingDialog.dismiss();
				}
			}
		});

		webView.loadUrl(url.trim());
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
		// Same items as SingleEarthquake's menu, with a different share text and feedback subject.
		switch (item.getItemId()) {
		case R.id.about_option1:

			Intent about = new Intent(eqWebview.this, about.class);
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
							"I am using Earthquake Detector and it's totally free. Download 2.5+ Earthquake Detector from https://market.android.com/details?id=com.torsalia.earthquake");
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
			send.putExtra(Intent.EXTRA_SUBJECT, "Earthquake Detector");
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
			// When the ad controller exists, it gets this activity, with updates turned off.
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
		// Dismissing here keeps the dialog from outliving the activity's window.
		loadingDialog.dismiss();
		// Destroy your AdView, if applicable
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
