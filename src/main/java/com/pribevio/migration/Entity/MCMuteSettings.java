/*
 * Holds an older mute settings record that SettingsMigration reads from JSON with Gson: five
 * per-prayer mute flags, five mute periods and a mute-after-eqama flag, all copied into the
 * current Settings.
 */
package com.pribevio.migration.Entity;

public class MCMuteSettings extends MCSettings {

	public static final String kMutetimesKey = "MuteTimesDecodeKey";
	public static final String kMuteAlertArrayKey = "MuteAlertArrayKey";

	public boolean muteAfterEqama;

	public boolean[] alerts;
	public int[] mutePeriod;

	// constructor
	public MCMuteSettings(boolean[] alerts, int[] mutePeriod, boolean muteAfterEqama) {

		// Allocates five-slot arrays and copies the first five entries of each argument; a shorter
		// argument throws ArrayIndexOutOfBoundsException.
		this.alerts = new boolean[5];
		this.mutePeriod = new int[5];

		for (int i = 0; i < this.alerts.length; i++) {
			this.alerts[i] = alerts[i];
		}

		for (int i = 0; i < this.mutePeriod.length; i++) {
			this.mutePeriod[i] = mutePeriod[i];
		}

		this.muteAfterEqama = muteAfterEqama;
	}

	/**
	 * Reads indexes 0 to 4 of both arrays, so each needs at least five entries.
	 */
	public String description() {
		String des = String.format("eqamaAlerts(%b,%b,%b,%b,%b)", this.alerts[0], this.alerts[1], this.alerts[2], this.alerts[3],this.alerts[4]);
		des += String.format(" eqamaTimes(%d,%d,%d,%d,%d)", this.mutePeriod[0], this.mutePeriod[1], this.mutePeriod[2], this.mutePeriod[3],this.mutePeriod[4]);
		des += " muteAfterEqama " + this.muteAfterEqama;
		return des;
	}
	
}
