/*
 * Shows the before-athan picker settings screen on top of the shared picker base, with type set to
 * BEFORE_ATHAN. It inflates its own layout and colours the title for the current prayer. Each
 * chosen time is saved through the shared Settings manager and reported as an analytics event. A
 * tap on the sound row opens the before-athan notification screen.
 */
package com.DradaRo.Settings.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.DradaRo.Settings.Enum.ESettingsType
import com.DradaRo.TextView.KPTTextView
import com.teltenix.entity.Prayer
import com.pribevio.Settings

class SettingsPickerBeforeAthanFragment : SettingsPickerFragment() {
    override fun init() {
        type = ESettingsType.BEFORE_ATHAN
        super.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_picker_before_athan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title : KPTTextView = view.findViewById(R.id.beforeAthanTitleTextView)
        // The colour array is indexed by KPTMainActivity.currentPrayer, so it needs an entry for
        // every value that index can take.
        title.setTextColor(resources.getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer])
    }

    /**
     * Accepts any View but acts only on the sound_before_athan id; any other id is ignored.
     */
    fun onClick(v: View) {
        if (v.id == R.id.sound_before_athan) {
            // The fragment cast to KPTMainActivity here and in the other methods requires that
            // activity as host, and throws otherwise.
            val fragment = SettingsNotificationBeforeAthanFragment()
            (activity as KPTMainActivity).replaceFragmentWithSlideAnimation(
                fragment,
                "BEFORE_ATHAN_ALERTS"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as KPTMainActivity).analyticsManager.trackScreenView(
            activity,
            "Picker Before Athan Settings",
            this.javaClass.name
        )
    }

    override fun changeTime(value: Int, prayer: Prayer?) {
        // Saves first and then logs text such as "<label> of <prayer> to 10", built from the
        // prayer's toString() and the chosen value.
        Settings.sharedManager().setBeforeAthanTime(prayer, value)
        (activity as KPTMainActivity).analyticsManager.sendEvent(
            String.format(
                "%s of %s to %s",
                getString(R.string.SettingsBeforeAthanTime),
                prayer.toString(),
                value
            ), this.javaClass.name
        )
    }
}
