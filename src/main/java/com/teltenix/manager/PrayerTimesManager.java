/*
 * Builds PrayerTime arrays from a per-city JSON table asset indexed as [month][day][prayer], with
 * zero-based month and day. prayerTimesForMonthDay builds a fresh day on each call, while
 * prayerTimesForMonth caches whole months in the static _prayerTimes. Constructing an instance
 * allocates that cache if it is absent. Cached months are not tied to a city, so they keep the
 * values of the city that was current when they were built until reloadPrayerTimes clears them.
 */
package com.teltenix.manager;

import com.tellatec.DateManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenix.entity.City;
import com.teltenix.entity.Prayer;
import com.teltenix.entity.PrayerTime;
import com.pribevio.Settings;
import com.storez.StoreManager;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("ALL")
public class PrayerTimesManager {
        
    /**
     * Twelve month slots, each null until built; a built month holds one array of six PrayerTime
     * entries per day.
     */
    static PrayerTime _prayerTimes[][][];
    
    public PrayerTimesManager() {
        
        // Locking on the class stops two constructors from both allocating and replacing the
        // cache.
        synchronized(PrayerTimesManager.class) {
            if (_prayerTimes == null) {
                reloadPrayerTimes();
            }
        }
        
        
    }
   
    public static PrayerTime[] prayerTimesDayForDate(DateManager objDate) {
        
        // Converts the calendar's month and day to zero-based indexes; for example, March 5
        // becomes month 2, day 4.
        return PrayerTimesManager.prayerTimesForMonthDay(objDate.getGregorianCalendar().getMonthOfYear()-1, objDate.getGregorianCalendar().getDayOfMonth()-1);
        
    }
        
    public PrayerTime[][] prayerTimesMonthForDate(DateManager objDate) {
        return this.prayerTimesForMonth(objDate.getGregorianCalendar().getMonthOfYear()-1);
    }
    
    public static PrayerTime[] prayerTimesForMonthDay(int month, int day) {


        // Six entries, one for each Prayer.getPrayer index from 0 to 5.
        PrayerTime theDayPrayerTimes[] = new PrayerTime[6];

        JSONArray table = loadCityPrayerTimes(CityManager.loadCurrentCity());
        int theAthanCorrection;

        for (int i = 0; i<6; i++) {
            theAthanCorrection = Settings.sharedManager().athanCorrectionForPrayer(Prayer.getPrayer(i));
            // The hour-minute value from the table is combined with the current city's offset
            // divided by 60 plus the athan correction; loadCurrentCity returns the cached city on
            // each iteration.
            theDayPrayerTimes[i] = PrayerTime.newPrayerTimeWithPrayer(Prayer.getPrayer(i), month, day, getHourMinFromData(table, month, day, i), CityManager.loadCurrentCity().offset / 60 + theAthanCorrection);
        }

        return theDayPrayerTimes;
    }
    
    public PrayerTime[][] prayerTimesForMonth(int month) {
        
        
        // Requires _prayerTimes to be allocated, which the constructor or reloadPrayerTimes
        // ensures, and month to be between 0 and 11.
        if (_prayerTimes[month] == null) {
            
            // February always gets 29 day entries. A table with fewer rows makes the extra day
            // read as 0 through getHourMinFromData.
            int max_days[]  = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
            int days = max_days[month];
            
            PrayerTime theDayPrayerTimes[];            
            PrayerTime theMonthPrayerTimes[][] = new PrayerTime[days][];
            
            // If the prayerTimes doesn't exist, load them from the JSON file and generate it.
            JSONArray table;
            table = loadCityPrayerTimes(CityManager.loadCurrentCity());
            int theAthanCorrection;
            for (int i = 0; i<days; i++) {

                theDayPrayerTimes = new PrayerTime[6];
                for (int j = 0; j<6; j++) {
                    theAthanCorrection = Settings.sharedManager().athanCorrectionForPrayer(Prayer.getPrayer(j));
                    // The day index i is zero-based, matching the day - 1 that
                    // prayerTimesDayForDate passes.
                    theDayPrayerTimes[j] = PrayerTime.newPrayerTimeWithPrayer(Prayer.getPrayer(j), month, i, getHourMinFromData(table, month, i, j), CityManager.loadCurrentCity().offset / 60 + theAthanCorrection);
                }
                
                theMonthPrayerTimes[i] = theDayPrayerTimes;
                
            }
            
            // Stored without locking, so concurrent first calls for the same month may each build
            // it, and the last write wins.
            _prayerTimes[month] = theMonthPrayerTimes;
            
        } 
        
        return _prayerTimes[month];
    }
    
    
    public static void reloadPrayerTimes() {
    
        _prayerTimes = new PrayerTime[12][][];

        Arrays.fill(_prayerTimes, null);

    }

    private static JSONArray loadCityPrayerTimes(City city) {
        JSONArray cityTable;

        try {
            // Table assets live at "<country id>/<table id>.json". A missing asset (no text) or a
            // parse failure yields null.
            String cityPath = String.format("%s/%s.json", city.getCountryIdFromPrayerTimeTableId(), city.prayerTimeTableId);
            String json = StoreManager.loadJSONFromAsset(cityPath);
            // A missing asset leaves json null, and the null table makes every later lookup return
            // 0.
            if (json == null) return null;
            cityTable = new JSONArray(json);

        } catch (JSONException ex) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(ex.getMessage()));
            return null;
        }
        return cityTable;
    }

    /**
     * Reads the value stored for the given month, day and prayer; 0 when it can't be read.
     */
    private static int getHourMinFromData(JSONArray table, int theMonth, int theDay, int thePrayer) {
        // A table that could not be loaded reads as 0 throughout.
        if (table == null) return 0;
        try {

            JSONArray theMonthData = table.getJSONArray(theMonth);
            JSONArray theDayData = theMonthData.getJSONArray(theDay);

            // Any missing month, day or prayer index throws a JSONException, which is logged and
            // turns into 0.
            return theDayData.getInt(thePrayer);
        } catch (JSONException ex) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(ex.getMessage()));
            return 0;
        }
    }
    
        
}
