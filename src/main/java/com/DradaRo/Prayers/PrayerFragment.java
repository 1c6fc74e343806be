/*
 * Shows one day of six prayer cells (time, name, selection, countdown progress) along with
 * Gregorian and Hijri date labels, a city label and a day label. Its data comes from local
 * broadcasts with the action "MCTimeLeftManagerObserverKey". A one-time receiver, registered in
 * onViewCreated, seeds the date, names, times and picker positions and then unregisters itself. A
 * receiver registered in each onResume refreshes the countdown on every broadcast. The month and
 * day pickers call MonthChanged and DayChanged, which rebuild the shared mcDate and post
 * mUpdateDateView; a PF_RESET_DATE_KEY broadcast puts back the date last received by the repeating
 * receiver.
 */
package com.DradaRo.Prayers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValreTra.Entity.Date.ETimeFormat;
import com.ValreTra.Entity.Date.MCDate;
import com.ValreTra.Entity.Prayer.ETimeState;
import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Model.MCModelPrayerTimes;
import com.ValreTra.SerializedStringHashMap;
import com.DradaRo.Prayers.CustomView.DaysPickerGallery;
import com.DradaRo.Prayers.CustomView.MonthsPickerGallery;
import com.DradaRo.Prayers.CustomView.PrayerCell;
import com.DradaRo.Prayers.Interface.DatePickerGalleryInterface;
import com.DradaRo.Prayers.Interface.PrayerCellInterface;
import com.DradaRo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PrayerFragment extends Fragment implements PrayerCellInterface, DatePickerGalleryInterface {

    /**
     * Action that other code broadcasts to send the pickers and date labels back to recent_mcDate;
     * mResetDatePickerMessageReceiver listens for it.
     */
    public static final String PF_RESET_DATE_KEY = "PF_RESET_DATE_KEY";
    /**
     * Six cell IDs in prayer order: the position of an ID is the prayer number, compared with
     * currentPrayer and used to index the per-prayer arrays from the broadcasts, so those arrays
     * need at least six entries.
     */
    private final int[] prayerCellViewID = {R.id.prayerCell1,R.id.prayerCell2,R.id.prayerCell3,R.id.prayerCell4,R.id.prayerCell5,R.id.prayerCell6};
    /**
     * Index of the next prayer, read from "MCTimeLeftNextPrayerKey" by both receivers; it decides
     * which cells count as passed and which cell the one-time setup highlights.
     */
    private int currentPrayer;
    /**
     * Cell currently highlighted, kept so setSelectedPrayerCell can unhighlight it on the next
     * tap; the one-time receiver seeds it from currentPrayer.
     */
    private int oldPrayer;
    private MonthsPickerGallery mMonthsPickerGallery;
    private DaysPickerGallery mDaysPickerGallery;

    /**
     * All label and prayer-time updates are posted through this handler as the Runnables below.
     */
    private Handler mHandler = new Handler();
    private String gregorianDateText;
    private String hijriDateText;
    private String cityText;
    private String dayText;
    /**
     * Date being displayed: null until the one-time receiver runs, changed by the pickers and
     * replaced by the reset receiver; MonthChanged and DayChanged do nothing while it is null.
     */
    private MCDate mcDate;
    /**
     * Latest date from the repeating receiver; it is kept apart from mcDate so that a date the
     * user picked is not overwritten by every tick.
     */
    private MCDate recent_mcDate;

    //<editor-fold desc="Broadcast Reciever">

    //region 1- Update UI
    private Runnable mUpdateDateView = new Runnable() {
        @Override
        public void run() {
            // Works out the date texts and the day's prayer times for mcDate with a new
            // MCModelPrayerTimes; the times are calculated even without a view, but they are
            // written only while the view exists.
            if (mcDate != null){
                gregorianDateText = mcDate.gregorianDate.description();
                hijriDateText = mcDate.hijriDate.description();
                MCModelPrayerTimes modelPrayerTimes = new MCModelPrayerTimes();
                MCPrayerTime[] mcPrayerTime = modelPrayerTimes.prayerTimesDayForDate(mcDate);
                if (getView() != null){
                    TextView gregorianDateTextView = (TextView) getView().findViewById(R.id.gregorianDateTextView);
                    gregorianDateTextView.setText(gregorianDateText);

                    TextView hijriDateTextView = (TextView) getView().findViewById(R.id.hijriDateTextView);
                    hijriDateTextView.setText(hijriDateText);

                    setPrayerTimesDayViewPrayerTime(mcPrayerTime);
                }
            }
        }
    };
    private Runnable mUpdateCityView = new Runnable() {
        @Override
        public void run() {
            // The city is read again from settings each time this runs (every onResume), so a
            // change made elsewhere shows when the fragment comes back.
            cityText = MCSettingsManager.athanSettings().city().name();
            if (getView() != null) {
                TextView locationTextView = (TextView) getView().findViewById(R.id.locationTextView);
                locationTextView.setText(cityText);
            }
        }
    };
    private Runnable mUpdateDayView = new Runnable() {
        @Override
        public void run() {
            // Only displays dayText, which the one-time receiver builds before posting this.
            if (getView() != null) {
                TextView dayTextView = (TextView) getView().findViewById(R.id.dayTextView);
                dayTextView.setText(dayText);
            }
        }
    };
    //endregion

    //region 2- Broadcast Reciever Instances
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeating receiver: it stores the broadcast date only in recent_mcDate, updates
            // currentPrayer and then refreshes the counters of every cell.
            recent_mcDate= (MCDate) intent.getSerializableExtra("kMCTimeLeftManagerObject");
            SerializedStringHashMap serializableSet = (SerializedStringHashMap) intent.getSerializableExtra("kMCTimeLeftManagerUserInfo");
            HashMap<String, Object> map = serializableSet.data;
            currentPrayer = ((MCPrayerTime) map.get("MCTimeLeftNextPrayerKey")).getPrayer();
            ArrayList<HashMap<String, String>> PrayersArray = (ArrayList<HashMap<String, String>>) map.get("KPTimeLeftPrayersDayArray");
            // The counter list is copied into Integer[] and unboxed one element at a time, because
            // toArray cannot give an int[].
            Integer[] CounterArray =  new Integer [((ArrayList<Integer>)map.get("MCTimeLeftCounterArray")).size()];
            CounterArray = ((ArrayList<Integer>)map.get("MCTimeLeftCounterArray")).toArray(CounterArray);
            int[] intCounterArray = new int[CounterArray.length];
            for (int i=0; i < CounterArray.length; i++)
            {
                intCounterArray[i] = CounterArray[i];
            }
            setPrayerTimesDayViewCountTimes((ETimeState) map.get("MCTimeLeftPrayerTimeState"), intCounterArray,PrayersArray);
        }
    };
    private BroadcastReceiver mOneTimeMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The one-time broadcast sets the displayed date directly, unlike the repeating one.
            mcDate= (MCDate) intent.getSerializableExtra("kMCTimeLeftManagerObject");
            SerializedStringHashMap serializableSet = (SerializedStringHashMap) intent.getSerializableExtra("kMCTimeLeftManagerUserInfo");
            HashMap<String, Object> map = serializableSet.data;
            // Reference string and day string joined with one space, for example "A" and "B" give
            // "A B".
            dayText = ((String) map.get("KPTimeLeftPrayersRefString")+" "+ (String) map.get("KPTimeLeftPrayersDayString"));
            currentPrayer = ((MCPrayerTime) map.get("MCTimeLeftNextPrayerKey")).getPrayer();
            // Seeding oldPrayer here means the first tap unhighlights the cell highlighted by this
            // setup.
            oldPrayer = currentPrayer;
            MCPrayerTime[] prayerTimesArray = (MCPrayerTime[]) map.get("MCTimeLeftPrayersArray");
            setPrayerTimesDayViewPrayerTime(prayerTimesArray);
            setPrayerTimesDayViewPrayerName(prayerTimesArray);
            // Times and names are set first; the names pass already applies the selection, and
            // this call applies it again from currentPrayer.
            setPrayerTimesDayViewSelection();

            if (getView() != null) {
                MonthsPickerGallery monthsPickerGallery = (MonthsPickerGallery) getView().findViewById(R.id.monthsGallery);
                // Pickers are zero-based: month 3 gives index 2 and day 15 gives index 14.
                int monthsIndex = mcDate.getGregorianCalendar().getMonthOfYear() - 1;
                monthsPickerGallery.setSelection(monthsIndex);
                DaysPickerGallery daysPickerGallery = (DaysPickerGallery) getView().findViewById(R.id.daysGallery);
                int daysIndex = mcDate.getGregorianCalendar().getDayOfMonth() - 1;
                daysPickerGallery.setSelection(daysIndex);

                mHandler.post(mUpdateDayView);
            }
            // Removes itself after the first delivery; onPause removes it as well in case no
            // broadcast came.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);//unregister one time Reciever
        }
    };

    private BroadcastReceiver mResetDatePickerMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes back to the last ticked date, redraws the labels and times, and then moves both
            // pickers to match it.
            mcDate= recent_mcDate;
            mHandler.post(mUpdateDateView);
            if (getView() != null) {
                mMonthsPickerGallery = (MonthsPickerGallery) getView().findViewById(R.id.monthsGallery);
                mDaysPickerGallery = (DaysPickerGallery) getView().findViewById(R.id.daysGallery);
                mMonthsPickerGallery.setSelection(mcDate.getGregorianCalendar().getMonthOfYear() - 1);
                mDaysPickerGallery.setSelection(mcDate.getGregorianCalendar().getDayOfMonth() - 1);
            }

        }
    };
    //endregion

    //</editor-fold>

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, and returned for the fragment to attach.
        View v = inflater.inflate(R.layout.fragment_prayer, null);

        // Each cell receives its index and this fragment as its callback, so a tap reaches
        // setSelectedPrayerCell with that index.
        for(int i =0 ; i < prayerCellViewID.length; i++)
        {
            PrayerCell prayerCell =  (PrayerCell) v.findViewById(prayerCellViewID[i]);
            prayerCell.prayerNumber = i;
            prayerCell.prayerCellInterface = this;
        }


        mMonthsPickerGallery = (MonthsPickerGallery) v.findViewById(R.id.monthsGallery);
        mDaysPickerGallery = (DaysPickerGallery) v.findViewById(R.id.daysGallery);

        // Picker changes come back through MonthChanged and DayChanged.
        mMonthsPickerGallery.setInterfece(this);
        mDaysPickerGallery.setInterfece(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered once per view creation and not in onResume, so after a pause only
        // mMessageReceiver handles this action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOneTimeMessageReceiver, new IntentFilter("MCTimeLeftManagerObserverKey"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shares its action with the one-time receiver; it is added on every resume and removed in
        // onPause, so it runs only while resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,new IntentFilter("MCTimeLeftManagerObserverKey"));
        // Dropped first, as it stays registered through onPause and would otherwise pile up.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResetDatePickerMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mResetDatePickerMessageReceiver,
                new IntentFilter(PF_RESET_DATE_KEY));


        // Refreshes the city label on every resume.
        mHandler.post(mUpdateCityView);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both broadcast listeners for the time-left action are removed here; the reset receiver
        // is left registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOneTimeMessageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlike the other receivers, this one stays registered while paused and is dropped for
        // good only here, so reset requests still apply while the fragment is in the background.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResetDatePickerMessageReceiver);
    }

    //region 1-setPrayerTimesDayViewCountTimes
    private void setPrayerTimesDayViewCountTimes(ETimeState timeState , int[] CounterArray,ArrayList<HashMap<String, String>> PrayersArray) {
        // Passed rule: cells before currentPrayer are passed and cells after it are not; the
        // current cell is passed unless the state is ATHAN. Example: with currentPrayer 2 and
        // ATHAN, cells 0 and 1 are passed; with any other state, cells 0 to 2 are.
        for (int i =0 ; i < prayerCellViewID.length; i++) {
            boolean isPassed;
            if (i < currentPrayer) {
                isPassed = true;
            } else if (i > currentPrayer) {
                isPassed = false;
            } else {
                if (timeState != ETimeState.ATHAN) {
                    isPassed = true;
                } else {
                    isPassed = false;
                }
            }
            PrayerCell prayerCellViewGroup = (PrayerCell) getView().findViewById(prayerCellViewID[i]);
            prayerCellViewGroup.setCounterName(PrayersArray.get(i).get("KPTimeLeftPrayersTitleString"));
            prayerCellViewGroup.setCounterTime(PrayersArray.get(i).get("KPTimeLeftPrayersTimeString"));
            // The counter passed on is the remainder after dividing by 60, so 125 becomes 5; the
            // progress string is parsed with Float.parseFloat, which throws NumberFormatException
            // on text that is not numeric.
            prayerCellViewGroup.updatePrayerCellCounter(CounterArray[i]%60,Float.parseFloat(PrayersArray.get(i).get("KPTimeLeftPrayersProgressFloat")),isPassed);
        }
    }
    //endregion

    //region 2-setPrayerTimesDayViewSelection
    private void setPrayerTimesDayViewSelection()
    {
        // Highlights only the cell equal to currentPrayer and clears the others.
        if (getView() != null) {
            for (int i =0 ; i < prayerCellViewID.length; i++) {
                PrayerCell prayerCellViewGroup = (PrayerCell) getView().findViewById(prayerCellViewID[i]);
                if (currentPrayer != i) {
                    prayerCellViewGroup.setAsUnselectedPrayerCell();
                }else{
                    prayerCellViewGroup.setAsSelectedPrayerCell();
                }
            }
        }
    }
    //endregion

    //region 3-setPrayerTimesDayViewPrayerTime
    private void setPrayerTimesDayViewPrayerTime(MCPrayerTime[] prayerTimesArray)
    {
        if (getView() != null) {
            for (int i =0 ; i < prayerCellViewID.length; i++) {
                PrayerCell prayerCellViewGroup = (PrayerCell) getView().findViewById(prayerCellViewID[i]);
                // The format is read from settings for each cell: FORMAT12 uses prayerTime(), and
                // any other format uses prayerTimeWithoutSuffix().
                if (MCSettingsManager.generalSettings().timeFormat() == ETimeFormat.FORMAT12) {
                    prayerCellViewGroup.setPrayerTime(prayerTimesArray[i].prayerTime());
                } else {
                    prayerCellViewGroup.setPrayerTime(prayerTimesArray[i].prayerTimeWithoutSuffix());
                }
            }
        }
    }
    //endregion

    //region 4-setPrayerTimesDayViewPrayerName
    private void setPrayerTimesDayViewPrayerName(MCPrayerTime[] prayerTimesArray)
    {
        if (getView() != null) {
            for (int i =0 ; i < prayerCellViewID.length; i++) {
                PrayerCell prayerCellViewGroup = (PrayerCell) getView().findViewById(prayerCellViewID[i]);
                // Sets the name and also applies the same selection rule as
                // setPrayerTimesDayViewSelection.
                prayerCellViewGroup.setPrayerName(prayerTimesArray[i].prayerName());
                if (currentPrayer != i) {
                    prayerCellViewGroup.setAsUnselectedPrayerCell();
                }else{
                    prayerCellViewGroup.setAsSelectedPrayerCell();
                }
            }
        }
    }
    //endregion

    @Override
    public void setSelectedPrayerCell(int prayerNumber) {
        // Logs the tap, moves the highlight from oldPrayer to the tapped cell and leaves
        // currentPrayer unchanged, so only the highlight changes.
        MCAnalyticsManager analyticsManager = new MCAnalyticsManager();
        analyticsManager.sendEvent(getActivity(), R.string.PrayerCategory, R.string.Click, getString(R.string.PrayerCellInteraction));
        PrayerCell prayerCellViewGroup = (PrayerCell) getView().findViewById(prayerCellViewID[oldPrayer]);
        prayerCellViewGroup.setAsUnselectedPrayerCell();
        PrayerCell newPrayerCellViewGroup = (PrayerCell) getView().findViewById(prayerCellViewID[prayerNumber]);
        newPrayerCellViewGroup.setAsSelectedPrayerCell();

        // Remembered so the next tap knows which cell to clear.
        oldPrayer = prayerNumber;
    }

    @Override
    public void MonthChanged(int value) {
        if (mcDate != null) {
            // The analytics event is sent only while the picker's parent is visible; the date
            // changes either way.
            if (((View)mMonthsPickerGallery.getParent()).getVisibility() == View.VISIBLE) {
                MCAnalyticsManager analyticsManager = new MCAnalyticsManager();
                analyticsManager.sendEvent(getActivity(), R.string.PrayerCategory, R.string.Gesture, getString(R.string.PrayerChangeDateMonth));
            }

           // The picker index is zero-based, so index 0 sets month 1 and the day of month is kept
           // from the current date.
           mcDate = new MCDate(mcDate.getGregorianCalendar().withMonthOfYear(value + 1).toDate());
            mHandler.post(mUpdateDateView);
        }
    }

    @Override
    public void DayChanged(int value) {
        if (mcDate != null) {
            if (((View)mDaysPickerGallery.getParent()).getVisibility() == View.VISIBLE) {
                MCAnalyticsManager analyticsManager = new MCAnalyticsManager();
                analyticsManager.sendEvent(getActivity(), R.string.PrayerCategory, R.string.Gesture, getString(R.string.PrayerChangeDateDay));
            }

            try {
                // withDayOfMonth throws when the month is too short, for example index 30 (day 31)
                // in a 30-day month, which sends control to the catch block.
                mcDate = new MCDate(mcDate.getGregorianCalendar().withDayOfMonth(value + 1).toDate());
                mHandler.post(mUpdateDateView);
            }catch (Exception ex){
                // The chosen day does not exist in this month: step one day towards it instead
                int dayOffset = 0;
                // Example: mcDate is April 30 and day 31 is picked. Since 30 < 31 the offset is
                // +1, giving May 1; a picked day below the current day gives -1, and an equal day
                // gives 0.
                if (mcDate.getGregorianCalendar().getDayOfMonth() == value + 1)
                {
                    dayOffset = 0;
                }
                else if (mcDate.getGregorianCalendar().getDayOfMonth() < value + 1)
                {
                    dayOffset = +1;
                }
                else
                {
                    dayOffset = -1;
                }

                mcDate =  mcDate.offsetDayBy(dayOffset);

                mHandler.post(mUpdateDateView);

                // The resulting date can differ from what was picked, for example May 1 instead of
                // April 31, so both pickers are moved to match it: month index 4 and day index 0.
                mMonthsPickerGallery.setSelection(mcDate.getGregorianCalendar().getMonthOfYear()-1);
                mDaysPickerGallery.setSelection(mcDate.getGregorianCalendar().getDayOfMonth()-1);
            }
        }
    }
}
