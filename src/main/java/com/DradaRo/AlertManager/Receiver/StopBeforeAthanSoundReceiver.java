package com.DradaRo.AlertManager.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DradaRo.AlertManager.Service.StartBeforeAthanService;

public class StopBeforeAthanSoundReceiver extends BroadcastReceiver{
	
	@Override
    public void onReceive(Context context, Intent intent) {
    	// Stops the before-athan sound service; nothing happens if it is not running.
    	Intent athanIntent = new Intent(context,StartBeforeAthanService.class);
        context.stopService(athanIntent);
    }
}
