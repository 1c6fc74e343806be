/*
 * Fills one day's page with a Gregorian and Hijri date line and six prayer cells whose times come
 * from PrayerTimesManager. Cells can be selected only when the day matches
 * PrayerFragment.dateManager's day. Selection state lives in KPTMainActivity's static
 * currentPrayer and oldPrayer, which updateView, onClick and setSelectedPrayerCell read and update
 * along with the window background.
 */
package com.DradaRo.Prayers.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.DradaRo.KPTMainActivity
import com.DradaRo.Prayers.Fragment.PrayerFragment
import com.DradaRo.R
import com.tellatec.DateManager
import com.teltenix.entity.Prayer
import com.teltenix.manager.PrayerTimesManager

/**
 * Custom view displaying details about a whole day.
 * It contains date information and prayers time presented
 * in different prayers cells.
 */

class PrayerDayView(context: Context?, attrs: AttributeSet?)
    : LinearLayout(context, attrs),
    View.OnClickListener {

	
	/**
	 * Order matters: index i picks times[i] and becomes the cell's prayer number, so the day's
	 * times must hold at least six entries.
	 */
	private val prayerCellViewID = intArrayOf(
	        R.id.prayerCell1,
	        R.id.prayerCell2,
	        R.id.prayerCell3,
	        R.id.prayerCell4,
	        R.id.prayerCell5,
	        R.id.prayerCell6)

	lateinit var dateManager: DateManager

	
	fun updateView(dateManager: DateManager, showCurrentPrayer: () -> Any) {
		
		this.dateManager = dateManager
		
		var DATE_FORMAT: String = "%s - %s"
		val descriptions: Array<Any> = arrayOf(dateManager.descriptionGregorianShort(), dateManager.descriptionHijriShort())
		val dateDescription: String = java.lang.String.format(DATE_FORMAT, *descriptions)

		// On any other day, a tap on the whole view runs showCurrentPrayer instead of selecting a
		// cell.
		if (!dateManager.isOnSameGregorianDayAsDate(PrayerFragment.dateManager)) {
			setOnClickListener {
				showCurrentPrayer()
			}
		}

		val times = PrayerTimesManager.prayerTimesDayForDate(dateManager)
		
		findViewById<TextView>(R.id.dateTextView).text = dateDescription
		
		for (i in prayerCellViewID.indices) {
			
			val prayerCell = rootView.findViewById<View>(prayerCellViewID[i]) as PrayerCell

			prayerCell.setPrayerTime(times[i].prayerTime())
			prayerCell.setPrayerName(Prayer.name(times[i].prayer))

			if (dateManager.isOnSameGregorianDayAsDate(PrayerFragment.dateManager)) {
				prayerCell.prayerNumber = i
				prayerCell.setOnClickListener(this)
				// Recording oldPrayer here lets the first tap know which cell to clear.
				if (KPTMainActivity.currentPrayer == i) { // Current selected prayer
					(context as KPTMainActivity).setWindowBackground(i)
					prayerCell.setAsSelectedPrayerCell()
					KPTMainActivity.oldPrayer = KPTMainActivity.currentPrayer
				} else {
					prayerCell.setAsUnselectedPrayerCell()
				}
			}
		}
	}

	override fun onClick(v: View?) {
		
		val prayerCell = v as PrayerCell
		val prayerNumber = prayerCell.prayerNumber
		setSelectedPrayerCell(prayerNumber)
	}

	private fun setSelectedPrayerCell(newPrayer: Int) {

		// Example: with oldPrayer 2, tapping cell 4 clears cell 2, highlights cell 4, sets
		// oldPrayer to 4 and switches the background to 4, while tapping cell 4 again changes
		// nothing.
		if (KPTMainActivity.oldPrayer != newPrayer) {
			findViewById<PrayerCell>(prayerCellViewID[KPTMainActivity.oldPrayer]).setAsUnselectedPrayerCell()
			findViewById<PrayerCell>(prayerCellViewID[newPrayer]).setAsSelectedPrayerCell()
			KPTMainActivity.oldPrayer = newPrayer
			(context as KPTMainActivity).setWindowBackground(newPrayer)
		}
	}

}
