/*
 * Enriches the superclass's next-prayer intent with data for a per-prayer display. setNextPrayer
 * takes the superclass intent and reads its serialized user-info map. For every prayer from FAJR
 * to ESHA it builds a small string map holding a status label, a countdown text and a progress
 * fraction. It then adds that list, a today or tomorrow label and the weekday of referenceDate to
 * the same map, and returns a fresh intent carrying it.
 */
package com.ValreTra.KPT.TimeManagers;

import android.content.Intent;

import com.ValreTra.Entity.Date.MCDate;
import com.ValreTra.Entity.Prayer.EPrayer;
import com.ValreTra.Entity.Prayer.ETimeState;
import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.MCConst;
import com.ValreTra.Managers.TimeManagers.MCTimeLeftManager;
import com.ValreTra.SerializedStringHashMap;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class KPTTimeLeftManager extends MCTimeLeftManager
{
    /**
     * Keys put into the user-info map: DayString, DayArray and RefString at top level, and
     * TitleString, TimeString and ProgressFloat inside each per-prayer map.
     */
    public static final String kKPTimeLeftPrayersDayString = "KPTimeLeftPrayersDayString";
    public static final String kKPTimeLeftPrayersDayArray = "KPTimeLeftPrayersDayArray";
    public static final String kKPTimeLeftPrayersTitleString = "KPTimeLeftPrayersTitleString";
    public static final String kKPTimeLeftPrayersTimeString = "KPTimeLeftPrayersTimeString";
    public static final String kKPTimeLeftPrayersProgressFloat = "KPTimeLeftPrayersProgressFloat";
    public static final String kKPTimeLeftPrayersRefString = "KPTimeLeftPrayersRefString";

    public KPTTimeLeftManager()
    {
        super();
    }

    @Override
    public Intent setNextPrayer()
    {
        Intent notif = super.setNextPrayer();
        // The superclass intent must carry a SerializedStringHashMap under this key; its map is
        // changed in place and then rewrapped.
        SerializedStringHashMap serializedStringHashMap = (SerializedStringHashMap)notif.getSerializableExtra(kMCTimeLeftManagerUserInfo);
        HashMap<String, Object> userInfo = serializedStringHashMap.data;

        MCPrayerTime nextPrayer = (MCPrayerTime)userInfo.get(kMCTimeLeftNextPrayerKey);
        ArrayList<Integer> counters = (ArrayList<Integer>)userInfo.get(kMCTimeLeftCounterArray);
        // timeLefts is indexed by prayer index, so counters needs an entry for every index up to
        // ESHA.
        Integer[] timeLefts = new Integer[counters.size()];
        timeLefts = counters.toArray(timeLefts);
        ETimeState timeState = (ETimeState)userInfo.get(kMCTimeLeftPrayerTimeState);
        ArrayList<HashMap<String, String>> prayersArray =
                new ArrayList<HashMap<String, String>>(6);

        for (int iPray = EPrayer.getIndex(EPrayer.FAJR); iPray <= EPrayer.getIndex(EPrayer.ESHA); ++iPray) {
            // Positive when this prayer comes before the next one, zero for the next prayer itself
            // and negative for later ones; with the next prayer at index 2, index 0 gives 2 and
            // index 4 gives -2.
            int prayerDiff = nextPrayer.getPrayer()-iPray;
            int timeLeftForPrayer = timeLefts[iPray];
            String homeStatusLabel = MCPrayerTime.KPT_stringifyHomeStatusLabelForPrayerInTimeStateOffset(
                    EPrayer.getEPrayer(iPray), timeState, prayerDiff);
            String prayTime = MCDate.stringifyCounterWithSeconds(timeLeftForPrayer);
            float progress;
            // Only the next prayer's progress depends on the time state; earlier prayers are full
            // and later ones use the day fraction.
            if (prayerDiff == 0) {
                switch (timeState) {
                    case ATHAN:
                        // Share of D_DAY already used: when a quarter of D_DAY is left, progress
                        // is 0.75.
                        progress = (float) (MCConst.D_DAY - timeLeftForPrayer) / MCConst.D_DAY;
                        break;
                    case EQAMA:
                        // Minutes are turned into seconds, so with a 5-minute window and 150
                        // seconds left, progress is 0.5, falling toward 0 as the counter runs
                        // down.
                        progress = (float) timeLeftForPrayer / (MCPrayerTime.eqamaMinutesForPrayer(EPrayer.getEPrayer(iPray)) * 60.0F);
                        break;
                    case PRAYER:
                        progress = (float) timeLeftForPrayer / (MCPrayerTime.prayerMinutesForPrayer(EPrayer.getEPrayer(iPray)) * 60.0F);
                        break;
                    default:
                        // Any other state is reported through MCABSTRACTMETHOD and shown with zero
                        // progress.
                        MCConst.MCABSTRACTMETHOD("KPTTimeLeftManager");
                        progress = 0;
                }
            } else if (prayerDiff < 0) {
                progress = (float) (MCConst.D_DAY - timeLeftForPrayer) / MCConst.D_DAY;
            } else {
                // Prayers earlier than the next one count as complete.
                progress = 1;
            }
            HashMap<String, String> dict = new HashMap<String, String>();
            dict.put(kKPTimeLeftPrayersTitleString, homeStatusLabel);
            dict.put(kKPTimeLeftPrayersTimeString, prayTime);
            // Stored as its decimal text, for example "0.5", because the map holds only strings.
            dict.put(kKPTimeLeftPrayersProgressFloat, progress+"");
            prayersArray.add(dict);
        }

        userInfo.put(kKPTimeLeftPrayersDayArray, prayersArray);
        // The cast unboxes, so the map must hold a Boolean under this key.
        String refDateString =
                ((Boolean) userInfo.get(kMCTimeLeftRefIsTodayBool)) ?
                        KPTApplication.getAppContext().getString(R.string.today) :
                        KPTApplication.getAppContext().getString(R.string.tomorrow);

        refDateString += KPTApplication.getAppContext().getString(R.string.collon);
        String dayString = referenceDate.stringifyWeekday();
        userInfo.put(kKPTimeLeftPrayersRefString, refDateString);
        userInfo.put(kKPTimeLeftPrayersDayString, dayString);
        SerializedStringHashMap newSerializedStringHashMap = new SerializedStringHashMap(userInfo);
        // Only the action and the manager-object extra are copied from the superclass intent, plus
        // the rebuilt user info.
        Intent intent = new Intent(notif.getAction());
        intent.putExtra(kMCTimeLeftManagerObject, notif.getSerializableExtra(kMCTimeLeftManagerObject));
        intent.putExtra(kMCTimeLeftManagerUserInfo, newSerializedStringHashMap);
        return intent;
    }

}
