package com.DradaRo.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

/**
 * KPTAppWidget4b2Provider Class Responsible for updating 4 x 2 widget every
 * minute
 */

public class KPTAppWidget4b2Provider extends AppWidgetProvider
{
	/**
	 * Runs when the first instance of this widget is placed, so the minute alarm starts once for
	 * all instances.
	 */
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		setAlarm(context);
		
		MCAnalyticsManager analytics = new MCAnalyticsManager();
		analytics.SendScreenView(context,KPTApplication.getAppContext().getString(R.string.KPTAppWidget4By2));
	}
	
	/**
	 * Runs when the last instance is removed, so the repeating alarm stops along with it.
	 */
	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		cancelAlarm(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		// Re-arming on every broadcast is harmless: FLAG_CANCEL_CURRENT with request code 0 and
		// the same intent replaces the earlier alarm rather than adding one. The disabled
		// broadcast is skipped, so the alarm onDisabled cancelled stays cancelled.
		if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
			setAlarm(context);
		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// One service start refreshes every instance; the service looks up the widget ids itself,
		// so appWidgetIds is not passed on.
		final Intent serviceintent = new Intent(context.getApplicationContext(), KPTWidget4b2Service.class);
		context.startService(serviceintent);
	}
	
	public void cancelAlarm(Context context)
	{
		// Must match the intent in setAlarm (component, action, request code 0) for AlarmManager
		// to find and remove that alarm.
		Intent updateIntent = new Intent(context.getApplicationContext(), KPTWidget4b2Service.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager amg = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		amg.cancel(pendingIntent);
	}
	
	/**
	 * Setup a new alarm that starts the widget service every minute
	 * 
	 * @param context
	 */
	public void setAlarm(Context context)
	{
		Intent updateIntent = new Intent(context.getApplicationContext(), KPTWidget4b2Service.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager amg = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is an absolute RTC time of 60,000 ms, which is already past, so it
		// fires at once and then every 60,000 ms.
		amg.setRepeating(AlarmManager.RTC, (1 * 1000) * 60, (1 * 1000) * 60, pendingIntent);
	}
}
