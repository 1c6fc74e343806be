/*
 * Single-choice dialog adapter over the stored eqama sounds that starts with the saved eqama sound
 * checked. setCheckedSound moves the check to another row inside this adapter only.
 * getCheckedSound returns the current choice, and getView marks whichever row matches it.
 */
package com.DradaRo.Settings.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ValreTra.Entity.Sound.MCSound;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Managers.SoundManager.MCSoundsManager;
import com.DradaRo.Dialog.SingleChoiceDialogAdapter;
import com.DradaRo.R;

public class SettingsEqamaSoundAdapter extends SingleChoiceDialogAdapter{

	private MCSound[] sounds;
	private MCSound checkedSound;

	public SettingsEqamaSoundAdapter () {
		sounds = MCSoundsManager.storedSound().eqamaSounds();
		checkedSound = MCSettingsManager.soundSettings().eqamaSound();
	}

	public void setCheckedSound(int pos) {
		checkedSound = sounds[pos];
	}

	public MCSound getCheckedSound() {
		return checkedSound;
	}

	@Override
	public int getCount() {
		return sounds.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		((TextView)view.findViewById(R.id.dialogRadioButtonTitle)).setText(sounds[position].title());
		// Rows are matched by url rather than by reference, so the saved sound still matches its
		// entry when it is a different object.
		if (checkedSound.url.equals(sounds[position].url)) {
			((RadioButton)view.findViewById(R.id.dialogRadioButton)).setChecked(true);
		} else {
			((RadioButton)view.findViewById(R.id.dialogRadioButton)).setChecked(false);
		}

		return view;
	}

}
