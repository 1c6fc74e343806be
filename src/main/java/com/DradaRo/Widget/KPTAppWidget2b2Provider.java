/*
 * Runs the two-by-two widget, which lists all six prayer names and times and sets the background
 * for the upcoming prayer. setPrayerTime fills the prayerTimes and nextPrayer fields. onUpdate
 * then writes them into an Arabic or default layout, chosen from the app language, and sends the
 * same views to each widget id.
 */
package com.DradaRo.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.welnoren.AnalyticsManager;
import com.tellatec.DateManager;
import com.lanridor.AppManager;
import com.teltenix.entity.Prayer;
import com.teltenix.entity.PrayerTime;
import com.teltenix.manager.PrayerTimesManager;

public class KPTAppWidget2b2Provider extends AppWidgetProvider {

	/**
	 * Holds today's table, or tomorrow's once Isha has ended. onUpdate reads its first six
	 * entries, one for each pair of text views below.
	 */
	private PrayerTime[] prayerTimes;
	private PrayerTime nextPrayer;

	/**
	 * Must stay in the same order as prayerName_ids and the prayerTimes entries, since all three
	 * are walked with one index.
	 */
	private final static int[] prayerTime_ids = new int[] { R.id.widget_prayerTime_textView_fajer,
			R.id.widget_prayerTime_textView_shruq,
			R.id.widget_prayerTime_textView_dhur,
			R.id.widget_prayerTime_textView_asr,
			R.id.widget_prayerTime_textView_mgrib,
			R.id.widget_prayerTime_textView_esha };

	private final static int[] prayerName_ids = new int[] { R.id.widget_prayerName_textView_fajer,
			R.id.widget_prayerName_textView_shruq,
			R.id.widget_prayerName_textView_dhur,
			R.id.widget_prayerName_textView_asr,
			R.id.widget_prayerName_textView_mgrib,
			R.id.widget_prayerName_textView_esha };

	int[] bg_drawables = new int[] { R.drawable.bg_fjr,
			R.drawable.bg_shrq,
			R.drawable.bg_dhr,
			R.drawable.bg_asr,
			R.drawable.bg_mgrb,
			R.drawable.bg_esha };

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AnalyticsManager analytics = new AnalyticsManager(context);
		analytics.sendEvent("Widget 2b2", this.getClass().getName());
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		//Get prayers times
		setPrayerTime();
		// Read once per update, so every widget id gets the same layout.
		boolean langIsAR = AppManager.isAppLangArabic();

		//Update the widget
		for (int widgetID : appWidgetIds)
		{
			//Open the app
			Intent intent = new Intent(context, KPTMainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			// Get the layout for the App Widget and attach an on-click listener to the button
			RemoteViews views  = new RemoteViews(context.getPackageName(), langIsAR?R.layout.widget_2b2_ar_layout:R.layout.widget_2b2_layout);

			//Update background image
			int id = this.nextPrayer.getPrayerIndex();
			// getPrayerIndex selects one of six backgrounds, so it must stay between 0 and 5.
			views.setInt(R.id.appwidget_2b2_layout, "setBackgroundResource", this.bg_drawables[id]);

			// Attach an on-click listener to the widget
			views.setOnClickPendingIntent(R.id.appwidget_2b2_layout, pendingIntent);

			//Update text
			for(int i = 0; i < prayerTime_ids.length; i++)
			{
				String time = this.prayerTimes[i].prayerTime();
				// Drops everything from the first space onward. A time without a space makes
				// indexOf return -1, and substring then throws.
				time = time.substring(0, time.indexOf(" "));
				views.setTextViewText(prayerTime_ids[i], time);
				String name = Prayer.name(this.prayerTimes[i].getPrayer());
				views.setTextViewText(prayerName_ids[i], name);
			}

			appWidgetManager.updateAppWidget(widgetID, views);
		}
	}

	/**
	 * The shown day depends only on whether Isha's window (athan plus eqama plus prayer minutes)
	 * has closed. No separate reference date is kept.
	 */
	private void setPrayerTime() {

		DateManager dateNow = DateManager.dateNow();
		DateManager dateTomrrow = DateManager.dateTomorrowGregorian();
		this.prayerTimes = PrayerTimesManager.prayerTimesDayForDate(dateNow);
		this.nextPrayer = null;

		//If Isha'a is passed then use the adjusted referenceDate (passed or tomorrow according if the referenceDate is today or tomorrow)
		boolean ishaPassed = false;
		int timeNowInMinutes = dateNow.gregorianDate.athanMinutes();
		int ishaMins = this.prayerTimes[Prayer.getIndex(Prayer.Esh)].athanMinutes() +
				this.prayerTimes[Prayer.getIndex(Prayer.Esh)].eqamaMinutes() +
				this.prayerTimes[Prayer.getIndex(Prayer.Esh)].prayerMinutes();

		if (timeNowInMinutes >= ishaMins)
			ishaPassed = true;

		// After this switch, the loop compares tomorrow's times with tonight's clock. Usually
		// nothing matches, so the Fajr fallback below applies.
		if (ishaPassed)
			this.prayerTimes = PrayerTimesManager.prayerTimesDayForDate(dateTomrrow);

		//Get next prayer's date + time
		for(PrayerTime prayerTime : this.prayerTimes)
		{
			// Only the first prayer whose athan, eqama wait or prayer minutes still lie ahead of
			// now becomes next. Once nextPrayer is set, every later branch is skipped.
			if (this.nextPrayer == null && ((prayerTime.athanMinutes()) > timeNowInMinutes))
			{
				this.nextPrayer = prayerTime;
			}
			else if (this.nextPrayer == null && ((prayerTime.athanMinutes() + prayerTime.eqamaMinutes()) > timeNowInMinutes))
			{
				this.nextPrayer = prayerTime;
			}
			else if (this.nextPrayer == null && ((prayerTime.athanMinutes() + prayerTime.eqamaMinutes() + prayerTime.prayerMinutes()) > timeNowInMinutes))
			{
				this.nextPrayer = prayerTime;
			}
		}

		//Keep the label on Fajer after Esha till Fajer
		if (this.nextPrayer == null)
		{
			// Used when no window is ahead of now. For example, at minute 1290 with tomorrow's
			// Fajr at 300, nothing matched, so Fajr is shown.
			this.nextPrayer = this.prayerTimes[Prayer.getIndex(Prayer.Fjr)];
		}
	}
}
