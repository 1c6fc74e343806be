/*
 * Runs as a WorkManager job that adds or removes a month of prayer-time events in one account's
 * device calendar. doWork reads the month, year, operation and account from the input data and
 * posts a progress notification. It then finds the account's calendar ID, which it keeps in calID,
 * so getCalendar must run before the month update. Next it walks every day of the month and each
 * of six prayer times, querying instances in a 30-minute window and inserting or deleting events.
 * Finally it posts a completion notification and returns the account name as output.
 */
package com.DradaRo.calendar

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.AudioAttributes
import android.net.Uri
import android.provider.CalendarContract
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.DradaRo.KPTApplication
import com.DradaRo.R
import com.teltenix.entity.PrayerTime
import com.teltenix.manager.PrayerTimesManager
import java.util.Calendar

class CalendarWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * The column order fixes the indices below: 0 is _ID, 1 is the account name, 2 is the display
     * name and 3 is the owner account.
     */
    private val CALENDAR_PROJECTION = arrayOf(
        CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        CalendarContract.Calendars.OWNER_ACCOUNT
    )

    /**
     * EVENT_ID is column 0, which matches PROJECTION_EVENT_ID_INDEX used when deleting.
     */
    private val EVENT_PROJECTION = arrayOf(
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.TITLE
    )

    private var PROJECTION_ID_INDEX = 0
    private val PROJECTION_ACCOUNT_NAME_INDEX = 1
    private val PROJECTION_DISPLAY_NAME_INDEX = 2
    private val PROJECTION_OWNER_ACCOUNT_INDEX = 3
    var PROJECTION_EVENT_ID_INDEX = 0
        private set

    val uri: Uri = CalendarContract.Calendars.CONTENT_URI

    /**
     * Three placeholders, filled in getCalendar with the user account, the account type and the
     * user account again.
     */
    val selection: String =
        "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?)" +
                " AND (" + CalendarContract.Calendars.OWNER_ACCOUNT + " = ?))"
    /**
     * Set from the input in doWork; if the key is missing, toString() on the null result stores
     * the text "null".
     */
    private var userAccount: String = ""

    // calendar
    private var calID: Long = 0

    override fun doWork(): Result {
        // Missing values default to the current month and year; month is 0-based, as in
        // Calendar.MONTH.
        val month = inputData.getInt(MONTH_KEY, Calendar.getInstance()[Calendar.MONTH])
        val year = inputData.getInt(YEAR_KEY, Calendar.getInstance()[Calendar.YEAR])
        // With no operation given, the job adds events.
        val isOperationAdd = inputData.getBoolean(OPERATION_KEY, true)
        userAccount = inputData.getString(USER_ACCOUNT_KEY).toString()

        val msg = KPTApplication.getAppContext().getString(R.string.calendar_updating_with_prayer_times)
        showCalendarNotification(msg, year, month)

        // This fills calID before the loop below uses it.
        getCalendar()
        updatePrayerTimesMonthOnCalendar(month, year, isOperationAdd)
        val msgUpdated = KPTApplication.getAppContext().getString(R.string.calendar_updated_with_prayer_times)
        showCalendarNotification(msgUpdated, year, month)

        val data = Data.Builder().put(USER_ACCOUNT_KEY,
            userAccount
        ).build()

        return Result.success(data)
    }

    private fun showCalendarNotification(msg: String, year: Int, month: Int) {
        var mBuilder: NotificationCompat.Builder?

        val calendarForMonth = Calendar.getInstance()
        // Only the year and month change, while the day and time stay at now. For example, on the
        // 31st, setting a 30-day month rolls over into the next month, because Calendar is lenient
        // by default.
        calendarForMonth[Calendar.YEAR] = year
        calendarForMonth[Calendar.MONTH] = month
        val startTime: Long = calendarForMonth.getTimeInMillis()

        // Builds the calendar time URI with startTime appended, so ACTION_VIEW opens the calendar
        // at that moment.
        val builder: Uri.Builder = CalendarContract.CONTENT_URI.buildUpon()
            .appendPath("time")
        ContentUris.appendId(builder, startTime)
        val intent: Intent = Intent(Intent.ACTION_VIEW)
            .setData(builder.build())

        // An explicit mutability flag is required from Android 12 on.
        val calendarResultPendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val mNotifyMgr =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        mBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_CALENDAR_UPDATE_ID)
            .setColor(context.getColor(R.color.light_esha))

        // The channel is created only the first time; after that, the existing channel and its
        // settings are kept.
        if (mNotifyMgr.getNotificationChannel(NOTIFICATION_CHANNEL_CALENDAR_UPDATE_ID) == null) {
            val title = KPTApplication.getAppContext().getString(R.string.prayer_times_calendar)

            createNotificationChannel(
                mNotifyMgr,
                NOTIFICATION_CHANNEL_CALENDAR_UPDATE_ID,
                title
            )
        }

        mBuilder.setSmallIcon(R.drawable.ic_stat_mosque)
            .setContentTitle(KPTApplication.getAppContext().getString(R.string.prayer_times_calendar))
            .setContentText(msg)
            .setAutoCancel(true)
            .setContentIntent(calendarResultPendingIntent)

        // Both notifications share one fixed ID, so the finished message replaces the progress one
        // instead of stacking.
        mNotifyMgr.notify(NOTIFICATION_CALENDAR_UPDATE_ID, mBuilder.build())
    }

    private fun getCalendar() {
        val cr: ContentResolver = context.contentResolver
        // Matches calendars of Google accounts where the account name and owner both equal the
        // user account.
        val selArgs = arrayOf(userAccount, "com.google", userAccount)
        // Submit the query
        val cur = cr.query(uri, CALENDAR_PROJECTION, selection, selArgs, null)
        // Throws if the provider returns no cursor. If no row matches, calID stays 0; if several
        // match, the last row wins.
        while (cur!!.moveToNext()) {
            calID = cur.getLong(PROJECTION_ID_INDEX)
            cur.getString(PROJECTION_DISPLAY_NAME_INDEX)
            cur.getString(PROJECTION_ACCOUNT_NAME_INDEX)
            cur.getString(PROJECTION_OWNER_ACCOUNT_INDEX)
        }
        cur.close()
    }

    private fun updatePrayerTimesMonthOnCalendar(month: Int, year: Int, isOperationAdd: Boolean) {
        val prayerTimesMgr = PrayerTimesManager()
        // The loop below reads this result as [day][prayer], so it needs at least numDays rows of
        // six entries each.
        val monthPrayerTimes = prayerTimesMgr.prayerTimesForMonth(month)
        val cal: Calendar = Calendar.getInstance()
        // From the 1st, so that today's 29th to 31st does not roll a shorter month into the next.
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MONTH] = month
        cal[Calendar.YEAR] = year
        // For example, 29 for February 2024 and 28 for February 2023.
        val numDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 0 until numDays) {
            for (j in 0..5) {
                updateEventOnCalendar(calID, monthPrayerTimes[i][j], year, isOperationAdd)
            }
        }
    }

    private fun updateEventOnCalendar(
        calID: Long,
        prayerTime: PrayerTime,
        year: Int,
        isOperationAdd: Boolean
    ) {
        // Seconds and milliseconds remain from the current time, so start times are not whole
        // minutes.
        val calendarPrayerTime = Calendar.getInstance()
        calendarPrayerTime[Calendar.YEAR] = year
        calendarPrayerTime[Calendar.MONTH] = prayerTime.month()
        // day() is 0-based here, hence the +1.
        calendarPrayerTime[Calendar.DAY_OF_MONTH] = prayerTime.day() + 1
        calendarPrayerTime[Calendar.HOUR_OF_DAY] = prayerTime.hour()
        calendarPrayerTime[Calendar.MINUTE] = prayerTime.minute()
        val startTimeMillis: Long = calendarPrayerTime.getTimeInMillis()
        // Each event lasts 30 minutes, so a 05:12 start gives a 05:42 end; the lookup uses the
        // same window.
        calendarPrayerTime.add(Calendar.MINUTE, 30)
        val endTimeMillis: Long = calendarPrayerTime.getTimeInMillis()
        val selArgs = arrayOf(calID.toString(), prayerTime.prayerTitle())
        // Instances needs begin and end appended. It returns events overlapping that window, here
        // narrowed to this calendar and the title.
        val builder: Uri.Builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, startTimeMillis)
        ContentUris.appendId(builder, endTimeMillis)
        val cur: Cursor? = context.contentResolver.query(
            builder.build(),
            EVENT_PROJECTION,
            CalendarContract.Instances.CALENDAR_ID + " = ? AND " + CalendarContract.Events.TITLE + " = ?",
            selArgs,
            null
        )
        // count is null only when the query returned no cursor.
        val count = cur?.count
        // Adds only when no instance with this title overlaps the window in this calendar, so
        // rerunning an add does not duplicate events.
        if (count != null && count == 0 && isOperationAdd) {
            val values = ContentValues()
            values.put(
                CalendarContract.Events.DTSTART,
                startTimeMillis
            )
            values.put(
                CalendarContract.Events.DTEND,
                endTimeMillis
            )
            values.put(
                CalendarContract.Events.TITLE,
                prayerTime.prayerTitle()
            )
            values.put(
                CalendarContract.Events.DESCRIPTION,
                context.resources.getString(R.string.eventAddedByKPT)
            )
            values.put(CalendarContract.Events.CALENDAR_ID, calID)
            values.put(
                CalendarContract.Events.EVENT_TIMEZONE,
                calendarPrayerTime.getTimeZone().id
            )
            val cr: ContentResolver = context.contentResolver
            cr.insert(CalendarContract.Events.CONTENT_URI, values)
        } else if (count == null || count != 0) {
            if (!isOperationAdd && cur != null) {
                removeEventsFromCalendar(cur)
            }
        }
        cur?.close()
    }

    /**
     * Deletes the whole event by ID, not just the matching instance. It starts from the cursor's
     * current position, which is before the first row when called from updateEventOnCalendar.
     */
    private fun removeEventsFromCalendar(cur: Cursor) {
        while (cur.moveToNext()) {
            val eventID: Long
            eventID = cur.getLong(PROJECTION_EVENT_ID_INDEX)
            val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID)

            val cr: ContentResolver = context.contentResolver
            cr.delete(deleteUri, null, null)
        }
    }

    private fun createNotificationChannel(
        mNotificationManager: NotificationManager, channel_id: String,
        channel_name: String
    ) {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel(channel_id, channel_name, importance)
        // A null sound makes the channel silent while its importance stays high.
        notificationChannel.setSound(null, audioAttributes)
        mNotificationManager.createNotificationChannel(notificationChannel)
    }

    // statics
    companion object {
        /**
         * Keys for the input Data; USER_ACCOUNT_KEY is also used for the output returned by
         * doWork.
         */
        const val USER_ACCOUNT_KEY = "user_account_key"
        const val MONTH_KEY = "month_key"
        const val YEAR_KEY = "year_key"
        const val OPERATION_KEY = "operation_key"
        const val NOTIFICATION_CHANNEL_CALENDAR_UPDATE_ID =
            "NOTIFICATION_CHANNEL_CALENDAR_UPDATE_ID"
        const val NOTIFICATION_CALENDAR_UPDATE_ID = 12098
    }
}
