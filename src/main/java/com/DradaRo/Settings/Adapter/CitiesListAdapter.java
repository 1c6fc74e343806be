package com.DradaRo.Settings.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.DradaRo.AlertManager.Receiver.ReceiverManager;
import com.DradaRo.R;
import com.teltenix.entity.City;
import com.teltenix.manager.CityManager;
import com.teltenix.manager.PrayerTimesManager;

import java.util.ArrayList;

/**
 * One country's cities, the saved one checked. A tap saves the tapped city; the prayer times are
 * then read for it and the day's alarms set again.
 */
public class CitiesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentActivity activity;
    private final ArrayList<City> cities;

    public CitiesListAdapter(FragmentActivity activity, ArrayList<City> cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_selection, parent, false);
        return new AlertsListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertsListAdapter.ViewHolder h = (AlertsListAdapter.ViewHolder) holder;
        City city = cities.get(position);

        h.titleTextView.setText(city.name());
        h.imageView.setVisibility(city.isEqual(CityManager.loadCurrentCity()) ? View.VISIBLE : View.GONE);

        h.view.setOnClickListener(v -> {
            PrayerTimesManager.reloadPrayerTimes();
            CityManager.saveCity(city);
            // The same run the settings page makes when the city changes.
            new ReceiverManager().onReceive(activity, new Intent(CityManager.kCityObserverFlag));
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }
}
