/*
 * Shows the notification settings screen, where four rows open dialogs for prayer alerts, the
 * athan sound, eqama alerts and the eqama sound. onClick picks the branch by view id: the
 * multi-choice dialogs write one flag per laid-out prayer row through MCSettingsManager, and the
 * sound dialogs preview a tapped sound and store the chosen one on Save. The shared dialog field
 * holds the dialog built last, which its buttons dismiss. The two sound subtitles are filled in
 * onCreate and refreshed by a local broadcast receiver while resumed. Saving with any alert
 * enabled schedules ServiceManager to start at once through AlarmManager.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Entity.Sound.MCSound;
import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Managers.SoundManager.MCSoundsManager;
import com.DradaRo.AlertManager.Service.ServiceManager;
import com.DradaRo.Dialog.DialogView;
import com.DradaRo.Dialog.MultiChoiceDialogAdapter.MultiChoiceSelectorType;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.DradaRo.Settings.Adapter.SettingsCheckBoxAdapter;
import com.DradaRo.Settings.Adapter.SettingsEqamaSoundAdapter;
import com.DradaRo.Settings.Adapter.SettingsSoundAdapter;
import com.DradaRo.Settings.Enum.ESettingsType;

import java.util.Calendar;

public class SettingsNotificationActivity extends ActionBarActivity {

	/**
	 * Assigned each time onClick builds a dialog; every button listener dismisses through this
	 * field, so it acts on the most recently built dialog.
	 */
	Dialog dialog;
	/**
	 * On a SettingsObserveSoundKey local broadcast, rewrites the settings2ndTextView subtitle
	 * inside each sound row with the short title of the stored athan and eqama sound, the same as
	 * onCreate does.
	 */
	private BroadcastReceiver mcSettingsSoundBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			((TextView) findViewById(R.id.settings_notification_sounds)
					.findViewById(R.id.settings2ndTextView)).setText(MCSettingsManager
							.soundSettings().athanSound().titleShort());
			((TextView) findViewById(R.id.settings_notification_eqama_sounds)
					.findViewById(R.id.settings2ndTextView)).setText(MCSettingsManager
							.soundSettings().eqamaSound().titleShort());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window and the inflated layout
		// use it.
		setTheme(R.style.KPTTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The home icon becomes an up arrow, and onOptionsItemSelected turns a tap on it into a
		// back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.back);
		getSupportActionBar().setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.action_bar_background));
		setTitle(getResources().getString(R.string.notification));
		((TextView) findViewById(R.id.settings_notification_sounds)
				.findViewById(R.id.settings2ndTextView)).setText(MCSettingsManager
						.soundSettings().athanSound().titleShort());
		((TextView) findViewById(R.id.settings_notification_eqama_sounds)
				.findViewById(R.id.settings2ndTextView)).setText(MCSettingsManager
						.soundSettings().eqamaSound().titleShort());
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
	protected void onResume() {
		super.onResume();
		// The application holds this activity as current only while it is in the foreground;
		// onPause sets it back to null.
		KPTApplication.setCurrentActivity(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mcSettingsSoundBroadcastReceiver,
				new IntentFilter("SettingsObserveSoundKey"));
		// A screen view is reported on every resume, not only on first creation.
		MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
		mcAnalyticsManager.SendScreenView(this, getString(R.string.KPTSettingsNotificationActivity));
	}

	@Override
	protected void onPause() {
		super.onPause();
		KPTApplication.setCurrentActivity(null);
		// Pairs with the registration in onResume, so the sound subtitles are not refreshed while
		// the screen is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mcSettingsSoundBroadcastReceiver);
	}

	/**
	 * Dispatches by the clicked view's id; a view with any other id does nothing.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.settings_notification_prayers) {

			// Prayers branch: the checkbox list comes from SettingsCheckBoxAdapter for
			// ESettingsType.PRAYER, and edits reach the settings only on Save.
			DialogView dialogView = new DialogView(this);

			dialogView.setTitle(getResources().getString(R.string.prayers));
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
							String state = "";
							// Only rows laid out as ListView children are read; child i is row
							// first visible position + i. Rows off screen keep their stored state,
							// as the adapter rebinds them from the settings.
							for (int i = 0; i < dialog_listView.getChildCount(); i++) {
								// Example: with first visible position 2, child 0 is row 2 and
								// maps to getEPrayer(3); only row 0 maps to getEPrayer(0).
								int row = dialog_listView.getFirstVisiblePosition() + i;

								boolean dialogCheckBox = ((CheckBox) dialog_listView
										.getChildAt(i).findViewById(
												R.id.dialogCheckBox))
										.isChecked();
								// rows after the first skip one prayer entry
								state += String.format("%s:%s ", dialogCheckBox, EPrayer.getEPrayer(row != 0? row+1:row).toString());
								// Each read row is written whether checked or not, so unticking a
								// prayer clears its athan alert.
								MCSettingsManager.athanSettings().changeAthanAlert(dialogCheckBox, EPrayer.getEPrayer(row != 0? row+1:row));
								if(dialogCheckBox)
									isOn = true;
							}
							MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
							mcAnalyticsManager.sendEvent(SettingsNotificationActivity.this, R.string.SettingsCategory, R.string.Click,
									String.format("%s to %s",
											getString(R.string.SettingsChangeAthanNotification),
											state));
							// The service is scheduled only if at least one read row is checked;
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
			dialogView.setMultiChoiceItems(new SettingsCheckBoxAdapter(
					ESettingsType.PRAYER,
					MultiChoiceSelectorType.SOUND),
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// A row tap only flips the checkbox on screen; the setting changes on
							// Save.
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

		} else if (v.getId() == R.id.settings_notification_sounds) {

			// Athan sound branch: the chosen sound lives in the SettingsSoundAdapter until Save
			// stores it.
			DialogView dialogView = new DialogView(this);

			dialogView.setTitle(getResources().getString(
					R.string.Athan_Sound));
			dialogView.setSingleChoiceItems(new SettingsSoundAdapter(),
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {

							RadioButton dialogRadioButton = (RadioButton) v
									.findViewById(R.id.dialogRadioButton);
							SettingsSoundAdapter soundAdapter = (SettingsSoundAdapter) parent
									.getAdapter();
							// Tapping the row already checked does nothing, so its preview is not
							// restarted; otherwise the choice moves to the tapped row, its sound
							// is played, and notifyDataSetChanged redraws the radio buttons.
							if (!dialogRadioButton.isChecked()) {
								soundAdapter.setCheckedSound(position);
								MCSoundsManager.playSound(
										soundAdapter.getCheckedSound());
								soundAdapter.notifyDataSetChanged();
							}

						}
					});

			dialogView.setPositiveButton(
					getResources().getString(R.string.save),
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ListView dialog_listView = (ListView) arg0
									.getRootView().findViewById(
											R.id.dialog_listView);

							// The sound to save is taken from the adapter's checked position, not
							// read from any radio button.
							MCSound checkedSound = ((SettingsSoundAdapter) dialog_listView
									.getAdapter()).getCheckedSound();
							MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
							mcAnalyticsManager.sendEvent(SettingsNotificationActivity.this, R.string.SettingsCategory, R.string.Click,
									String.format("%s to %s",
											getString(R.string.SettingsChangeAthanNotificationSound),
											checkedSound.name_en));
							// The analytics event is sent first with the sound's name_en, then the
							// choice is stored.
							MCSettingsManager.soundSettings().setAthanSound(checkedSound);
							dialog.dismiss();
						}
					});

			dialogView.setNegativeButton(
					getResources().getString(R.string.cancel),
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
					// Any dismissal, whether by Save, Cancel or the back key, stops a preview that
					// may still be playing.
					MCSoundsManager.stopPlaying();
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.settings_notification_eqamas) {

			// Eqama branch: works like the prayers branch but writes through eqamaSettings and
			// uses ESettingsType.EQAMA rows.
			DialogView dialogView = new DialogView(this);

			dialogView.setTitle(getResources().getString(R.string.eqama));

			dialogView.setPositiveButton(
					getResources().getString(R.string.save),
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							boolean isOn = false;
							ListView dialog_listView = (ListView) arg0
									.getRootView().findViewById(
											R.id.dialog_listView);
							String state = "";
							// Only rows laid out as ListView children are read; child i is row
							// first visible position + i. Rows off screen keep their stored state.
							for (int i = 0; i < dialog_listView.getChildCount(); i++) {
								// Same mapping as the prayer list: first visible position 0 and
								// child 3 give row 3 and getEPrayer(4).
								int row = dialog_listView.getFirstVisiblePosition() + i;

								boolean dialogCheckBox = ((CheckBox) dialog_listView
										.getChildAt(i).findViewById(
												R.id.dialogCheckBox))
										.isChecked();
								// rows after the first skip one prayer entry
								state += String.format("%s:%s ", dialogCheckBox, EPrayer.getEPrayer(row != 0? row+1:row).toString());
								// Each read row is written whether checked or not, so unticking a
								// prayer clears its eqama alert.
								MCSettingsManager.eqamaSettings().changeEqamaAlert(dialogCheckBox, EPrayer.getEPrayer(row != 0? row+1:row));
								if(dialogCheckBox)
									isOn = true;
							}
							MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
							mcAnalyticsManager.sendEvent(SettingsNotificationActivity.this, R.string.SettingsCategory, R.string.Click,
									String.format("%s to %s",
											getString(R.string.SettingsChangeEqamaNotification),
											state));
							// The service is scheduled only if at least one read row is checked.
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
			dialogView.setMultiChoiceItems(new SettingsCheckBoxAdapter(
					ESettingsType.EQAMA,
					MultiChoiceSelectorType.SOUND),
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// A row tap only flips the checkbox on screen; the setting changes on
							// Save.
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

		} else if (v.getId() == R.id.settings_notification_eqama_sounds) {

			// Eqama sound branch: the same flow as the athan sound dialog, backed by
			// SettingsEqamaSoundAdapter and saved with setEqamaSound.
			DialogView dialogView = new DialogView(this);

			dialogView.setTitle(getResources().getString(
					R.string.Eqama_Sound));
			dialogView.setSingleChoiceItems(new SettingsEqamaSoundAdapter(),
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {

							RadioButton dialogRadioButton = (RadioButton) v
									.findViewById(R.id.dialogRadioButton);
							SettingsEqamaSoundAdapter soundAdapter = (SettingsEqamaSoundAdapter) parent
									.getAdapter();
							// Tapping the row already checked does nothing; otherwise the choice
							// moves, the new sound is previewed and the list is redrawn.
							if (!dialogRadioButton.isChecked()) {
								soundAdapter.setCheckedSound(position);
								MCSoundsManager.playSound(
										soundAdapter.getCheckedSound());
								soundAdapter.notifyDataSetChanged();
							}

						}
					});

			dialogView.setPositiveButton(
					getResources().getString(R.string.save),
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ListView dialog_listView = (ListView) arg0
									.getRootView().findViewById(
											R.id.dialog_listView);
							// The sound to save is taken from the adapter's checked position, not
							// read from any radio button.
							MCSound checkedSound = ((SettingsEqamaSoundAdapter) dialog_listView
									.getAdapter()).getCheckedSound();
							MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
							mcAnalyticsManager.sendEvent(SettingsNotificationActivity.this, R.string.SettingsCategory, R.string.Click,
									String.format("%s to %s",
											getString(R.string.SettingsChangeEqamaNotificationSound),
											checkedSound.name_en));
							// Stored after the analytics event, as in the athan sound dialog.
							MCSettingsManager.soundSettings().setEqamaSound(checkedSound);
							dialog.dismiss();
						}
					});

			dialogView.setNegativeButton(
					getResources().getString(R.string.cancel),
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
					// Stops any preview still playing when the dialog closes by any means.
					MCSoundsManager.stopPlaying();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Asks AlarmManager to start ServiceManager at the current time with RTC_WAKEUP, so it runs
	 * right away and wakes the device if it is asleep; request code 1 and an equal intent give a
	 * matching PendingIntent, so a new call replaces the earlier alarm.
	 */
	private void startServiceManager() {
		Intent intent = new Intent(getApplicationContext(),
				ServiceManager.class);
		PendingIntent pintent = PendingIntent.getService(
				getApplicationContext(), 1, intent, 0);
		AlarmManager alarm = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		Calendar cal_alarm = Calendar.getInstance();
		alarm.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), pintent);
	}

}
