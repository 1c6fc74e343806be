/*
 * Day picker built on PickerGallery: init loads a string array chosen by MCConst.APPLANGARABIC()
 * and the numeral language setting, and shows it through the inner adapter. The item-selected
 * listener clears the highlight on the previously selected DayPickerTextView and highlights the
 * new one. It also records the position and reports it through the inherited mInterface's
 * DayChanged. The adapter reads the recorded position to re-highlight that cell whenever it is
 * built, which is why setSelection records the position before delegating.
 */
package com.DradaRo.Prayers.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ValreTra.Entity.Date.ELanguage;
import com.ValreTra.MCConst;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.R;
import com.DradaRo.TextView.DayPickerTextView;

import java.util.Arrays;
import java.util.List;

public class DaysPickerGallery extends PickerGallery
{

    /**
     * Cell highlighted most recently, kept so the next selection can clear it; null until the
     * first selection.
     */
    private View lastSelectedView;
    /**
     * Read by the adapter's getView to decide which cell to highlight; written by both
     * setSelection and the selection listener.
     */
    private int lastSelectedPosition;

    private galleryAdapter adapter;

    public DaysPickerGallery(Context context)
    {
        super(context);

    }


    public DaysPickerGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position)
    {
        lastSelectedPosition = position;
        super.setSelection(position);
    }

    @Override
    protected void init()
    {
        super.init();

        String[] sample;
        // When MCConst.APPLANGARABIC() is true, the numeral language setting chooses between the
        // _en and _ar arrays; otherwise numbers_31 is used.
        if (MCConst.APPLANGARABIC())
        {
            if (MCSettingsManager.generalSettings().languageNumeral() == ELanguage.ENGLISH)
            {
                sample = this.getContext().getResources().getStringArray(R.array.numbers_31_en);
            }
            else
            {
                sample = this.getContext().getResources().getStringArray(R.array.numbers_31_ar);
            }
        }
        else
        {
            sample = this.getContext().getResources().getStringArray(R.array.numbers_31);
        }


        // The adapter is given this gallery so each new cell can be sized to half of its width.
        adapter = new galleryAdapter(this.getContext(), this, sample, R.layout.dategallery_day_textview);

        this.setAdapter(adapter);


        this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                if (lastSelectedView != null)
                {
                    ((DayPickerTextView) lastSelectedView).setViewAsSelected(false);
                }

                // The selected view can be null, so it is cast and highlighted only when present,
                // and lastSelectedView may then become null.
                if (view != null)
                {
                    ((DayPickerTextView) view).setViewAsSelected(true);
                }

                lastSelectedView = view;

                lastSelectedPosition = position;

                // mInterface is optional; without it the selection is only tracked here, and the
                // day passed on is the zero-based position.
                if (mInterface != null)
                {
                    mInterface.DayChanged(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }



    /**
     * Same sizing and value mapping as DatePickerGalleryAdapter, plus highlighting of the cell at
     * lastSelectedPosition, which this inner class reads from the enclosing gallery.
     */
    class galleryAdapter extends BaseAdapter
    {

        private Context context;
        private List<String> dataList;
        private int layoutId;
        private PickerGallery mPickerGallery;

        private float parentWidth;


        public galleryAdapter(Context context, PickerGallery pg, String[] data, int layoutId)
        {
            this.context = context;
            this.dataList = Arrays.asList(data);
            this.layoutId = layoutId;
            this.mPickerGallery = pg;
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            View v = convertView;

            if (v == null)
            {
                parentWidth = mPickerGallery.getWidth();
                v = View.inflate(context, layoutId, null);
                v.setLayoutParams(new Gallery.LayoutParams((int) (parentWidth / 2.0), Gallery.LayoutParams.MATCH_PARENT));

            }

            TextView text = (TextView) v;
            text.setText(dataList.get(position));

            // Highlighting as cells are built keeps the selected day marked after it scrolls out
            // of view and back.
            if (lastSelectedPosition == position)
            {
                ((DayPickerTextView) v).setViewAsSelected(true);
            }
            return v;
        }

        public String mapIndexToValue(int index)
        {
            return dataList.get(index);
        }

        public int mapValueToIndex(String value)
        {
            // Returns -1 if the value is not in the list.
            return dataList.indexOf(value);
        }


    }
}
