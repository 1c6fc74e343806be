/*
 * Single-choice dialog adapter that lists the kuwaitCities array and checks the row of the city
 * nearest to the saved athan city's location.
 */
package com.DradaRo.Settings.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ValreTra.Entity.Location.EKuwaitCity;
import com.ValreTra.Entity.Location.MCCityKuwait;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.Dialog.SingleChoiceDialogAdapter;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

public class SettingsCityAdapter extends SingleChoiceDialogAdapter{

	private String[] kuwaitCitites;
	
	public SettingsCityAdapter() {
		kuwaitCitites = KPTApplication.getAppContext().getResources().getStringArray(R.array.kuwaitCities);
	}
	
	@Override
	public int getCount() {
		return kuwaitCitites.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
			
		((TextView)view.findViewById(R.id.dialogRadioButtonTitle)).setText(kuwaitCitites[position]);
		// The nearest city is recomputed for every row. Its EKuwaitCity index is compared with
		// position + 1, so row 0 matches index 1. When no nearby city is found, the radio button
		// is left untouched.
		MCCityKuwait cityKuwait = MCCityKuwait.kuwaitCityNearLocation(MCSettingsManager.athanSettings().city().location());
		if (cityKuwait != null) {
			if (EKuwaitCity.getIndex(cityKuwait.city()) == (position + 1)) {
				((RadioButton)view.findViewById(R.id.dialogRadioButton)).setChecked(true);
			} else {
				((RadioButton)view.findViewById(R.id.dialogRadioButton)).setChecked(false);
			}
		}	
		return view;
	}

}
