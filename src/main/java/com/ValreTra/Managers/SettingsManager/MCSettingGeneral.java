/*
 * Wraps the general settings record (calendar, time format, language, numeral language, Hijri
 * offset and auto-Hijri flag) behind setters that change one field and then call settingsUpdated
 * with this class's storage and observer keys. On construction each instance subscribes to the
 * app-sync parameters for "hijriOffset", and finalize removes that subscription. While auto-Hijri
 * is on, a server-side offset change is first sent to this class's own hijriOffset listeners and
 * then stored. The dataFromServer flag is shared by propertyChange, setHijriOffset and
 * setAutoHijri, and tells setHijriOffset whether a new offset came from the server or from the
 * user; a user change turns auto-Hijri off. A language change also writes shared preferences,
 * swaps the default locale and restarts the main activity.
 */
package com.ValreTra.Managers.SettingsManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ValreTra.Entity.Date.ECalendar;
import com.ValreTra.Entity.Date.ELanguage;
import com.ValreTra.Entity.Date.ETimeFormat;
import com.ValreTra.Entity.Settings.MCGeneralSettings;
import com.ValreTra.Entity.Settings.MCSettings;
import com.ValreTra.KPT.Managers.KPTAppManager;
import com.ValreTra.Managers.AppSync.MCAppSync;
import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MCSettingGeneral extends MCSettingFacade implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	
	public static String kSettingsObserveGeneralSettingsKey = "SettingsObserveGeneralSettingsKey";
	public static String kGeneralSettingsKey = "GeneralSettingsKey";
	
	/**
	 * Set to true just before a server offset is applied, so that setHijriOffset keeps auto-Hijri
	 * on. setHijriOffset and setAutoHijri clear it again after use, so it is false between
	 * updates.
	 */
	private boolean dataFromServer;
	
	// observer pattern specifice variables.
	private List<PropertyChangeListener> 	hijriOffsetObservers 			= 	new ArrayList<PropertyChangeListener>();
	
	// construction & destruction
	public MCSettingGeneral(MCSettings _settings) {
		super();
		settings = _settings;
		// Subscribes to server-side offset changes; propertyChange below handles the callback.
		MCAppSync.appParameters().addObserver(this, "hijriOffset");
	}
	
	public static String storageKey() 	{ return kGeneralSettingsKey; }
	public static String observerKey() 	{ return kSettingsObserveGeneralSettingsKey; }
	
	public static MCSettings defaultSettings() {
		return MCGeneralSettings.defaultSettings();
	}
	
	/**
	 * Builds the default record and hands it, with the storage key, to the facade's static helper.
	 * It then wraps that same record, so this instance edits the object that was passed there.
	 */
	public static MCSettingGeneral newDefaultSettings() {
		MCSettings _defaultSettings = MCSettingGeneral.defaultSettings();
		MCSettingFacade.newDefaultSettings(_defaultSettings, storageKey());
		return new MCSettingGeneral(_defaultSettings);
	}
	
	/**
	 * Loads the record saved under this class's storage key through the facade and wraps it.
	 */
	public static MCSettingGeneral newSavedSettings() {
		MCSettings _savedSettings = MCSettingFacade.newSavedSettings(storageKey());
		return new MCSettingGeneral(_savedSettings);
	}

	
	@Override 
	protected void finalize() throws Throwable {
		MCAppSync.appParameters().removeObserver(this);
	    super.finalize();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only offset changes are handled; any other property name is ignored. Offset changes that
		// arrive while auto-Hijri is off are also ignored, so a user-set offset is not
		// overwritten.
		if(evt.getPropertyName().equals("hijriOffset")){
			MCGeneralSettings _settings = currentGeneralSettings();
			
			if(_settings.autoHijri) {
				int newHijriOffsetVal = MCAppSync.appParameters().hijriOffset();
				dataFromServer = true;
				// Listeners receive the old stored offset and the new server offset before the
				// record changes; e.g. stored 0 and server 1 give an event from 0 to 1.
				notifyObserversOfHijriOffset(this, "hijriOffset", hijriOffset(), newHijriOffsetVal);
				// Set again, since an observer that applies the value clears it.
				dataFromServer = true;
				// Because the flag is true, setHijriOffset stores the value without turning
				// auto-Hijri off, and then clears the flag.
				setHijriOffset(newHijriOffsetVal);
			}
		}
	}
	
	/**
	 * The event always names this object as source and "hijriOffset" as property, whatever is
	 * passed in. Listeners run synchronously, in registration order.
	 */
	private void notifyObserversOfHijriOffset(Object newSource, String property, Object oldValue, Object newValue) {
		for (PropertyChangeListener observer : hijriOffsetObservers ) 
		{
			observer.propertyChange(new PropertyChangeEvent(this, "hijriOffset", oldValue, newValue));
		}
	}
	
	public void addObserver(PropertyChangeListener newObserverp, String property) {
		// Only "hijriOffset" can be observed; other names are dropped without notice. Adding the
		// same listener twice makes it fire twice per change.
		if (property.equals("hijriOffset")) {
			hijriOffsetObservers.add(newObserverp);
		}
	}

	public void removeObserver(PropertyChangeListener obsoletedObserver) {
		// Removes one registration of the listener, so a listener that was added twice stays
		// registered once.
		hijriOffsetObservers.remove(obsoletedObserver);
	}

	
	// return _settings casted
	public MCGeneralSettings currentGeneralSettings() {
		return (MCGeneralSettings) settings;
	}
	
	/**
	 * Runs the scheduler's date recalculation before the base update, and skips it while no
	 * scheduler exists.
	 */
	@Override
	public void settingsUpdated(String settingKeyp, String observerKeyp) {
		// recalculate prayer with current new details
		if(KPTAppManager.scheduler() != null)
			KPTAppManager.scheduler().recalculateDateNow();
		
		super.settingsUpdated(settingKeyp, observerKeyp);
	}

	
	/**
	 * Toggles the calendar: HIJRI becomes GREGORIAN, and any other value becomes HIJRI.
	 */
	public void changePreferredCalendarByFlipping() {
		
		// get the current general settings
		MCGeneralSettings _settings = currentGeneralSettings();
		
		// change the preferred calendar
		_settings.calendar = (calendar() == ECalendar.HIJRI) ? ECalendar.GREGORIAN : ECalendar.HIJRI;
		
		// inform the app about the new change
		settingsUpdated(storageKey(), observerKey());
	}
	
	public void setTimeFormat(ETimeFormat newETimeFormatp) {
		
		// get the current general settings
		MCGeneralSettings _settings = currentGeneralSettings();
		
		// parse setttings
		_settings.timeFormat = newETimeFormatp;
		
		// inform the app about the changes
		settingsUpdated(storageKey(), observerKey());
		
	}
	
	public void setLanguage(ELanguage _language) {
		// get the current general settings
		MCGeneralSettings _settings = currentGeneralSettings();
		
		// parse setttings
		_settings.language = _language;
		// Choosing a language also resets the numeral language to the same value.
		_settings.languageNumeral = _language;
		
		
		String languageCode = "";
		// Only ARABIC and ENGLISH map to a code; any other value leaves the code empty.
		switch (_language) {
			case ARABIC:
				languageCode = "ar";
				break;
			case ENGLISH:
				languageCode = "en";
				break;
		}
		   
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
	    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
	    sharedPreferencesEditor.putString(MCGeneralSettings.kLanguageKey, languageCode);
	    // commit writes synchronously, so the code is stored before the activity restart below.
	    sharedPreferencesEditor.commit();
	    
		
		// inform the app about the changes
		settingsUpdated(storageKey(), observerKey());
	    
		 // Show a toast message that the language was changed.
	     Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.languageChangedAlertText),
                 Toast.LENGTH_SHORT).show();
	     
	     // Switches the process default locale and the resources' configuration so that strings
	     // load in the new language. The toast above read its text before this step, so it still
	     // shows in the old language.
	     Locale locale = new Locale(languageCode); 
	     Locale.setDefault(locale);
	     Configuration config = new Configuration();
	     config.locale = locale;
	     KPTApplication.getAppContext().getResources().updateConfiguration(config, null);
	    
	     // Restarts the main activity so its views reload with the new locale.
	     // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
	     // rather than from an activity, and CLEAR_TOP removes activities above an existing main
	     // instance.
	     Intent i = new Intent(KPTApplication.getAppContext(), KPTMainActivity.class);
		 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 KPTApplication.getAppContext().startActivity(i);
	     
	}
	
	/**
	 * Changes only the numeral language: the locale and the stored language code stay as they are,
	 * but the main activity is still restarted.
	 */
	public void setLanguageNumeral(ELanguage _language) {
		
		// get the current general settings
		MCGeneralSettings _settings = currentGeneralSettings();
		
		// parse setttings
		_settings.languageNumeral = _language;
		
		// inform the app about the changes
		settingsUpdated(storageKey(), observerKey());
		
		// Show a toast message that the language was changed.
	    Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.languageChangedAlertText),
                Toast.LENGTH_SHORT).show();
	    
	    Intent i = new Intent(KPTApplication.getAppContext(), KPTMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		KPTApplication.getAppContext().startActivity(i);
		
	}
	
	public void setHijriOffset(int newOffsetValuep) {
		// get the current general settings
		MCGeneralSettings _settings = currentGeneralSettings();
		
		// parse setttings
		_settings.hijriOffset = newOffsetValuep;
	
		// An offset entered by the user switches auto-Hijri off. That call runs its own
		// settingsUpdated before the one below.
		if (!dataFromServer) {
			// disable auto hijri when offset changed
			setAutoHijri(false);
		}
		
		// Cleared on every call, so the next call counts as a user change unless the flag is set
		// again first.
		dataFromServer = false;
		
		// inform the app about the changes
		settingsUpdated(storageKey(), observerKey());
		
	}
	
	public void setAutoHijri(boolean isAutoHijriActivep) {
		// get the current general settings
		MCGeneralSettings _settings = currentGeneralSettings();
		
		// parse setttings
		_settings.autoHijri = isAutoHijriActivep;
		
		// Turning auto-Hijri on adopts the current server offset at once; turning it off keeps the
		// stored offset.
		if(_settings.autoHijri) {
			// get current hijri offset from appsync
			int newOffsetVal = MCAppSync.appParameters().hijriOffset();
			
			dataFromServer = true;
			
			// notify all observers
			notifyObserversOfHijriOffset(this, "hijriOffset", hijriOffset(), newOffsetVal);
			// Cleared here too, in case no observer applied the value through setHijriOffset.
			dataFromServer = false;

			// Written straight into the record rather than through setHijriOffset, so enabling
			// auto-Hijri does not switch it back off.
			_settings.hijriOffset = newOffsetVal;
		} 
		
		// inform the app about the changes
		settingsUpdated(storageKey(), observerKey());
		
		
	}
	
	
	public ELanguage language() 					{ return currentGeneralSettings().language; }
	public ELanguage languageNumeral() 				{ return currentGeneralSettings().languageNumeral; }
	public ETimeFormat timeFormat() 				{ return currentGeneralSettings().timeFormat; }
	public int hijriOffset() 						{ return currentGeneralSettings().hijriOffset; }
	public boolean autoHijri() 						{ return currentGeneralSettings().autoHijri; }
	public ECalendar calendar() 					{ return currentGeneralSettings().calendar; }
	
}
