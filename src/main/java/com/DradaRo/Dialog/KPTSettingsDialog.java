/*
 * Dialog styled with theme_kpt_dialog; it sets no content view or listeners of its own.
 */
package com.DradaRo.Dialog;

import android.app.Dialog;
import android.content.Context;

import com.DradaRo.R;

public class KPTSettingsDialog extends Dialog {

    public KPTSettingsDialog(Context context) {
        super(context, R.style.theme_kpt_dialog);
    }

}
