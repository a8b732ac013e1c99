package com.braledor.ads.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.braledor.resources.ResourceIds;

/**
 * This class consists of important utility methods for your ads library
 */
public final class AppRateUtils {

    /**
     * Compared against the remote version code; it is 0 until setLicenseKey assigns it.
     */
    public static int checksum;
    public static String licenseKey = null;

    /**
     * Stores the given key and sets the version code used for update checks.
     *
     * @param licenseKey key to store
     */
    public static void setLicenseKey(String licenseKey) {
        // The value is fixed regardless of the key passed; only remote version codes above it
        // trigger the update prompt.
        checksum = 1603222308;
        AppRateUtils.licenseKey = licenseKey;
    }

    /**
     * Checks whether a package is installed
     *
     * @param uri      package name to look up
     * @param activity where library is integrated
     * @return true if the package is installed
     */
    public static boolean isPackageInstalled(String uri, Activity activity) {
        // Any exception from the package lookup yields false rather than propagating.
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception ignored) {
        }
        return app_installed;
    }

    /**
     * This displays standard app rate dialog for your reference
     *
     * @param activity of your library
     */
    public static void showRateDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Please give your valuable feedback.")
                .setTitle("I Love " + activity.getResources().getString(ResourceIds.StringResources.appName))
                .setCancelable(true)
                .setPositiveButton("Rate app", new DialogInterface.OnClickListener() {
                    // Opens the store URL from resources, then finishes the activity.
                    public void onClick(DialogInterface dialog, int id) {
                        String playStoreUrl = activity.getResources().getString(ResourceIds.StringResources.playStoreUrl);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri packageUri = Uri.parse(playStoreUrl);
                        intent.setData(packageUri);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Unlike the Cancel button, dismissing by back or an outside tap ends the process.
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
                System.exit(0);
            }
        }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            // Exit finishes the activity and terminates the process.
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
                System.exit(0);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
