/*
 * Plays the configured athan sound for as long as the service runs. Starting registers
 * NotificationPrayerStopCompleteAthanReceiver for the local kMCSoundFinishedPlaying broadcast.
 * When that arrives, the receiver stops the service, and onDestroy halts playback through
 * MCSoundsManager and unregisters the receiver. Tapping or swiping the prayer notification also
 * stops the service, which ends the athan early.
 */
package com.DradaRo.AlertManager.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Managers.SoundManager.MCSoundsManager;
import com.DradaRo.AlertManager.Receiver.NotificationPrayerStopCompleteAthanReceiver;

public class NotificationPrayerStartCompleteAthanService extends Service {

	//**************************************************************************************************/
	//** Properties					                                                        	  **/
	//**************************************************************************************************/

	NotificationPrayerStopCompleteAthanReceiver stopCompleteAthanReceiver = new NotificationPrayerStopCompleteAthanReceiver();

	//**************************************************************************************************/
	//** Overridden methods                                                                           **/
	//**************************************************************************************************/

	@Override
	public IBinder onBind(Intent intent) {

		return null;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		startService();

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Stops playback on each destroy, so ending the service is the one path for silencing the
		// athan.
		stopService();

		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stopCompleteAthanReceiver);

	}

	//**************************************************************************************************/
	//** Private methods	                                                                       	      **/
	//**************************************************************************************************/

	private void startService() {

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The athan plays only when the ringer is normal and the audio mode is neither ringing nor
		// in a call. The receiver below is registered either way, so the unregister in onDestroy
		// has a match.
		if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT && am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE && am.getMode() != AudioManager.MODE_RINGTONE
				&& am.getMode() != AudioManager.MODE_IN_CALL) {

			MCSoundsManager.playSound(MCSettingsManager.soundSettings().athanSound());

		}

		// Registered on the application context's LocalBroadcastManager, so only in-process
		// broadcasts with this action end the athan.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stopCompleteAthanReceiver, new IntentFilter("kMCSoundFinishedPlaying"));

	}

	private void stopService() {

		MCSoundsManager.stopPlaying();

	}

}
