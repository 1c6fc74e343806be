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
import java.util.Map;

public class KPTTimeLeftManager  extends TimeLeftManager{

    public static final String kKPTimeLeftPrayersTitleString = "KPTimeLeftPrayersTitleString";
    public static final String kKPTimeLeftPrayersTimeString = "KPTimeLeftPrayersTimeString";
    public static final String kKPTimeLeftPrayersTimeSecString = "KPTimeLeftPrayersSecTimeString";
    public static final String kKPTimeLeftPrayersDayArray = "KPTimeLeftPrayersDayArray";

    public KPTTimeLeftManager(){
    }

    @Override
    public  Intent setNextPrayer(){
        // The keys read below must match the ones the superclass puts into its intent.
        Intent i = super.setNextPrayer();
        Map<String , Object> userData =
                ((SerializedStringHashMap)i.getSerializableExtra("kTimeLeftManagerUserInfo")).data;

        PrayerTime nextPrayer = (PrayerTime)userData.get("kTimeLeftNextPrayerKey");
        ArrayList<Integer> countdown_a =  (ArrayList<Integer>)userData.get("kTimeLeftCounterArray");
        Integer[] counterList = countdown_a.toArray(new Integer[countdown_a.size()]);
        TimeState timeState = (TimeState) userData.get("kTimeLeftPrayerTimeState");

        // One entry per prayer from Fjr to Esh, in index order.
        List<HashMap<String ,Object>> prayersDayArray_Intent= new ArrayList<>(6);
        for(int prayerIndex = Prayer.getIndex(Prayer.Fjr) ; prayerIndex <= Prayer.getIndex(Prayer.Esh) ; prayerIndex++){
            // A positive offset means this prayer comes before the next prayer. Zero means it is
            // the next prayer.
            int offset = nextPrayer.getPrayerIndex() - prayerIndex;
            // The counter array is indexed by prayer index directly, so it must hold an entry for
            // every index up to Esh.
            int remainingSec = counterList[prayerIndex];
            String prayerName = PrayerTime
                    .KPT_stringifyHomeStatusLabelForPrayerInTimeStateOffset(Prayer.getPrayer(prayerIndex), timeState, offset);
            String[] counterTextArray = DateManager.stringifyCounterWithSplitSeconds(remainingSec);
            String timeText = counterTextArray[0];
            String secText = counterTextArray[1];
            Map<String , Object> prayerInfo = new HashMap<>();
            prayerInfo.put(kKPTimeLeftPrayersTitleString, prayerName);
            prayerInfo.put(kKPTimeLeftPrayersTimeString, timeText);
            prayerInfo.put(kKPTimeLeftPrayersTimeSecString, secText);
            prayersDayArray_Intent.add((HashMap<String, Object>) prayerInfo);
        }
        // This changes the map taken from the superclass intent in place, before it is wrapped
        // again.
        userData.put(kKPTimeLeftPrayersDayArray, prayersDayArray_Intent);

        SerializedStringHashMap p_userData = new SerializedStringHashMap((HashMap<String, Object>) userData);

        // Only the action and these two extras are carried over. Any other extra on the superclass
        // intent is dropped.
        Intent new_i = new Intent(i.getAction());
        new_i.putExtra("kTimeLeftManagerObject", i.getSerializableExtra("kTimeLeftManagerObject"));
        new_i.putExtra("kTimeLeftManagerUserInfo", p_userData);
        return new_i;
    }
}
