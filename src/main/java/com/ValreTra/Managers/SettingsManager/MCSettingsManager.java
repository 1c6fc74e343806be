/*
 * Holds one facade per settings area and hands them out through a lazily created singleton. When
 * the manager is built, every facade is filled with defaults on first run. On later runs they are
 * loaded from saved values, once a shared-preferences flag records that the defaults were written.
 */
package com.ValreTra.Managers.SettingsManager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.DradaRo.KPTApplication;

public class MCSettingsManager {
	/**
	 * Preference key of the first-run flag; changing this string makes every install start again
	 * from defaults.
	 */
	public static String SETTINGSINITIALIZED = "DidYouEverInitializeTheSettings39";
	public MCSettingGeneral generalSettings;
	public MCSettingEqama eqamaSettings;
	public MCSettingAthan athanSettings;
	public MCSettingTathker tathkerSettings;
	public MCSettingAlerts alertsSettings;
	public MCSettingSound soundSettings;
	public MCSettingMute muteSettings;
	
	//singleton stuff
	private static MCSettingsManager instance = null;
	
	/**
	 * synchronized so that concurrent first calls build only one manager. The static accessors
	 * below all go through here, so any of them triggers loading.
	 */
	public static synchronized MCSettingsManager sharedManager() {
		// when current instance is deleted/forgot/undefined, allocate a new one.
		if(instance == null)
			instance = new MCSettingsManager();

		return instance;
	}
	
	public static MCSettingGeneral generalSettings() {
		return sharedManager().generalSettings;
	}
	
	public static MCSettingEqama eqamaSettings() {
		return sharedManager().eqamaSettings;
	}
	
	public static MCSettingAthan athanSettings() {
		return sharedManager().athanSettings;
	}
	
	public static MCSettingTathker tathkerSettings() {
		return sharedManager().tathkerSettings;
	}
	
	public static MCSettingAlerts alertsSettings() {
		return sharedManager().alertsSettings;
	}
	
	public static MCSettingSound soundSettings() {
		return sharedManager().soundSettings;
	}
	
	public static MCSettingMute muteSettings() {
		return sharedManager().muteSettings;
	}
	
	public MCSettingsManager() {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
	    boolean initialized = sharedPreferences.getBoolean(SETTINGSINITIALIZED, false);
	    
	    // A missing or false flag means first run: default records are created and stored for all
	    // seven areas.
	    if (!initialized) {
	    	
	    	generalSettings = MCSettingGeneral.newDefaultSettings();
			eqamaSettings = MCSettingEqama.newDefaultSettings();
			athanSettings = MCSettingAthan.newDefaultSettings();
			tathkerSettings = MCSettingTathker.newDefaultSettings();
			alertsSettings = MCSettingAlerts.newDefaultSettings();
			soundSettings = MCSettingSound.newDefaultSettings();
			muteSettings = MCSettingMute.newDefaultSettings();
			
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
		    // The flag is set only after all seven default creations return. A failure partway
		    // leaves it false, so the next launch starts from defaults again.
		    sharedPreferencesEditor.putBoolean(SETTINGSINITIALIZED, true);
		    sharedPreferencesEditor.commit();
	    }
		else {
			// Later runs rebuild each facade from the record stored under its own storage key.
			generalSettings = MCSettingGeneral.newSavedSettings();
			eqamaSettings = MCSettingEqama.newSavedSettings();
			athanSettings = MCSettingAthan.newSavedSettings();
			tathkerSettings = MCSettingTathker.newSavedSettings();
			alertsSettings = MCSettingAlerts.newSavedSettings();
			soundSettings = MCSettingSound.newSavedSettings();
			muteSettings = MCSettingMute.newSavedSettings();
		}
		
		
	}
	
	
}
