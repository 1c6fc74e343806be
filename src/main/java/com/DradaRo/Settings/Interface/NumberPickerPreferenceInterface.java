/*
 * Callback a number picker uses to report its settled value.
 */
package com.DradaRo.Settings.Interface;

public interface NumberPickerPreferenceInterface {

    void saveNumberFromPreference(int currentNumber);
    void updateOtherViews();
}
