/*
 * Lists six alert dialog style resources in a fixed order, so callers pick one by an integer index
 * from 0 to 5.
 */
package com.DradaRo.Settings.common

import com.DradaRo.R

object Common {
    val alert_dialog_styles = intArrayOf(
        R.style.theme_kpt_alert_fjr_dialog,
        R.style.theme_kpt_alert_shrq_dialog,
        R.style.theme_kpt_alert_dhr_dialog,
        R.style.theme_kpt_alert_asr_dialog,
        R.style.theme_kpt_alert_mgrb_dialog,
        R.style.theme_kpt_alert_esha_dialog
    )
}
