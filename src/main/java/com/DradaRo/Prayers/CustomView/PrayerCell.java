/*
 * A list row that shows one prayer's name and time. It switches between a selected look (black
 * text on a white background) and an unselected look (white text on a translucent white
 * background), and records which look is active in selectedPrayer.
 */
package com.DradaRo.Prayers.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DradaRo.R;

public class PrayerCell extends LinearLayout {

    private TextView         prayerTime, prayerName;
    public boolean            selectedPrayer = false;
    /**
     * Never assigned in this class, so it stays 0 unless something outside sets it.
     */
    public int prayerNumber;

    public PrayerCell(Context context, AttributeSet attrs) {
        super(context, attrs);



    }

    public void setPrayerTime(String prayerTimeStr) {
        // Child views are looked up on first use, so both setters must run before either selection
        // method, which reads prayerName and prayerTime directly.
        if (prayerTime == null) prayerTime = findViewById(R.id.prayerTime);

        prayerTime.setText(prayerTimeStr);

    }

    public void setPrayerName(String prayerNameStr) {
        if (prayerName == null) prayerName = findViewById(R.id.prayerName);

        prayerName.setText(prayerNameStr);

    }

    public void setAsSelectedPrayerCell() {
        selectedPrayer = true;
        prayerName.setTextColor(Color.parseColor("#000000"));
        prayerTime.setTextColor(Color.parseColor("#000000"));
        setBackgroundResource(R.color.white);

    }

    public void setAsUnselectedPrayerCell() {
        selectedPrayer = false;

        prayerName.setTextColor(Color.parseColor("#ffffff"));
        prayerTime.setTextColor(Color.parseColor("#ffffff"));
        setBackgroundResource(R.color.transparent_15Per_white);

    }

}
