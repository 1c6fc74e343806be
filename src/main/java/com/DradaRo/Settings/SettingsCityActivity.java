/*
 * Shows a dialog-styled city chooser whose rows come from SettingsCityAdapter. Tapping a row that
 * is not already checked logs an analytics event and turns the row into a city's coordinates. It
 * passes those to athanSettings() as a raw location and refreshes the list so the radio buttons
 * show the new choice. Each resume also logs a screen view.
 */
package com.DradaRo.Settings;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ValreTra.Entity.Location.EKuwaitCity;
import com.ValreTra.Entity.Location.MCCityKuwait;
import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.Dialog.DialogView;
import com.DradaRo.R;
import com.DradaRo.Settings.Adapter.SettingsCityAdapter;
import com.google.android.gms.maps.model.LatLng;

public class SettingsCityActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DialogView view = new DialogView(this);
        view.setTitle(getResources().getString(R.string.city));
        view.setSingleChoiceItems(new SettingsCityAdapter(), new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // The row's radio button marks the current city; tapping the checked row does
                // nothing, so no repeated event or settings change occurs.
                RadioButton rb = (RadioButton) itemView.findViewById(R.id.dialogRadioButton);
                if (!rb.isChecked())
                {

                    // Analytics Manager
                    MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
                    // Rows are zero-based while getEKuwaitCity is passed position + 1, so the
                    // first row (0) maps to 1; the coordinates below use the same mapping.
                    mcAnalyticsManager.sendEvent(SettingsCityActivity.this, R.string.SettingsCategory, R.string.Click, String.format("%s to %s", SettingsCityActivity.this.getString(R.string.SettingsChangeCity), EKuwaitCity.getEKuwaitCity(position + 1).toString()));

                    LatLng latLng = MCCityKuwait.coordinateFromID(EKuwaitCity.getEKuwaitCity(position + 1));
                    // The Location is built by hand from the city coordinates; the
                    // PASSIVE_PROVIDER name only labels it, and nothing is requested from the
                    // device.
                    Location location = new Location(LocationManager.PASSIVE_PROVIDER);
                    location.setLatitude(latLng.latitude);
                    location.setLongitude(latLng.longitude);

                    MCSettingsManager.athanSettings().changeCityUsingRawLocation(location);

                    ((SettingsCityAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        view.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onResume()
    {

        super.onResume();

        // Send a screen view.
        MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
        mcAnalyticsManager.SendScreenView(this, getString(R.string.KPTSettingsCityActivity));
    }
}
