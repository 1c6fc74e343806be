/*
 * Runs the three-by-three widget, which adds the Hijri date and a day caption to the list of six
 * prayer times. setPrayerTime chooses today, or tomorrow once Isha's window has closed. It stores
 * that day in referenceDate, its table in prayerTimes, the caption in dayText and the upcoming
 * prayer in nextPrayer. onUpdate reads those fields into an Arabic or default layout for each
 * widget id.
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
import com.teltenix.manager.CityManager;
import com.teltenix.manager.PrayerTimesManager;

/**
 * Implementation of App Widget functionality.
 */
public class KPTAppWidget3b3Provider extends AppWidgetProvider {

	private PrayerTime[] prayerTimes;
	private PrayerTime nextPrayer;
	/**
	 * The day whose table, Hijri date and weekday are shown. setPrayerTime sets it before onUpdate
	 * reads it.
	 */
	private DateManager referenceDate;
	private String dayText;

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
		analytics.sendEvent("Widget 3b3", this.getClass().getName());
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		//Get prayers times
		setPrayerTime();
		boolean langIsAR = AppManager.isAppLangArabic();

		//Update the widget
		for (int widgetID : appWidgetIds)
		{
			//Open the app
			Intent intent = new Intent(context, KPTMainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,	intent, PendingIntent.FLAG_IMMUTABLE);

			// Get the layout for the App Widget and attach an on-click listener to the button
			RemoteViews views = new RemoteViews(context.getPackageName(), langIsAR?R.layout.widget_3b3_ar_layout:R.layout.widget_3b3_layout);

			//Update background image
			int id = this.nextPrayer.getPrayerIndex();
			// The background goes on the prayers container, while the click handler is attached to
			// the outer widget layout.
			views.setInt(R.id.prayers_layout, "setBackgroundResource", 
					this.bg_drawables[id]);

			// Attach an on-click listener to the widget
			views.setOnClickPendingIntent(R.id.appwidget_3b3_layout, pendingIntent);

			//Update prayers text
			for(int i = 0; i < prayerTime_ids.length; i++)
			{
				// Shows the full prayer time string, with no trimming at the first space.
				views.setTextViewText(prayerTime_ids[i], this.prayerTimes[i].prayerTime());
				views.setTextViewText(prayerName_ids[i], Prayer.name(this.prayerTimes[i].getPrayer()));
			}

			//Update hijri date
			String hijri = this.referenceDate.hijriDate.description();
			views.setTextViewText(R.id.hijriDateTextView, hijri);

			//Update day text
			views.setTextViewText(R.id.dayTextView, this.dayText);

			appWidgetManager.updateAppWidget(widgetID, views);
		}
	}

	private void setPrayerTime() {

		this.referenceDate = DateManager.dateNow();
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

		// Both dates come from dateNow(), so referenceDateIsToday normally starts true and
		// referenceDateIsTomorrow false.
		boolean referenceDateIsToday = this.referenceDate.isOnSameGregorianDayAsDate(dateNow);
		boolean referenceDateIsTomorrow = this.referenceDate.isOnSameGregorianDayAsDate(dateTomrrow);

		// Moving to tomorrow also clears referenceDateIsToday, so the caption below uses the
		// tomorrow wording.
		if (!referenceDateIsTomorrow && ishaPassed)
		{
			this.referenceDate = dateTomrrow;
			referenceDateIsToday = false;
		}
		else if (!referenceDateIsTomorrow && !referenceDateIsToday)
			this.referenceDate = dateNow;
		this.prayerTimes = PrayerTimesManager.prayerTimesDayForDate(referenceDate);

		//Update the day text for the adjusted date
		StringBuilder dayText = new StringBuilder();
		boolean langIsAR = AppManager.isAppLangArabic();

		// Builds the caption from a today or tomorrow word, then the weekday, then "in" and the
		// saved city's name. The Arabic counterparts replace these words when the app language is
		// Arabic.
		dayText.append(referenceDateIsToday?(!langIsAR?"Today":"اليوم"):(!langIsAR?"Tomorrow":"غدا")).
		append(" ").append(this.referenceDate.stringifyWeekday()).
		append(" ").append(AppManager.isAppLangArabic()?"في":"in").
		append(" ").append(CityManager.loadSavedCity().name());
		this.dayText = dayText.toString();

		//Get next prayer's date + time
		for(PrayerTime prayerTime : this.prayerTimes)
		{
			// Keeps the first prayer, in array order, whose athan, eqama wait or prayer minutes
			// still lie ahead of the current minute. Once nextPrayer is set, the remaining entries
			// are skipped.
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
			// Reached mostly after Isha, when tomorrow's times fall below tonight's clock. For
			// example, a Fajr athan at minute 300 is below a current minute of 1290, so tomorrow's
			// Fajr drives the background.
			this.nextPrayer = this.prayerTimes[Prayer.getIndex(Prayer.Fjr)];
		}
	}
}
