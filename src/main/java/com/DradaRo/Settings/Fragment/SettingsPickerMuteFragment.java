/*
 * Makes the picker screen edit mute offsets: each prayer's picker value is stored as its mute
 * time, and a separate dialog picks whether muting starts before or after the eqama. A value of
 * zero cancels that prayer's mute and unmute alarms. Any other value may first prompt for Do Not
 * Disturb access and then starts the activity's settings service manager. Heading colours come
 * from the activity's current prayer index, the trigger label comes from the shared Settings, and
 * each change is sent as an analytics event.
 */
package com.DradaRo.Settings.Fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.DradaRo.AlertManager.Service.ServiceMute;
import com.DradaRo.AlertManager.Service.ServiceUnMute;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Dialog.DoNotDisturbDialog;
import com.DradaRo.Settings.Enum.ESettingsType;
import com.DradaRo.Settings.common.Common;
import com.DradaRo.TextView.KPTTextView;
import com.lanridor.AppManager;
import com.teltenix.entity.Prayer;
import com.pribevio.Settings;

public class SettingsPickerMuteFragment extends SettingsPickerFragment {


    @Override
    public void init() {
        // Set before super.init because the base constructor calls this override, and type must be
        // MUTE before any stored time is read.
        type = ESettingsType.MUTE;
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_picker_mute,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base pass has already wired the five pickers, so the lines below only tint the two
        // headings and fill in the trigger label from the stored flag.
        super.onViewCreated(view, savedInstanceState);
        ((KPTTextView) view.findViewById(R.id.muteTitleTextView)).
                setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.muteTrigerTitleTextView)).
                setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);

        ((TextView) view.findViewById(R.id.settings2ndTextView_mute)).setText(
                Settings.sharedManager().isMuteAfterEqama() ?
                getString(R.string.muteAfterEqama) :
                getString(R.string.muteBeforeEqama));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((KPTMainActivity) requireActivity()).analyticsManager.trackScreenView(getActivity(),
                "Picker Mute Settings", getClass().getName());
    }

    @Override
    public void changeTime(int newVal, Prayer prayer) {
        // The new time is stored first, so Settings already holds it when alarms are cancelled or
        // the service manager is started.
        Settings.sharedManager().setMuteTime(prayer, newVal);
        // Zero means muting is off for this prayer, so its pending mute and unmute alarms are
        // cancelled rather than rescheduled.
        if (newVal == 0) {
            cancelAlarm(prayer);
        } else {
            // The access dialog appears only when the notification policy access screen can be
            // opened and access is not yet granted; the service manager starts either way.
            if (((KPTMainActivity) requireActivity())
                    .isCallable(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                    && DoNotDisturbDialog.Companion.isNotAccessGranted()){
                DoNotDisturbDialog dialog = new DoNotDisturbDialog();
                dialog.show(dialog.onCreateDialog(requireContext()));
            }
            ((KPTMainActivity) requireActivity()).startSettingsServiceManager();

        }

        ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(
                String.format("%s of %s to %s",
                        getString(R.string.SettingsMuteTime), prayer.toString(), newVal),
                getClass().getName());
    }

    public void onClick(View v) {

        // Only the trigger switcher is handled, and clicks from any other view are ignored.
        if (v.getId() == R.id.settings_mute_mute_switcher) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    requireActivity(),
                    Common.INSTANCE.getAlert_dialog_styles()[KPTMainActivity.currentPrayer]);

            // The preselected row is 1 when muting after the eqama and 0 otherwise, so
            // muteTriggerTimeOptions must list the before option first.
            builder.setSingleChoiceItems(R.array.muteTriggerTimeOptions,
                    Settings.sharedManager().isMuteAfterEqama() ? 1 : 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String sel = getResources().getStringArray(R.array.muteTriggerTimeOptions)[which];
                            // The flag is set by comparing the chosen label with the
                            // muteAfterEqama string, not by index, so the array entry must match
                            // that string exactly.
                            Settings.sharedManager().setMuteAfterEqama((
                                    sel.equals(getString(R.string.muteAfterEqama))));
                            ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(
                                    String.format("%s to %s",
                                    getString(R.string.SettingsMuteAfterEqama), sel),
                                    SettingsPickerMuteFragment.this.getClass().getName());
                            ((TextView) requireView().findViewById(R.id.settings2ndTextView_mute)).setText(sel);
                            dialog.dismiss();
                        }
                    });

            builder.setTitle(R.string.mute_trigger);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void cancelAlarm(Prayer prayer) {
        super.cancelAlarm(prayer);

        // AlarmManager.cancel only removes an alarm whose PendingIntent has an equal intent and
        // the same request code, so both intents below rebuild that match for this prayer.
        AlarmManager alarmManager = (AlarmManager) requireContext().getSystemService(Context.ALARM_SERVICE);

        //MUTE
        Intent intentMute = new Intent(getActivity(), ServiceMute.class);
        // The request code is MUTE_UNIQUE_IDS at the prayer's index without shuruq, which gives
        // each of the five prayers its own mute alarm.
        PendingIntent pintentMute = PendingIntent.getService(
                getContext(), AppManager.MUTE_UNIQUE_IDS[Prayer.getIndexWithoutShuruq(prayer)],
                intentMute, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pintentMute);

        //UNMUTE
        Intent intentUnmute = new Intent(getActivity(), ServiceUnMute.class);
        PendingIntent pintentUnmute = PendingIntent.getService(
                getContext(), AppManager.UNMUTE_UNIQUE_IDS[Prayer.getIndexWithoutShuruq(prayer)],
                intentUnmute, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pintentUnmute);

    }
}
