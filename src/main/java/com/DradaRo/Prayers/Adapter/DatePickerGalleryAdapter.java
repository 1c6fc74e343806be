/*
 * Feeds a fixed list of strings to a Gallery, inflating each cell from the given layout as a
 * TextView half as wide as the owning PickerGallery, and converts between list positions and
 * string values in both directions.
 */
package com.DradaRo.Prayers.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.DradaRo.Prayers.CustomView.PickerGallery;

import java.util.Arrays;
import java.util.List;

public class DatePickerGalleryAdapter extends BaseAdapter
{

    private Context context;
    private List<String> dataList;
    private int layoutId;
    private PickerGallery mPickerGallery;

    private float parentWidth;


    public DatePickerGalleryAdapter(Context context, PickerGallery pg, String[] data, int layoutId)
    {
        this.context = context;
        // Arrays.asList gives a fixed-size list backed by the array, so the item count never
        // changes after construction.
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
            // Width is read only when a new cell is inflated; a 400-pixel gallery gives 200-pixel
            // cells, so two cells fill its width.
            parentWidth  = mPickerGallery.getWidth();
            v = View.inflate(context, layoutId, null);
            v.setLayoutParams(new Gallery.LayoutParams((int)(parentWidth / 2.0), Gallery.LayoutParams.MATCH_PARENT));

        }

        TextView text = (TextView) v;
        text.setText(dataList.get(position));

        return v;
    }

    public String mapIndexToValue(int index) {
        return dataList.get(index);
    }

    public int mapValueToIndex(String value) {
        // Returns -1 when the value is absent, and the first matching index when it appears more
        // than once.
        return dataList.indexOf(value);
    }


}
