/*
 * Drives a 2x2 home-screen widget that shows the current or next prayer. setPrayerTime picks the
 * prayer and its phase from today's timetable, or tomorrow's once Esha is over, and stores display
 * strings in fields. onUpdate calls it first and then pushes those fields into RemoteViews for
 * every widget id. A repeating broadcast with UPDATE_APPWIDGET_ACTION is armed in onEnabled and
 * cancelled in onDisabled, and it returns control to onReceive about once a minute.
 */
package com.DradaRo.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.welnoren.AnalyticsManager;
import com.tellatec.DateManager;
import com.lanridor.AppManager;
import com.teltenix.entity.Prayer;
import com.teltenix.entity.PrayerTime;
import com.teltenix.entity.TimeState;
import com.teltenix.manager.PrayerTimesManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */

/*----------------------------------------------------------------------------
                            ORDER OF WIDGET LIFECYCLE CALLBACKS
onReceive
onUpdate (if it is updated when another widget of this type is added)
onDelete (if a widget is deleted)
onEnabled(if it is the first widget added)
onUpdate
onDisabled (if it is the last widget disabled)

----------------------------------------------------------------------------*/


public class KPTAppWidgetCurrentPrayer2b2Provider extends AppWidgetProvider {
    /**
     * Custom action carried by the alarm broadcast, which lets onReceive tell its own ticks from
     * system widget broadcasts.
     */
    private static final String UPDATE_APPWIDGET_ACTION = "UPDATE_APPWIDGET_ACTION";
    private PrayerTime nextPrayer;
    /**
     * Indexed by nextPrayer.getPrayerIndex(), so these six entries must follow the order of Prayer
     * indices.
     */
    int[] bg_drawables = new int[] {
            R.drawable.bg_fjr,
            R.drawable.bg_shrq,
            R.drawable.bg_dhr,
            R.drawable.bg_asr,
            R.drawable.bg_mgrb,
            R.drawable.bg_esha
    };
    private String prayerNameString = "";
    private String prayerTimeString = "";
    private String prayerSubTitleString = "";
    private String prayerSubCountString = "";
    /**
     * One seconds counter per prayer, added in timetable order and read back by Prayer index.
     */
    private ArrayList<Integer> timeLefts = new ArrayList<>(6);



    @Override
    public void onReceive(Context context, Intent intent) {

        // AppWidgetProvider only routes the standard widget actions to onUpdate, so alarm ticks
        // fetch the ids of all placed instances here and redraw them directly.
        if(intent.getAction() != null && intent.getAction().equals(UPDATE_APPWIDGET_ACTION)) {
            AppWidgetManager appWidgetManager = (AppWidgetManager) context.getSystemService(Context.APPWIDGET_SERVICE);
            ComponentName provider = new ComponentName(context, KPTAppWidgetCurrentPrayer2b2Provider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
            onUpdate(context,appWidgetManager,appWidgetIds);
        } else {
            // Other broadcasts refresh the fields, then super.onReceive dispatches them to the
            // lifecycle callbacks.
            setPrayerTime();
            super.onReceive(context,intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context);
        // The alarm is armed only when the first instance appears, so all instances share one
        // repeating alarm.
        setAlarm(context);
        AnalyticsManager analyticsManager = new AnalyticsManager(context);
        analyticsManager.sendEvent("Widget Current 2b2",getClass().getName());
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        super.onDisabled(context);
        cancelAlarm(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        setPrayerTime();
        // The two flags pick one of three layouts: Arabic text with Arabic numerals, Arabic text
        // with Western numerals, or the default layout when the app language is not Arabic.
        boolean userPreferencesAreArabic = AppManager.isAppLangArabic();
        boolean isNumeralLangArabic = AppManager.isAppNumeralLangArabic();

       // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {

            // Create an Intent to launch KPTMainActivity
            Intent intent = new Intent(context, KPTMainActivity.class);
            // Request code 0 and an identical intent for every id, so all instances share one
            // PendingIntent that opens KPTMainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);


            // Get the layout for the App Widget and attach an on-click listener to it

            RemoteViews views = new RemoteViews(context.getPackageName(), userPreferencesAreArabic ? isNumeralLangArabic ? R.layout.widget_current_prayer_2b2_ar_layout : R.layout.widget_current_prayer_2b2_ar_en_num_layout : R.layout.widget_current_prayer_2b2_layout);
            views.setOnClickPendingIntent(R.id.appwidget_current_prayer_2b2_layout, pendingIntent);

            views.setInt(R.id.appwidget_current_prayer_2b2_layout,"setBackgroundResource",bg_drawables[nextPrayer.getPrayerIndex()]);

            // prayerTimeString must contain a space, because only the text before the first space
            // is shown.
            int firstSpaceIndex = prayerTimeString.indexOf(" ");
            String prayerTimeOnlyString = prayerTimeString.substring(0,firstSpaceIndex);



            views.setTextViewText(R.id.widget_prayerTime_textView,prayerTimeOnlyString);
            views.setTextViewText(R.id.widget_prayerName_textView,prayerNameString);

            views.setTextViewText(R.id.widget_prayerCounterTitle_textView,prayerSubTitleString);
            views.setTextViewText(R.id.widget_prayerCounter_textView,prayerSubCountString);

           // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Compares minutes since midnight with each prayer's athan, athan plus eqama, and athan plus
     * eqama plus prayer. The first prayer whose window is still open becomes nextPrayer, and state
     * records its phase as ATHAN, EQAMA or PRAYER.
     */
    private void setPrayerTime() {

        DateManager selectedDate = DateManager.dateNow();

        nextPrayer = null;
        boolean hasEshaPassed;
        DateManager today = DateManager.dateNow();
        DateManager tomorrow = DateManager.dateTomorrowGregorian();

        PrayerTime[] requestedPrayerTimes = null;
        PrayerTime[] daysPrayers = PrayerTimesManager.prayerTimesDayForDate(today);
        int todayMinutes = today.gregorianDate.athanMinutes();

        // Esha counts as passed once its whole window has ended. For example, athan at 1200, eqama
        // 15 and prayer 10 give 1225, so at 1230 hasEshaPassed is true.
        if(todayMinutes >= (daysPrayers[Prayer.getIndex(Prayer.Esh)].athanMinutes() + daysPrayers[Prayer.getIndex(Prayer.Esh)].eqamaMinutes() + daysPrayers[Prayer.getIndex(Prayer.Esh)].prayerMinutes())) {
            hasEshaPassed = true;
        }
        else {
            hasEshaPassed = false;
        }

        boolean isDateToday = selectedDate.isOnSameGregorianDayAsDate(today);
        boolean isDateTomorrow = selectedDate.isOnSameGregorianDayAsDate(tomorrow);

        // selectedDate starts as today, so the only switch that happens here is to tomorrow once
        // Esha is over.
        if(!isDateTomorrow && hasEshaPassed){
            selectedDate = tomorrow;
        } else if(!isDateTomorrow && !isDateToday) {
            selectedDate = today;
        }

        requestedPrayerTimes = PrayerTimesManager.prayerTimesDayForDate(selectedDate);

        TimeState state = TimeState.ATHAN;

        // todayMinutes stays today's clock even when tomorrow's times are scanned. At 1230,
        // tomorrow's Fajr athan at 300 is not later, so in that example no window matches.
        for (PrayerTime prayerTime : requestedPrayerTimes) {

            // get first coming prayer

            if (nextPrayer == null && prayerTime.athanMinutes() > todayMinutes) {
                nextPrayer = prayerTime;
                state = TimeState.ATHAN;
                // Before the athan the counter counts down to it; in the later two phases it
                // counts up from the athan.
                timeLefts.add(today.secondsTillAthan(prayerTime));
            } else if (nextPrayer == null && (prayerTime.athanMinutes() + prayerTime.eqamaMinutes()) > todayMinutes) {
                nextPrayer = prayerTime;
                state = TimeState.EQAMA;
                timeLefts.add(today.secondsSinceAthan(prayerTime));
            } else if (nextPrayer == null && (prayerTime.athanMinutes() + prayerTime.eqamaMinutes() + prayerTime.prayerMinutes()) > todayMinutes) {
                nextPrayer = prayerTime;
                state = TimeState.PRAYER;
                timeLefts.add(today.secondsSinceAthan(prayerTime));
            } else {
                // Prayers that are not selected still get an entry, which keeps list positions
                // aligned with prayer indices. After Esha, every entry counts down.
                if (prayerTime.athanMinutes() > todayMinutes || hasEshaPassed) {
                    timeLefts.add(today.secondsTillAthan(prayerTime));
                } else {
                    timeLefts.add(today.secondsSinceAthan(prayerTime));
                }
            }
        }

        // Reached when no window is open, as after Esha. Fajr then becomes nextPrayer, with a
        // countdown to its athan.
        if (nextPrayer == null) {
            nextPrayer = requestedPrayerTimes[Prayer.getIndex(Prayer.Fjr)];
            timeLefts.set(Prayer.getIndex(Prayer.Fjr), today.secondsTillAthan(nextPrayer)); // set fjr
        }

        String nextPrayerSubtitle = null;
        String nextPrayerTime= null;

        // Every index from Fjr to Esh is formatted, but only nextPrayer's subtitle and first five
        // counter characters are kept.
        for (int i = Prayer.getIndex(Prayer.Fjr); i <= Prayer.getIndex(Prayer.Esh); i++) {

            int timeLeft = timeLefts.get(i);

            String prayerSubtitle = PrayerTime.KPT_stringifyPrayersViewForPrayer(Prayer.getPrayer(i), state);
            String prayerTime = DateManager.stringifyCounterWithSeconds(timeLeft).substring(0, 5);

            if(i == nextPrayer.getPrayerIndex()) {
                nextPrayerSubtitle = prayerSubtitle;
                nextPrayerTime = prayerTime;
            }
        }

        prayerNameString = Prayer.shortname(nextPrayer.getPrayer());
        prayerTimeString = nextPrayer.prayerTime();
        prayerSubTitleString = nextPrayerSubtitle;
        prayerSubCountString = nextPrayerTime;
    }

    /**
     * The PendingIntent must match the one built in setAlarm in component, action and request
     * code, or AlarmManager will not find the alarm to cancel.
     */
    public void cancelAlarm(Context context){
        // disable widget alarm
        Intent intent = new Intent(context, KPTAppWidgetCurrentPrayer2b2Provider.class);
        intent.setAction(UPDATE_APPWIDGET_ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(context,AppManager.WIDGET_2BY2_UPDATE_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(sender);
        }
    }

    public void setAlarm(Context context){
        // start widget alarm
        Intent intent = new Intent(context, KPTAppWidgetCurrentPrayer2b2Provider.class);
        intent.setAction(UPDATE_APPWIDGET_ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(context,AppManager.WIDGET_2BY2_UPDATE_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int currentSecond = 0;
        int millisTillFirstUpdate = 0;
        {
            Calendar cal = Calendar.getInstance();
            currentSecond = cal.get(Calendar.SECOND);
            // Places the first tick one second past the next minute boundary. At second 45 this
            // gives 16000 ms; at second 0 it gives 61000 ms.
            millisTillFirstUpdate = (61 - currentSecond) * 1000;
        }

        if (alarmManager != null) {
            // ELAPSED_REALTIME does not wake the device, and the 60000 ms period keeps later ticks
            // close to each minute.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + millisTillFirstUpdate, 60000 , sender);
        }

    }
}
