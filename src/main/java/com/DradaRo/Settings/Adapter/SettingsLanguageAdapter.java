/*
 * Text-only dialog adapter that shows the languageNames array and maps a picked row to an
 * ELanguage.
 */
package com.DradaRo.Settings.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValreTra.Entity.Date.ELanguage;
import com.DradaRo.Dialog.TextViewDialogAdapter;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

public class SettingsLanguageAdapter extends TextViewDialogAdapter{
	
	/**
	 * This array runs parallel to languageNames: row 0 must be English and row 1 Arabic. If the
	 * resource array grows, getELanguage throws for any row past 1.
	 */
	private ELanguage[] eLanguages = {ELanguage.ENGLISH, ELanguage.ARABIC};
	private String[] languages;
	
	public SettingsLanguageAdapter() {
		languages = KPTApplication.getAppContext().getResources().getStringArray(R.array.languageNames);
	}
	
	public ELanguage getELanguage(int pos) {
		return eLanguages[pos];
	}

	@Override
	public int getCount() {
		return languages.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView)view.findViewById(R.id.dialogTextTitle)).setText(languages[position]);
		
		return view;
	}

}
