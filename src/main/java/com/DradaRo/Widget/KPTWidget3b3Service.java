/*
 * Fills the 3x3 home-screen widget with a day's prayer times, a Hijri date and a day label each
 * time the service starts, then stops the service. setMCPrayerTime decides whether to show today
 * or tomorrow, switching to tomorrow once Isha's prayer window has ended. It finds the next prayer
 * and builds the day label. updateWidgets runs it again and writes names, times, suffixes, the
 * Hijri date and the label into every placed widget of this size. State passes between them
 * through instance fields, so updateWidgets depends on setMCPrayerTime having run first.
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
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Model.MCModelPrayerTimes;
import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;

import java.util.ArrayList;

/**
* KPTWidget3b3Service Class Responsible for constructing the widget's remote view and updating it
*/

public class KPTWidget3b3Service extends Service
{
	/**
	 * This is the first prayer whose athan, eqama or prayer window still reaches past the current
	 * minute, or Fajr when none does.
	 */
	private MCPrayerTime							nextPrayer;
	
	/**
	 * Times for the reference day. Entry k goes into the views at index k of the id arrays below,
	 * so at least six entries are required.
	 */
	private MCPrayerTime[]							prayerTimes;
	
	/**
	 * Parallel arrays: index k of each refers to the same prayer, from Fajr to Isha.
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

	/**
	 * Label such as "Today: <weekday>: in <city>", built at the end of setMCPrayerTime and read by
	 * updateWidgets.
	 */
	private String dayText;
	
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
		// The widgets have been pushed by now, so the service ends instead of lingering until the
		// next start.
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
		// Only widgets placed through the 3x3 provider are touched. If none exist, the array is
		// empty and nothing is drawn.
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, KPTAppWidget3b3Provider.class));

		final int N = appWidgetIds.length;
		
		// Recomputes the times, referenceDate and dayText right before drawing.
		setMCPrayerTime();

		boolean isArabicLocal = MCConst.LANGARABIC();
		for (int i = 0; i < N; i++)
		{
			final int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context, KPTMainActivity.class); // Click on the widget will open up the Athan activity
			// Request code 0 with no flags, so every widget shares one pending intent that opens
			// the main activity.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			// The Arabic and default layouts are picked by the app's language setting, and both
			// are given the same view ids.
			RemoteViews views = new RemoteViews(context.getPackageName(), isArabicLocal ? R.layout.widget_3b3_ar_layout : R.layout.widget_3b3_layout);
			views.setOnClickPendingIntent(R.id.appwidget_3b3_layout, pendingIntent);
			
			String prayerTime;
			String time;
			String prefex;
			for (int k = 0; k < KPTWidget3b3Service.prayerTime_ids.length; k++) // Goes through the views list
			{
				prayerTime = prayerTimes[k].prayerTime();
				// Splits at the first space. For example, "7:12 PM" gives "7:12" and " PM",
				// keeping the leading space in the suffix. Without a space, indexOf returns -1 and
				// substring throws.
				time = prayerTime.substring(0, prayerTime.indexOf(" "));
				prefex = prayerTime.substring(prayerTime.indexOf(" "), prayerTime.length());
				views.setTextViewText(KPTWidget3b3Service.prayerTime_ids[k], time);
				views.setTextViewText(KPTWidget3b3Service.prayerTimePrefex_ids[k], prefex);
				views.setTextViewText(KPTWidget3b3Service.prayerName_ids[k], prayerTimes[k].prayerName());
				// The header date and day label are the same for every k. They come from the
				// reference day, so after Isha they describe tomorrow.
				views.setTextViewText(R.id.hijriDateTextView, referenceDate.hijriDate.description());
				views.setTextViewText(R.id.dayTextView, dayText);
			}
			
			appWidgetManager.updateAppWidget(appWidgetId, views); // Update widget
		}
	}
	
	private void setMCPrayerTime()
	{
		prayerTimesModel = new MCModelPrayerTimes();
		// Starts from today on every call, so the tomorrow decision is made again each time.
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
		// Compares the current minute with the end of today's Isha window, which is athan plus
		// eqama plus prayer minutes. For example, Isha at 1170 (19:30) with eqama 20 and prayer 10
		// ends at 1200, so at 20:00 (1200) this is already true because the test is >=.
		boolean isBeyondISHA = ((currentMinutes >= (prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].athanMinutes()
				+ prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].eqamaMinutes() + prayerTimes[EPrayer.getIndex(EPrayer.ESHA)].prayerMinutes())) ? true : false);
		
		boolean isRefrenecDateTODAY = referenceDate.isOnSameGregorianDayAsDate(now);
		boolean isReferenceDateTomorrow = referenceDate.isOnSameGregorianDayAsDate(tomorrow);

		// After Isha, tomorrow's times are shown. A date that is neither today nor tomorrow falls
		// back to today.
		if (!isReferenceDateTomorrow && isBeyondISHA)
		{
			referenceDate = tomorrow;
			// Cleared so the day label below reads "tomorrow" once the widget has switched days.
			isRefrenecDateTODAY = false;
		}
		else if (!isReferenceDateTomorrow && !isRefrenecDateTODAY)
		{
			referenceDate = now;
		}
		
		// Fetched again for the reference day, which may now be tomorrow. The Isha test used
		// today's times.
		prayerTimes = prayerTimesModel.prayerTimesDayForDate(referenceDate);
		
		ETimeState timeState = ETimeState.ATHAN;
		ArrayList<Integer> timeLefts = new ArrayList<Integer>(6);
		// Walks the prayers in order against one current minute. The first still before its athan,
		// eqama end or prayer end becomes nextPrayer, with state ATHAN, EQAMA or PRAYER. For
		// example, at minute 900 a prayer with athan 880, eqama 15 and prayer 10 ends at 905, so
		// it is in PRAYER. Each prayer adds one timeLefts entry, in prayer order. Passed prayers
		// get seconds since their athan, except after Isha, when all get seconds till their athan.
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
		// Reached when no prayer's window ends after the current minute. Fajr is taken as next,
		// and its entry is overwritten with seconds till its athan.
		if (nextPrayer == null)
		{
			nextPrayer = prayerTimes[EPrayer.getIndex(EPrayer.FAJR)];
			timeLefts.set(EPrayer.getIndex(EPrayer.FAJR), now.secondsTillAthan(nextPrayer));
		}

		// Keeps the chosen prayer's id, name and full time string in fields.
		currentPrayer = nextPrayer.getPrayer();
		prayerNameString = nextPrayer.prayerName();
		prayerTimeString = nextPrayer.prayerTime();

		// The local dayText is built here and copied to the field at the end. The result is the
		// today or tomorrow string, a colon, a space, the weekday, a colon, then " " plus the "in"
		// string and " " plus the configured city name.
		String dayText = isRefrenecDateTODAY ? KPTApplication.getAppContext().getString(R.string.today_prayerTime) : KPTApplication.getAppContext().getString(R.string.tomorrow_prayerTime);
		dayText = dayText.concat(KPTApplication.getAppContext().getString(R.string.collon));
		dayText +=" ";
		dayText +=referenceDate.stringifyWeekday();
		dayText += KPTApplication.getAppContext().getString(R.string.collon);
		dayText += " " + this.getResources().getString(R.string.in);
		dayText += " " + MCSettingsManager.athanSettings().city().name();
		
		// Hands the finished label to the field that updateWidgets reads.
		this.dayText = dayText;
	}
}
