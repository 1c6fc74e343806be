/*
 * Extends the base time-left broadcast with display text for each prayer of the day. setNextPrayer
 * lets the parent build its intent, then unpacks the serialized user-info map and reads the next
 * prayer, the per-prayer second counters and the time state. It then builds one entry per prayer
 * from Fjr to Esh, holding a status label and the remaining time split into main and seconds text.
 * The list goes back into the same map, and both are repacked into a fresh intent.
 */
package com.lanridor;

import android.content.Intent;

import com.tellatec.DateManager;
import com.teltenix.entity.Prayer;
import com.teltenix.entity.PrayerTime;
import com.teltenix.entity.TimeState;
import com.alvino.SerializedStringHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KPTTimeLeftManager  extends TimeLeftManager{

    public static final String kKPTimeLeftPrayersTitleString = "KPTimeLeftPrayersTitleString";
    public static final String kKPTimeLeftPrayersTimeString = "KPTimeLeftPrayersTimeString";
    public static final String kKPTimeLeftPrayersTimeSecString = "KPTimeLeftPrayersSecTimeString";
    public static final String kKPTimeLeftPrayersDayArray = "KPTimeLeftPrayersDayArray";

    public KPTTimeLeftManager(){
    }

    @Override
    public  Intent setNextPrayer(){
        Intent intent = super.setNextPrayer();
        HashMap<String , Object> userData =
                ((SerializedStringHashMap)intent.getSerializableExtra(kTimeLeftManagerUserInfo)).data;

        PrayerTime nextPrayer = (PrayerTime)userData.get(kTimeLeftNextPrayerKey);
        // Indexed by prayer index, so the list must hold an entry at every index from Fjr up to
        // Esh, or counterList[prayerIndex] throws.
        ArrayList<Integer> counters =  (ArrayList<Integer>)userData.get(kTimeLeftCounterArray);
        Integer[] counterList = counters.toArray(new Integer[counters.size()]);
        TimeState timeState = (TimeState) userData.get(kTimeLeftPrayerTimeState);

        // 6 is only the starting capacity; the list gets one entry per loop pass.
        List<HashMap<String ,Object>> prayersDayArray= new ArrayList<>(6);
        for(int prayerIndex = Prayer.getIndex(Prayer.Fjr) ; prayerIndex <= Prayer.getIndex(Prayer.Esh) ; prayerIndex++){
            // Distance from this prayer to the next one; for example, next index 3 and this index
            // 1 give 2, and prayers after the next one get negative offsets.
            int offset = nextPrayer.getPrayerIndex() - prayerIndex;
            int remainingSec = counterList[prayerIndex];
            String statusLabel = PrayerTime
                    .KPT_stringifyHomeStatusLabelForPrayerInTimeStateOffset(Prayer.getPrayer(prayerIndex), timeState, offset);
            // Element 0 is the main counter text and element 1 the seconds part, stored under
            // separate keys so a view can style them apart.
            String[] counterTextArray = DateManager.stringifyCounterWithSplitSeconds(remainingSec);
            String timeText = counterTextArray[0];
            String secText = counterTextArray[1];
            HashMap<String , Object> prayerInfo = new HashMap<>();
            prayerInfo.put(kKPTimeLeftPrayersTitleString, statusLabel);
            prayerInfo.put(kKPTimeLeftPrayersTimeString, timeText);
            prayerInfo.put(kKPTimeLeftPrayersTimeSecString, secText);
            prayersDayArray.add(prayerInfo);
        }
        userData.put(kKPTimeLeftPrayersDayArray, prayersDayArray);

        SerializedStringHashMap serializedUserData = new SerializedStringHashMap(userData);

        // Only the action and these two extras are copied, so any other extra the parent intent
        // carried is not in the returned intent.
        Intent newIntent = new Intent(intent.getAction());
        newIntent.putExtra(kTimeLeftManagerObject, intent.getSerializableExtra(kTimeLeftManagerObject));
        newIntent.putExtra(kTimeLeftManagerUserInfo, serializedUserData);
        return newIntent;
    }
}
