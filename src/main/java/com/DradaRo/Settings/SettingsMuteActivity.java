/*
 * Shows the mute settings screen and edits three mute options. onClick picks a branch by the
 * clicked view's id: a multi-choice dialog writes one mute flag per prayer through
 * MCSettingsManager.muteSettings(), a number-picker dialog opens for the mute period, and the
 * switcher row flips the mute-after-eqama setting. The shared dialog field holds whichever dialog
 * was built last, and its buttons dismiss it through that field. While the screen is resumed, a
 * local broadcast receiver redraws the checkbox from the stored setting. Saving with any prayer
 * checked schedules ServiceManager to start at once through AlarmManager.
 */
package com.DradaRo.Settings;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.AlertManager.Service.ServiceManager;
import com.DradaRo.Dialog.DialogView;
import com.DradaRo.Dialog.MultiChoiceDialogAdapter.MultiChoiceSelectorType;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.DradaRo.Settings.Adapter.SettingsCheckBoxAdapter;
import com.DradaRo.Settings.Adapter.SettingsNumberPickerAdapter;
import com.DradaRo.Settings.Enum.ESettingsType;

import java.util.Calendar;

public class SettingsMuteActivity extends ActionBarActivity  {

	/**
	 * Assigned each time onClick builds a dialog; the button listeners dismiss through this field,
	 * so they act on the most recently built dialog.
	 */
	Dialog dialog;
	/**
	 * Reloads the mute-after-eqama checkbox from the stored setting on each local broadcast with
	 * action SettingsObserveMutePeriodKey; it is registered only between onResume and onPause.
	 */
	private BroadcastReceiver mcSettingsMuteBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			((CheckBox) findViewById(R.id.muteAfterEqamaCheckBox)).setChecked(
					MCSettingsManager.muteSettings().muteAfterEqama());
		} 
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window and the inflated layout
		// use it.
		setTheme(R.style.KPTTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mute);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The home icon becomes an up arrow, and onOptionsItemSelected turns a tap on it into a
		// back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.back);		
		getSupportActionBar().setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.action_bar_background));
		setTitle(getResources().getString(R.string.mute));
		
		((CheckBox) findViewById(R.id.muteAfterEqamaCheckBox)).setChecked(
				MCSettingsManager.muteSettings().muteAfterEqama());
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled here; any other item falls through to the default
		// handling.
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			return true;
		}

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application holds this activity as current only while it is in the foreground;
		// onPause sets it back to null.
		KPTApplication.setCurrentActivity(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mcSettingsMuteBroadcastReceiver,
				new IntentFilter("SettingsObserveMutePeriodKey"));
		// A screen view is reported on every resume, not only on first creation.
		MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
		mcAnalyticsManager.SendScreenView(this, getString(R.string.KPTSettingsMuteActivity));
	}

	@Override
	public void onPause() {
		super.onPause();
		KPTApplication.setCurrentActivity(null);
		// Pairs with the registration in onResume, so the receiver does not update the views while
		// the screen is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mcSettingsMuteBroadcastReceiver);
	}

	/**
	 * Dispatches by the clicked view's id; a view with any other id does nothing.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.settings_mute_mute) {

			// Mute-for-prayer branch: the checkbox states reach the settings only when Save is
			// pressed.
			DialogView dialogView = new DialogView(this);

			dialogView.setTitle(getResources()
					.getString(R.string.Mute_For_Prayer));

			dialogView.setPositiveButton(
					getResources().getString(R.string.save),
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							boolean isOn = false;
							// getRootView of the Save button is the dialog's root, so the list is
							// looked up inside this dialog rather than in the activity layout.
							ListView dialog_listView = (ListView) arg0
									.getRootView().findViewById(
											R.id.dialog_listView);
							// Collects one "checked:prayer " pair per row for the analytics label,
							// leaving a trailing space after the last pair.
							String state = "";
							// Child index i is used as the row, so row 0 maps to getEPrayer(0),
							// row 1 to getEPrayer(2) and row 2 to getEPrayer(3).
							for (int i = 0; i < dialog_listView.getChildCount(); i++) {

								boolean dialogCheckBox = ((CheckBox) dialog_listView
										.getChildAt(i).findViewById(
												R.id.dialogCheckBox))
										.isChecked();
								// rows after the first skip one prayer entry
								state += String.format("%s:%s ", dialogCheckBox, EPrayer.getEPrayer(i != 0? i+1:i).toString());
								// Each row's flag is written whether checked or not, so unticking
								// a prayer clears its mute alert.
								MCSettingsManager
										.muteSettings()
										.changeMuteAlert(
												dialogCheckBox,
												EPrayer.getEPrayer(i != 0? i+1:i));
								if(dialogCheckBox)
									isOn = true;
							}
							MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
							mcAnalyticsManager.sendEvent(SettingsMuteActivity.this, R.string.SettingsCategory, R.string.Click,
									String.format("%s to %s",
											getString(R.string.SettingsChangeMute),
											state));
							// The service is scheduled only if at least one row is left checked;
							// with every box cleared, nothing is started.
							if (isOn)
								startServiceManager();
							dialog.dismiss();
						}
					});
			dialogView.setNegativeButton(
					getResources().getString(R.string.cancel),
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Cancel dismisses without writing anything, so toggles made in the
							// list are discarded.
							dialog.dismiss();
						}
					});
			dialogView
					.setMultiChoiceItems(
							new SettingsCheckBoxAdapter(
									ESettingsType.MUTE,
									MultiChoiceSelectorType.NORMAL),
							new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// A row tap only flips the checkbox on screen; the setting
									// changes on Save.
									CheckBox dialogCheckBox = (CheckBox) arg1
											.findViewById(R.id.dialogCheckBox);
									dialogCheckBox.setChecked(!dialogCheckBox
											.isChecked());
								}
							});

			dialog = new Dialog(this, R.style.theme_kpt_dialog);
			dialog.setContentView(dialogView);
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {

				}
			});
			dialog.show();

		} else if (v.getId() == R.id.settings_mute_mute_period) {

			// Mute-period branch: the click is reported before the number-picker dialog is built.
			MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
			mcAnalyticsManager.sendEvent(SettingsMuteActivity.this, R.string.SettingsCategory, R.string.Click,
					getString(R.string.SettingsPeriodMute));
			
			DialogView dialogView = new DialogView(this,
					R.layout.dialog_view_number_picker);

			dialogView.setTitle(getResources().getString(
					R.string.Mute_Period_For_Prayer));
			dialogView
					.setNumberPickerItems(new SettingsNumberPickerAdapter(
							ESettingsType.MUTE));
			// The number-picker dialog gets only a Close button; this class writes no value from
			// it.
			dialogView.setNegativeButton(
					getResources().getString(R.string.close),
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
			dialog = new Dialog(this, R.style.theme_kpt_dialog);
			dialog.setContentView(dialogView);
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {

				}
			});
			dialog.show();

		} else if (v.getId() == R.id.settings_mute_mute_switcher) {
			// Switcher branch: the logged value is the inverse of the checkbox as currently shown,
			// the same value that is stored below.
			MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
			mcAnalyticsManager.sendEvent(SettingsMuteActivity.this, R.string.SettingsCategory, R.string.Click,
					String.format("%s to %s",							
							getString(R.string.SettingsMuteAfterEqama),
							!((CheckBox) v.findViewById(R.id.muteAfterEqamaCheckBox))
									.isChecked()));
			// Only the setting is written; the checkbox itself is not changed here and is redrawn
			// from the setting in onCreate or by the broadcast receiver.
			MCSettingsManager
					.muteSettings()
					.setMuteAfterEqama(
							!((CheckBox) v
									.findViewById(R.id.muteAfterEqamaCheckBox))
									.isChecked());
			
		}

	}

	  /**
	   * Asks AlarmManager to start ServiceManager at the current time with RTC_WAKEUP, so it runs
	   * right away and wakes the device if it is asleep. Request code 1 and an equal intent give a
	   * matching PendingIntent on each call, and AlarmManager.set replaces any alarm already set
	   * with it.
	   */
	  private void startServiceManager() {
	        Intent intent = new Intent(getApplicationContext(), ServiceManager.class);
	        PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);
	        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	        Calendar cal_alarm = Calendar.getInstance();
	        alarm.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), pintent);
	    }

}
