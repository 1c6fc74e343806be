/*
 * Eqama variant of the notification list: init sets the type to EQAMA before the base init runs,
 * and onResume logs the screen view.
 */
package com.DradaRo.Settings.Fragment;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.Settings.Enum.ESettingsType;

public class SettingsNotificationEqamaFragment extends SettingsNotificationFragment {

    @Override
    public void init() {
        type = ESettingsType.EQAMA;
        super.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((KPTMainActivity) getActivity()).analyticsManager.trackScreenView(getActivity(), "Notif Eqama Settings", getClass().getName());
    }

}
