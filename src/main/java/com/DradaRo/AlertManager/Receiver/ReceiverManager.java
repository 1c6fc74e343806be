/*
 * Schedules the day's prayer alerts each time this broadcast arrives. It reads today's prayer
 * times and, for the entries at indices 0, 2, 3, 4 and 5 that are still later than now, registers
 * alarms that start the before-athan, athan, mute/unmute and eqama services, each only when its
 * setting is on. Every alarm goes through registerAlarm, which picks the AlarmManager call by
 * Android version and exact-alarm access. The context from onReceive is stored in a field that
 * every helper reads, so the helpers may only run after it is set. Finally the receiver either
 * re-arms itself with a daily alarm near midnight or, when no notification setting is on, cancels
 * that alarm and disables itself.
 */
package com.DradaRo.AlertManager.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.DradaRo.AlertManager.Service.ServiceMute;
import com.DradaRo.AlertManager.Service.ServiceUnMute;
import com.DradaRo.AlertManager.Service.StartBeforeAthanService;
import com.DradaRo.AlertManager.Service.StartCompleteAthanService;
import com.DradaRo.AlertManager.Service.StartEqamaSoundService;
import com.DradaRo.Settings.Dialog.ExactAlarmDialog;
import com.lanridor.AppManager;
import com.tellatec.DateManager;
import com.teltenix.entity.Prayer;
import com.teltenix.entity.PrayerTime;
import com.teltenix.manager.PrayerTimesManager;
import com.pribevio.Settings;

import java.util.Calendar;

public class ReceiverManager extends BroadcastReceiver{
	
	public static final int NOTIFICATION_MANAGER_TYPE =1;
	/**
	 * Set at the start of each onReceive and read by every alarm helper, none of which takes a
	 * context parameter.
	 */
	private Context context;
	/**
	 * The system creates manifest-declared receivers through a no-argument constructor;
	 * set12AMAlarm also targets this class.
	 */
	public ReceiverManager(){}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		// Date, times and "now" are taken once, so all five checks below compare against the same
		// instant.
		DateManager date=DateManager.dateNow();
		PrayerTime[] list=PrayerTimesManager.prayerTimesDayForDate(date);
		Calendar cal = Calendar.getInstance();
		// A prayer whose time has passed is skipped until a later run, e.g. at 13:05 a 04:30 entry
		// gets no alarms today.
		if (isUpcoming(list[0].hour(),list[0].minute(),cal)){
			sendBeforeAthanBroadcast(Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Fjr), list[0], AppManager.BEFORE_ATHAN_UNIQUE_ID_FAJR);
			sendAthanBroadcast(Settings.sharedManager().isAthanAlertOn(Prayer.Fjr), list[0], AppManager.ATHAN_UNIQUE_ID_FAJR);
			// With mute-after-eqama off the offset is 0, so muting starts one minute after the
			// prayer time (see mute); with it on, it starts one minute after the eqama time.
			sendMuteBroadcast(Settings.sharedManager().getMuteForPrayer(Prayer.Fjr), Settings.sharedManager().isMuteAfterEqama()?list[0].eqamaMinutes():0, Settings.sharedManager().getMuteTime(Prayer.Fjr), list[0],AppManager.MUTE_UNIQUE_ID_FAJR,AppManager.UNMUTE_UNIQUE_ID_FAJR);
			sendEqamaBroadcast(Settings.sharedManager().isEqamaAlertOn(Prayer.Fjr), list[0], AppManager.EQAMA_UNIQUE_ID_FAJR);
		}
		if (isUpcoming(list[2].hour(),list[2].minute(),cal)){
			sendBeforeAthanBroadcast(Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Duh), list[2], AppManager.BEFORE_ATHAN_UNIQUE_ID_DOHOR);
			sendAthanBroadcast(Settings.sharedManager().isAthanAlertOn(Prayer.Duh), list[2], AppManager.ATHAN_UNIQUE_ID_DOHOR);
			sendMuteBroadcast(Settings.sharedManager().getMuteForPrayer(Prayer.Duh), Settings.sharedManager().isMuteAfterEqama()?list[2].eqamaMinutes():0, Settings.sharedManager().getMuteTime(Prayer.Duh), list[2],AppManager.MUTE_UNIQUE_ID_DOHOR,AppManager.UNMUTE_UNIQUE_ID_DOHOR);
			sendEqamaBroadcast(Settings.sharedManager().isEqamaAlertOn(Prayer.Duh), list[2], AppManager.EQAMA_UNIQUE_ID_DOHOR);
		}
		if (isUpcoming(list[3].hour(),list[3].minute(),cal)){
			sendBeforeAthanBroadcast(Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Asr), list[3], AppManager.BEFORE_ATHAN_UNIQUE_ID_AESER);
			sendAthanBroadcast(Settings.sharedManager().isAthanAlertOn(Prayer.Asr), list[3], AppManager.ATHAN_UNIQUE_ID_AESER);
			sendMuteBroadcast(Settings.sharedManager().getMuteForPrayer(Prayer.Asr), Settings.sharedManager().isMuteAfterEqama()?list[3].eqamaMinutes():0, Settings.sharedManager().getMuteTime(Prayer.Asr), list[3],AppManager.MUTE_UNIQUE_ID_AESER,AppManager.UNMUTE_UNIQUE_ID_AESER);
			sendEqamaBroadcast(Settings.sharedManager().isEqamaAlertOn(Prayer.Asr), list[3], AppManager.EQAMA_UNIQUE_ID_AESER);
		}
		if (isUpcoming(list[4].hour(),list[4].minute(),cal)){
			sendBeforeAthanBroadcast(Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Mgr), list[4], AppManager.BEFORE_ATHAN_UNIQUE_ID_MGRIB);
			sendAthanBroadcast(Settings.sharedManager().isAthanAlertOn(Prayer.Mgr), list[4], AppManager.ATHAN_UNIQUE_ID_MGRIB);
			sendMuteBroadcast(Settings.sharedManager().getMuteForPrayer(Prayer.Mgr), Settings.sharedManager().isMuteAfterEqama()?list[4].eqamaMinutes():0, Settings.sharedManager().getMuteTime(Prayer.Mgr), list[4],AppManager.MUTE_UNIQUE_ID_MGRIB,AppManager.UNMUTE_UNIQUE_ID_MGRIB);
			sendEqamaBroadcast(Settings.sharedManager().isEqamaAlertOn(Prayer.Mgr), list[4], AppManager.EQAMA_UNIQUE_ID_MGRIB);
		}
		if (isUpcoming(list[5].hour(),list[5].minute(),cal)){
			sendBeforeAthanBroadcast(Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Esh), list[5], AppManager.BEFORE_ATHAN_UNIQUE_ID_ESHA);
			sendAthanBroadcast(Settings.sharedManager().isAthanAlertOn(Prayer.Esh), list[5], AppManager.ATHAN_UNIQUE_ID_ESHA);
			sendMuteBroadcast(Settings.sharedManager().getMuteForPrayer(Prayer.Esh), Settings.sharedManager().isMuteAfterEqama()?list[5].eqamaMinutes():0, Settings.sharedManager().getMuteTime(Prayer.Esh), list[5],AppManager.MUTE_UNIQUE_ID_ESHA,AppManager.UNMUTE_UNIQUE_ID_ESHA);
			sendEqamaBroadcast(Settings.sharedManager().isEqamaAlertOn(Prayer.Esh), list[5], AppManager.EQAMA_UNIQUE_ID_ESHA);
		}
		// Re-arm the daily run only when some setting is still on; otherwise turnServiceOff has
		// already cancelled it and disabled this receiver.
		if (!turnServiceOff(context))
			set12AMAlarm();
	}
	
	// True when hour:minute is later than the given time of day.
	private static boolean isUpcoming(int hour,int minute,Calendar now){
		// Strict comparison on hour, then minute, with seconds ignored: at 12:30, a time of 12:30
		// gives false and 12:31 gives true.
		int nowHour=now.get(Calendar.HOUR_OF_DAY);
		return hour>nowHour||(hour==nowHour&&minute>now.get(Calendar.MINUTE));
	}
	
	/**
	 * Returns whether an alarm was requested; the callers in onReceive do not use the result.
	 */
	private boolean sendBeforeAthanBroadcast(boolean alertOn,PrayerTime nextTime,int intentCode){
		if (alertOn){
			setBeforeAthanAlarm(nextTime,intentCode);
			return true;
		}else{
			return false;
		}
	}
	private boolean sendAthanBroadcast(boolean alertOn,PrayerTime nextTime,int intentCode){
		if (alertOn){
			setAthanAlarm(nextTime,intentCode);
			return true;
		}else{
			return false;
		}
	}
	private boolean sendEqamaBroadcast(boolean alertOn,PrayerTime nextTime,int intentCode){
		if (alertOn){
			setEqamaAlarm(nextTime, intentCode);
			return true;
		}else{
			return false;
		}
	} 
	private boolean sendMuteBroadcast(boolean alertOn,int eqamaMinutes,int muteTime,PrayerTime nextTime,int muteCode,int unMuteCode){
		if (alertOn){
			setMuteAlarm(eqamaMinutes, muteTime, nextTime,muteCode,unMuteCode);
			return true;
		}else{
			return false;
		}
	}
	private void setBeforeAthanAlarm(PrayerTime nextTime,int intentCode){
		Calendar calNow= Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();
		calSet.setTimeInMillis(System.currentTimeMillis());
		// Alert time in minutes since midnight, e.g. prayer 05:10 with 15 minutes before gives 310
		// - 15 = 295, which is 04:55.
		int totalMinutes=nextTime.hour()*60+nextTime.minute()-nextTime.beforeAthanMinutes();
		int alarmMinute=totalMinutes%60;
		int alarmHour =totalMinutes/60;
		// calSet keeps today's date; only hour, minute and second are replaced.
		calSet.set(Calendar.HOUR_OF_DAY, alarmHour);
		calSet.set(Calendar.MINUTE, alarmMinute);
		calSet.set(Calendar.SECOND, 0);
		// Only this helper rechecks the time itself, because the earlier alert can already be past
		// while the prayer is not: at 04:58 with prayer 05:10 and alert 04:55, nothing is
		// scheduled.
		if (isUpcoming(alarmHour,alarmMinute,calNow)){
			Intent intent = new Intent(context,StartBeforeAthanService.class);
			intent.putExtra(StartBeforeAthanService.BEFORE_ATHAN_NOTIFICATION_TEXT, nextTime.notificationString());
			intent.putExtra(StartBeforeAthanService.BEFORE_ATHAN_NOTIFICATION_PRAYER,Prayer.getIndex(nextTime.getPrayer()));
			// Each prayer and alert type uses its own request code, so these PendingIntents don't
			// replace one another; FLAG_UPDATE_CURRENT refreshes the extras of one already
			// registered under the same code.
			PendingIntent athanPendingIntent=PendingIntent.getService(context, intentCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			registerAlarm(calSet,athanPendingIntent);
		}
	}
	private void setAthanAlarm(PrayerTime nextTime,int intentCode){
		Calendar calSet=Calendar.getInstance();
		calSet.setTimeInMillis(System.currentTimeMillis());
		// No upcoming check here; this relies on onReceive having checked the prayer time before
		// calling.
		int alarmMinute=nextTime.minute();
		int alarmHour =nextTime.hour();
		calSet.set(Calendar.HOUR_OF_DAY, alarmHour);
		calSet.set(Calendar.MINUTE, alarmMinute);
		calSet.set(Calendar.SECOND, 0);
		Intent intent = new Intent(context,StartCompleteAthanService.class);
		intent.putExtra(StartCompleteAthanService.ATHAN_NOTIFICATION_TEXT, nextTime.notificationString());
		intent.putExtra(StartCompleteAthanService.ATHAN_NOTIFICATION_PRAYER,Prayer.getIndex(nextTime.getPrayer()));
		PendingIntent athanPendingIntent=PendingIntent.getService(context, intentCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		registerAlarm(calSet,athanPendingIntent);
	}
	private void setEqamaAlarm(PrayerTime nextTime,int intentCode){
		Calendar calSet=Calendar.getInstance();
		calSet.setTimeInMillis(System.currentTimeMillis());
		// Carry minutes past 60 into the hour, e.g. prayer 19:50 plus 15 eqama minutes gives 65,
		// so minute 5 of hour 20.
		int alarmMinute=(nextTime.minute()+nextTime.eqamaMinutes())%60;
		int alarmHour =nextTime.hour()+((nextTime.minute()+nextTime.eqamaMinutes())/60);
		// Calendar's default lenient mode carries an hour of 24 or more into the next day.
		calSet.set(Calendar.HOUR_OF_DAY, alarmHour);
		calSet.set(Calendar.MINUTE, alarmMinute);
		calSet.set(Calendar.SECOND, 0);
		Intent intent = new Intent(context,StartEqamaSoundService.class);
		intent.putExtra(StartEqamaSoundService.NOTIFICATION_TEXT, nextTime.notificationEqamaString());
		intent.putExtra(StartEqamaSoundService.EQAMA_NOTIFICATION_PRAYER,Prayer.getIndex(nextTime.getPrayer()));
		PendingIntent athanPendingIntent=PendingIntent.getService(context, intentCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		registerAlarm(calSet,athanPendingIntent);
	}
	/**
	 * muteCode is for muting and unMuteCode for unmuting. Unmuting falls muteMinutes after the
	 * eqama offset, both counted from the prayer time.
	 */
	private void setMuteAlarm(int eqama,int muteMinutes,PrayerTime next,int muteCode,int unMuteCode){
		// Muting and unmuting are two independent alarms with separate request codes, so each can
		// be replaced on its own.
		mute(eqama, next, muteCode);
		// Unmute offset counts from the prayer time, e.g. prayer 12:00, eqama 10 and mute 20: mute
		// fires at 12:11, unmute at 12:30.
		unMute(eqama+muteMinutes, next, unMuteCode);
	}
	private void mute(int eqama,PrayerTime next,int intentCode){
		Calendar calSet=Calendar.getInstance();
		calSet.setTimeInMillis(System.currentTimeMillis());
		// The extra minute places muting just after the prayer or eqama minute, not on it.
		int alarmMinute=(next.minute()+eqama+1)%60;
		int alarmHour =next.hour()+((next.minute()+eqama+1)/60);
		calSet.set(Calendar.HOUR_OF_DAY, alarmHour);
		calSet.set(Calendar.MINUTE, alarmMinute);
		calSet.set(Calendar.SECOND, 0);
		Intent intent = new Intent(context,ServiceMute.class);
		PendingIntent muteIntent=PendingIntent.getService(context, intentCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		registerAlarm(calSet,muteIntent);
	}
	private void unMute(int muteMinutes,PrayerTime next,int intentCode){
		Calendar calSet=Calendar.getInstance();
		calSet.setTimeInMillis(System.currentTimeMillis());
		int alarmMinute=(next.minute()+muteMinutes)%60;
		int alarmHour =next.hour()+((next.minute()+muteMinutes)/60);
		calSet.set(Calendar.HOUR_OF_DAY, alarmHour);
		calSet.set(Calendar.MINUTE, alarmMinute);
		calSet.set(Calendar.SECOND, 0);
		Intent intent = new Intent(context,ServiceUnMute.class);
		PendingIntent muteIntent=PendingIntent.getService(context, intentCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		registerAlarm(calSet,muteIntent);
	}
	/**
	 * From Android 12 (S) exact alarms need user-granted access; without it, setAndAllowWhileIdle
	 * is used and may fire late, otherwise setAlarmClock gives an exact alarm. Before S,
	 * setAlarmClock is always used.
	 */
	private void registerAlarm(Calendar calSet,PendingIntent pendingIntent){
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			boolean isNotGranted = ExactAlarmDialog.Companion.isNotAccessGranted();
			if (isNotGranted) {
				alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
						calSet.getTimeInMillis(), pendingIntent);
			} else {
				// The same PendingIntent both fires the service and serves as the alarm clock's
				// show intent.
				alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calSet.getTimeInMillis(), pendingIntent), pendingIntent);
			}
		} else {
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calSet.getTimeInMillis(), pendingIntent), pendingIntent);
		}
	}
	/**
	 * Schedules this receiver to run again at the start of the next hour 0, repeating daily.
	 */
	private void set12AMAlarm() {
		Calendar cal= Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int time=cal.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY is 0..23, so time is 1..24: at 15:40 it is 9, and adding 9 hours gives 00:40
		// next day, then minute 0 gives 00:00; at 00:20 it is 24.
		time=24-time;
		cal.add(Calendar.HOUR_OF_DAY, time != 0 ? time : 24);
		cal.set(Calendar.MINUTE, 0);
		Intent intent = new Intent(context,ReceiverManager.class);
		// Request code AM12_UNIQUE_ID must match the one in turnServiceOff so cancel finds this
		// alarm; FLAG_UPDATE_CURRENT lets each run replace the previous registration.
		PendingIntent pendingIntent=PendingIntent.getBroadcast(context, AppManager.AM12_UNIQUE_ID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Inexact repeating: the system may shift each daily delivery.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	/**
	 * Returns false and changes nothing while any setting is on; otherwise cancels the daily run,
	 * disables this receiver and returns true.
	 */
	private boolean turnServiceOff(Context context){
		// Any athan, eqama, mute or before-athan setting keeps the receiver running.
		if (Settings.sharedManager().isAnyNotificationOn()){
			return false;
		}
		//turn it off
		
		Intent intent = new Intent(context, ReceiverManager.class);
		// Built exactly as in set12AMAlarm (same class and request code), since
		// AlarmManager.cancel only matches an equal PendingIntent.
		PendingIntent pendingIntent=PendingIntent.getBroadcast(context, AppManager.AM12_UNIQUE_ID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		
		ComponentName receiver = new ComponentName(context, ReceiverManager.class);
		PackageManager pm = context.getPackageManager();

		// While disabled, the system delivers no broadcasts to this receiver; DONT_KILL_APP keeps
		// the app process running through the change.
		pm.setComponentEnabledSetting(receiver,
		        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		        PackageManager.DONT_KILL_APP);
		return true;
	}
}
