/*
 * Fills the 2x2 home-screen widget with the day's prayer times each time the service is started,
 * then stops the service. setMCPrayerTime picks the day to show: today, or tomorrow once Isha's
 * prayer window has ended. It also finds the next prayer. updateWidgets runs it again and writes
 * each prayer's name, time and suffix into every placed widget of this size. The two methods pass
 * their results through instance fields.
 */
package com.DradaRo.Widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

/**
* KPTWidget2b2Service Class Responsible for constructing the widget's remote view and updating it
*/

public class KPTWidget2b2Service extends Service
{
	/**
	 * This is the first prayer whose athan, eqama or prayer window still reaches past the current
	 * minute, or Fajr when none does.
	 */
	private MCPrayerTime							nextPrayer;
	/**
	 * Times for the reference day, in the same order as the id arrays below. updateWidgets reads
	 * entries 0 to 5, so the model must return at least six.
	 */
	private MCPrayerTime[]							prayerTimes;
	/**
	 * The three id arrays are parallel: entry k of each is a view for the same prayer, from Fajr
	 * to Isha, matching prayerTimes[k].
	 */
	private static final int[]						prayerName_ids						= new int[] { R.id.widget_prayerName_textView_fajer,
		R.id.widget_prayerName_textView_shruq,
		R.id.widget_prayerName_textView_dhur,
		R.id.widget_prayerName_textView_asr,
		R.id.widget_prayerName_textView_mgrib,
		R.id.widget_prayerName_textView_esha													};
	private static final int[]						prayerTime_ids						= new int[] { R.id.widget_prayerTime_textView_fajer,
		R.id.widget_prayerTime_textView_shruq,
		R.id.widget_prayerTime_textView_dhur,
		R.id.widget_prayerTime_textView_asr,
		R.id.widget_prayerTime_textView_mgrib,
		R.id.widget_prayerTime_textView_esha													};
	
	private static final int[]						prayerTimePrefex_ids					= new int[] { R.id.widget_prayerTime_prefex_textView_fajer,
		R.id.widget_prayerTime_prefex_textView_shruq,
		R.id.widget_prayerTime_prefex_textView_dhur,
		R.id.widget_prayerTime_prefex_textView_asr,
		R.id.widget_prayerTime_prefex_textView_mgrib,
		R.id.widget_prayerTime_prefex_textView_esha												};
	
	/**
	 * Because this field is static, one value is shared by every instance of this service.
	 */
	private static int								currentPrayer;
	
	private MCModelPrayerTimes						prayerTimesModel;
	
	private MCDate									referenceDate;

	private String									prayerNameString					= "";
	
	private String									prayerTimeString					= "";
	
	/**
	 * When true, the next setMCPrayerTime call resets the reference date to now and clears the
	 * flag.
	 */
	boolean _invalidateDate;

	// ////////////////////////////////////////////////////////////////////
	// /////METHOD : onStartCommand
	// /////Refreshes the prayer times shown in the widgets and stops
	// the service
	// ////////////////////////////////////////////////////////////////////
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		setMCPrayerTime();
		updateWidgets(this);
		// By this point the widgets are already pushed, so the service stops itself instead of
		// staying alive until the next start.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
	
	// ////////////////////////////////////////////////////////////////////
	// /////METHOD : onBind
	// ////////////////////////////////////////////////////////////////////
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	
	private void updateWidgets(Context context)
	{
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Only widgets placed through the 2x2 provider are updated. If none exist, the array is
		// empty and the loop below does nothing.
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, KPTAppWidget2b2Provider.class));
		
		final int N = appWidgetIds.length;
		
		// Recomputes prayerTimes and referenceDate right before drawing, so the views reflect the
		// current minute.
		setMCPrayerTime();
		boolean isArabicLocal = MCConst.LANGARABIC();
		
		for (int i = 0; i < N; i++)
		{
			final int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context, KPTMainActivity.class); // Click on the widget will open up the Athan activity
			// Request code 0 with no flags, so every widget's click opens the main activity
			// through the same pending intent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			RemoteViews views = new RemoteViews(context.getPackageName(), isArabicLocal ? R.layout.widget_2b2_ar_layout : R.layout.widget_2b2_layout);
			views.setOnClickPendingIntent(R.id.appwidget_2b2_layout, pendingIntent);
			
			String prayerTime;
			String time;
			String prefex;
			for (int k = 0; k < KPTWidget2b2Service.prayerTime_ids.length; k++) // Goes through the views list
			{
				prayerTime = prayerTimes[k].prayerTime();
				// Splits at the first space. For example, "4:35 AM" gives time "4:35" and prefex "
				// AM", keeping its leading space. A string with no space makes indexOf return -1,
				// and substring then throws.
				time = prayerTime.substring(0, prayerTime.indexOf(" "));
				prefex = prayerTime.substring(prayerTime.indexOf(" "), prayerTime.length());
				views.setTextViewText(KPTWidget2b2Service.prayerTime_ids[k], time);
				views.setTextViewText(KPTWidget2b2Service.prayerTimePrefex_ids[k], prefex);
				views.setTextViewText(KPTWidget2b2Service.prayerName_ids[k], prayerTimes[k].prayerName());
			}
			
			appWidgetManager.updateAppWidget(appWidgetId, views); // Update widget
			
		}
	}
	
	private void setMCPrayerTime()
	{
		prayerTimesModel = new MCModelPrayerTimes();
		// referenceDate starts as today on each call, so the switch to tomorrow below is decided
		// again every time.
		referenceDate = MCDate.dateNow();
		nextPrayer = null;

		MCDate now = MCDate.dateNow();
		MCDate tomorrow = MCDate.dateTomorrowGregorian();
		prayerTimes = prayerTimesModel.prayerTimesDayForDate(now);
		
		if(_invalidateDate)
		{
			referenceDate = now;
			_invalidateDate = false;
		}
			
		int currentMinutes = now.gregorianDate.athanMinutes();
		// True once the current minute of the day reaches the end of today's Isha window, which is
		// athan plus eqama plus prayer minutes. For example, with athan 1200 (20:00), eqama 15 and
		// prayer 10, the cutoff is 1225, so at 20:30 (1230) this is true.
		boolean isBeyondISHA = ((currentMinutes >= (prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].athanMinutes()
				+ prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].eqamaMinutes() + prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].prayerMinutes())) ? true : false);
		
		boolean isRefrenecDateTODAY = referenceDate.isOnSameGregorianDayAsDate(now);
		boolean isReferenceDateTomorrow = referenceDate.isOnSameGregorianDayAsDate(tomorrow);

		// After Isha the widget switches to tomorrow's times. A reference date that is neither
		// today nor tomorrow is pulled back to today.
		if (!isReferenceDateTomorrow && isBeyondISHA)
		{
			referenceDate = tomorrow;
		}
		else if (!isReferenceDateTomorrow && !isRefrenecDateTODAY)
		{
			referenceDate = now;
		}
		
		// Fetched again because referenceDate may now be tomorrow. The Isha check above used
		// today's times.
		prayerTimes = prayerTimesModel.prayerTimesDayForDate(referenceDate);
		
		ETimeState timeState = ETimeState.ATHAN;
		ArrayList<Integer> timeLefts = new ArrayList<Integer>(6);
		// Prayers are checked in order against the same current minute. The first one still ahead
		// of its athan, eqama end or prayer end becomes nextPrayer, with ATHAN, EQAMA or PRAYER as
		// its state. For example, at minute 780 a prayer with athan 770 and eqama 20 is in EQAMA,
		// since 790 > 780. Every prayer adds one timeLefts entry, so the list keeps prayer order.
		// Passed prayers get seconds since their athan, unless Isha is over; then all get seconds
		// till their athan.
		for (MCPrayerTime prayerTime : prayerTimes)
		{
			if (nextPrayer == null && prayerTime.athanMinutes() > currentMinutes)
			{
				nextPrayer = prayerTime;
				timeState = ETimeState.ATHAN;
				timeLefts.add(now.secondsTillAthan(prayerTime));
			}
			else if (nextPrayer == null && (prayerTime.athanMinutes() + prayerTime.eqamaMinutes()) > currentMinutes)
			{
				nextPrayer = prayerTime;
				timeState = ETimeState.EQAMA;
				timeLefts.add(now.secondsSinceAthan(prayerTime));
			}
			else if (nextPrayer == null && (prayerTime.athanMinutes() + prayerTime.eqamaMinutes() + prayerTime.prayerMinutes()) > currentMinutes)
			{
				nextPrayer = prayerTime;
				timeState = ETimeState.PRAYER;
				timeLefts.add(now.secondsSinceAthan(prayerTime));
			}
			else if (prayerTime.athanMinutes() <= currentMinutes && !isBeyondISHA)
			{
				timeLefts.add(now.secondsSinceAthan(prayerTime));
			}
			else
			{
				timeLefts.add(now.secondsTillAthan(prayerTime));
			}
		}
		// Reached when no prayer's window ends after the current minute. Fajr then becomes next,
		// and its timeLefts entry is replaced with seconds till its athan.
		if (nextPrayer == null)
		{
			nextPrayer = prayerTimes[EPrayer.getIndex(EPrayer.FAJR)];
			timeLefts.set(EPrayer.getIndex(EPrayer.FAJR), now.secondsTillAthan(nextPrayer));
		}

		// Keeps the chosen prayer's id, name and full time string in fields.
		currentPrayer = nextPrayer.getPrayer();
		prayerNameString = nextPrayer.prayerName();
		prayerTimeString = nextPrayer.prayerTime();

	}
}
