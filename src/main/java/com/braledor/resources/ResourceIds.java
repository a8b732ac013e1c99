package com.braledor.resources;

/**
 * Each constant must equal the generated resource ID of its string in the app's resources, because
 * lookups pass these values straight through.
 */
public final class ResourceIds {
	/**
	 * Centralized Hub class for accessing string resource IDs in braledor ads library
	 */
	public static final class StringResources {
		/**
		 * Application name.
		 */
		public static final int appName = 2131034143;
		/**
		 * JSON URL where remote ad configs are fetched.
		 */
		public static final int adConfigUrl = 2131034149;
		/**
		 * Interstitial ADMOB ID. To be used by braledor ads library
		 */
		public static final int interstitialAdUnitId = 2131034152;
		/**
		 * Your Play Store URL.
		 */
		public static final int playStoreUrl = 2131034153;
	}
}
