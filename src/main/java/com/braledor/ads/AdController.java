/*
 * Loads AdMob banner and interstitial ads, shows a remotely configured redirect dialog, and offers
 * app updates based on a JSON config fetched over the network. AdManager creates the controller,
 * sets up the interstitial, attaches the banner, and starts UpdateCheckTask. That task calls
 * fetchAd off the main thread, then stores the parsed Ad on AdManager.controller, where showAd
 * later reads it for the redirect dialog. The interstitial must be set up before any interstitial
 * load or show, and the update dialog appears only if updates were enabled before the fetch
 * finishes.
 */
package com.braledor.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.braledor.ads.models.Ad;
import com.braledor.ads.util.AppRateUtils;
import com.braledor.resources.ResourceIds;
import com.google.a.b.i;
import com.google.a.e;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;

/**
 * Loads and shows ads and checks for app updates.
 */
public final class AdController {

    /**
     * Host activity used for resources, dialogs and intents; it can be replaced through
     * setActivity.
     */
    Activity activity;
    /**
     * May be null, in which case banner loads are skipped.
     */
    AdView bannerAd;
    /**
     * Defaults to false, so the update dialog stays hidden unless setUpdatesEnabled(true) runs
     * before the fetch completes.
     */
    boolean updatesEnabled;
    /**
     * Stays null until UpdateCheckTask finishes, and is set to null again if the fetch failed.
     */
    Ad ad;
    /**
     * Created only by setupInterstitial; loading an interstitial before that call throws a
     * NullPointerException.
     */
    private InterstitialAd interstitialAd;

    /**
     * Constructor for your reference
     *
     * @param activity for library usage
     */
    public AdController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Admob setup required for interstitial
     */
    public final void setupInterstitial() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(ResourceIds.StringResources.interstitialAdUnitId));
        loadAd(AdType.INTERSTITIAL);
    }

    /**
     * Generic Ad Loading Function
     *
     * @param adType adType values are defined on AdType.java
     */
    public final void loadAd(int adType) {
        // A fresh request is built on each call, with the emulator and the listed devices
        // registered as test devices.
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        String[] TEST_DEVICE_IDS = {"FD600BFF11144CC9D688146B37419388",
                "594E4B50FBD3EC4E91050111D0BC9332", "1D090BF5C97785EA42EE19948C5E446D",
                "D4767204E43D62357AC3ECEF2F44F78D", "86F7B620804040443C5FD7125B3AFEDD",
                "C8428FF65A0064EA479FDDCAEBBA4B67"};
        for (String TEST_DEVICE_ID : TEST_DEVICE_IDS) {
            adRequest.addTestDevice(TEST_DEVICE_ID);
        }
        if (adType == AdType.BANNER) {
            // The null check lets callers pass no banner view to AdManager.initialize.
            if (bannerAd != null) bannerAd.loadAd(adRequest.build());
        } else if (adType == AdType.INTERSTITIAL) {
            interstitialAd.loadAd(adRequest.build());
        }
    }

    /**
     * this shows the ads
     *
     * @param adType adType values are defined on AdType.java
     */
    public final void showAd(final int adType) {
        if (adType == AdType.INTERSTITIAL) {
            // After a show, a new load starts right away so the next call has an ad ready; if none
            // is loaded yet, only the load is requested.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                loadAd(AdType.INTERSTITIAL);
            } else {
                loadAd(AdType.INTERSTITIAL);
            }
        } else if (adType == AdType.REDIRECT_DIALOG) {
            try {
                if (ad != null && ad.isShowAd()) {
                    // The first 20 characters of the redirect URL are dropped, and the rest is
                    // looked up as a package name. If that app is already installed, the rate
                    // dialog is shown instead. A URL shorter than 20 characters, or a null one,
                    // throws here and ends in the catch below.
                    if (AppRateUtils.isPackageInstalled(ad.getAdRedirectURL().substring(20, ad.getAdRedirectURL().length()), activity)) {
                        AppRateUtils.showRateDialog(activity);
                    } else {
                        // The dialog is built on the activity of the controller held by AdManager,
                        // not necessarily this instance's activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdManager.controller.activity);
                        builder.setMessage(ad.getAdDialogMessage())
                                .setCancelable(true)
                                .setTitle(ad.getAdDialogTitle())
                                .setPositiveButton(ad.getAdDialogOkLabel(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String adRedirectURL = ad.getAdRedirectURL();
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(adRedirectURL);
                                        intent.setData(uri);
                                        activity.startActivity(intent);
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Cancelling with back or an outside tap finishes the
                                        // activity and ends the whole process, while the negative
                                        // button below only finishes the activity.
                                        activity.finish();
                                        System.exit(0);
                                    }
                                })
                                .setNegativeButton(ad.getAdDialogCancelLabel(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        activity.finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    // No config yet, or showAd false in the config, falls back to the rate dialog.
                    AppRateUtils.showRateDialog(activity);
                }
            } catch (Exception ignored) {
                // Any failure while building or showing the dialog closes the activity and exits
                // the process.
                activity.finish();
                System.exit(0);
            }
        }
    }

    /**
     * Fetch Ads Method
     *
     * @return ad assets in java object
     */
    private Ad fetchAd() {
        Ad ad = null;
        // Returns null without any request when there is no active, available and connected
        // network.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) { // Only fetch when a network connection is available
            StringBuilder json = new StringBuilder();
            try {
                URL url = new URL(activity.getString(ResourceIds.StringResources.adConfigUrl));
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        json.append(line);
                    }
                } finally {
                    in.close();
                }
                e googleGson = new e();
                String jsonString = json.toString();
                Object parsed = jsonString == null ? null : googleGson.a(new StringReader(jsonString), Ad.class);
                ad = i.a(Ad.class).cast(parsed);
            } catch (Exception exception) {
                Log.e("Exception", exception.toString());
            }
        }
        return ad;
    }

    /**
     * Sets the activity used by the controller
     *
     * @param activity with which your library is associated
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Method to enable or disable updates framework
     *
     * @param updatesEnabled enable or disable updates boolean
     */
    public final void setUpdatesEnabled(final boolean updatesEnabled) {
        this.updatesEnabled = updatesEnabled;
    }

    /**
     * This class fetches the latest ads from JSON Configs
     */
    final class UpdateCheckTask extends AsyncTask {

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a background thread, so the network read in fetchAd stays off the main thread.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchAd();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Result is null when fetchAd failed; the null is still stored below, and the version
            // check then throws and is silently caught.
            final Ad ad = (Ad) result;
            try {
                AdManager.controller.ad = ad;
                // AppRateUtils.checksum is 0 unless setLicenseKey was called, so without that call
                // any positive newAppVersionCode, for example 3, passes the comparison when
                // updates are enabled.
                if (ad.getNewAppVersionCode() > AppRateUtils.checksum && AdManager.controller.updatesEnabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(ad.getAppUpdateDialogMessage())
                            .setCancelable(false)
                            .setTitle(ad.getAppUpdateDialogTitle())
                            .setPositiveButton(ad.getAppUpdateDialogOkLabel(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String adRedirectURL = ad.getAppUpdatePlayStoreURL();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(adRedirectURL);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton(ad.getAppUpdateDialogCancelLabel(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    // Overrides the builder's non-cancelable setting, so back dismisses this
                    // dialog without any listener running.
                    alert.setCancelable(true);
                    alert.show();
                    Toast.makeText(activity, "New Update available ! Kindly update app", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ignored) {
            }
        }
    }
}
