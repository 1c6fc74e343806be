/*
 * The constructor starts a timer that replaces dateNow every second on the timer's own thread and
 * broadcasts it. dateNow is therefore written both there and by recalculateDateNow on the caller's
 * thread.
 */
package com.ValreTra.Managers.TimeManagers;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellatec.DateManager;
import com.DradaRo.KPTApplication;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Broadcasts the current time once a second under kMCSchedulerObserverKey, with the DateManager as the
 * extra.
 */
public class MCScheduler
{
    public static final String kMCSchedulerObject = "kMCSchedulerObject";
    public static final String kMCSchedulerObserverKey = "MCSchedulerObserverKey";

    private TimerTask tick = new TimerTask() {
        @Override
        public void run() {
            dateNow = new DateManager(new Date());
            Intent notif = new Intent(MCScheduler.kMCSchedulerObserverKey);

            notif.putExtra(MCScheduler.kMCSchedulerObject, dateNow);
            LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(notif);
        }
    };

    public DateManager dateNow;

    
    public MCScheduler()
    {
        Timer timer = new Timer();
        // With zero delay, the first tick may run before or after the next line; either way
        // dateNow holds a fresh time when the constructor returns.
        timer.scheduleAtFixedRate(tick, 0, 1000);

        dateNow = new DateManager(new Date());
    }

    public void recalculateDateNow()
    {
        // Refreshes dateNow immediately without sending a broadcast; listeners only hear about it
        // at the next tick.
        this.dateNow = new DateManager(new Date());
    }
}
