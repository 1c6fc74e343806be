/*
 * Lists the six prayer slots and converts them to and from integer indexes and display names.
 * getIndex and getPrayer map in declaration order from 0 to 5. The WithoutShuruq pair uses a
 * five-slot scheme that skips Shu, so one number can mean different prayers in the two schemes.
 * Names follow the app language from AppManager.
 */
package com.teltenix.entity;

import com.lanridor.AppManager;

public enum Prayer {

    Fjr,
    Shu,
    Duh,
    Asr,
    Mgr,
    Esh;

    /**
     * Inverse of getIndex; any index outside 0 to 5 throws RuntimeException.
     */
    public static Prayer getPrayer(int index) {
        switch (index) {
            case 0:
                return Fjr;
            case 1:
                return Shu;
            case 2:
                return Duh;
            case 3:
                return Asr;
            case 4:
                return Mgr;
            case 5:
                return Esh;
            default:
                throw new RuntimeException("Prayer getPrayerIndex");
        }
    }

    public static int getIndex(Prayer prayer) {
        switch (prayer) {
            case Fjr:
                return 0;
            case Shu:
                return 1;
            case Duh:
                return 2;
            case Asr:
                return 3;
            case Mgr:
                return 4;
            case Esh:
                return 5;
            default:
                throw new RuntimeException("Prayer getIndex");
        }
    }

    /**
     * Here index 1 maps to Duh, while getPrayer maps it to Shu; values outside 0 to 4 throw.
     */
    public static Prayer getPrayerWithoutShuruq(int index) {
        switch (index) {
            case 0:
                return Fjr;
            case 1:
                return Duh;
            case 2:
                return Asr;
            case 3:
                return Mgr;
            case 4:
                return Esh;
            default:
                throw new RuntimeException("Prayer getPrayerIndex");
        }
    }

    /**
     * Shu has no index in this scheme and falls to the default, throwing RuntimeException.
     */
    public static int getIndexWithoutShuruq(Prayer prayer) {
        switch (prayer) {
            case Fjr:
                return 0;
            case Duh:
                return 1;
            case Asr:
                return 2;
            case Mgr:
                return 3;
            case Esh:
                return 4;
            default:
                throw new RuntimeException("Prayer getIndex");
        }
    }

    public static String name(Prayer prayer) {
        // Returns the full Arabic or English name; name_ar is public and shortname also calls it
        // directly.
        return AppManager.isAppLangArabic() ? name_ar(prayer) : name_en(prayer);
    }

    private static String name_en(Prayer prayer) {
        switch (prayer) {
            case Fjr:
                return "Fajer";
            case Shu:
                return "Shruq";
            case Duh:
                return "Duhur";
            case Asr:
                return "Asr";
            case Mgr:
                return "Mgrib";
            case Esh:
                return "Esha";
            default:
                throw new RuntimeException("Prayer name");
        }
    }

    public static String name_ar(Prayer prayer) {
        switch (prayer) {
            case Fjr:
                return "الفجر";
            case Shu:
                return "الشروق";
            case Duh:
                return "الظهر";
            case Asr:
                return "العصر";
            case Mgr:
                return "المغرب";
            case Esh:
                return "العشاء";
            default:
                throw new RuntimeException("Prayer name");
        }
    }

    public static String shortname(Prayer prayer) {
        // Arabic has no short form here, so the full Arabic name is returned; in English a
        // three-letter code is returned, e.g. SNR for Shu.
        if (AppManager.isAppLangArabic()) {
            return name_ar(prayer);
        }

        switch (prayer) {
            case Fjr:
                return "FJR";
            case Shu:
                return "SNR";
            case Duh:
                return "DUH";
            case Asr:
                return "ASR";
            case Mgr:
                return "MGR";
            case Esh:
                return "ESH";
            default:
                throw new RuntimeException("Prayer shortname");
        }
    }


}
