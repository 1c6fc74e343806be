/*
 * Backs a dialog of five number-picker rows, one per prayer from the prayers_without_shuruq array,
 * that edit either eqama times or mute periods depending on the type. getView shows each row's
 * saved value and attaches a per-prayer listener. When the gallery reports a value, that listener
 * calls changeTime, which writes to the settings chosen by type. Other types read
 * Integer.MAX_VALUE and write nothing.
 */
package com.DradaRo.Settings.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.Dialog.NumberPickerGalleryDialogAdapter;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.DradaRo.Settings.Enum.ESettingsType;
import com.DradaRo.Settings.Interface.NumberGalleryPreferenceInterface;

import online.NumberPickerGallery;

public class SettingsNumberPickerAdapter extends 	NumberPickerGalleryDialogAdapter {

	public ESettingsType type;
	private String[] prayers;
	
	/*
	 * Prayers array
	 * without shuruq
	 */
	private EPrayer[] eprayers = {
			EPrayer.FAJR, EPrayer.DOHOR, EPrayer.AESER, EPrayer.MGRIB, EPrayer.ESHA
	};
	
	/**
	 * Each listener is fixed to one eprayers slot, so gallery row 0 saves for FAJR, row 1 for
	 * DOHOR, and so on.
	 */
	private NumberGalleryPreferenceInterface fajerInterface = new NumberGalleryPreferenceInterface() {

		@Override
		public void saveNumberFromPreference(int value) {
			changeTime (value, eprayers[0]);
		}
	};
	
	private NumberGalleryPreferenceInterface duhrInterface = new NumberGalleryPreferenceInterface() {

		@Override
		public void saveNumberFromPreference(int value) {
			changeTime (value, eprayers[1]);
		}
	};
	
	private NumberGalleryPreferenceInterface asrInterface = new NumberGalleryPreferenceInterface() {

		@Override
		public void saveNumberFromPreference(int value) {
			changeTime (value, eprayers[2]);
		}
	};
	private NumberGalleryPreferenceInterface mgribInterface = new NumberGalleryPreferenceInterface() {

		@Override
		public void saveNumberFromPreference(int value) {
			changeTime (value, eprayers[3]);
		}
	};
	private NumberGalleryPreferenceInterface eshaInterface = new NumberGalleryPreferenceInterface() {

		@Override
		public void saveNumberFromPreference(int value) {
			changeTime (value, eprayers[4]);
		}
	};
	
	/*
	 * Interface for each item
	 */
	private NumberGalleryPreferenceInterface[] interfaces = {
			fajerInterface, duhrInterface, asrInterface, mgribInterface, eshaInterface
	};
	
	/**
	 * Only EQAMA and MUTE select a row layout; any other type keeps the base adapter's layout.
	 */
	public SettingsNumberPickerAdapter(ESettingsType type) {
		this.type = type;
		if (type == ESettingsType.EQAMA) {
			numberPickerType(R.layout.settings_eqama_number_picker_item);
		}
		else if(type == ESettingsType.MUTE) {
			numberPickerType(R.layout.settings_mute_number_picker_item);
		}
		prayers = KPTApplication.getAppContext().getResources().getStringArray(R.array.prayers_without_shuruq);
	}
	
	
	@Override
	public int getCount() {
		return prayers.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView)view.findViewById(R.id.title)).setText(prayers[position]);
		NumberPickerGallery gallery = (NumberPickerGallery)view.findViewById(R.id.gallery);
		// The saved value for this row's prayer is mapped to a gallery index before it is
		// selected. The listener for interfaces[position] is attached after the selection.
		gallery.setSelection(gallery.mapValueToIndex(getTimeForEPrayer(eprayers[position])));
		gallery.setInterfece(interfaces[position]);
		return view;
	}

	/**
	 * Writes one value for one prayer to either eqama times or mute periods; both settings calls
	 * take the value first and the prayer second.
	 */
	private void changeTime(int value, EPrayer ePrayer) {
		switch (type) {
		case EQAMA:
			MCSettingsManager.eqamaSettings().changeEqamaTime(value, ePrayer);
			break;
		case MUTE:
			MCSettingsManager.muteSettings().changeMutePeroid(value, ePrayer);
			default:
				break;
		}
	}

	private int getTimeForEPrayer (EPrayer ePrayer) {
		// Integer.MAX_VALUE is the result for any type other than EQAMA and MUTE.
		int time = Integer.MAX_VALUE;
		switch (type) {
		case EQAMA:
			time = MCSettingsManager.eqamaSettings().eqamaTimeForEPrayer(ePrayer);
			break;
			case MUTE:
				time = MCSettingsManager.muteSettings().mutePeroidForEPrayer(ePrayer);
			default:
				break;
		}
		return time;
	}


}
