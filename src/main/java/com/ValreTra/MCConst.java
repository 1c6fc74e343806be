package com.ValreTra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ValreTra.Entity.Settings.MCGeneralSettings;
import com.DradaRo.KPTApplication;

import java.util.Locale;

public class MCConst {
	/** Kaaba's latitude. */
	public static final float kKabaLatitude = 21.422495f;

	/** Kaaba's longtitude. */
	public static final float kKabaLongtitude = 39.826210f;

	/** Database Name. */
	public static final String DATABASE_NAME = "kpt.sqlite";

	/** DB Path. */
	public static final String DB_PATH = "/data/data/com.DradaRo/databases/"
			+ MCConst.DATABASE_NAME;

	/**
	 * Returns the database file path. On API 16 and later it is built from the app's data
	 * directory; below that the fixed DB_PATH is used.
	 */
	public static String DBPATH() {
		if (Build.VERSION.SDK_INT >= 16) {
			return KPTApplication.getAppContext().getApplicationInfo().dataDir
					+ "/databases/" + MCConst.DATABASE_NAME;
		} else {
			return MCConst.DB_PATH;
		}
	}

	/** Raw resource URI prefix. */
	public static final String rawFile = "android.resource://com.DradaRo/raw/";

	/** Feedback page. */
	public static final String feedbackPage = "http://www.feedback-site.example/KPTfeedback.php";

	/** One minute in seconds. */
	public static final int D_MINUTE = 60;

	/** One hour in seconds. */
	public static final int D_HOUR = 60 * D_MINUTE;

	/** One day in seconds. */
	public static final int D_DAY = 24 * D_HOUR;

	/** A half day in seconds. */
	public static final int D_DAY_2 = 12 * D_HOUR;

	/** A week in seconds. */
	public static final int D_WEEK = 7 * D_DAY;

	/** A year in seconds. */
	public static final int D_YEAR = 31556926;

	/**
	 * Is the language the system language Arabic?
	 * 
	 * @return boolean
	 */
	public static boolean LANGARABIC() {
		return Locale.getDefault().getLanguage().equals("ar");
	}

	/**
	 * IS the language that the app depends on Arabic
	 * 
	 * @return boolean
	 */
	public static boolean APPLANGARABIC() {
		return isAppLocalizationAR();
	}

	/**
	 * IS the Application localization Arabic?
	 * 
	 * @return boolean
	 */
	public static boolean isAppLocalizationAR() {
		// Arabic is used only when the device language is Arabic and no language has been saved in
		// preferences.
		String defaultLang = "en";

		if (LANGARABIC()) {
			defaultLang = "ar";
		}

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(KPTApplication.getAppContext());
		String languageToLoad = preferences.getString(
				MCGeneralSettings.kLanguageKey, defaultLang);
		// Side effect: sets the process default Locale and the app resources' configuration on
		// every call. Because LANGARABIC reads that default, later calls see the app language
		// rather than the system language.
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		KPTApplication.getAppContext().getResources()
				.updateConfiguration(config, null);

		return languageToLoad.equals("ar");
	}

	/**
	 * Used for abstract functions that are not overridden in subclasses.
	 * 
	 * @param message
	 */
	public static void MCABSTRACTMETHOD(String message) {
		Log.i("Abstract method implementation reached", message);
	}

	/**
	 * check that the Location Service is enabled
	 * 
	 * @return boolean
	 */
	public static boolean LOCATION_ENABLED() { // involve GPS and Network
		// True if either the GPS or the network provider is enabled. GPS is checked first and
		// short-circuits.
		return ((LocationManager) KPTApplication.getAppContext()
				.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| ((LocationManager) KPTApplication.getAppContext()
						.getSystemService(Context.LOCATION_SERVICE))
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static final double toRadian(double value) {
		return value * Math.PI / 180.0;
	}

	public static final int toDegrees(int value) {
		return (int) (value * 180.0f / Math.PI);
	}

	public static final int toBearing(int value) {
		// Adding 360 before the modulo maps results from -360 upward into 0..359. For example, -90
		// becomes 270.
		return (toDegrees(value) + 360) % 360;
	}
}
