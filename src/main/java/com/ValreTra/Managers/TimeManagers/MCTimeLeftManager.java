/*
 * Turns the prayer times for a reference day into a next prayer, its phase and a per-prayer
 * seconds counter, and broadcasts them as a local Intent. It recomputes on each MCScheduler tick
 * and whenever the "hijriOffset" general setting changes. A setting change also snaps the
 * reference day back to today. setNextPrayer packs each result into an Intent whose extras are the
 * reference date and a serialized map, and the latest one is kept in lastNotification.
 */
package com.ValreTra.Managers.TimeManagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ValreTra.Entity.Date.MCDate;
import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Entity.Prayer.ETimeState;
import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Model.MCModelPrayerTimes;
import com.ValreTra.SerializedStringHashMap;
import com.DradaRo.KPTApplication;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

public class MCTimeLeftManager implements PropertyChangeListener {
    public static final String kMCTimeLeftManagerObject = "kMCTimeLeftManagerObject";
    public static final String kMCTimeLeftManagerUserInfo = "kMCTimeLeftManagerUserInfo";
    public static final String kMCTimeLeftNextPrayerKey = "MCTimeLeftNextPrayerKey";
    public static final String kMCTimeLeftPrayerTimeState = "MCTimeLeftPrayerTimeState";
    public static final String kMCTimeLeftPrayersArray = "MCTimeLeftPrayersArray";
    public static final String kMCTimeLeftCounterArray = "MCTimeLeftCounterArray";
    public static final String kMCTimeLeftRefIsTodayBool = "MCTimeLeftRefIsTodayboolean";
    public static final String kMCTimeLeftManagerObserverKey = "MCTimeLeftManagerObserverKey";

    private MCPrayerTime nextPrayer;
    /**
     * Set by propertyChange and consumed by the next setNextPrayer call, which resets
     * referenceDate to today and clears the flag.
     */
    boolean _invalidateDate;
    private MCModelPrayerTimes prayerTimesModel;
    protected MCDate referenceDate;
    private BroadcastReceiver timeUpdater;
    public Intent lastNotification;

    public MCTimeLeftManager() {
        // The receiver is built first but registered only after prayerTimesModel and referenceDate
        // exist. setNextPrayer reads both, so a tick arriving earlier would find them null.
        timeUpdater = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lastNotification = setNextPrayer();
                LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(lastNotification);
            }
        };
        prayerTimesModel    = new MCModelPrayerTimes();
        referenceDate       = MCDate.dateNow();
        // Computed once here so lastNotification holds a result before the first tick arrives.
        lastNotification = this.setNextPrayer();

        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).registerReceiver(timeUpdater,
                new IntentFilter(MCScheduler.kMCSchedulerObserverKey));
        MCSettingsManager.generalSettings().addObserver(this, "hijriOffset");
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).unregisterReceiver(timeUpdater);
        MCSettingsManager.generalSettings().removeObserver(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // The flag is set first so the recomputation below already uses today as its reference.
        this._invalidateDate = true;
        this.lastNotification = this.setNextPrayer();
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(lastNotification);
    }

    /**
     * Picks the reference day and fills the counters. After Isha's athan, eqama and prayer windows
     * end, the reference moves to tomorrow. For example, athan at 1200, eqama 15 and prayer 10
     * give eshaEnd = 1225, so isLate holds from minute 1225.
     */
    protected Intent setNextPrayer()
    {
        this.nextPrayer = null;
        MCDate _dateNow  = MCDate.dateNow();
        MCDate tomorrow = MCDate.dateTomorrowGregorian();
        // Today's times serve only to find when Isha's window ends; they are fetched again below
        // for whichever reference day is chosen.
        MCPrayerTime[] times = this.prayerTimesModel.prayerTimesDayForDate(_dateNow);

        if(this._invalidateDate)
        {
            this.referenceDate  = _dateNow;
            this._invalidateDate = false;
        }
        int minutesNow      = _dateNow.gregorianDate.athanMinutes();
        int eshaEnd = times[EPrayer.getIndex(EPrayer.ESHA)].athanMinutes()
                + times[EPrayer.getIndex(EPrayer.ESHA)].eqamaMinutes()
                + times[EPrayer.getIndex(EPrayer.ESHA)].prayerMinutes();
        boolean isLate      = (minutesNow >= eshaEnd);

        // Both checks use the reference chosen on an earlier call. When the reference is already
        // tomorrow, neither branch runs; after midnight that same date becomes today, so isSameDay
        // turns true without a reset.
        boolean isSameDay = referenceDate.isOnSameGregorianDayAsDate(_dateNow);
        boolean isTommorow = referenceDate.isOnSameGregorianDayAsDate(tomorrow);
        if((!isTommorow) && (isLate))
        {
            referenceDate = tomorrow;
            // isSameDay follows every reset, so it is true whenever referenceDate ends up today.
            isSameDay = false;
        }
        else if((!isTommorow) && (!isSameDay))
        {
            referenceDate = _dateNow;
            isSameDay = true;
        }
        times             = this.prayerTimesModel.prayerTimesDayForDate(referenceDate);
        // One entry is added per element of times, in order, so an EPrayer index into times also
        // indexes its counter here.
        ArrayList<Integer> timeLefts = new ArrayList<Integer>(6);
        ETimeState timeState = ETimeState.ATHAN;

        // Each of the three guarded cases needs nextPrayer still null, so only the first prayer
        // whose window is open is chosen. For example, at minute 725 with athan 720, eqama 15 and
        // prayer 10: 720 is not above 725, but 735 is, giving EQAMA with a count up since athan.
        for(MCPrayerTime time : times)
        {
            if(nextPrayer == null && time.athanMinutes() > minutesNow)
            {
                this.nextPrayer = time;
                timeLefts.add(_dateNow.secondsTillAthan(time));
                continue;
            }
            if(nextPrayer == null && (time.athanMinutes() + time.eqamaMinutes() > minutesNow))
            {
                this.nextPrayer = time;
                timeState = ETimeState.EQAMA;
                timeLefts.add(_dateNow.secondsSinceAthan(time));
                continue;
            }
            if(nextPrayer == null && (time.athanMinutes() + time.eqamaMinutes() + time.prayerMinutes() > minutesNow))
            {
                this.nextPrayer = time;
                timeState = ETimeState.PRAYER;
                timeLefts.add(_dateNow.secondsSinceAthan(time));
                continue;
            }

            // Fallout condition
            // If the athan has already passed and the day is not over yet we should count up,
            // otherwise we should count down.
            if((time.athanMinutes() > minutesNow) || (isLate))
            {
                // add count down meter
                timeLefts.add(_dateNow.secondsTillAthan(time));
            }
            else
            {
                // add count up meter
                timeLefts.add(_dateNow.secondsSinceAthan(time));
            }
        }
        // No window was still open on the reference day, so Fajr becomes next. Its counter, which
        // the loop may have filled as a count up, is replaced with a count down.
        if(nextPrayer == null)
        {
            this.nextPrayer = times[EPrayer.getIndex(EPrayer.FAJR)];
            timeLefts.set(EPrayer.getIndex(EPrayer.FAJR),_dateNow.secondsTillAthan(nextPrayer));
        }
        // Receivers read each value back from the map by these public keys; timeLefts and times
        // share index order.
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put(kMCTimeLeftNextPrayerKey, this.nextPrayer);
        userInfo.put(kMCTimeLeftPrayersArray, times);
        userInfo.put(kMCTimeLeftPrayerTimeState, timeState);
        userInfo.put(kMCTimeLeftCounterArray, timeLefts);
        userInfo.put(kMCTimeLeftRefIsTodayBool, isSameDay);

        SerializedStringHashMap serializeMap = new SerializedStringHashMap(userInfo);
        Intent notif = new Intent(kMCTimeLeftManagerObserverKey);
        // The reference date travels as a separate extra beside the serialized map, so the
        // counters can be read against the day they describe.
        notif.putExtra(kMCTimeLeftManagerObject, referenceDate);
        notif.putExtra(kMCTimeLeftManagerUserInfo, serializeMap);
        return  notif;
    }
}
