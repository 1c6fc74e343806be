/*
 * Lists the five prayers, each with its saved alert sound, for one notification kind chosen by
 * type. Subclasses set type in an override of init, which the constructor calls, so type is fixed
 * before any view exists. setTitles, getAlertForEPrayer and openAlertList all switch on type.
 * Tapping a prayer's cell opens the matching alerts fragment for that prayer.
 */
package com.DradaRo.Settings.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Enum.ESettingsType;
import com.DradaRo.TextView.KPTTextView;
import com.teltenix.entity.Prayer;
import com.ixleto.entity.Sound;
import com.ixleto.manager.SoundManager;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class SettingsNotificationFragment extends Fragment {

    /**
     * Must be set before onViewCreated, because a null value makes the switch in setTitles throw
     * NullPointerException. Any value other than EQAMA, PRAYER or BEFORE_ATHAN leaves the titles
     * unset and makes onViewCreated throw through requireNonNull.
     */
    public ESettingsType type;
    /**
     * The prayer at index i fills the cell at cell_ids[i] and takes the title at prayerTitles[i]. The
     * three arrays must stay in the same order, and prayerTitles needs at least five entries.
     */
    private final Prayer[] eprayers = new Prayer[]{Prayer.Fjr, Prayer.Duh, Prayer.Asr, Prayer.Mgr, Prayer.Esh};
    private final int[] cell_ids = new int[]{R.id.fajer_alert_cell, R.id.duhur_alert_cell, R.id.asr_alert_cell, R.id.magrib_alert_cell, R.id.esha_alert_cell};
    /**
     * Read from the application context at construction, so the titles follow that context's
     * resources as they are at that moment.
     */
    private String[] prayerTitles;

    /**
     * Calls the overridable init, so a subclass's init override runs before that subclass's own
     * constructor body.
     */
    public SettingsNotificationFragment() {
        init();
    }

    public void init() {
        prayerTitles = KPTApplication.getAppContext().getResources().getStringArray(R.array.prayers_without_shuruq);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitles(view);
        // For each prayer, writes its title and saved sound name into its cell and then wires the
        // cell's tap; pos is a per-pass copy of i for the lambda.
        for (int i = 0; i < eprayers.length; i++) {
            ((TextView) view.findViewById(cell_ids[i]).findViewById(R.id.title)).setText(prayerTitles[i]);
            ((TextView) view.findViewById(cell_ids[i]).findViewById(R.id.alert_title)).setText(Objects.requireNonNull(getAlertForEPrayer(eprayers[i])).title());
            final int pos = i;
            view.findViewById(cell_ids[i]).setOnClickListener(v -> openAlertList(eprayers[pos]));
        }
        ((KPTTextView) view.findViewById(R.id.innerTitleTextView)).setTextColor(getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);
    }

    private void setTitles(View view) {
        switch (type) {
            case EQAMA:
                ((TextView) view.findViewById(R.id.titleTextView)).setText(getString(R.string.eqama_alerts));
                ((TextView) view.findViewById(R.id.innerTitleTextView)).setText(getString(R.string.eqama_alerts));
                break;
            case PRAYER:
                ((TextView) view.findViewById(R.id.titleTextView)).setText(getString(R.string.athan_alerts));
                ((TextView) view.findViewById(R.id.innerTitleTextView)).setText(getString(R.string.athan_alerts));
                break;
            case BEFORE_ATHAN:
                ((TextView) view.findViewById(R.id.titleTextView)).setText(getString(R.string.sound));
                ((TextView) view.findViewById(R.id.innerTitleTextView)).setText(getString(R.string.sound));
                break;
        }
    }

    /**
     * Each alerts fragment gets the prayer as an argument and a tag made of a kind prefix plus the
     * prayer's text, so every prayer's screen has a tag of its own.
     */
    private void openAlertList(Prayer prayer) {
        switch (type) {
            case PRAYER: {
                SettingsAlertsFragment fragment = new SettingsAlertsAthanFragment();
                fragment.putPrayerArgument(prayer);
                ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(fragment, "ATHAN_ALERTS" + prayer.toString());
                break;
            }
            case EQAMA: {
                SettingsAlertsFragment fragment = new SettingsAlertsEqamaFragment();
                fragment.putPrayerArgument(prayer);
                ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(fragment, "EQAMA_ALERTS" + prayer.toString());
                break;
            }
            case BEFORE_ATHAN: {
                SettingsAlertsFragment fragment = new SettingsAlertsBeforeAthanFragment();
                fragment.putPrayerArgument(prayer);
                ((KPTMainActivity) requireActivity()).replaceFragmentWithSlideAnimation(fragment, "BEFORE_ATHAN_ALERTS" + prayer.toString());
                break;
            }
        }
    }

    /**
     * Returns the saved sound of the kind given by type for this prayer, or null for any other
     * type.
     */
    private Sound getAlertForEPrayer(Prayer prayer) {
        switch (type) {
            case PRAYER:
                return SoundManager.loadSavedAthanSound(prayer);
            case EQAMA:
                return SoundManager.loadSavedEqamaSound(prayer);
            case BEFORE_ATHAN:
                return SoundManager.loadSavedBeforeAthanSound(prayer);
            default:
                return null;
        }
    }

}
