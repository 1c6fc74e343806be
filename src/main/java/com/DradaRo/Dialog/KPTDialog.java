package com.DradaRo.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.DradaRo.Dialog.Animation.Rotate3dAnimation;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

/**
 * Dialog with a title, a message and up to two buttons, shown and dismissed with a 3D rotation animation.
 */
public class KPTDialog extends Dialog implements View.OnClickListener {
	
	// Properties
	public KPTDialogView mKPTDialogView;
	/**
	 * Filled by getScreenSize in show(). Calling dismissWithAnimation before show() pivots on 0,0.
	 */
	private int screenHeight, screenWidth;
	/**
	 * Constructor
	 * @param context
	 * Context of the Activity/Fragment/Application
     */
	public KPTDialog(Context context) {
		super(context, R.style.theme_kpt_dialog);
		setContentView(R.layout.dialog_kpt);
		// Touches outside do not close the dialog, so the buttons or Back must close it.
		setCanceledOnTouchOutside(false);
		mKPTDialogView = (KPTDialogView) findViewById(R.id.kptDialogView);

	}
	
	/**
	 * Method to set title text for Dialog 
	 * @param title
	 * Title of the Dialog as a String
     */
	public void setTitle(String title) {
		mKPTDialogView.setTitleText(title);
	}
	
	/**
	 * Method to set message for Dialog
	 * @param message
	 * Message of the Dialog as a String
     */
	public void setMessage(String message) {
		mKPTDialogView.setMessageText(message);
		
	}

	/**
	 *Method to set Right button text for Dialog
	 * @param buttonText
	 * Text of Button as a String
	 * @param onClickListener
	 * Click listener of the button; if null, the dialog dismisses itself
	 */
	public void setRightButton(String buttonText, View.OnClickListener onClickListener) {		
		mKPTDialogView.setRightButtonText(buttonText);
		// A null listener falls back to this dialog, whose onClick animates it away.
		mKPTDialogView.setOnRightButtonClickListener(onClickListener == null ? this : onClickListener);
		
	}



	/**
	 *Method to set Left button text for Dialog
	 * @param buttonText
	 * Text of Button as a String
	 * @param onClickListener
	 * Click listener of the button; if null, the dialog dismisses itself
	 */
	public void setLeftButton(String buttonText, View.OnClickListener onClickListener) {		
		mKPTDialogView.setLeftButtonText(buttonText);
		mKPTDialogView.setOnLeftButtonClickListener(onClickListener == null ? this : onClickListener);
	}
	
	@Override
	public void show() {
		getScreenSize();
		super.show();
			// Pivots at half the screen size, e.g. 540 and 960 on a 1080x1920 display. It runs
			// after super.show(), so the view is attached.
			Rotate3dAnimation mRotate3dAnimation = new Rotate3dAnimation(90, 0.0f, screenWidth*0.5f, screenHeight*0.5f, 1, true);
            mRotate3dAnimation.setDuration(600);
			mKPTDialogView.startAnimation(mRotate3dAnimation);
    }

	public void dismissWithAnimation() {
		// The rotation is reversed. dismiss() runs only when the animation ends, so the dialog
		// stays on screen for those 600 ms.
		Rotate3dAnimation mRotate3dAnimation = new Rotate3dAnimation(0, 90, screenWidth*0.5f, screenHeight*0.5f, 1, false);
		mRotate3dAnimation.setDuration(600);

		mRotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		mKPTDialogView.startAnimation(mRotate3dAnimation);
	}
    
    @Override
    public void onClick(View v) {
    	// Only buttons set without their own listener reach this. Both dismiss the same way.
    	dismissWithAnimation();
    	if(v.getId() == R.id.buttonRightTextView) {    
    		
    	} else if (v.getId() == R.id.buttonLeftTextView){
    		
    	}
    }

	private void getScreenSize() {
		// Requires a current activity from KPTApplication. It uses the full display size, not the
		// dialog's.
		WindowManager wm = (WindowManager) KPTApplication.currentActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}
}
