/*
 * Reuses the generic notification settings screen for before-athan alerts by setting type first,
 * and logs a screen view each time it resumes.
 */
package com.DradaRo.Settings.Fragment

import com.DradaRo.KPTMainActivity
import com.DradaRo.Settings.Enum.ESettingsType

class SettingsNotificationBeforeAthanFragment : SettingsNotificationFragment() {
    override fun init() {
        // Assigned before super.init(), so type already holds BEFORE_ATHAN when the inherited
        // initialisation runs.
        type = ESettingsType.BEFORE_ATHAN
        super.init()
    }

    override fun onResume() {
        super.onResume()
        (activity as KPTMainActivity).analyticsManager.trackScreenView(
            activity,
            "Notif Before Athan Settings",
            this.javaClass.name
        )
    }
}
