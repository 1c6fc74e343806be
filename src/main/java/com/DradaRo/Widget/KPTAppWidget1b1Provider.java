/*
 * Runs the one-by-one home screen widget that shows the upcoming prayer's short name and time over
 * a background tied to that prayer. Each update first runs setPrayerTime, which fills the
 * nextPrayer, prayerNameString and prayerTimeString fields. onUpdate then builds the same
 * RemoteViews from those fields for every widget id. Enabling the widget only sends an analytics
 * event.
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
import com.teltenix.entity.Prayer;
import com.teltenix.entity.PrayerTime;
import com.teltenix.manager.PrayerTimesManager;

import java.util.ArrayList;
import java.util.List;

public class KPTAppWidget1b1Provider extends AppWidgetProvider {

	/**
	 * Indexed by getPrayerIndex(), so these six entries must stay in the order of the prayer
	 * indices.
	 */
	int[] bg_drawables = new int[] { R.drawable.bg_fjr,
			R.drawable.bg_shrq,
			R.drawable.bg_dhr,
			R.drawable.bg_asr,
			R.drawable.bg_mgrb,
			R.drawable.bg_esha };

	/**
	 * Null until setPrayerTime runs, which is why onUpdate calls it before building any views.
	 */
	private PrayerTime nextPrayer;
	private String prayerNameString = ""; 
	private String prayerTimeString = "";

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AnalyticsManager analytics = new AnalyticsManager(context);
		analytics.sendEvent("Widget 1b1", this.getClass().getName());
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		//Get prayers times
		setPrayerTime();

		//Update the widget
		for (int widgetID : appWidgetIds)
		{
			//Open the app
			Intent intent = new Intent(context, KPTMainActivity.class);
			// The intent and request code 0 are the same for each widget id, so every instance
			// opens the main activity the same way.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			// Get the layout for the App Widget and attach an on-click listener to the button
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_current_prayer_1b1_layout);
			views.setOnClickPendingIntent(R.id.appwidget_current_prayer_1b1_layout, pendingIntent);

			//Update background and text
			views.setInt(R.id.appwidget_current_prayer_1b1_layout, "setBackgroundResource", this.bg_drawables[this.nextPrayer.getPrayerIndex()]);

			// Keeps only the text before the first space. For example, "05:12 AM" shows "05:12". A
			// time with no space makes indexOf return -1, and substring then throws.
			String time = this.prayerTimeString.substring(0, this.prayerTimeString.indexOf(" "));
			views.setTextViewText(R.id.widget_prayerTime_textView, time);
			views.setTextViewText(R.id.widget_prayerName_textView, this.prayerNameString);

			appWidgetManager.updateAppWidget(widgetID, views);
		}
	}

	/**
	 * Picks the prayer to show. Once Isha's window has closed (its athan plus eqama plus prayer
	 * minutes), it switches to tomorrow's table. It then takes the first prayer, in array order,
	 * whose window still lies ahead of the current minute.
	 */
	private void setPrayerTime() {

		DateManager referenceDate = DateManager.dateNow();
		this.nextPrayer = null;
		DateManager dateNow = DateManager.dateNow();
		DateManager dateTomorrow = DateManager.dateTomorrowGregorian();
		PrayerTime[] prayerTimes = PrayerTimesManager.prayerTimesDayForDate(dateNow);

		//If Isha'a is passed then use the adjusted referenceDate (passed or tomorrow according if the referenceDate is today or tomorrow)
		boolean ishaPassed = false;
		int timeNowInMinutes = dateNow.gregorianDate.athanMinutes();
		int ishaMins = prayerTimes[Prayer.getIndex(Prayer.Esh)].athanMinutes() +
				prayerTimes[Prayer.getIndex(Prayer.Esh)].eqamaMinutes() +
				prayerTimes[Prayer.getIndex(Prayer.Esh)].prayerMinutes();

		if (timeNowInMinutes >= ishaMins)
			ishaPassed = true;

		//Get the prayers on the adjusted date
		boolean referenceDateIsToday = referenceDate.isOnSameGregorianDayAsDate(dateNow);
		boolean referenceDateIsTomorrow = referenceDate.isOnSameGregorianDayAsDate(dateTomorrow);

		// Both dates come from dateNow(), so the reference day normally starts as today. It moves
		// to tomorrow once Isha has ended; otherwise it is set back to today.
		if (!referenceDateIsTomorrow && ishaPassed)
			referenceDate = dateTomorrow;
		else if (!referenceDateIsTomorrow && !referenceDateIsToday)
			referenceDate = dateNow;
		prayerTimes = PrayerTimesManager.prayerTimesDayForDate(referenceDate);

		//Get next prayer's date + time
		List<Integer> prayerTimesDelta = new ArrayList<>(6);

		for(PrayerTime prayerTime : prayerTimes)
		{
			// A prayer counts as next while any part of it is still ahead: before its athan,
			// during the eqama wait, or during its prayer minutes. Only the first match is kept,
			// because nextPrayer is no longer null after it.
			if (this.nextPrayer == null && ((prayerTime.athanMinutes()) > timeNowInMinutes))
			{
				this.nextPrayer = prayerTime;
				prayerTimesDelta.add(dateNow.secondsTillAthan(
						prayerTime));
			}
			else if (this.nextPrayer == null && ((prayerTime.athanMinutes() + prayerTime.eqamaMinutes()) > timeNowInMinutes))
			{
				this.nextPrayer = prayerTime;
				prayerTimesDelta.add(dateNow.secondsSinceAthan(
						prayerTime));
			}
			else if (this.nextPrayer == null && ((prayerTime.athanMinutes() + prayerTime.eqamaMinutes() + prayerTime.prayerMinutes()) > timeNowInMinutes))
			{
				this.nextPrayer = prayerTime;
				prayerTimesDelta.add(dateNow.secondsSinceAthan(
						prayerTime));
			}
			else if (prayerTime.athanMinutes() > timeNowInMinutes || ishaPassed)
			{
				prayerTimesDelta.add(dateNow.secondsTillAthan(
						prayerTime));
			}
			else
			{
				prayerTimesDelta.add(dateNow.secondsSinceAthan(
						prayerTime));
			}
		}

		//Keep the label on Fajer after Esha till Fajer
		if (this.nextPrayer == null)
		{
			// Reached when nothing matched, mainly after Isha, because tomorrow's table is then
			// compared with tonight's clock. For example, a Fajr athan at minute 300 is not above
			// a current minute of 1290, so Fajr is taken here.
			this.nextPrayer = prayerTimes[Prayer.getIndex(Prayer.Fjr)];
			prayerTimesDelta.set(Prayer.getIndex(Prayer.Fjr), dateNow.secondsTillAthan(this.nextPrayer));
		}

		this.prayerNameString = Prayer.shortname(this.nextPrayer.getPrayer());
		this.prayerTimeString = this.nextPrayer.prayerTime();
	}

}
