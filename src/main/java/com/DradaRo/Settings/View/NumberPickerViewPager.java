/*
 * A swipeable number picker in which each page of a VelocityViewPager shows one value from a range
 * read from layout attributes. mapIndexToValue and mapValueToIndex convert between page indices
 * and values: the adapter uses them to label pages, and the owner uses them to jump to a stored
 * value. When a scroll comes to rest, the current page's value is passed to the attached
 * NumberPickerPreferenceInterface.
 */
package com.DradaRo.Settings.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.DradaRo.R;
import com.DradaRo.Settings.Interface.NumberPickerPreferenceInterface;
import com.tellatec.entity.ELanguage;
import com.pribevio.Settings;

import java.util.Calendar;
import java.util.Locale;

public class NumberPickerViewPager extends VelocityViewPager{

    public int maxValue = 0;
    public int minValue = 0;
    public int increment = 0;
    /**
     * When this is above zero it replaces the range, so the pager runs from the current year to
     * that many years later.
     */
    public int yearsCount = 0;
    public PagerAdapter adapter;
    public NumberPickerPreferenceInterface galleryPreferenceInterface;//Interface to share values for Preference and Activities.

    /**
     * Six backgrounds indexed by prayer, including the shrq entry, so setBackgroundWithId needs an
     * index from 0 to 5.
     */
    int[] number_picker_drawables = {
            R.drawable.number_picker_oval_fjr,
            R.drawable.number_picker_oval_shrq,
            R.drawable.number_picker_oval_dhr,
            R.drawable.number_picker_oval_asr,
            R.drawable.number_picker_oval_mgrb,
            R.drawable.number_picker_oval_esha};

    /**
     * Without attributes every range field stays zero, so the adapter shows a single page reading
     * 0.
     */
    public NumberPickerViewPager(Context context) {
        super(context);
        init();
    }

    public NumberPickerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init, so the range fields are already set when the adapter is
        // attached and asked for its page count.
        setAttr(attrs);
        init();
    }

    public void setBackgroundWithId(int currentPrayer) {
        setBackgroundResource(number_picker_drawables[currentPrayer]);
    }

    private void setAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NumberPickerGallery);
        int numAttrs = a.getIndexCount();

        for (int i = 0; i < numAttrs; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.NumberPickerGallery_MaxValue) {
                this.maxValue = Integer.parseInt(a.getString(attr));
            } else if (attr == R.styleable.NumberPickerGallery_MinValue) {
                this.minValue = Integer.parseInt(a.getString(attr));
            } else if (attr == R.styleable.NumberPickerGallery_Increment) {
                this.increment = Integer.parseInt(a.getString(attr));
            } else if (attr == R.styleable.NumberPickerGallery_YearsCount) {
                // For example, a YearsCount of 5 read in year Y gives minValue Y and maxValue Y +
                // 5, which is six pages.
                this.minValue = Calendar.getInstance().get(Calendar.YEAR);
                this.yearsCount = Integer.parseInt(a.getString(attr));
                this.maxValue = minValue + this.yearsCount;
            }
        }
        a.recycle();
    }

    public void init() {

        adapter = new NumberPickerAdapter();
        setAdapter(adapter);

        setOnPageChangeListener(new VelocityViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Saving only when scrolling stops means pages passed during a fling are not
                // reported, and the index is converted to a value before it is handed over.
                if (i == SCROLL_STATE_IDLE) {
                    if (galleryPreferenceInterface != null) {
                        galleryPreferenceInterface.saveNumberFromPreference(mapIndexToValue(getCurrentItem()));
                        galleryPreferenceInterface.updateOtherViews();
                    }
                }
            }
        });

    }

    public int mapValueToIndex(int value) {
        // With minValue 0 and increment 5, value 15 maps to index 3. A value of 17 also maps to 3
        // and reads back as 15. Otherwise min -30 and value -10 give index 20.
        return minValue == 0 ? (increment == 0 ? value : value / increment) : value - minValue;
    }

    public int mapIndexToValue(int index) {
        // With minValue 0 and increment 0 the index is the value itself. With a nonzero minValue
        // each page steps by one whatever the increment.
        return minValue == 0 ? (increment == 0 ? index : index * increment) : minValue + index;
    }

    public void setInterface(NumberPickerPreferenceInterface inter) {
        this.galleryPreferenceInterface = inter;
    }

    public class NumberPickerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The year range counts both ends, hence the extra page.
            if (yearsCount > 0)
                return yearsCount + 1;
            int value;
            if (minValue >= 0) {
                // For min 0, max 60 and increment 5 this gives 60 / 5 + 1 = 13 pages, values 0 to
                // 60.
                value = maxValue - minValue;
                if (increment > 0)
                    value /= increment;
                value += 1;
            } else {
                // A negative minimum is treated as a range centred on zero: min -30 and max 30
                // give 61 pages, which map to -30 through 30.
                value = maxValue * 2 + 1;
            }
            return value;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the TextView itself, so an identity check is enough, and
            // destroyItem removes that same view.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView view = (TextView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.list_item_number_picker, container, false);

            // Digits use an English locale when the numeral setting equals ELanguage.ENGLISH's
            // index, and an Arabic one otherwise.
            Locale locale = new Locale(Settings.sharedManager().getLanguageNumeral() ==
                    ELanguage.getIndex(ELanguage.ENGLISH) ? "en" : "ar");
            view.setText(String.format(locale, "%d", mapIndexToValue(position)));

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
