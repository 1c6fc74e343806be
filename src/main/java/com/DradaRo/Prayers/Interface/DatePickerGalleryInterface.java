/*
 * Callback through which picker galleries report a newly selected day or month.
 */
package com.DradaRo.Prayers.Interface;

public interface DatePickerGalleryInterface
{

    public void DayChanged(int day);

    public void MonthChanged(int month);

}
