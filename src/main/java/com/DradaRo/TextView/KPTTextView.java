package com.DradaRo.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.DradaRo.R;
import com.tellatec.entity.ELanguage;
import com.pribevio.Settings;

/**
 * TextView that applies one of the bundled asset fonts, picked by the font_type attribute; a view
 * built without attributes keeps fontType 0 and gets the English medium font.
 */
public class KPTTextView extends AppCompatTextView {

	// Custom font type defined in attrs.xml.
	private static final int tfEnglish			= 0;
	private static final int tfArabic			= 1;
	private static final int tfEnglish_light	= 2;
	private static final int tfArabic_light		= 3;
	private static final int tfArabic_numeral	= 4;
	private static final int tfNumeral_light	= 5;
	private static final int tfEnglish_demi		= 6;
	private static final int tfArabic_bold		= 7;

	// Save the custom font type
	private int fontType;

	// -------------------------------------------------------------------------

	/**
	 * 	   Overrode constructor that receives only one parameter.
	 * 
	 * @param context : the application context.
	 */
	public KPTTextView(Context context) { super(context); init(); }

	/**
	 * 	   Overrode constructor that receives two parameters.
	 * 
	 * @param context : the application context.
	 * @param attrs   : stores resources for the view.
	 */
	public KPTTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before init(), which reads fontType.
		setViewAttributes(attrs);
		init();
	}

	/**
	 * 	   Overrode constructor that receives three parameters.
	 * 
	 * @param context : the application context.
	 * @param attrs   : stores resources for the view.
	 * @param defStyleAttr : An attribute in the current theme that contains a reference to a style resource that supplies 
	 *                       default values for the view. Can be 0 to not look for defaults.
	 */
	public KPTTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setViewAttributes(attrs);
		init();
	}

	// -------------------------------------------------------------------------

	/**
	 * Get the custom font type from resources and store it.
	 * 
	 * @param attrs : stores resources for the view.
	 */
	private void setViewAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KPTTextView);
		final int N = a.getIndexCount();

		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			// Only the first font_type entry is read; if it is absent, fontType stays 0
			// (tfEnglish).
			if (attr == R.styleable.KPTTextView_font_type) {
				String customFont = a.getString(attr);
				// Integer.parseInt throws NumberFormatException if the attribute text is not a
				// whole number.
				fontType = Integer.parseInt(customFont);
				break;
			}
		}
		// The TypedArray is recycled only after the value has been copied into fontType; it must
		// not be read afterwards.
		a.recycle();
	}

	/**
	 * Initialize a Typeface using a specified font type,
	 * then assigning "this" UI's Typeface as the typeface
	 */
	protected void init() {

		// Values outside 0..7 leave the typeface inherited from AppCompatTextView unchanged.
		switch (fontType) {

		case tfArabic:
			Typeface sarbTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/alhurra-medium.ttf");
			setTypeface(sarbTypeface);
			break;

		case tfArabic_bold:
			Typeface sarbTypeface_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/alhurra-bold.ttf");
			setTypeface(sarbTypeface_bold);
			break;

		case tfArabic_light:
			Typeface sarbTypeface_light = Typeface.createFromAsset(getContext().getAssets(), "fonts/alhurrabase-light.ttf");
			setTypeface(sarbTypeface_light);
			break;

		case tfArabic_numeral:
			// The numeral setting is read only here, at construction, so changing it later affects
			// only views created afterwards.
			if (Settings.sharedManager().getLanguageNumeral() == ELanguage.getIndex(ELanguage.ARABIC)) {
				Typeface sarbTypefaceNumeral = Typeface.createFromAsset(getContext().getAssets(), "fonts/alhurra-medium.ttf");
				setTypeface(sarbTypefaceNumeral);
			}
			else {
				Typeface romanTypefaceNumeral = Typeface.createFromAsset(getContext().getAssets(), "fonts/maisonneue-medium.otf");
				setTypeface(romanTypefaceNumeral);
			}
			break;

		case tfEnglish:
			Typeface romanTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/maisonneue-medium.otf");
			setTypeface(romanTypeface);
			break;

		case tfEnglish_demi:
			Typeface romanTypeface_demi = Typeface.createFromAsset(getContext().getAssets(), "fonts/maisonneue-demi.otf");
			setTypeface(romanTypeface_demi);
			break;

		case tfEnglish_light:
			Typeface romanTypeface_light = Typeface.createFromAsset(getContext().getAssets(), "fonts/maisonneue-light.otf");
			setTypeface(romanTypeface_light);
			break;

		case tfNumeral_light:
			if (Settings.sharedManager().getLanguageNumeral() == ELanguage.getIndex(ELanguage.ARABIC)) {
				// With Arabic numerals, the light variant uses the medium Arabic font, the same as
				// tfArabic_numeral.
				Typeface sarbTypeface_light_numeral = Typeface.createFromAsset(getContext().getAssets(), "fonts/alhurra-medium.ttf");
				setTypeface(sarbTypeface_light_numeral);
			}
			else {
				Typeface romanTypefaceLightNumeral = Typeface.createFromAsset(getContext().getAssets(), "fonts/maisonneue-light.otf");
				setTypeface(romanTypefaceLightNumeral);
			}
			break;

		default:
			break;
		}
	}
}
