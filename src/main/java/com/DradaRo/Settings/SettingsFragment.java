/*
 * Settings screen that shows the Hijri offset picker, the auto-Hijri checkbox, the selected city
 * and the language and numeral-language names, all filled in onCreateView from MCSettingsManager.
 * While resumed it listens in two ways. A local broadcast for general settings refreshes the
 * checkbox, the picker's enabled state and the language labels, and property observers react to
 * hijriOffset and city changes. The picker reports the user's choice through
 * saveNumberFromPreference, which stores it only while auto-Hijri is off, matching the state set
 * by setNumberPickerGallery.
 */
package com.DradaRo.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ValreTra.Entity.Date.ELanguage;
import com.ValreTra.Managers.SettingsManager.MCSettingGeneral;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.R;
import com.DradaRo.Settings.Interface.NumberGalleryPreferenceInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import online.NumberPickerGallery;

public class SettingsFragment extends Fragment implements NumberGalleryPreferenceInterface, PropertyChangeListener
{
    /**
     * Handler() binds to the Looper of the thread that creates the fragment; city changes are
     * applied by posting to it rather than inside propertyChange.
     */
    private Handler viewHandler = new Handler();
    private Runnable viewRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The view may be gone by the time the posted runnable runs, so the label is set only
            // if it still exists.
            if (getView() != null)
            {
                ((TextView) getView().findViewById(R.id.settings_prayertimes_city).findViewById(R.id.settings2ndTextView)).setText(MCSettingsManager.athanSettings().city().name());
            }
        }
    };

    private BroadcastReceiver mcSettingsGeneralBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Language labels index the languageNames array with ELanguage.getIndex of the stored
            // value, so the array order has to follow that index.
            if (getView() != null)
            {
                ((CheckBox) getView().findViewById(R.id.autoFixCheckBox)).setChecked(MCSettingsManager.generalSettings().autoHijri());

                setNumberPickerGallery(getView());

                ((TextView) getView().findViewById(R.id.settings_general_language).findViewById(R.id.settings2ndTextView)).setText(getActivity().getResources().getStringArray(R.array.languageNames)[ELanguage.getIndex(MCSettingsManager.generalSettings().language())]);
                ((TextView) getView().findViewById(R.id.settings_general_language_numeral).findViewById(R.id.settings2ndTextView)).setText(getActivity().getResources().getStringArray(R.array.languageNames)[ELanguage.getIndex(MCSettingsManager.generalSettings().languageNumeral())]);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_settings, null);

        NumberPickerGallery npg = ((NumberPickerGallery) v.findViewById(R.id.settings_offset_scroller_id));
        // Registering this fragment lets the picker call saveNumberFromPreference when the user
        // picks a value.
        npg.setInterfece(this);
        // The stored offset is converted to a row index first, so the picker opens on the current
        // value.
        npg.setSelection(npg.mapValueToIndex(MCSettingsManager.generalSettings().hijriOffset()));

        ((CheckBox) v.findViewById(R.id.autoFixCheckBox)).setChecked(MCSettingsManager.generalSettings().autoHijri());

        setNumberPickerGallery(v);

        ((TextView) v.findViewById(R.id.settings_prayertimes_city).findViewById(R.id.settings2ndTextView)).setText(MCSettingsManager.athanSettings().city().name());

        ((TextView) v.findViewById(R.id.settings_general_language).findViewById(R.id.settings2ndTextView)).setText(getActivity().getResources().getStringArray(R.array.languageNames)[ELanguage.getIndex(MCSettingsManager.generalSettings().language())]);
        ((TextView) v.findViewById(R.id.settings_general_language_numeral).findViewById(R.id.settings2ndTextView)).setText(getActivity().getResources().getStringArray(R.array.languageNames)[ELanguage.getIndex(MCSettingsManager.generalSettings().languageNumeral())]);

        return v;
    }

    /**
     * Public so the broadcast receiver can reuse it; the picker, its row and the row's title are
     * enabled together exactly when auto-Hijri is off.
     */
    public void setNumberPickerGallery(View v)
    {
        NumberPickerGallery npg = (NumberPickerGallery) v.findViewById(R.id.settings_offset_scroller_id);
        View view = ((View) v.findViewById(R.id.settingsHijriOffsetView));
        View title = ((View) v.findViewById(R.id.settingsHijriOffsetView).findViewById(R.id.title));

        if (MCSettingsManager.generalSettings().autoHijri())
        {
            npg.setEnabled(false);
            view.setEnabled(false);
            title.setEnabled(false);
        }
        else
        {
            npg.setEnabled(true);
            view.setEnabled(true);
            title.setEnabled(true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The receiver and both observers are added here and removed in onPause, so updates arrive
        // only while the fragment is resumed and each resume adds them once.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mcSettingsGeneralBroadcastReceiver, new IntentFilter(MCSettingGeneral.kSettingsObserveGeneralSettingsKey));

        MCSettingsManager.generalSettings().addObserver(this, "hijriOffset");
        MCSettingsManager.athanSettings().addObserver(this, "city");
    }

    @Override
    public void onPause()
    {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mcSettingsGeneralBroadcastReceiver);

        MCSettingsManager.generalSettings().removeObserver(this);
        MCSettingsManager.athanSettings().removeObserver(this);
    }


    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // A hijriOffset change moves the picker to the row whose value matches the new offset and
        // stores that same value through setHijriOffset.
        if (event.getPropertyName().equals("hijriOffset"))
        {
            NumberPickerGallery npg = (NumberPickerGallery) getView().findViewById(R.id.settings_offset_scroller_id);
            npg.setSelection(npg.mapValueToIndex((int) event.getNewValue()));

            MCSettingsManager.generalSettings().setHijriOffset((int) event.getNewValue());
        }
        else if (event.getPropertyName().equals("city"))
        {
            viewHandler.post(viewRunnable);
        }
    }

    @Override
    public void saveNumberFromPreference(int value)
    {
        // Picks are ignored while auto-Hijri is on, when setNumberPickerGallery has also disabled
        // the picker.
        if (!MCSettingsManager.generalSettings().autoHijri())
        {
            MCSettingsManager.generalSettings().setHijriOffset(value);
        }
    }
}
