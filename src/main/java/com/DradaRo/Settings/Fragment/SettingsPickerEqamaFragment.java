/*
 * Shows the eqama-time picker screen and tints its titles with the current prayer color. init sets
 * the type to EQAMA before the base init, and changeTime stores the minutes chosen for a prayer.
 */
package com.DradaRo.Settings.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Enum.ESettingsType;
import com.DradaRo.TextView.KPTTextView;
import com.teltenix.entity.Prayer;
import com.pribevio.Settings;

import org.jetbrains.annotations.NotNull;

public class SettingsPickerEqamaFragment extends SettingsPickerFragment {

    @Override
    public void init() {
        type = ESettingsType.EQAMA;
        super.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_picker_eqama, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((KPTTextView) view.findViewById(R.id.eqamaTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
        ((KPTTextView) view.findViewById(R.id.eqamaDetailsTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((KPTMainActivity) getActivity()).analyticsManager.trackScreenView(getActivity(), "Picker Eqama Settings", getClass().getName());
    }

    /**
     * Stores the minutes first, then starts the settings service manager once the value is saved,
     * then logs the change. For example, Asr set to 15 logs the SettingsEqamaTime text, then "of",
     * the prayer's text, "to" and 15.
     */
    @Override
    public void changeTime(int eqamaChangesMinutes, Prayer prayer) {
        Settings.sharedManager().setEqamaTime(prayer, eqamaChangesMinutes);
        ((KPTMainActivity) getActivity()).startSettingsServiceManager();
        ((KPTMainActivity) getActivity()).analyticsManager.sendEvent(String.format("%s of %s to %s", getString(R.string.SettingsEqamaTime), prayer.toString(), eqamaChangesMinutes), getClass().getName());
    }

}
