/*
 * Binds a month of prayer times to a RecyclerView in which month title rows and day rows share one
 * list. Each list element picks its row type: a String element holds a month index shown as a
 * title, and a PrayerTime[] element holds one day's six times. getItemViewType maps those types to
 * 1 and 0, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The row
 * for today's date gets a different background colour.
 */
package com.DradaRo.Prayers.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DradaRo.R;
import com.tellatec.DateManager;
import com.tellatec.entity.ELanguage;
import com.teltenix.entity.PrayerTime;
import com.pribevio.Settings;

import java.util.ArrayList;
import java.util.Locale;

public class PrayerMonthAdapter extends RecyclerView.Adapter {
    private DateManager dateManager;
    /**
     * Elements are expected to be either PrayerTime[] (one day) or String (a month index such as
     * "0"). An element of any other type is given view type 0 but then cast to the title holder
     * when bound.
     */
    private ArrayList<Object> list;

    public PrayerMonthAdapter(DateManager dateManager, ArrayList<Object> list) {
        this.dateManager = dateManager;
        this.list = list;
    }

    /**
     * The seven views are looked up once here, so binding a recycled row needs no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView

                dayNumberTextView,
                fajerTextView,
                shuruqTextView,
                duhurTextView,
                asrTextView,
                magribTextView,
                eshaTextView
                ;

        public ViewHolder(View v) {
            super(v);
            view = v;
            dayNumberTextView = (TextView) view.findViewById(R.id.dayNumberTextView);
            fajerTextView = (TextView) view.findViewById(R.id.fajerTextView);
            shuruqTextView = (TextView) view.findViewById(R.id.shuruqTextView);
            duhurTextView = (TextView) view.findViewById(R.id.duhurTextView);
            asrTextView = (TextView) view.findViewById(R.id.asrTextView);
            magribTextView = (TextView) view.findViewById(R.id.magribTextView);
            eshaTextView = (TextView) view.findViewById(R.id.eshaTextView);

        }
    }

    public static class ViewHolderTitle extends RecyclerView.ViewHolder {

        public View view;
        public TextView

                nameTextView;

        public ViewHolderTitle(View v) {
            super(v);
            view = v;
            nameTextView = (TextView) view.findViewById(R.id.monthTextView);

        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // Type 0 is a day row and any other type a title row, matching the 1 or 0 returned by
        // getItemViewType.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_prayer_month, parent, false);

            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_prayer_month_title, parent, false);

            vh = new ViewHolderTitle(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (list.get(position) instanceof PrayerTime[]) {
            PrayerTime[] t = (PrayerTime[]) list.get(position);
            ViewHolder holding = (ViewHolder) holder;
            // The numeral setting picks the locale: English gives "en", anything else gives "ar".
            // The day number is formatted with that locale's digits.
            Locale locale = new Locale(Settings.sharedManager().getLanguageNumeral() == ELanguage.getIndex(ELanguage.ENGLISH) ? "en" : "ar");
            // day() is zero-based, so a value of 14 is shown as "15".
            holding.dayNumberTextView.setText(String.format(locale, "%d", t[0].day() + 1));
            // The array must have at least six entries, in the order fajr, shuruq, duhur, asr,
            // maghrib, esha.
            holding.fajerTextView.setText(t[0].prayerTime());
            holding.shuruqTextView.setText(t[1].prayerTime());
            holding.duhurTextView.setText(t[2].prayerTime());
            holding.asrTextView.setText(t[3].prayerTime());
            holding.magribTextView.setText(t[4].prayerTime());
            holding.eshaTextView.setText(t[5].prayerTime());

            // highlight the row of today's date
            int color;
            // Calendar day and month are each reduced by one to match the zero-based day() and
            // month(). For example, calendar day 15 of month 3 matches day() 14 and month() 2.
            if (dateManager.getGregorianCalendar().getDayOfMonth() - 1 == t[0].day() && dateManager.getGregorianCalendar().getMonthOfYear() - 1 == t[0].month()) {
                color = holding.view.getResources().getColor(R.color.transparent_80Per_white, null);
            } else {
                color = holding.view.getResources().getColor(R.color.transparent_90Per_white, null);
            }
            // Both branches assign a colour, so a recycled row that was once today's is reset.
            // Only the six time cells are tinted, not the day number.
            holding.fajerTextView.setBackgroundColor(color);
            holding.shuruqTextView.setBackgroundColor(color);
            holding.duhurTextView.setBackgroundColor(color);
            holding.asrTextView.setBackgroundColor(color);
            holding.magribTextView.setBackgroundColor(color);
            holding.eshaTextView.setBackgroundColor(color);

        } else {
            ViewHolderTitle holding = (ViewHolderTitle) holder;
            // The String is parsed as an index into gregorianMonthNames, so "0" shows the first
            // name. A non-numeric or out-of-range string throws.
            holding.nameTextView.setText(holding.view.getResources().getStringArray(R.array.gregorianMonthNames)[Integer.parseInt((String) list.get(position))]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-String element, in practice a PrayerTime[], counts as a day row.
        return (list.get(position) instanceof String)?1:0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows a row's place in the list rather than its content.
        return position;
    }
}
