/*
 * Shows the app's version and three image buttons that open outside pages through view intents.
 */
package com.torsalia.earthquake;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class about extends Activity {

	private String versionName;
	private TextView versionView;
	private ImageView twitterButton;
	private ImageView facebookButton;
	private ImageView androidButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		versionView = (TextView) this.findViewById(R.id.tvVersion);
		try {
			String name = getPackageName();
			// versionName comes from the installed package's info; flag 0 asks for no extra
			// details.
			this.versionName = this.getPackageManager().getPackageInfo(name, 0).versionName;
			versionView.setText("Version " + versionName);
		} catch (PackageManager.NameNotFoundException nnfe) {
			// On this failure only the field is set, and versionView keeps the text it had from
			// the layout.
			this.versionName = "?";
		}

		facebookButton = (ImageView) this.findViewById(R.id.ivFb);
		twitterButton = (ImageView) this.findViewById(R.id.ivTwitter);
		androidButton = (ImageView) this.findViewById(R.id.ivAndroid);

		// Each button fires ACTION_VIEW, so the system picks the app that handles the link.
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://social.example/pages/example-community"));
				about.this.startActivity(browserIntent);

			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://microblog.example/examplestudio"));
				about.this.startActivity(browserIntent);
			}
		});

		androidButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent viewIntent = new Intent();
				viewIntent.setAction(Intent.ACTION_VIEW);
				// A market URI needs an app that handles that scheme; without one, startActivity
				// throws ActivityNotFoundException.
				viewIntent.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
				about.this.startActivity(viewIntent);
			}
		});
	}
}
