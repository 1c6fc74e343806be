/*
 * Callback contract for reporting which prayer cell, by number, became selected.
 */
package com.DradaRo.Prayers.Interface;

public interface PrayerCellInterface {
    public void setSelectedPrayerCell(int prayerNumber);
}
