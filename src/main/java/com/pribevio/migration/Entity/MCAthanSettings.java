/*
 * Holds an older athan settings record that SettingsMigration reads from JSON with Gson: an
 * auto-location flag, a city, a calculation, and per-prayer alert flags and corrections. The
 * migration reads only alerts and city; the arrays use the older five-slot order, which
 * getCorrectIndex maps onto the current prayer indexes.
 */
package com.pribevio.migration.Entity;

public class MCAthanSettings extends MCSettings {

	// keys
	public static final String kCalculationKey = "CalculationKey";
	public static final String kCityKey = "CityKey";
	public static final String kAutoLocationKey = "AutoLocKey";
	public static final String kAlertArrayKey = "AlertArrayKey";
	public static final String kCorrectionArrayKey = "CorrectionArrayKey";

	// attributes
	public boolean autoLocation;

	public MCCityKuwait city;
	public MCCalculation calculation;

	public boolean[] alerts;
	public int[] correction;

	// constructor
	public MCAthanSettings(MCCityKuwait city, MCCalculation calculation, boolean autoLoc, boolean[] alerts, int[] correction) {

		// Copies the first five entries of each argument into new arrays, so later changes to the
		// caller's arrays do not show here; an argument shorter than five throws
		// ArrayIndexOutOfBoundsException.
		this.alerts = new boolean[5];
		this.correction = new int[5];

		this.calculation = calculation;
		this.city = city;
		this.autoLocation = autoLoc;

		for (int i = 0; i < this.alerts.length; i++) {
			this.alerts[i] = alerts[i];
		}

		for (int i = 0; i < this.correction.length; i++) {
			this.correction[i] = correction[i];
		}
	}

	// Description
	public String description() {
		// Reads indexes 0 to 4 directly, so both arrays need at least five entries; city and
		// calculation print through their toString.
		return String.format("city (%s), calculation(%s), autoLoc(%s) alertStates(%b,%b,%b,%b,%b), correction(%d,%d,%d,%d,%d)", 
				this.city,
				this.calculation,
				this.autoLocation ? "YES" : "NO",
				this.alerts[0], this.alerts[1], this.alerts[2], this.alerts[3], this.alerts[4],
				this.correction[0], this.correction[1], this.correction[2], this.correction[3], this.correction[4]);
	}
}
