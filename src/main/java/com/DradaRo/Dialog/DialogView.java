/*
 * Inflates a dialog layout into this LinearLayout and gives setters that reveal and fill optional
 * parts. These are a title, positive and negative buttons, and one list that can hold
 * single-choice, multi-choice, number-picker or plain text items. Each setter looks up its child
 * views by id on every call, so the inflated layout must contain the ids used by the setters a
 * caller invokes. All list setters share dialog_listView, so a later call replaces the earlier
 * adapter.
 */
package com.DradaRo.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRo.R;

public class DialogView extends LinearLayout {

    //**************************************************************************************************/
    //** Constructor                                                                                  **/
    //**************************************************************************************************/

    public DialogView(Context context) {

        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this view as root attaches the inflated layout as a child of the LinearLayout.
        inflater.inflate(R.layout.dialog_view, this);

    }

    public DialogView(Context context, int layoutResourceID) {

        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any layout works only if it contains the ids of the setters called later; a missing id
        // makes findViewById return null and the setter throws.
        inflater.inflate(layoutResourceID, this);

    }

    public void setTitle(String title) {

        TextView textView = (TextView) findViewById(R.id.dialog_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
    }

    public void setPositiveButton(String title, View.OnClickListener clickListener) {

        // Visibility is raised only from GONE, so a container set INVISIBLE stays hidden;
        // setNegativeButton instead forces both views to VISIBLE.
        if (findViewById(R.id.button_container).getVisibility() == View.GONE) {
            findViewById(R.id.button_container).setVisibility(View.VISIBLE);
        }

        if (findViewById(R.id.button_container_divider).getVisibility() == View.GONE) {
            findViewById(R.id.button_container_divider).setVisibility(View.VISIBLE);
        }

        Button button = (Button) findViewById(R.id.pos_Button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(clickListener);
        button.setText(title);
    }

    public void setNegativeButton(String title, View.OnClickListener clickListener) {

        findViewById(R.id.button_container).setVisibility(View.VISIBLE);
        findViewById(R.id.button_container_divider).setVisibility(View.VISIBLE);

        Button button = (Button) findViewById(R.id.neg_Button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(clickListener);
        button.setText(title);
    }

    public void setSingleChoiceItems(SingleChoiceDialogAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {

        ListView listView = (ListView) findViewById(R.id.dialog_listView);
        listView.setVisibility(View.VISIBLE);
        // Single choice mode lets the ListView track one checked row, which the adapter and click
        // listener can read.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    public void setMultiChoiceItems(MultiChoiceDialogAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {

        ListView listView = (ListView) findViewById(R.id.dialog_listView);
        listView.setVisibility(View.VISIBLE);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    public void setNumberPickerItems(NumberPickerGalleryDialogAdapter adapter) {

        ListView listView = (ListView) findViewById(R.id.dialog_listView);
        listView.setVisibility(View.VISIBLE);
        // Neither choice mode nor item click listener is set here, so any left by an earlier
        // setter stay on the shared ListView.
        listView.setAdapter(adapter);
    }

    public void setTextItems(TextViewDialogAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {

        ListView listView = (ListView) findViewById(R.id.dialog_listView);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

    }
}
