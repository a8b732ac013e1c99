package com.braledor.ads;

/**
 * The kinds of ad that AdController loads and shows.
 */
public final class AdType {
    public static final int BANNER = 0;
    public static final int INTERSTITIAL = 1;
    public static final int REDIRECT_DIALOG = 2;
}
