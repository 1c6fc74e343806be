package com.DradaRo.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DradaRo.R;

/**
 * Looks up child views lazily and caches them. The title and its divider are revealed on first
 * use, the left button and its divider whenever its text is set. The right button's visibility is
 * left to the layout.
 */
public class KPTDialogView extends LinearLayout {

	// Properties
	private TextView titleTextView, messageTextView, buttonLeftTextView, buttonRightTextView;
		
	/**
	 * Constructor
	 * @param context
	 * Context of the Activity/Fragment/Application
	 */
	public KPTDialogView(Context context) {
		super(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 * Context of the Activity/Fragment/Application
	 * @param attrs
	 * Attributes of the xml layout
	 */
	public KPTDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Method to set title text for Dialog
	 * @param title
	 * Title of the Dialog as a String
	 */
	public void setTitleText(String title) {
		// The title and its divider become visible only on the first call. Later calls only change
		// the text.
		if (titleTextView == null) {
			titleTextView = (TextView) findViewById(R.id.titleTextView);
			titleTextView.setVisibility(View.VISIBLE);
			findViewById(R.id.kptDialogTitleDivider).setVisibility(View.VISIBLE);
		}
		titleTextView.setText(title);
	}
	
	/**
	 * Method to set message for Dialog
	 * @param message
	 * Message of the Dialog as a String
	 */
	public void setMessageText(String message) {
		if (messageTextView == null) {
			messageTextView = (TextView) findViewById(R.id.messageTextView);
		}
		messageTextView.setText(message);
	}

	/**
	 * Method to set button text for Dialog
	 * @param button
	 * Text of Button as a String
	 */
	public void setLeftButtonText(String button) {
		// The left button and its divider become visible on every call, even when getLeftButton
		// cached the view first.
		if (buttonLeftTextView == null) {
			buttonLeftTextView = (TextView) findViewById(R.id.buttonLeftTextView);
		}
		buttonLeftTextView.setVisibility(View.VISIBLE);
		findViewById(R.id.kptDialogBtnDivider).setVisibility(View.VISIBLE);
		buttonLeftTextView.setText(button);
	}

	/**
	 * Method to set button text for Dialog
	 * @param button
	 * Text of Button as a String
     */
	public void setRightButtonText(String button) {
		if (buttonRightTextView == null) {
			buttonRightTextView = (TextView) findViewById(R.id.buttonRightTextView);
		}
		buttonRightTextView.setText(button);
	}
	
	/**
	 * The getters cache the view without changing visibility, so a listener can be attached to a
	 * button that is still hidden.
	 */
	public TextView getLeftButton() {
		if (buttonLeftTextView == null) {
			buttonLeftTextView = (TextView) findViewById(R.id.buttonLeftTextView);
		}
		return buttonLeftTextView;
	}
	
	public TextView getRightButton() {
		if (buttonRightTextView == null) {
			buttonRightTextView = (TextView) findViewById(R.id.buttonRightTextView);
		}

		return buttonRightTextView;
	}

	/**
	 * Method to set onButtonClickListener for Dialog
	 * @param onButtonClickListener
	 * Button Click Listener of the Button as a OnClickListener
     */
	public void setOnLeftButtonClickListener(OnClickListener onButtonClickListener){
		getLeftButton().setOnClickListener(onButtonClickListener);
	}

	public void setOnRightButtonClickListener(OnClickListener onButtonClickListener){
		getRightButton().setOnClickListener(onButtonClickListener);
	}
}
