/*
 * Plain data holder for the remote ad and update config that AdController.fetchAd reads from JSON.
 * AdController reads it only through getters, to build the redirect dialog and the app update
 * dialog.
 */
package com.braledor.ads.models;

/**
 * Ad Model Class
 */
public class Ad {
    /**
     * The first five fields feed the redirect dialog shown by AdController.showAd.
     */
    String adDialogTitle;
    String adDialogMessage;
    String adDialogOkLabel;
    String adDialogCancelLabel;
    String adRedirectURL;

    /**
     * These five fields feed the update dialog shown after the config fetch.
     */
    String appUpdateDialogTitle;
    String appUpdateDialogMessage;
    String appUpdateDialogOkLabel;
    String appUpdateDialogCancelLabel;
    String appUpdatePlayStoreURL;

    /**
     * Defaults to false, which makes showAd fall back to the rate dialog.
     */
    boolean showAd;
    int newAppVersionCode;

    /**
     * The stored int is widened to double and compared against AppRateUtils.checksum; an absent
     * value stays 0, which never triggers an update.
     */
    public final double getNewAppVersionCode() {
        return this.newAppVersionCode;
    }

    public final String getAdDialogTitle() {
        return adDialogTitle;
    }

    public final String getAdDialogMessage() {
        return adDialogMessage;
    }

    public final String getAdDialogOkLabel() {
        return adDialogOkLabel;
    }

    public final String getAdDialogCancelLabel() {
        return adDialogCancelLabel;
    }

    public final String getAdRedirectURL() {
        return adRedirectURL;
    }

    public final String getAppUpdateDialogTitle() {
        return appUpdateDialogTitle;
    }

    public final String getAppUpdateDialogMessage() {
        return appUpdateDialogMessage;
    }

    public final String getAppUpdateDialogOkLabel() {
        return appUpdateDialogOkLabel;
    }

    public final String getAppUpdateDialogCancelLabel() {
        return appUpdateDialogCancelLabel;
    }

    public final String getAppUpdatePlayStoreURL() {
        return appUpdatePlayStoreURL;
    }

    public final boolean isShowAd() {
        return this.showAd;
    }
}
