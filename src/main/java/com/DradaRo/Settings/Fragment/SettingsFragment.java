/*
 * Builds the main settings screen. It fills the rows with the saved city, language and numeral
 * choices, plus the Hijri auto-fix switch and offset picker, all tinted with the color of
 * KPTMainActivity.currentPrayer. onClick routes each row tap to a dialog, an external viewer or a
 * sub-screen opened through replaceFragmentWithSlideAnimation. While the screen is resumed, two
 * local broadcast receivers keep the offset picker and the city label in step with changes made
 * elsewhere. The picker calls back through NumberPickerPreferenceInterface, and the
 * updateOtherViews flag, shared by the switch listener and updateOtherViews(), decides whether a
 * picker change turns the auto-fix switch off.
 */
package com.DradaRo.Settings.Fragment;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.AlertManager.Receiver.ReceiverManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Dialog.BatteryOptimizationDialog;
import com.DradaRo.Settings.Dialog.ExactAlarmDialog;
import com.DradaRo.Settings.Interface.NumberPickerPreferenceInterface;
import com.DradaRo.Settings.View.NumberPickerViewPager;
import com.DradaRo.Settings.common.Common;
import com.DradaRo.TextView.KPTTextView;
import com.velraVia.hijriz.HijriSyncManager;
import com.tellatec.entity.ELanguage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanridor.AppManager;
import com.teltenix.manager.CityManager;
import com.pribevio.Settings;

import org.jetbrains.annotations.NotNull;


public class SettingsFragment extends Fragment implements NumberPickerPreferenceInterface {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. cityBroadcastReceiver uses it to defer the city label refresh.
     */
    private final Handler viewHandler = new Handler();
    /**
     * Cleared when auto-fix is switched on, so the next updateOtherViews call leaves the switch
     * checked and only sets this back to true. Trace: switch on, flag false; first picker update,
     * switch stays on, flag true; second picker update, switch turned off.
     */
    private boolean updateOtherViews = true;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The switch below is set from the saved auto-Hijri state before its listener is attached,
        // so restoring it neither sends an analytics event nor calls setAutoHijri.
        super.onViewCreated(view, savedInstanceState);
        ((SwitchCompat) view.findViewById(R.id.autoFixSwitch)).setChecked(HijriSyncManager.sharedManager().autoHijri());
        ((SwitchCompat) view.findViewById(R.id.autoFixSwitch)).setOnCheckedChangeListener((buttonView, isChecked) -> hijriOffsetAutoFixChanged(isChecked));

        final NumberPickerViewPager scrollerPager = view.findViewById(R.id.settings_offset_scroller_id);
        // The saved offset is turned into a page index with mapValueToIndex;
        // hijriOffsetBroadcastReceiver repeats the same mapping when the offset changes.
        scrollerPager.setCurrentItem(scrollerPager.mapValueToIndex(HijriSyncManager.sharedManager().hijriOffset()));
        scrollerPager.setBackgroundWithId(KPTMainActivity.currentPrayer);
        // From here on, picker changes reach saveNumberFromPreference and updateOtherViews on this
        // fragment.
        scrollerPager.setInterface(this);

        ((KPTTextView) view.findViewById(R.id.generalTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.prayerTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.notifTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.hijriTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.aboutTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.hijriDetailsTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.calendarTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.calendarDetailsTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);

        ((TextView) view.findViewById(R.id.settings_prayertimes_city).findViewById(R.id.settings2ndTextView)).setText(CityManager.loadSavedCity().name());
        ((TextView) view.findViewById(R.id.settings2ndTextView_language)).setText(getString(Settings.sharedManager().getLanguage() == 0 ? R.string.English : R.string.Arabic));
        ((TextView) view.findViewById(R.id.settings2ndTextView_language_numeral)).setText(getString(Settings.sharedManager().getLanguageNumeral() == 0 ? R.string.English : R.string.Arabic));

        // Fades the top layout in from fully transparent to opaque over 300 ms each time the view
        // is created.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view.findViewById(R.id.top_layout), "alpha", 0f, 1f);
        fadeAnim.setDuration(300);
        fadeAnim.start();

        // The battery row is made visible only while the system still applies battery optimization
        // to the com.DradaRo package. Otherwise its visibility stays as inflated.
        final PowerManager powerManager = (PowerManager) KPTApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations("com.DradaRo");
        if (!isIgnoringBatteryOptimizations) {
            view.findViewById(R.id.settings_battery_optim).setVisibility(View.VISIBLE);
        }

        // The exact-alarm row is shown only on API level S and later, and only when
        // ExactAlarmDialog reports that access is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ExactAlarmDialog.Companion.isNotAccessGranted()) {
                view.findViewById(R.id.settings_exact_alarm).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((KPTMainActivity) requireActivity()).analyticsManager.trackScreenView(getActivity(), "Settings", getClass().getName());
        // The receivers are registered here and removed in onPause, so the picker and city label
        // are refreshed only while the screen is resumed. Each resume adds one registration and
        // each pause removes it.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(hijriOffsetBroadcastReceiver, new IntentFilter("HIJRI_UPDATED_BROADCAST_FILTER"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(cityBroadcastReceiver, new IntentFilter("kCityObserverFlag"));
        ((KPTMainActivity) requireActivity()).setWindowBackground(KPTMainActivity.currentPrayer);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(hijriOffsetBroadcastReceiver);
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(cityBroadcastReceiver);
    }

    /**
     * Re-reads the saved offset and moves the picker to the matching page whenever the Hijri
     * update action arrives. The getView check skips the work if no view exists.
     */
    private final BroadcastReceiver hijriOffsetBroadcastReceiver = new ReceiverManager() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if (getView() != null) {
                final NumberPickerViewPager scrollerPager = getView().findViewById(R.id.settings_offset_scroller_id);
                scrollerPager.setCurrentItem(scrollerPager.mapValueToIndex(HijriSyncManager.sharedManager().hijriOffset()));
            }
        }
    };

    /**
     * Called by the picker; writes the offset straight to HijriSyncManager with no range check
     * here.
     */
    @Override
    public void saveNumberFromPreference(int offset) {
        HijriSyncManager.sharedManager().setHijriOffset(offset, false);
    }

    /**
     * Turns auto-fix off when the offset changes, unless the flag was just cleared by switching
     * auto-fix on. Unchecking the switch fires its listener, which logs the change and calls
     * setAutoHijri(false).
     */
    @Override
    public void updateOtherViews() {
        if (getView() != null) {
            final SwitchCompat autoFix = getView().findViewById(R.id.autoFixSwitch);
            if (autoFix != null && autoFix.isChecked() && updateOtherViews) {
                autoFix.setChecked(false);
            } else {
                // Reached both when the one-time skip is used up and when the switch is already
                // off (or missing); either way the flag is re-armed.
                updateOtherViews = true;
            }
        }
    }

    /**
     * Defers the city label refresh through viewHandler instead of touching the view inside
     * onReceive.
     */
    private final BroadcastReceiver cityBroadcastReceiver = new ReceiverManager() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            viewHandler.post(viewRunnable);
        }
    };

    /**
     * Reloads the saved city and shows its name in the city row's second text view. It is skipped
     * if the view is gone by the time the runnable runs.
     */
    private final Runnable viewRunnable = () -> {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.settings_prayertimes_city).findViewById(R.id.settings2ndTextView)).setText(CityManager.loadSavedCity().name());
        }
    };

    /**
     * Dispatches on the id of the tapped row; an id not listed here does nothing. Each sub-screen
     * is opened with a fixed tag of its own.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.settings_general_language) {
            // The dialog style is indexed by the current prayer from Common's style array. The
            // saved language index preselects the matching entry of languageOptions.
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity(), Common.INSTANCE.getAlert_dialog_styles()[KPTMainActivity.currentPrayer]);
            alertDialogBuilder.setSingleChoiceItems(R.array.languageOptions, Settings.sharedManager().getLanguage(), (dialog, which) -> {
                // The dialog closes before languageChanged runs with the chosen index.
                dialog.dismiss();
                languageChanged(which);
            });
            alertDialogBuilder.setTitle(R.string.Language);
            alertDialogBuilder.create().show();
        } else if (view.getId() == R.id.settings_general_language_numeral) {
            // Same dialog as the language one, but preselected from the saved numeral language and
            // handled by languageNumeralChanged.
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity(), Common.INSTANCE.getAlert_dialog_styles()[KPTMainActivity.currentPrayer]);
            alertDialogBuilder.setSingleChoiceItems(R.array.languageOptions, Settings.sharedManager().getLanguageNumeral(), (dialog, which) -> {
                dialog.dismiss();
                languageNumeralChanged(which);
            });
            alertDialogBuilder.setTitle(R.string.Numerals);
            alertDialogBuilder.create().show();
        } else if (view.getId() == R.id.settings_prayertimes_city) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new SettingsCityFragment(), "CITY");
        } else if (view.getId() == R.id.settings_prayertimes_eqama) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new SettingsPickerEqamaFragment(), "EQAMA");
        } else if (view.getId() == R.id.settings_notifications_athan) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new SettingsNotificationAthanFragment(), "ATHAN_ALERTS");
        } else if (view.getId() == R.id.settings_notifications_eqama) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new SettingsNotificationEqamaFragment(), "EQAMA_ALERTS");
        } else if (view.getId() == R.id.settings_notifications_before_athan) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new SettingsPickerBeforeAthanFragment(), "BEFORE_ATHAN");
        } else if (view.getId() == R.id.settings_notifications_mute) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new SettingsPickerMuteFragment(), "MUTE");
        } else if (view.getId() == R.id.settings_hijri_autoFix) {
            // Flipping the switch fires its change listener, just as a direct tap on the switch
            // would.
            if (getView() != null) {
                final SwitchCompat autoFix = getView().findViewById(R.id.autoFixSwitch);
                autoFix.setChecked(!autoFix.isChecked());
            }
        } else if (view.getId() == R.id.settings_about) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new AboutFragment(), "ABOUT");
        } else if (view.getId() == R.id.settings_contactus) {
            ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(getString(R.string.SettingsContactUS), getClass().getName());
            // Opens the contact page in whatever app handles a view intent for the address.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.twitter.com/exampleaccount"));
            // A viewer that can't be launched, or none at all, is only logged to Crashlytics.
            try {
                startActivity(intent);
            } catch (SecurityException | ActivityNotFoundException e) {
                FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            }
        } else if (view.getId() == R.id.settings_battery_optim) {
            ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(getString(R.string.OptimSettingsClicked), getClass().getName());

            BatteryOptimizationDialog mDialog = new BatteryOptimizationDialog();
            mDialog.show(mDialog.onCreateDialog(getActivity()));
        } else if (view.getId() == R.id.settings_exact_alarm) {
            // This repeats the version check that shows the row, so on older devices a tap logs
            // nothing and opens no dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(getString(R.string.ExactAlarmSettingsClicked), getClass().getName());

                ExactAlarmDialog dialog = new ExactAlarmDialog();
                dialog.show(dialog.onCreateDialog(requireActivity()));
            }
        } else if (view.getId() == R.id.settings_calendar) {
            ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(new SettingsCalendarFragment(), "CALENDAR");
        }
    }

    /**
     * Maps the dialog index to an ELanguage, logs the change, saves it and shows a restart notice.
     * The notice's language comes from AppManager.isAppLangArabic, read after the new setting is
     * saved.
     */
    private void languageChanged(int which) {
        ELanguage lang = ELanguage.getELanguage(which);
        ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(String.format("%s to %s", getString(R.string.SettingsChangeLanguage), lang.toString()), getClass().getName());
        Settings.sharedManager().setLanguage(lang);
        Toast.makeText(KPTApplication.getAppContext(), AppManager.isAppLangArabic() ? "يتم الآن إعادة التشغيل" : "Restarting now", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same sequence as languageChanged, but stores the numeral language.
     */
    private void languageNumeralChanged(int which) {
        ELanguage lang = ELanguage.getELanguage(which);
        ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(String.format("%s to %s", getString(R.string.SettingsChangeLanguageNumeral), lang.toString()), getClass().getName());
        Settings.sharedManager().setLanguageNumeral(lang);
        Toast.makeText(KPTApplication.getAppContext(), AppManager.isAppLangArabic() ? "يتم الآن إعادة التشغيل" : "Restarting now", Toast.LENGTH_SHORT).show();
    }

    /**
     * The flag is cleared before setAutoHijri, so it is already in place for any picker update
     * that follows. Switching auto-fix off leaves the flag unchanged.
     */
    private void hijriOffsetAutoFixChanged(boolean autoFix) {
        ((KPTMainActivity) requireActivity()).analyticsManager.sendEvent(String.format("%s to %s", getString(R.string.SettingsHijriAutoFix), autoFix), getClass().getName());
        if (autoFix) updateOtherViews = false;
        HijriSyncManager.sharedManager().setAutoHijri(autoFix);
    }
}
