/*
 * Base RecyclerView adapter for choosing an alert sound for one prayer, shown as titles with a
 * check mark on the current choice. Subclasses load data in init, persist a choice in updateAlert
 * and clear alarms in cancelAlarm. This class handles binding and the click sequence that calls
 * them.
 */
package com.DradaRo.Settings.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.teltenix.entity.Prayer;
import com.ixleto.entity.Sound;
import com.ixleto.manager.Player;

import java.util.ArrayList;

public class AlertsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    Prayer prayer;
    ArrayList<Sound> sounds;
    Sound checkedSound;

    public AlertsListAdapter(Context context, Prayer prayer) {
        this.context = context;
        this.prayer = prayer;
        // Subclass overrides run here, inside the constructor; they must leave sounds and
        // checkedSound non-null, or getItemCount and binding fail.
        init();
    }

    public void init() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View        v    = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_selection, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;

        h.titleTextView.setText(sounds.get(position).title());

        // Rows are matched by url rather than by object identity, so a reloaded Sound with the
        // same url still shows as checked.
        if (checkedSound.url().equals(sounds.get(position).url())) {
            h.imageView.setVisibility(View.VISIBLE);
        } else {
            h.imageView.setVisibility(View.GONE);
        }

        h.view.setOnClickListener(v -> {
            checkedSound = sounds.get(position);
            updateAlert(v, checkedSound);

            Player.sharedPlayer().playSound(checkedSound);

            // Rebinds every row so the check mark moves from the old choice to the new one.
            notifyDataSetChanged();

            // A sound that is on makes the activity start its settings service manager; a sound
            // that is off instead goes to the subclass's cancelAlarm.
            if (checkedSound.isOn())
            {
                ((KPTMainActivity) context).startSettingsServiceManager();

            } else {

                cancelAlarm(prayer);

            }
        });
    }

    public void updateAlert(View v, Sound sound) {

    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  titleTextView;
        public View view;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;

            titleTextView = view.findViewById(R.id.title);
            imageView = view.findViewById(R.id.imageView);

        }
    }

    public void cancelAlarm(Prayer prayer) {

    }
}
