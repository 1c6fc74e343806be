/*
 * City picker grouped by country. onCreate loads every country and the saved city, finds the saved
 * city's country by id, and builds a name array for the country dialog. The screen shows one
 * country at a time, as a title plus a list of its cities. Picking another country in the dialog
 * replaces the shown country and rebuilds the list.
 */
package com.DradaRo.Settings.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Adapter.CitiesListAdapter;
import com.DradaRo.Settings.common.Common;
import com.DradaRo.TextView.KPTTextView;
import com.teltenix.entity.City;
import com.teltenix.entity.Country;
import com.teltenix.manager.CityManager;

import java.util.ArrayList;

public class SettingsCityFragment extends Fragment {

    private String[] names_of_countries;
    private Country selected_country_of_saved_city;
    private KPTTextView titleTextView;
    private RecyclerView mRecyclerView;
    private ArrayList<Country> countries;
    /**
     * Index, in both countries and names_of_countries, of the saved city's country; it stays 0
     * when no country matches.
     */
    private int                selected_country_index = 0;

    public SettingsCityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        countries = CityManager.loadCountries();
        City city = CityManager.loadSavedCity();

        // Falls back to the first country when none matches, so countries must not be empty.
        selected_country_of_saved_city = countries.get(0);

        names_of_countries = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            Country c = countries.get(i);

            // If several countries share the id, the last match wins, because the loop does not
            // stop early.
            if (city.getCountryIdFromPrayerTimeTableId().equals(c.getId())) {
                selected_country_of_saved_city = c;
                selected_country_index = i;
            }

            names_of_countries[i] = c.name();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_city, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTextView = view.findViewById(R.id.cityTitleTextView);
        titleTextView.setTextColor(this.getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);

        mRecyclerView = view.findViewById(R.id.cities_list_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ImageView changeCountryImageView = view.findViewById(R.id.changeCountryButton);
        changeCountryImageView.setOnClickListener(view1 -> {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(requireActivity(), Common.INSTANCE.getAlert_dialog_styles()[KPTMainActivity.currentPrayer]);
            // The dialog preselects selected_country_index, and a tap dismisses it and passes on
            // the tapped row index. That index lines up with countries because names_of_countries
            // was filled in the same order.
            builder1.setSingleChoiceItems(names_of_countries, selected_country_index, (di, i) -> {
                di.dismiss();
                countryChanged(i);

            });

            builder1.setTitle(R.string.changeCountry);
            builder1.create().show();

        });

        populateDataOnViews();

    }

    /**
     * Only the shown country changes here; selected_country_index keeps the value set in onCreate.
     */
    private void countryChanged(int i) {
        selected_country_of_saved_city = countries.get(i);
        populateDataOnViews();
    }

    private void populateDataOnViews() {
        titleTextView.setText(selected_country_of_saved_city.name());

        // Each call builds a new adapter instead of updating the old adapter's data.
        CitiesListAdapter citiesListAdapter = new CitiesListAdapter(getActivity(), selected_country_of_saved_city.getCities());
        mRecyclerView.setAdapter(citiesListAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((KPTMainActivity) requireActivity()).analyticsManager.trackScreenView(getActivity(), "City Settings", this.getClass().getName());
    }


}
