/*
 * Shows the before-Athan alert settings for one prayer, reusing the parent alerts fragment and
 * giving it its own title and list. The title joins the localized "before Athan" text with the
 * prayer's name. The list adapter is built for that same prayer, so both the title and the list
 * follow the parent's prayer value.
 */
package com.DradaRo.Settings.Fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.DradaRo.Settings.Adapter.AlertsBeforeAthanListAdapter
import com.lanridor.AppManager
import com.teltenix.entity.Prayer

class SettingsAlertsBeforeAthanFragment : SettingsAlertsFragment() {

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // generating the title according to language
        val title : String = if (AppManager.isAppLangArabic()) {
            String.format("%s %s", getString(R.string.beforeAthan), Prayer.name(prayer))
        } else {
            String.format("%s %s", Prayer.name(prayer), getString(R.string.beforeAthan))
        }

        view.findViewById<TextView>(R.id.titleTextView).text = title


        view.findViewById<RecyclerView>(R.id.alerts_list_view).apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = AlertsBeforeAthanListAdapter(requireActivity(),
                prayer)
        }
    }

    override fun onResume() {
        super.onResume()
        // The host activity must be a KPTMainActivity, or the cast throws.
        requireActivity().apply {
            (this as KPTMainActivity).analyticsManager.trackScreenView(this,
                "Alert Before Athan Settings", this@SettingsAlertsBeforeAthanFragment.javaClass.name)
        }
    }
}
