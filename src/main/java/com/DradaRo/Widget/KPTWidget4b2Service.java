/*
 * Refreshes every home-screen and lock-screen instance of the 4b2 prayer widget each time the
 * service is started, then stops the service. setMCPrayerTime runs first and fills the instance
 * string fields and the shared static currentPrayer from the next prayer's name, time, counter
 * title and counter text. updateWidgets then copies those values into one RemoteViews per widget
 * id. Once the current minute passes the end of Esha's athan, eqama and prayer windows, the
 * reference day moves to tomorrow, so the widget shows the next day's first prayer overnight.
 */
package com.DradaRo.Widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ValreTra.Entity.Date.MCDate;
import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Entity.Prayer.ETimeState;
import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.MCConst;
import com.ValreTra.Model.MCModelPrayerTimes;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;

import java.util.ArrayList;

public class KPTWidget4b2Service extends Service 
{
	private MCModelPrayerTimes prayerTimesModel;
	private MCPrayerTime[] prayerTimes;
	private MCDate referenceDate;
	private MCPrayerTime nextPrayer;
	
	/**
	 * Static, so the last computed prayer index is shared by every instance of this service;
	 * updateWidgets uses it to index prayerDayImages.
	 */
	private static int currentPrayer;
	
	private String prayerNameString = "";
	private String prayerTimeString = "";
	private String prayerSubTitleString = "";
	private String prayerSubCountString = "";
	
	
	/**
	 * Read with currentPrayer, so the six entries must follow the prayer index order from
	 * getPrayer, and currentPrayer must stay between 0 and 5.
	 */
	private static final int[] prayerDayImages = { R.drawable.appwidget_4b2_moon,
												   R.drawable.appwidget_4b2_sun_rise_set,
												   R.drawable.appwidget_4b2_sun,
												   R.drawable.appwidget_4b2_sun,
												   R.drawable.appwidget_4b2_sun_rise_set,
												   R.drawable.appwidget_4b2_moon};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
        // Fills the display strings before updateWidgets reads them; stopSelf then ends the
        // service after this single synchronous pass.
        setMCPrayerTime();
        updateWidgets(this);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

	// Not using it
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	private void updateWidgets(Context context) 
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Only ids bound to KPTAppWidget4b2Provider are refreshed; an empty array skips the loop.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, KPTAppWidget4b2Provider.class));
        final int count = appWidgetIds.length;
        
        setMCPrayerTime();
        
        boolean isArabicLocal        = MCConst.LANGARABIC();

        for (int i = 0; i < count; i++) 
        {
            int appWidgetId = appWidgetIds[i];
            boolean isKeyguard = false;

            // get the widget options on start of widget, and check the category
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                Bundle myOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
                // The host category is read only on API 16 and later; older hosts and a missing
                // option (default -1) keep the home-screen layout.
                int category = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
                if (category == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) 
                {
                    isKeyguard = true;
                }
            } 

            // Create an Intent to launch KPTMainActivity
            Intent intent     = new Intent(context, KPTMainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
             
            
            RemoteViews views;
            
            if(isKeyguard)
            {
                // The layout follows two flags, lock screen or home screen and Arabic or not,
                // giving four possible layouts that share the same view ids.
                views = new RemoteViews(context.getPackageName(),
                                        isArabicLocal? R.layout.widget_4b2_keyguard_ar_layout : R.layout.widget_4b2_keyguard_layout);
            }
            else
            {
                views = new RemoteViews(context.getPackageName(),
                                        isArabicLocal? R.layout.widget_4b2_ar_layout          : R.layout.widget_4b2_layout );
            }
            
            views.setOnClickPendingIntent(R.id.appwidget_4b2_layout    ,pendingIntent);
            views.setImageViewResource   (R.id.imageView               ,prayerDayImages[currentPrayer]);
            
            // Splits the time text at its first space, so "5:12 AM" gives "5:12" and " AM", with
            // the suffix keeping its leading space; the text must contain a space for indexOf to
            // find a split point.
            String time   = prayerTimeString.substring(0, prayerTimeString.indexOf(" "));
            String prefex = prayerTimeString.substring(prayerTimeString.indexOf(" "), prayerTimeString.length());
            
            views.setTextViewText(R.id.widget_prayerTime_textView,time);
            views.setTextViewText(R.id.widget_prayerTime_prefex_textView,prefex);
            views.setTextViewText(R.id.widget_prayerName_textView,prayerNameString);
            views.setTextViewText(R.id.widget_prayerCounterTitle_textView,prayerSubTitleString);
            views.setTextViewText(R.id.widget_prayerCounter_textView,prayerSubCountString);
            
            appWidgetManager.updateAppWidget(appWidgetId, views);
 
        }
	}
	
	boolean _invalidateDate;
	private void setMCPrayerTime()
	{
		prayerTimesModel = new MCModelPrayerTimes();
		referenceDate     = MCDate.dateNow();
		nextPrayer        = null;
		
		MCDate dateNow         = MCDate.dateNow();
		MCDate dateTomorrow    = MCDate.dateTomorrowGregorian();
		
		prayerTimes   = prayerTimesModel.prayerTimesDayForDate(dateNow);
		
		// When the flag is set, the reference day is reset to today before the tomorrow check
		// below runs, and the flag is cleared.
		if(_invalidateDate)
		{
			referenceDate = dateNow;
			_invalidateDate     = false;
		}
		
		int minutesRef         = dateNow.gregorianDate.athanMinutes();
		// End of the Esha window is athan plus eqama plus prayer minutes; for example 1200 + 15 +
		// 10 gives 1225, so a current value of 1230 counts as after Esha.
		int lastMoment         = prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].athanMinutes() + prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].eqamaMinutes() + prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].prayerMinutes();
		boolean isAfterIshaEqama	= minutesRef >= lastMoment;

		boolean isReferenceDateToday    = referenceDate.isOnSameGregorianDayAsDate   (dateNow);
		boolean isReferenceDateTomorrow = referenceDate.isOnSameGregorianDayAsDate	 (dateTomorrow);
		
		// After Esha the reference moves to tomorrow; if the stored reference is neither today nor
		// tomorrow, it falls back to today.
		if(!isReferenceDateTomorrow && isAfterIshaEqama )
		{
			referenceDate = dateTomorrow;
		}
		else if(!isReferenceDateTomorrow && !isReferenceDateToday)
		{
			referenceDate = dateNow;
		}
		
		
		prayerTimes  = prayerTimesModel.prayerTimesDayForDate(referenceDate);
		
		
		
		ArrayList<Integer>	timeLefts  = new ArrayList<Integer> ( 6 );
		ETimeState		    timeState  = ETimeState.ATHAN;
		
		
		
	    for(MCPrayerTime row : prayerTimes )
	    {
	    	// The first row whose window has not ended becomes nextPrayer. For example, with athan
	    	// 720, eqama 10 and the current minute 725, the athan test fails but 730 > 725
	    	// matches, so the state is EQAMA and the count runs since athan.
	    	if(nextPrayer == null && row.athanMinutes() > minutesRef)
	        {
	        	nextPrayer = row;
	            timeLefts.add( dateNow.secondsTillAthan(row) );
	        }
	        else if(nextPrayer == null && row.athanMinutes() + row.eqamaMinutes() > minutesRef)
	        {
	            nextPrayer = row;
	            timeState  = ETimeState.EQAMA;
	            timeLefts.add( dateNow.secondsSinceAthan(row) );
	        }
	        else if(nextPrayer == null && row.athanMinutes() + row.eqamaMinutes() + row.prayerMinutes() > minutesRef)
	        {
	            nextPrayer = row;
	            timeState  = ETimeState.PRAYER;
	            timeLefts.add( dateNow.secondsSinceAthan(row) );
	        }
	        else if(row.athanMinutes() <= minutesRef && !isAfterIshaEqama)
	        {
	            timeLefts.add( dateNow.secondsSinceAthan(row) );
	        }
	        else
	        {
	            timeLefts.add( dateNow.secondsTillAthan(row) );
	        }
	    }
	    
	    
	    // If no row is still open, for example after Esha, Fajr is taken, and its counter is
	    // replaced with the seconds till its athan.
	    if(nextPrayer == null)
	    {
	        nextPrayer = prayerTimes[EPrayer.getIndex(EPrayer.FAJR)];
	        
	        timeLefts.set(EPrayer.getIndex(EPrayer.FAJR), dateNow.secondsTillAthan(nextPrayer));
	    }
	    
	    String nextPrayerCount = null;
	    String nextPrayerTitle = null;

	    
	    // The row order must match the EPrayer indices from FAJR to ESHA. timeState belongs to the
	    // next prayer, yet it builds every label; only the label whose index equals nextPrayer is
	    // kept.
	    for(int i = EPrayer.getIndex(EPrayer.FAJR); i <= EPrayer.getIndex(EPrayer.ESHA); i++)
	    {
	    	int         second	  = timeLefts.get(i);
	        String   prayTitleLabel   = MCPrayerTime.KPT_stringifyPrayersViewForPrayer(EPrayer.getEPrayer(i),timeState);
	        // Keeps the first five characters of the counter text.
	        String   prayCountLabel = MCDate.stringifyCounterWithSeconds(second).substring(0,5);
	        
	        if(i == nextPrayer.getPrayer())
	        {
	            nextPrayerTitle = prayTitleLabel;
	            nextPrayerCount = prayCountLabel;
	            currentPrayer   = nextPrayer.getPrayer();
	        }
	    }
	    
	    prayerNameString     = nextPrayer.prayerName();
	    prayerTimeString    = nextPrayer.prayerTime();
	    prayerSubTitleString  = nextPrayerTitle;
	    prayerSubCountString   = nextPrayerCount;
	}
}
