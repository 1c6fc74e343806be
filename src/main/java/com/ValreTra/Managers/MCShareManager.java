/*
 * Builds Android share chooser intents for plain text, the app link and today's prayer times;
 * callers must start the returned intents. sharePrayerTimes gets today's times through
 * MCModelPrayerTimes and the city from the athan settings. It formats them into one message that
 * share wraps.
 */
package com.ValreTra.Managers;

import android.content.Intent;
import android.util.Log;

import com.ValreTra.Entity.Date.MCDate;
import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.KPT.Managers.KPTAppManager;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Model.MCModelPrayerTimes;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

public class MCShareManager
{
	/**
	 * Wraps an ACTION_SEND text/plain intent in a chooser titled with the app name.
	 */
	public Intent share(String msg){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return Intent.createChooser(sharingIntent, KPTApplication.getAppContext().getResources().getString(R.string.app_name));
	}

	public void shareViaEmail(String Message, String Subject)
	{
	}
	public void shareVia(String service, String message)
	{
	}
	public void shareViaTwitter(String Message)
	{
		String msg = Message.concat("\n");
		// The length check counts the added newline and only logs; the message is passed on
		// unchanged.
		if(msg.length()>122)
		{
			Log.d("MCShareManager","Warning! Tweet too long");
		}
		shareVia("twitter", msg);
	}
	public void shareViaFacebook(String Message)
	{
		shareVia("facebook", Message);
	}
	
	public Intent shareApplication() 
	{	
		String sharingMessage = KPTApplication.getAppContext().getResources().getString(R.string.shareApp);
		// The link from KPTAppManager goes on its own line after the localized share text.
		sharingMessage = sharingMessage
				.concat(String.format("\n%s",KPTAppManager.sharedManager().applicationLink()));
		
		return share(sharingMessage);
	}

	public Intent sharePrayerTimes()
	{
		MCDate dateNow =  MCDate.dateNow();
		MCModelPrayerTimes modelPrayerTimes = new MCModelPrayerTimes();

		MCPrayerTime[] dayPrayerTimes = modelPrayerTimes.prayerTimesDayForDate(dateNow);

		String sharingMessage ="";

		String city =  MCSettingsManager.athanSettings().city().name;
		String month = dateNow.gregorianDate.stringifyMonthNameShort();

		// The heading line holds the localized prayer-times label, the short month name, the "fee"
		// string and the city name, separated by spaces.
		sharingMessage = sharingMessage.concat(String.format("%s %s %s %s\n",KPTApplication.getAppContext().getResources().getString(R.string.Prayer_Times),
				month, KPTApplication.getAppContext().getResources().getString(R.string.fee), city));


		// One line per prayer time, in the order the model returns them.
		for (MCPrayerTime pTime: dayPrayerTimes) {
			sharingMessage = sharingMessage.concat(String.format("%s\n", pTime.sharingString()));

		}

		return share(sharingMessage);
	}
}
