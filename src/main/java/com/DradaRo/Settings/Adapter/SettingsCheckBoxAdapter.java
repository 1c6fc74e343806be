/*
 * Backs a multi-choice dialog that lists the prayers from the prayers_without_shuruq array, with
 * each row's box showing a saved alert state. The type given at construction decides whether
 * athan, eqama or mute settings are read; any other type leaves the box as the base row view set
 * it.
 */
package com.DradaRo.Settings.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.Dialog.MultiChoiceDialogAdapter;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.DradaRo.Settings.Enum.ESettingsType;

public class SettingsCheckBoxAdapter extends MultiChoiceDialogAdapter{

	public ESettingsType type;
	private String[] prayers;
	
	public SettingsCheckBoxAdapter(ESettingsType type, MultiChoiceSelectorType selectorType) {
		this.type = type;
		this.selectorType = selectorType;
		prayers = KPTApplication.getAppContext().getResources().getStringArray(R.array.prayers_without_shuruq);
	}
	
	
	@Override
	public int getCount() {
		return prayers.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		((TextView)view.findViewById(R.id.dialogCheckBoxTitle)).setText(prayers[position]);
		setCheckBoxState(view, position);
		return view;
	}

	private void setCheckBoxState(View view, int position) {
		// List position p maps to EPrayer index 0 when p is 0 and to p + 1 otherwise, so index 1
		// is never looked up; for example, the third row (p = 2) reads getEPrayer(3). Every case
		// uses the same mapping.
		switch (type) {
		case PRAYER:
			((CheckBox)view.findViewById(R.id.dialogCheckBox)).setChecked(
					MCSettingsManager.athanSettings().athanAlertStateForPrayer(EPrayer.getEPrayer((position != 0 ? position + 1 : position))));
			break;
		case EQAMA:
			((CheckBox)view.findViewById(R.id.dialogCheckBox)).setChecked(
					MCSettingsManager.eqamaSettings().eqamaAlertStateForPrayer(EPrayer.getEPrayer((position != 0 ? position + 1 : position))));
			break;
		case MUTE:
			((CheckBox)view.findViewById(R.id.dialogCheckBox)).setChecked(
					MCSettingsManager.muteSettings().muteAlertStateForPrayer(EPrayer.getEPrayer((position != 0 ? position + 1 : position))));
			break;
		default:
			break;
		}
	}

	
	
}
