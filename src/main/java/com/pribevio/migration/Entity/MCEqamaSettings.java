/*
 * Holds an older eqama settings record that SettingsMigration reads from JSON with Gson: an
 * enabled flag, a count strategy, an input mode, and five per-prayer alert flags and times. The
 * migration uses only the alerts and eqamaTimes arrays, both in the older five-slot order that
 * getCorrectIndex maps onto current prayer indexes.
 */
package com.pribevio.migration.Entity;

public class MCEqamaSettings extends MCSettings {

	public static final String kIsEqamaEnabledKey = "IsEqamaEnabledDecodeKey";
	public static final String kCountStrategyKey = "CountStrategyDecodeKey";
	public static final String kEqamaInputKey = "EqamaInputDecodeKey";
	public static final String kEqamatimesKey = "EqamaTimesDecodeKey";
	public static final String kEqamaAlertArrayKey = "EqamaAlertArrayKey";

	public boolean isEqamaEnabled;

	public ECountStrategy countStrategy;
	public EEqamaInput eqamaInput;

	public boolean[] alerts;
	public int[] eqamaTimes;

	// constructor
	public MCEqamaSettings(boolean isEqamaEnabled, ECountStrategy countStrategy, EEqamaInput eqamaInput, boolean[] alerts, int[] eqamaTimes) {

		// Allocates fixed five-slot arrays and copies the first five entries of each argument, so
		// an argument shorter than five throws ArrayIndexOutOfBoundsException.
		this.alerts = new boolean[5];
		this.eqamaTimes = new int[5];

		this.isEqamaEnabled = isEqamaEnabled;
		this.countStrategy = countStrategy;
		this.eqamaInput = eqamaInput;

		for (int i = 0; i < this.alerts.length; i++) {
			this.alerts[i] = alerts[i];
		}

		for (int i = 0; i < this.eqamaTimes.length; i++) {
			this.eqamaTimes[i] = eqamaTimes[i];
		}
	}

	/**
	 * Builds the text piece by piece; the enums print by name, for example countStrategy(UP). The
	 * alert and time parts read indexes 0 to 4, so both arrays need at least five entries.
	 */
	public String description() {
		String des = String.format("Eqama: enabled(%b)", this.isEqamaEnabled);
		des += String.format(" countStrategy(%s)", this.countStrategy);
		des += String.format(" eqamaInput(%s)", this.eqamaInput);
		des += String.format(" eqamaAlerts(%b,%b,%b,%b,%b)", this.alerts[0], this.alerts[1], this.alerts[2], this.alerts[3],this.alerts[4]);
		des += String.format(" eqamaTimes(%d,%d,%d,%d,%d)", this.eqamaTimes[0], this.eqamaTimes[1], this.eqamaTimes[2], this.eqamaTimes[3],this.eqamaTimes[4]);
		return des;
	}
}
