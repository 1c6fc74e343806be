/*
 * Eqama version of the alerts settings screen. It builds a language-ordered title from the prayer
 * name and the eqama label, and lists the eqama sounds through an eqama adapter bound to the
 * prayer held by the base fragment.
 */
package com.DradaRo.Settings.Fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Adapter.AlertsEqamaListAdapter;
import com.lanridor.AppManager;
import com.teltenix.entity.Prayer;

public class SettingsAlertsEqamaFragment extends SettingsAlertsFragment {

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title;
        // In Arabic the eqama label comes before the prayer name; in other languages it comes
        // after.
        if (AppManager.isAppLangArabic())
            title = String.format("%s %s", this.getString(R.string.Eqama_without_al), Prayer.name(prayer));
        else
            title = String.format("%s %s", Prayer.name(prayer), this.getString(R.string.Eqama_without_al));

        ((TextView) view.findViewById(R.id.titleTextView)).setText(title);

        RecyclerView mRecyclerView = view.findViewById(R.id.alerts_list_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // getActivity() must return a KPTMainActivity, since the adapter casts it for analytics
        // and alarm handling.
        AlertsEqamaListAdapter alertsEqamaListAdapter = new AlertsEqamaListAdapter(getActivity(), prayer);
        mRecyclerView.setAdapter(alertsEqamaListAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((KPTMainActivity) requireActivity()).analyticsManager.trackScreenView(getActivity(), "Alerts Eqama Settings", this.getClass().getName());
    }

}
