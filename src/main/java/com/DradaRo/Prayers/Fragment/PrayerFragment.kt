/*
 * Shows prayer times in one of two layouts: in portrait, a countdown to the next prayer above a
 * day-by-day pager centred on today, and in landscape (only while system auto-rotate is on), a
 * scrolling list of the whole year grouped by month. onCreate takes the next-prayer Intent from
 * the time-left manager. It stores its DateManager in the companion and sets
 * KPTMainActivity.currentPrayer and oldPrayer, which the layout setup chosen in onActivityCreated
 * then reads. In portrait, onResume registers three local broadcast receivers and onPause
 * unregisters them under the same condition. These receivers refresh the city title, rebuild the
 * day pages or update the countdown text.
 */
package com.DradaRo.Prayers.Fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.DradaRo.KPTApplication
import com.DradaRo.KPTMainActivity
import com.DradaRo.Prayers.Adapter.PrayerMonthAdapter
import com.DradaRo.Prayers.CustomView.PrayerDayView
import com.DradaRo.R
import com.tellatec.DateManager
import com.lanridor.AppManager
import com.teltenix.entity.PrayerTime
import com.teltenix.manager.CityManager
import com.teltenix.manager.PrayerTimesManager
import com.alvino.SerializedStringHashMap

import java.util.Collections

class PrayerFragment : Fragment() {
	companion object {
		/**
		 * Shared through the companion and set in onCreate; the pager adapter and the landscape
		 * setup dereference it with !!, so onCreate must run before either.
		 */
		var dateManager: DateManager? = null
	}

	private lateinit var cityText: String

	/**
	 * Indexed by the background argument of setWindowBackground, so valid indexes are 0 to 5.
	 */
	private var anim_drawables = intArrayOf(
		R.drawable.diamond_star_animated_vector_drawable,
		R.drawable.circle_animated_vector_drawable,
		R.drawable.cloud_animated_vector_drawable,
		R.drawable.cloud_animated_vector_drawable,
		R.drawable.circle_animated_vector_drawable,
		R.drawable.diamond_star_animated_vector_drawable
	)
	/**
	 * Page count of the day pager; page 500 is today, so page 0 is 500 days back and page 999 is
	 * 499 days ahead.
	 */
	private val prayer_adapter_size = 1000
	private lateinit var timeLeftTextView: TextView
	private lateinit var timeLeftSecTextView: TextView
	private lateinit var timeLeftDetailsTextView: TextView
	private lateinit var cityTitleTextView: TextView

	private var prayerMonthAdapter: PrayerMonthAdapter? = null

	private lateinit var prayerPager: ViewPager

	private lateinit var nextPrayer: Intent

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The returned Intent carries the DateManager and a user-info map as serializable extras;
		// the casts throw if either is missing or of another type.
		nextPrayer = AppManager.sharedManager().timeLeftManager.setNextPrayer()
		dateManager = nextPrayer.getSerializableExtra("kTimeLeftManagerObject") as DateManager
		var userData =
			nextPrayer.getSerializableExtra("kTimeLeftManagerUserInfo") as SerializedStringHashMap
		// oldPrayer starts equal to currentPrayer; the time-left receiver later updates only
		// currentPrayer, and the countdown keeps reading row oldPrayer.
		KPTMainActivity.currentPrayer =
			(userData.data["kTimeLeftNextPrayerKey"] as PrayerTime?)!!.prayerIndex
		KPTMainActivity.oldPrayer = KPTMainActivity.currentPrayer
		// In landscape the window background takes the colour at index currentPrayer of
		// light_prayer_colors.
		if (isLandscape) activity?.window?.decorView?.setBackgroundColor(resources.getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer])
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		// Uses the same isLandscape test as onActivityCreated, so the setup that runs always finds
		// the ids of the layout inflated here.
		return if (isLandscape) inflater.inflate(R.layout.fragment_prayer_land,
			container,
			false) else inflater.inflate(R.layout.fragment_prayer, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		if (isLandscape) {
			landscapeLayoutSetup(view)
		} else {
			portrailLayoutSetup(view)
		}
	}

	fun portrailLayoutSetup(view: View?) {
		// view!! throws if the view is null, so this must only run after onCreateView has returned
		// a view.
		prayerPager = view?.findViewById<View>(R.id.prayer_pager) as ViewPager
		timeLeftTextView = view!!.findViewById<View>(R.id.timeLeftTextView) as TextView
		timeLeftSecTextView = view.findViewById<View>(R.id.timeLeftSecTextView) as TextView
		timeLeftDetailsTextView = view.findViewById<View>(R.id.timeLeftDetailsTextView) as TextView
		cityTitleTextView = view.findViewById<View>(R.id.titleTextView) as TextView
		val userData =
			nextPrayer.getSerializableExtra("kTimeLeftManagerUserInfo") as SerializedStringHashMap
		val leftPrayerArray: ArrayList<HashMap<String, String?>> =
			userData.data["KPTimeLeftPrayersDayArray"] as ArrayList<HashMap<String, String?>>
		// Fills the countdown from row oldPrayer of the day array: title, time left and seconds
		// left.
		updateCounterView(leftPrayerArray[KPTMainActivity.oldPrayer]["KPTimeLeftPrayersTitleString"],
			leftPrayerArray[KPTMainActivity.oldPrayer]["KPTimeLeftPrayersTimeString"],
			leftPrayerArray[KPTMainActivity.oldPrayer]["KPTimeLeftPrayersSecTimeString"])
		// Pages are built lazily by the adapter; onResume then moves the pager to the middle page,
		// which is today.
		prayerPager.adapter = PrayerDayViewAdapter()
	}

	private fun landscapeLayoutSetup(view: View?) {
		// Built once and kept across view recreations. The list interleaves a header string "0" to
		// "11" before each month's prayer times, giving twelve header rows among the days.
		if (prayerMonthAdapter == null) {
			val prayerTimes = ArrayList<Any?>()
			val prayerTimesManager = PrayerTimesManager()
			for (i in 0..11) {
				prayerTimes.add("$i")
				val monthPrayerTimes = prayerTimesManager.prayerTimesForMonth(i)
				Collections.addAll(prayerTimes, *monthPrayerTimes)
			}
			prayerMonthAdapter = PrayerMonthAdapter(dateManager, prayerTimes)
		}
		val rv = view?.findViewById<View>(R.id.monthRecyclerView) as RecyclerView
		rv.setHasFixedSize(true)
		val llm = LinearLayoutManager(activity)
		// display dimensions
		val size = Point()
		activity?.windowManager?.defaultDisplay?.getSize(size)
		// Half the screen height minus 30dp puts the target row near the middle; for example, 1080
		// px high at density 2 gives 540 - 60 = 480 px from the top.
		val scrollOffset =
			(size.y / 2f - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30f,
				resources.displayMetrics)).toInt()
		// Adding month to the day-of-year index steps over the month header rows that come before
		// the day in the list.
		val dayIndex = dateManager?.gregorianCalendar?.dayOfYear!! - 1
		val month = dateManager?.gregorianCalendar?.monthOfYear!!
		llm.scrollToPositionWithOffset(dayIndex + month, scrollOffset)
		rv.layoutManager = llm
		rv.adapter = prayerMonthAdapter
		val mDividerItemDecoration =
			DividerItemDecoration(rv.context, llm.orientation)
		mDividerItemDecoration.setDrawable(resources.getDrawable(
			R.drawable.divider_month_recycler_view))
		// With the flags set below, the status and navigation bars are hidden and stay hidden
		// until the user swipes (immersive sticky).
		rv.addItemDecoration(mDividerItemDecoration)

		// Hide the status bar
		val decorView = activity?.window?.decorView
		// Hide the navigation bar (immersive sticky)
		decorView?.systemUiVisibility =
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	}

	// Check orientation preference and current orientation
	private val isLandscape: Boolean
		get() = isOrientationUnLocked && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

	/**
	 * Reads the system auto-rotate setting, where 1 means on; 0 is the fallback if it is absent.
	 * isLandscape also needs this to be true, so a landscape screen with rotation locked still
	 * uses the portrait layout.
	 */
	private val isOrientationUnLocked: Boolean
		get() = Settings.System.getInt(activity?.contentResolver,
			Settings.System.ACCELEROMETER_ROTATION,
			0) == 1

	/**
	 * Pager over 1000 day pages, where each position maps to a day offset from today.
	 */
	inner class PrayerDayViewAdapter : PagerAdapter() {
		override fun isViewFromObject(view: View, `object`: Any): Boolean {
			// instantiateItem returns the page view itself as the key, so identity of the view is
			// the match.
			return view == `object`
		}

		override fun getCount(): Int {
			return prayer_adapter_size
		}

		// notifyDataSetChanged (city or Hijri change) builds the pages again with the new values.
		override fun getItemPosition(`object`: Any): Int {
			return POSITION_NONE
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			// Falls back to the application context when the fragment is no longer attached.
			val view: View? =
				LayoutInflater.from(this@PrayerFragment.context ?: KPTApplication.getAppContext())
					.inflate(R.layout.view_prayer_day, container, false)
			val prayerDayView = view as PrayerDayView
			// Offset is position - 500: page 500 shows today, 499 yesterday and 501 tomorrow.
			val fixedDateManager = dateManager!!.offsetDayBy(
				position - prayer_adapter_size / 2)
			// The callback passed to the page jumps the pager back to today.
			prayerDayView.updateView(fixedDateManager) {
				showCurrentPrayer()
			}
			container.addView(prayerDayView)
			prayerDayView.isFocusable = true
			return prayerDayView
		}

		override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
			container.removeView(`object` as View)
		}
	}

	/**
	 * Follows the sensor while auto-rotate is on, otherwise forces portrait; receivers and
	 * animation are set up only when the screen is in portrait.
	 */
	override fun onResume() {
		super.onResume()

		// Follow the sensor while rotation is unlocked, otherwise keep portrait
		if (isOrientationUnLocked) activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) else activity?.setRequestedOrientation(
			ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

		// If screen is in portrait
		if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Registering receivers
			LocalBroadcastManager.getInstance(requireActivity().applicationContext)
				.registerReceiver(mCityReceiver, IntentFilter("kCityObserverFlag"))
			LocalBroadcastManager.getInstance(requireActivity().applicationContext)
				.registerReceiver(mResetDateReceiver,
					IntentFilter("HIJRI_UPDATED_BROADCAST_FILTER"))
			LocalBroadcastManager.getInstance(requireActivity().applicationContext)
				.registerReceiver(mMessageReceiver,
					IntentFilter("kTimeLeftManagerObserverKey"))
			// Reloaded on each resume, so a city changed while paused shows on return.
			cityText = CityManager.loadCurrentCity().name()
			// Views exist only once the portrait layout has been set up
			if (::cityTitleTextView.isInitialized) cityTitleTextView.text = cityText
			// Each resume returns the pager to today's page.
			if (::prayerPager.isInitialized) prayerPager.setCurrentItem(prayer_adapter_size / 2, true)
			startAnimation()
			(activity as KPTMainActivity).analyticsManager.trackScreenView(activity as Activity?,
				"home",
				javaClass.name)
		} else {
			(activity as KPTMainActivity).analyticsManager.trackScreenView(activity as Activity?,
				"year_prayers",
				javaClass.name)
		}
	}

	/**
	 * The orientation test mirrors onResume, so the receivers registered there are the ones
	 * removed here.
	 */
	override fun onPause() {
		super.onPause()

		// If screen is in portrait
		if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LocalBroadcastManager.getInstance(requireActivity().applicationContext)
				.unregisterReceiver(mCityReceiver)
			LocalBroadcastManager.getInstance(requireActivity().applicationContext)
				.unregisterReceiver(mResetDateReceiver)
			LocalBroadcastManager.getInstance(requireActivity().applicationContext)
				.unregisterReceiver(mMessageReceiver)
		}
		stopAnimation()
	}

	// Animation
	private fun startAnimation() {
		// Old callbacks are cleared first so repeated calls do not stack restarts. The registered
		// callback restarts the drawable when it ends, looping it until stopAnimation clears it.
		// Drawables that are not AnimatedVectorDrawable are ignored.
		val image = view?.findViewById<ImageView>(R.id.animationImageView)
		val drawable = image?.drawable
		val animatedVectorDrawable = drawable as? AnimatedVectorDrawable
		animatedVectorDrawable?.clearAnimationCallbacks()
		animatedVectorDrawable?.registerAnimationCallback(object : Animatable2.AnimationCallback() {
			override fun onAnimationEnd(drawable: Drawable) {
				super.onAnimationEnd(drawable)
				animatedVectorDrawable.start()
			}
		})
		if (animatedVectorDrawable != null) {
			if (!animatedVectorDrawable.isRunning) {
				animatedVectorDrawable.start()
			}
		}
	}

	/**
	 * Only removes the restart callback; a run already in progress finishes and is not repeated.
	 */
	private fun stopAnimation() {
		val image = view?.findViewById<ImageView>(R.id.animationImageView)
		val drawable = image?.drawable
		val animatedVectorDrawable = drawable as? AnimatedVectorDrawable
		animatedVectorDrawable?.clearAnimationCallbacks()
	}

	/**
	 * background picks an entry of anim_drawables (0 to 5), and the new drawable is started
	 * looping at once.
	 */
	fun setWindowBackground(background: Int) {
		val view = view?.findViewById<ImageView>(R.id.animationImageView)
		view?.setImageResource(anim_drawables[background])
		startAnimation()
	}

	fun showPrevPrayer() {
		// One page back is one day earlier; page 0 is the lower end.
		val currentPrayerItem = prayerPager.currentItem
		prayerPager.setCurrentItem(currentPrayerItem - 1, true)
		(activity as KPTMainActivity).analyticsManager.sendEvent(getString(R.string.PrayerChangeDatePrev),
			javaClass.name)
	}

	fun showNextPrayer() {
		val currentPrayerItem = prayerPager.currentItem
		prayerPager.setCurrentItem(currentPrayerItem + 1, true)
		(activity as KPTMainActivity).analyticsManager.sendEvent(getString(R.string.PrayerChangeDateNext),
			javaClass.name)
	}

	fun showCurrentPrayer() {
		// Returns to page 500, today.
		prayerPager.setCurrentItem(prayer_adapter_size / 2, true)
		(activity as KPTMainActivity).analyticsManager.sendEvent(getString(R.string.PrayerCurrentDate),
			javaClass.name)
	}


	fun updateCounterView(
		title: String?,
		leftPrayersTime: String?,
		leftPrayersTimeSec: String?,
	) {
		// These views are set only by the portrait setup, so calls before it or in landscape leave
		// the text unchanged.
		if (::timeLeftDetailsTextView.isInitialized) timeLeftDetailsTextView.text = title
		if (::timeLeftTextView.isInitialized) timeLeftTextView.text = leftPrayersTime
		if (::timeLeftSecTextView.isInitialized) timeLeftSecTextView.text = leftPrayersTimeSec
	}

	// kCityObserverFlag
	private val mCityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// With POSITION_NONE, notifyDataSetChanged rebuilds every page for the new city.
			cityText = CityManager.loadCurrentCity().name()
			cityTitleTextView.text = cityText
			prayerPager.adapter?.notifyDataSetChanged()
		}
	}
	// HIJRI_UPDATED_BROADCAST_FILTER
	private val mResetDateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// A Hijri date update rebuilds all pages with new dates.
			if (prayerPager.adapter != null) prayerPager.adapter?.notifyDataSetChanged()
		}
	}
	// kTimeLeftManagerObserverKey
	private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// Reads the same extras keys as onCreate. It moves currentPrayer to the new next
			// prayer, but the countdown still reads row oldPrayer.
			val userData =
				(intent.getSerializableExtra("kTimeLeftManagerUserInfo") as SerializedStringHashMap).data
			val prayerTime = userData["kTimeLeftNextPrayerKey"] as PrayerTime?
			KPTMainActivity.currentPrayer = prayerTime!!.prayerIndex
			val leftPrayerArray: ArrayList<HashMap<String, String?>> =
				userData["KPTimeLeftPrayersDayArray"] as ArrayList<HashMap<String, String?>>
			updateCounterView(leftPrayerArray[KPTMainActivity.oldPrayer]["KPTimeLeftPrayersTitleString"],
				leftPrayerArray[KPTMainActivity.oldPrayer]["KPTimeLeftPrayersTimeString"],
				leftPrayerArray[KPTMainActivity.oldPrayer]["KPTimeLeftPrayersSecTimeString"])
		}
	}
}
