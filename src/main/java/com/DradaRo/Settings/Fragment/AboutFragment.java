/*
 * About screen showing the app version, a mosque image, tinted text and a ViewFlipper that cycles
 * its children. The version comes from the package manager. The image and the text colors are both
 * indexed by KPTMainActivity.currentPrayer. Flipping starts in onResume and stops in onPause, and
 * onResume also records a screen view.
 */
package com.DradaRo.Settings.Fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

public class AboutFragment extends Fragment {

    /**
     * Indexed directly by currentPrayer, so that value must be 0 to 5 for these six entries.
     */
    int    [] ic_mosque_drawables = { R.drawable.ic_about_mosque_fjr, R.drawable.ic_about_mosque_shrq
            , R.drawable.ic_about_mosque_dhr, R.drawable.ic_about_mosque_asr, R.drawable.ic_about_mosque_mgrb
                                  , R.drawable.ic_about_mosque_esha };
    private ViewFlipper mViewFlipper;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_about, container, false);

    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewFlipper = view.findViewById(R.id.viewFlipper);
        // Waits 3000 ms between flips once startFlipping runs in onResume.
        mViewFlipper.setFlipInterval(3000);

        mViewFlipper.setInAnimation(getContext(), R.anim.slide_in_top);
        mViewFlipper.setOutAnimation(getContext(), R.anim.slide_out_top);

        try {
            // If the lookup fails, the error is logged and the version text keeps whatever the
            // layout defines.
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            String      version    = pInfo.versionName;
            TextView versionTextView = view.findViewById(R.id.appVersion);

            versionTextView.setText(String.format("v%s", version));
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }

        int prayerNum = KPTMainActivity.currentPrayer;

        int mosque_drawable = ic_mosque_drawables[prayerNum];

        ImageView aboutMosqueImageView = view.findViewById(R.id.aboutMosqueImageView);

        aboutMosqueImageView.setImageResource(mosque_drawable);

        TextView appNameTextVIew =  view.findViewById(R.id.appName);
        // Each text takes the light_prayer_colors entry at the same prayer index, so that array
        // must reach as far as currentPrayer does.
        appNameTextVIew.setTextColor(this.getResources().getIntArray(R.array.light_prayer_colors)[prayerNum]);


        TextView appVersionTextVIew = view.findViewById(R.id.appVersion);
        appVersionTextVIew.setTextColor(this.getResources().getIntArray(R.array.light_prayer_colors)[prayerNum]);

        TextView developedTextView = view.findViewById(R.id.developedByKPTTextView);
        developedTextView.setTextColor(this.getResources().getIntArray(R.array.light_prayer_colors)[prayerNum]);

        TextView developerNameTextVIew = view.findViewById(R.id.developerName);
        developerNameTextVIew.setTextColor(this.getResources().getIntArray(R.array.light_prayer_colors)[prayerNum]);

        TextView infoTextView = view.findViewById(R.id.infoText);
        infoTextView.setTextColor(this.getResources().getIntArray(R.array.light_prayer_colors)[prayerNum]);

    }

    /**
     * Not an override; it has the View-parameter signature a layout onClick attribute needs, and
     * it opens the developer's store listing through ACTION_VIEW.
     */
    public void onClick(View view)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en"));
        requireActivity().startActivity(i);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopFlipping in onPause so the flipper does not animate while the screen is
        // hidden.
        mViewFlipper.startFlipping();

        ((KPTMainActivity) requireActivity()).analyticsManager.trackScreenView(getActivity(), "About", this.getClass().getName());

    }

    @Override
    public void onPause() {
        super.onPause();
        mViewFlipper.stopFlipping();

    }

}
