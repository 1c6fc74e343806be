/*
 * Stops the eqama sound service when this broadcast arrives; the incoming intent's contents are
 * not read, and stopping a service that isn't running does nothing.
 */
package com.DradaRo.AlertManager.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DradaRo.AlertManager.Service.StartEqamaSoundService;

public class StopEqamaSoundReceiver extends BroadcastReceiver{
	
	@Override
    public void onReceive(Context context, Intent intent) {
    	Intent athanIntent = new Intent(context,StartEqamaSoundService.class);
        context.stopService(athanIntent);
    }
}
