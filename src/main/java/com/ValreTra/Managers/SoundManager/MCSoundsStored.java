/*
 * Builds the built-in sound catalogue once, in the constructor, by filling the inherited athan,
 * alert and eqama lists in a fixed order. Each list starts with a silent entry, followed by the
 * device's default notification sound. The athan and eqama lists then get a bundled raw file and
 * the entries from the matching model. Titles for the non-silent built-in entries come from the
 * athanNames and eqamaNames string arrays at indices 1 and 2, which is why _athanName skips the
 * first three names. title(), footer() and key() describe the catalogue as a group.
 */
package com.ValreTra.Managers.SoundManager;

import android.media.RingtoneManager;

import com.ValreTra.Entity.Sound.MCSound;
import com.ValreTra.MCConst;
import com.ValreTra.Model.MCModelEqamaSounds;
import com.ValreTra.Model.MCModelSounds;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MCSoundsStored extends MCSoundType
{
    public MCSoundsStored()
    {
        super();
        {
            // Silent always sits first in each list. The manager's title lookups return
            // MCSound.silentSound() for "silent" before they reach these lists.
            MCSound silent = MCSound.silentSound();
            silent.name_ar = "\u0635\u0627\u0645\u062a";
            silent.name_en = "Silent";
            _athanSounds.add(silent);
        }
        {
            // The notification URI is read once, at construction, so a later change of the device
            // default is not seen until a new instance is built.
            String url = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            MCSound defaultAlarm = MCSound.newSoundWithTitle
                    (KPTApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.athanNames)[1],
                     url);
            defaultAlarm.name_ar = "\u0635\u0648\u062a \u0627\u0644\u062a\u0646\u0628\u064a\u0647";
            defaultAlarm.name_en = "Notification Sound";
            _athanSounds.add(defaultAlarm);
        }
        {
            // Builds the URL as the rawFile prefix plus file name plus ".mp3".
            // MCSoundsManager.playSound strips ".mp3" again before parsing, so playback resolves
            // the URL without the suffix.
            String url = MCConst.rawFile;
            MCSound defaultAlarm = MCSound.newSoundWithTitle
                    (KPTApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.athanNames)[2],
                     url + "naserqutami_0_short" + ".mp3");
            defaultAlarm.name_ar = "\u0646\u0627\u0635\u0631 \u0627\u0644\u0642\u0637\u0627\u0645\u064a";
            defaultAlarm.name_en = "Nasser Alqutami";
            _athanSounds.add(defaultAlarm);
        }
        // load local constant sounds
        MCModelSounds model = new MCModelSounds();
        // Model sounds follow the three built-in entries, so their positions in the athan list
        // start at 3.
        _athanSounds.addAll(new ArrayList<MCSound>(Arrays.asList(model.sounds())));

        // Adding the default alert sounds
        {
            MCSound silent = MCSound.silentSound();
            silent.name_ar = "\u0635\u0627\u0645\u062a";
            silent.name_en = "Silent";
            _alertSounds.add(silent);
        }
        {
            // The alert list stops after two entries: unlike athan and eqama, it gets no bundled
            // file and no model sounds.
            String url = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            String title = KPTApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.athanNames)[1];
            MCSound defaultAlarm = MCSound.newSoundWithTitle(title,url);
            defaultAlarm.name_ar = "\u0635\u0648\u062a \u0627\u0644\u062a\u0646\u0628\u064a\u0647";
            defaultAlarm.name_en = "Notification Sound";
            _alertSounds.add(defaultAlarm);
        }


        // Adding the default Eqama sounds

        {
            MCSound silent = MCSound.silentSound();
            silent.name_ar = "\u0635\u0627\u0645\u062a";
            silent.name_en = "Silent";
            _eqamaSounds.add(silent);
        }
        {
            String url = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            // Eqama titles read eqamaNames rather than athanNames, at the same indices 1 and 2.
            MCSound defaultAlarm = MCSound.newSoundWithTitle
                    (KPTApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.eqamaNames)[1],
                     url);
            defaultAlarm.name_ar = "\u0635\u0648\u062a \u0627\u0644\u062a\u0646\u0628\u064a\u0647";
            defaultAlarm.name_en = "Notification Sound";
            _eqamaSounds.add(defaultAlarm);
        }
        {
            String url = MCConst.rawFile;
            MCSound defaultAlarm = MCSound.newSoundWithTitle
                    (KPTApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.eqamaNames)[2],
                     url + "eqama_farooqalhadraawi" + ".mp3");
            defaultAlarm.name_ar = "\u0641\u0627\u0631\u0648\u0642 \u0627\u0644\u062d\u0636\u0631\u0627\u0648\u064a\u064a";
            defaultAlarm.name_en = "Farooq Alhadraawi";
            _eqamaSounds.add(defaultAlarm);
        }

        // load local constant eqama sounds
        MCModelEqamaSounds modelEqama = new MCModelEqamaSounds();
        // Model eqama sounds start at position 3, after the silent, notification and bundled-file
        // entries.
        _eqamaSounds.addAll(new ArrayList<MCSound>(Arrays.asList(modelEqama.sounds())));
    }

    @Override
    public String title()
    {
        return KPTApplication.getAppContext().getResources().getString(R.string.Default_Sounds);
    }
    
    @Override
    public String footer()
    {
        return KPTApplication.getAppContext().getResources().getString(R.string.Please_make_sure_the_device_is_not_in_silent_mode);
    }
    
    @Override
    public String key()
    {
        // Unlike title(), which reads a resource string that can vary with the device language,
        // this key is a fixed literal.
        return "DefaultSounds";
    }
    
    public String[] _athanSoundFiles()
    {
        // Plain file names with their extension and no path prefix, unlike the URLs built in the
        // constructor.
        return new String[] { "abdulbasetabdulsamad_0.mp3",
                              "abdulbasetabdulsamad_1.mp3",
                              "alimulla_0.mp3",
                              "khalidjhaim_0.mp3",
                              "majidharam_0.mp3",
                              "masjidalaqsa_0.mp3",
                              "masjidalaqsa_1.mp3",
                              "mnsorzahrani_0.mp3",
                              "mshariafasi_1.mp3",
                              "random_0.mp3",
                              "yahyahawwa_0.mp3",
                              "yusufislam_0.mp3" };
    }
    
    public String[] _athanName()
    {
        String names[] = KPTApplication.getAppContext().getApplicationContext().getResources()
                .getStringArray(R.array.athanNames);
        // Drops names 0 to 2, the range whose indices 1 and 2 the constructor uses for its
        // built-in titles. A 15-entry array gives 12 names; fewer than 3 entries makes the size
        // negative and throws NegativeArraySizeException.
        String out[] = new String[names.length - 3];
        for (int i = 3; i < names.length; i++) {
            out[i - 3] = names[i];
        }
        return out;
    }
}
