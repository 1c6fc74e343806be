/*
 * Shared base for the athan and eqama alert screens. The prayer travels as a serializable
 * argument: putPrayerArgument has to be called before the fragment is created so that onCreate can
 * read it back. It defines the broadcast actions sent after a sound changes, and it stops any
 * preview sound when the screen pauses.
 */
package com.DradaRo.Settings.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.TextView.KPTTextView;
import com.teltenix.entity.Prayer;
import com.ixleto.manager.Player;

public class SettingsAlertsFragment extends Fragment {

    public static final String PRAYER_KEY             = "PRAYER_KEY";
    public static final String UPDATE_ATHAN                 = "UPDATE_ATHAN";
    public static final String UPDATE_BEFORE_ATHAN          = "UPDATE_BEFORE_ATHAN";
    public static final String UPDATE_EQAMA                 = "UPDATE_EQAMA";

    public Prayer prayer;

    public SettingsAlertsFragment() {
        // used in all alerts daughter fragments
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings_alerts, container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails when no arguments were set, so putPrayerArgument is a precondition for creating
        // this fragment.
        prayer = (Prayer) getArguments().get(PRAYER_KEY);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((KPTTextView)view.findViewById(R.id.soundTitleTextView)).setTextColor(this.getResources().getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer]);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview played when a row is tapped, so it does not keep sounding after
        // leaving the screen.
        Player.sharedPlayer().stopPlaying();

    }

    public void putPrayerArgument(Prayer prayer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRAYER_KEY, prayer);
        setArguments(bundle);
    }

}
