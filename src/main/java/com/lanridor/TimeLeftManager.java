/*
 * Works out which prayer is current or next and builds per-prayer second counters, then packs the
 * result into a broadcast Intent. setNextPrayer does all the work: it reads today's prayer times
 * to decide whether the Esh window has ended, moves referenceDate to tomorrow if so, then walks
 * that day's prayers to pick nextPrayer and its TimeState. startTicking repeats setNextPrayer
 * every second on a java.util.Timer thread and sends each Intent through LocalBroadcastManager,
 * and stopTicking cancels it. lastNotification always holds the newest Intent, including the one
 * the constructor builds before any tick.
 */
package com.lanridor;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.KPTApplication;
import com.tellatec.DateManager;
import com.teltenix.entity.Prayer;
import com.teltenix.entity.PrayerTime;
import com.teltenix.entity.TimeState;
import com.teltenix.manager.PrayerTimesManager;
import com.alvino.SerializedStringHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeLeftManager {
    /**
     * Action string of the broadcast Intent; the keys below name its extras and the entries of the
     * userInfo map.
     */
    public static final String kTimeLeftManagerObserverKey = "kTimeLeftManagerObserverKey";
    public static final String kTimeLeftManagerObject = "kTimeLeftManagerObject";
    public static final String kTimeLeftManagerUserInfo = "kTimeLeftManagerUserInfo";
    public static final String kTimeLeftNextPrayerKey = "kTimeLeftNextPrayerKey";
    public static final String kTimeLeftPrayersArray = "kTimeLeftPrayersArray";
    public static final String kTimeLeftPrayerTimeState = "kTimeLeftPrayerTimeState";
    public static final String kTimeLeftCounterArray = "kTimeLeftCounterArray";
    public static final String kTimeLeftRefIsTodayBool = "kTimeLeftRefIsTodayboolean";

    private PrayerTime nextPrayer;
    /**
     * Day whose prayer times are reported; it can run one day ahead of the clock once today's Esh
     * window has ended.
     */
    protected DateManager referenceDate;
    public Intent lastNotification;

    /**
     * Non-null only while ticking; a cancelled java.util.Timer cannot be scheduled again, so
     * stopTicking drops it and startTicking builds a new one.
     */
    private Timer timer;

    public TimeLeftManager() {
        referenceDate = DateManager.dateNow();
        lastNotification = setNextPrayer();
    }

    void startTicking() {
        // The null check stops repeated calls from starting a second timer; the first tick runs at
        // once (delay 0) and then every 1000 ms on the timer's own thread.
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    lastNotification = setNextPrayer();
                    LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(lastNotification);
                }
            };
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    void stopTicking() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public Intent setNextPrayer() {
        // Reset so the loop below can treat null as meaning the next prayer has not been found
        // yet.
        nextPrayer = null;
        DateManager now = DateManager.dateNow();
        DateManager tomorrow = DateManager.dateTomorrowGregorian();
        PrayerTime[] todayPrayers = PrayerTimesManager.prayerTimesDayForDate(now);
        // Minutes since midnight on the clock, e.g. 13:00 gives 780; every window test below
        // compares against this value.
        int nowMin = now.gregorianDate.athanMinutes();
        // true once today's Esha prayer period is over
        boolean eshaIsOver = (nowMin >= (todayPrayers[Prayer.getIndex(Prayer.Esh)].athanMinutes() + todayPrayers[Prayer.getIndex(Prayer.Esh)].eqamaMinutes() + todayPrayers[Prayer.getIndex(Prayer.Esh)].prayerMinutes()));
        boolean newDayProceeding = !referenceDate.isOnSameGregorianDayAsDate(now);
        // Three cases. If the reference already equals tomorrow, it stays until the clock reaches
        // that day. If today's Esh window is over, jump to tomorrow and flag the day change.
        // Otherwise, a reference left over from an earlier day snaps to today. After midnight the
        // old tomorrow reference matches now, so no assignment fires.
        if (referenceDate.isOnSameGregorianDayAsDate(tomorrow)) {
            // reference already moved to tomorrow
        } else if (eshaIsOver) {
            newDayProceeding = true;
            referenceDate = tomorrow;
        } else if (newDayProceeding) {
            referenceDate = now;
        }
        PrayerTime[] prayersArr = PrayerTimesManager.prayerTimesDayForDate(referenceDate);
        List<Integer> timeSpans = new ArrayList<>(6);
        TimeState prayerTimeState = TimeState.ATHAN;
        // Only the first prayer that is still ahead or inside its eqama or prayer window becomes
        // nextPrayer. Example: at 780, with Duh at 710, eqama 15 and prayer 5 (window ends at 730)
        // and Asr at 910, Fjr to Duh count up since their athan. Asr becomes nextPrayer in ATHAN
        // state, and Mgr and Esh count down.
        for (PrayerTime prayerTime : prayersArr) {
            if (nextPrayer == null && prayerTime.athanMinutes() > nowMin) {
                // athan period
                nextPrayer = prayerTime;
                timeSpans.add(now.secondsTillAthan(prayerTime));
            } else if (nextPrayer == null && (prayerTime.athanMinutes() + prayerTime.eqamaMinutes()) > nowMin) {
                // eqama period
                nextPrayer = prayerTime;
                // Example: at 720 with Duh at 710 and eqama 15, 720 is below 725, so Duh is
                // current in EQAMA state and its counter is the time since its athan.
                prayerTimeState = TimeState.EQAMA;
                timeSpans.add(now.secondsSinceAthan(prayerTime));
            } else if (nextPrayer == null && (prayerTime.athanMinutes() + prayerTime.eqamaMinutes() + prayerTime.prayerMinutes()) > nowMin) {
                // prayer period
                nextPrayer = prayerTime;
                prayerTimeState = TimeState.PRAYER;
                timeSpans.add(now.secondsSinceAthan(prayerTime));
            } else if (prayerTime.athanMinutes() > nowMin || eshaIsOver) {
                // upcoming prayer, count down to its athan
                timeSpans.add(now.secondsTillAthan(prayerTime));
            } else {
                // passed prayer, count up since its athan
                timeSpans.add(now.secondsSinceAthan(prayerTime));
            }
        }

        // Reached when no prayer of the reference day is still ahead or open. Fjr is then chosen
        // and its counter replaced by a countdown. Both this set() and the Esh lookup above rely
        // on prayersArr holding one entry per prayer in Prayer.getIndex order.
        if (nextPrayer == null) {
            nextPrayer = prayersArr[Prayer.getIndex(Prayer.Fjr)];
            timeSpans.set(Prayer.getIndex(Prayer.Fjr), now.secondsTillAthan(nextPrayer));
        }
        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put(kTimeLeftNextPrayerKey, nextPrayer);
        userInfo.put(kTimeLeftPrayersArray, prayersArr);
        userInfo.put(kTimeLeftPrayerTimeState, prayerTimeState);
        userInfo.put(kTimeLeftCounterArray, timeSpans);
        // True when the reported prayers belong to the clock's own day; false after the jump to
        // tomorrow or while the reference is still a day ahead.
        userInfo.put(kTimeLeftRefIsTodayBool, !newDayProceeding);
        SerializedStringHashMap notificationObject = new SerializedStringHashMap(userInfo);
        // build the broadcast intent
        Intent timeLeftIntent = new Intent(kTimeLeftManagerObserverKey);
        timeLeftIntent.putExtra(kTimeLeftManagerObject, referenceDate);
        timeLeftIntent.putExtra(kTimeLeftManagerUserInfo, notificationObject);
        return timeLeftIntent;
    }
}
