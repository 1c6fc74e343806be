/*
 * Wraps the mute settings record: per-prayer alert flags and mute periods held in arrays, plus a
 * mute-after-eqama flag. Each setter calls settingsUpdated with this class's keys. A prayer index
 * maps to an array slot by subtracting one from any index above zero, and the readers return fixed
 * values for SHRUQ. String keys such as "mute3" reach the same period getter and setter through
 * the key-value methods.
 */
package com.ValreTra.Managers.SettingsManager;

import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.Entity.Settings.MCMuteSettings;
import com.ValreTra.Entity.Settings.MCSettings;

public class MCSettingMute extends MCSettingFacade {
	
	private static final long serialVersionUID = 1L;
	public static final String kSettingsObserveMutePeriodKey = "SettingsObserveMutePeriodKey";
	public static final String kMutePeriodsKey = "MutePeriodsKey";
	
	// construction & destruction
	public MCSettingMute(MCSettings _settings) {
		super();
		settings = _settings;
	}
	
	public static String storageKey() 	{ return kMutePeriodsKey; }
	public static String observerKey() 	{ return kSettingsObserveMutePeriodKey; }
	
	public static MCSettings defaultSettings() {
		return MCMuteSettings.defaultSettings();
	}
	
	/**
	 * Same default construction as the other facades, keyed by kMutePeriodsKey.
	 */
	public static MCSettingMute newDefaultSettings() {
		MCSettings _defaultSettings = MCSettingMute.defaultSettings();
		MCSettingFacade.newDefaultSettings(_defaultSettings, storageKey());
		return new MCSettingMute(_defaultSettings);
	}
	
	public static MCSettingMute newSavedSettings() {
		MCSettings _savedSettings = MCSettingFacade.newSavedSettings(storageKey());
		return new MCSettingMute(_savedSettings);
	}
	
	
	// helper history:
	// passing items by kvc coding, is when you use (object).(function case sensative name).
	// its only for tracking single peroperty of the object
	// already defined an alias to get current mute settings. [currentMuteSettings]
	public MCMuteSettings currentMuteSettings() {
		return (MCMuteSettings) settings;
	}
	
	/**
	 * Handles keys of the form "mute<n>": "mute3" is stripped to "3", parsed to 3 and resolved
	 * with EPrayer.getEPrayer. Keys without "mute" are ignored. The value must be an Integer, and
	 * a non-numeric remainder makes parseInt throw NumberFormatException.
	 */
	public void setValueForUndefinedKey(Object value, String key) {
		if (!key.contains("mute"))
			return;

		EPrayer ePrayer = EPrayer.getEPrayer(Integer.parseInt(key
				.replaceAll("mute", "")));
		int time = (Integer) value;

		changeMutePeroid(time, ePrayer);
	}

	/**
	 * Reverse of the setter: "mute3" returns the period of the prayer for 3, and a key without
	 * "mute" returns null.
	 */
	public Object valueForUndefinedKey(String key) {
		if (!key.contains("mute"))
			return null;

		EPrayer ePrayer = EPrayer.getEPrayer(Integer.parseInt(key
				.replaceAll("mute", "")));
		return mutePeroidForEPrayer(ePrayer);
	}
	
	public boolean muteAlertStateForPrayer(EPrayer _ePrayer) {
        
        // SHRUQ has no alert flag and always reads as false.
        if (_ePrayer == EPrayer.SHRUQ)
            return false;
        	
        // Index 0 keeps slot 0, and index n above zero uses slot n-1; e.g. index 4 reads slot 3.
        return currentMuteSettings().alerts[EPrayer.getIndex(_ePrayer) == 0 ? EPrayer.getIndex(_ePrayer) : EPrayer.getIndex(_ePrayer) - 1];
        
    }

    // mute period
    public int mutePeroidForEPrayer(EPrayer _ePrayer) {
        
        // SHRUQ always reads a period of zero without touching the array.
        if (_ePrayer == EPrayer.SHRUQ)
            return 0;
        	
        return currentMuteSettings().mutePeriod[EPrayer.getIndex(_ePrayer) == 0 ? EPrayer.getIndex(_ePrayer) : EPrayer.getIndex(_ePrayer) - 1];
    }
    
    public int mutePeroidForPrayer(MCPrayerTime _prayer) {
        return mutePeroidForEPrayer(_prayer.getePrayer());
    }
    
    public void changeMuteAlert(boolean _alert, EPrayer _ePrayer) {
        // Uses the same slot mapping as the getters; the flag is stored before observers are
        // informed.
        currentMuteSettings().alerts[EPrayer.getIndex(_ePrayer) == 0 ? EPrayer.getIndex(_ePrayer) : EPrayer.getIndex(_ePrayer) - 1] = _alert;
        settingsUpdated(storageKey(), observerKey());
    }
    
    public void changeMutePeroid(int _period, EPrayer _ePrayer) {
        
    	MCMuteSettings _muteSettings = currentMuteSettings();
        
    	// Uses the same mapping, with index 0 written as the literal 0; e.g. index 2 writes slot
    	// 1.
    	_muteSettings.mutePeriod[EPrayer.getIndex(_ePrayer) == 0 ? 0 : EPrayer.getIndex(_ePrayer) - 1] = _period;
        settingsUpdated(storageKey(), observerKey());
    }

    
    public boolean muteAfterEqama() {
        
        return currentMuteSettings().muteAfterEqama;
    }
    
    public void setMuteAfterEqama(boolean _muteAfterEqama) {
        
        MCMuteSettings _muteSettings = currentMuteSettings();
        
        _muteSettings.muteAfterEqama = _muteAfterEqama;
        settingsUpdated(storageKey(), observerKey());
    }
	
}
