/*
 * Keeps the user's imported sounds as an MCSoundType, storing its lists under keys prefixed
 * "UserSounds".
 */
package com.ValreTra.Managers.SoundManager;

import com.DradaRo.KPTApplication;
import com.DradaRo.R;

public class MCSoundsImported extends MCSoundType{

    public String title() {
        return KPTApplication.getAppContext().getResources().getString(R.string.User_Sounds);
    }

    public String key() {
        return "UserSounds";
    }

}
