/*
 * Wraps the sound settings record: per-prayer athan and eqama sounds, the reminder alert sound,
 * volume and advanced flags. Per-prayer lookups turn the prayer number into an array slot with the
 * minus-one rule also used by the mute settings. Each setter stores the sound, asks the alert
 * manager to reschedule the notifications that play it, and then calls settingsUpdated.
 */
package com.ValreTra.Managers.SettingsManager;

import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.Entity.Settings.MCSettings;
import com.ValreTra.Entity.Settings.MCSoundSettings;
import com.ValreTra.Entity.Sound.MCSound;
import com.ValreTra.KPT.Managers.KPTAppManager;

public class MCSettingSound extends MCSettingFacade {
	
	private static final long serialVersionUID = 1L;
	public static final String kSettingsObserveSoundKey = "SettingsObserveSoundKey";
	public static final String kSoundSettingsKey = "SoundSettingsSettingsKey";
	
	// construction & destruction
	public MCSettingSound(MCSettings _settings) {
		super();
		settings = _settings;
	}
	
	public static String storageKey() 	{ return kSoundSettingsKey; }
	public static String observerKey() 	{ return kSettingsObserveSoundKey; }
	
	public static MCSettings defaultSettings() {
		return MCSoundSettings.defaultSettings();
	}
	
	public static MCSettingSound newDefaultSettings() {
		MCSettings _defaultSettings = MCSettingSound.defaultSettings();
		MCSettingFacade.newDefaultSettings(_defaultSettings, storageKey());
		return new MCSettingSound(_defaultSettings);
	}
	
	public static MCSettingSound newSavedSettings() {
		MCSettings _savedSettings = MCSettingFacade.newSavedSettings(storageKey());
		return new MCSettingSound(_savedSettings);
	}
	
	
	// helper history:
	// passing items by kvc coding, is when you use (object).(function case sensative name).
	// its only for tracking single peroperty of the object
	// already defined an alias to get current sound settings. [currentSoundSettings]
	public MCSoundSettings currentSoundSettings() {
		return (MCSoundSettings) settings;
	}
	
	public MCSound athanSoundForPrayerTime(MCPrayerTime prayerTime) {
		// Prayer 0 uses slot 0 and prayer n above zero uses slot n-1; e.g. prayer 5 reads
		// allAthanSounds()[4].
		int prayerIdx = (prayerTime.getPrayer() == 0) ? prayerTime.getPrayer() : (prayerTime.getPrayer() - 1);
		
		return allAthanSounds()[prayerIdx];
	}
	
	public MCSound eqamaSoundForPrayerTime(MCPrayerTime prayerTime) {
		// Same mapping, reading the eqama array instead.
		int prayerIdx = (prayerTime.getPrayer() == 0) ? prayerTime.getPrayer() : (prayerTime.getPrayer() - 1);
		
		return allEqamaSounds()[prayerIdx];
	}
	
	// setters
	public void setAthanSound(MCSound athanRingTone) {
		MCSoundSettings soundSettings = currentSoundSettings();
		
		// Stored through the record's own setter, unlike the alert sound, which is written as a
		// field.
		soundSettings.setAthanSound(athanRingTone);
        
		// Prayer notifications are rescheduled once the record holds the new sound, before
		// observers are informed.
		KPTAppManager.alertManager().prayersAlert().scheduleNotifications();
		
		settingsUpdated(storageKey(), observerKey());
		
	}
	
	public void setAlertSound(MCSound alertRingTone) {
		MCSoundSettings soundSettings = currentSoundSettings();
		
		soundSettings.alertSound = alertRingTone;
        
		// The alert sound is used by the tathker reminders, so only those notifications are
		// rescheduled.
		KPTAppManager.alertManager().tathkerAlert().scheduleNotifications();
		
		settingsUpdated(storageKey(), observerKey());	
	}
	
	public void setEqamaSound(MCSound eqamaRingTone) {
		MCSoundSettings soundSettings = currentSoundSettings();
		
		soundSettings.setEqamaSound(eqamaRingTone);
		
		// Eqama sounds are rescheduled through the same prayer alert as athan sounds.
		KPTAppManager.alertManager().prayersAlert().scheduleNotifications();
		
		settingsUpdated(storageKey(), observerKey());
	}
	
	// getters (short-hands)
	public MCSound alertSound() 					{ return currentSoundSettings().alertSound; }
	public MCSound athanSound() 					{ return  currentSoundSettings().athanSound(); }
	public MCSound eqamaSound() 					{ return  currentSoundSettings().eqamaSound(); }
	
	// fixed one dim. arrays
	public MCSound[] allAthanSounds()				{ return currentSoundSettings().allAthanSounds; }
	public MCSound[] allEqamaSounds() 				{ return currentSoundSettings().allEqamaSounds; }
	
	// basic
	public float volume()							{ return currentSoundSettings().volume; }
	public boolean advancedEnabled() 				{ return currentSoundSettings().advancedEnabled; }
	public boolean advancedEqamaEnabled() 			{ return currentSoundSettings().advancedEqamaEnabled; }
	
}
