/*
 * Shows one number picker per prayer, five in all, each labelled from a string array and given a
 * background for the current prayer. A subclass chooses the setting kind through type and
 * overrides changeTime, which each picker calls with its settled value and the matching Prayer.
 * When view state is restored, every picker is moved to the value that Settings holds for that
 * kind.
 */
package com.DradaRo.Settings.Fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Enum.ESettingsType;
import com.DradaRo.Settings.Interface.NumberPickerPreferenceInterface;
import com.DradaRo.Settings.View.NumberPickerViewPager;
import com.teltenix.entity.Prayer;
import com.pribevio.Settings;

public class SettingsPickerFragment extends Fragment {

    /**
     * Selects which stored offset getTimeForEPrayer reads, so init must set it before view state
     * is restored.
     */
    public ESettingsType type;
    /**
     * eprayers, cell_ids and the prayerTitles label array are matched by index, so all three must keep
     * the same order and length.
     */
    private final Prayer[] eprayers = {Prayer.Fjr, Prayer.Duh, Prayer.Asr, Prayer.Mgr, Prayer.Esh};
    private final int[] cell_ids = {R.id.fajer_picker_cell, R.id.duhur_picker_cell,
            R.id.asr_picker_cell, R.id.magrib_picker_cell, R.id.esha_picker_cell};
    private String[] prayerTitles;

    public SettingsPickerFragment() {
        init();
    }

    @CallSuper
    public void init() {
        // Uses the application context because the constructor calls this before the fragment has
        // its own context.
        prayerTitles = KPTApplication.getAppContext().getResources().getStringArray(R.array.prayers_without_shuruq);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < eprayers.length; i++) {
            ((TextView) view.findViewById(cell_ids[i]).findViewById(R.id.title)).setText(prayerTitles[i]);

            final NumberPickerViewPager pager = view.findViewById(cell_ids[i]).findViewById(R.id.settings_offset_scroller_id);
            final int finalI = i;
            // Every cell gets the same background, picked by the activity's current prayer index.
            pager.setBackgroundWithId(KPTMainActivity.currentPrayer);

            pager.setInterface(new NumberPickerPreferenceInterface() {
                @Override
                public void saveNumberFromPreference(int currentNumber) {
                    // finalI captures this iteration's index, so each callback saves the offset
                    // for its own prayer.
                    changeTime(currentNumber, eprayers[finalI]);
                }

                @Override
                public void updateOtherViews() {

                }
            });
        }
    }

    /**
     * Does nothing here; subclasses override it to store the value and act on it.
     */
    public void changeTime(int newVal, Prayer prayer) {

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        View view = getView();
        if (view == null) return;

        for (int i = 0; i < eprayers.length; i++) {
            final NumberPickerViewPager pager = view.findViewById(cell_ids[i]).findViewById(R.id.settings_offset_scroller_id);
            // The stored value is turned back into a page index, so the picker shows the saved
            // setting rather than its first page.
            pager.setCurrentItem(pager.mapValueToIndex(getTimeForEPrayer(eprayers[i])));
        }
    }

    private int getTimeForEPrayer(Prayer prayer) {
        switch (type) {
            case EQAMA:
                return Settings.sharedManager().getEqamaTime(prayer);
            case MUTE:
                return Settings.sharedManager().getMuteTime(prayer);
            case BEFORE_ATHAN:
                return Settings.sharedManager().getBeforeAthanTime(prayer);
            default:
                // Any type other than the three handled here yields Integer.MAX_VALUE.
                return Integer.MAX_VALUE;
        }
    }

    public void cancelAlarm(Prayer prayer) {

    }
}
