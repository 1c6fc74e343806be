package com.DradaRo.Settings.About;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ValreTra.Entity.Download.MCFeedBack;
import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.DradaRo.Dialog.KPTDialog;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

/**
 * Collects an optional email and a required message, then submits them as feedback in the
 * background.
 */
public class ContactUsActivity extends ActionBarActivity {

	/*
	 * 
	 * Local Attributes
	 * 
	 */
	private MCFeedBack mcFeedBack;
	KPTDialog mDialog;
	ProgressDialog mProgressDialog;
	Handler mHandler = new Handler();
	
	/**
	 * Clears both fields after a successful send. It is posted through mHandler, so it runs after
	 * requestSent returns.
	 */
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			((EditText)findViewById(R.id.contactUsEmailEditText)).setText("");
			((EditText)findViewById(R.id.contactUsMessageEditText)).setText("");
		}
	};

	/*
	 * 
	 * life cycle
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.KPTTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar_background));
		getSupportActionBar().setIcon(R.drawable.back);
		setTitle(getResources().getString(R.string.contact_us));
		mcFeedBack = new MCFeedBack();
		// The error dialog is built once and shown again by error() on every failed submit.
		mDialog = new KPTDialog(this);
		mDialog.setTitle(getResources().getString(R.string.error));
		mDialog.setMessage(getResources().getString(R.string.conf_error_text));
		mDialog.setRightButton(getResources().getString(R.string.Ok), null);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
	}

	/*
	 * 
	 * Implement Methods
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Both dialogs are dismissed before leaving through the Up button.
			mProgressDialog.dismiss();
			mProgressDialog = null;
			mDialog.dismiss();
			mDialog = null;
			// This ID represents the Home or Up button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * 
	 * Life Cycle Method
	 */
	@Override
	protected void onResume() {
		super.onResume();
		KPTApplication.setCurrentActivity(this);
		// Google Analytics
        MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
        mcAnalyticsManager.SendScreenView(this, this.getString(R.string.KPTContactUsActivity));
	}

	@Override
	protected void onPause() {
		super.onPause();
		KPTApplication.setCurrentActivity(null);
	}

	/*
	 * 
	 * XML Handler
	 */
	public void onClick(View view) {
		// get data
		mcFeedBack.email = ((EditText) findViewById(R.id.contactUsEmailEditText)).getText().toString();
		mcFeedBack.message = ((EditText) findViewById(R.id.contactUsMessageEditText)).getText().toString();
		// An empty message is rejected before the email is looked at.
		if (mcFeedBack.message.equals("")) {
			KPTDialog dialog = new KPTDialog(this);
			dialog.setTitle(getResources().getString(R.string.error));
			dialog.setMessage(getResources().getString(R.string.message_error_message));
			dialog.setRightButton(getResources().getString(R.string.Ok), null);
			dialog.show();
		} else {
			// The email is optional. An empty field skips validation and sends. A filled but
			// invalid address shows an error and sends nothing.
			if (mcFeedBack.email.equals("") || mcFeedBack.validateEmail()) {
				sendRequest();
			} else if (!mcFeedBack.validateEmail()){
				KPTDialog dialog = new KPTDialog(this);
				dialog.setTitle(getResources().getString(R.string.error));
				dialog.setMessage(getResources().getString(R.string.email_error_message));
				dialog.setRightButton(getResources().getString(R.string.Ok), null);
				dialog.show();	
			}
		}
		

	}

	/*
	 * 
	 * Private Method
	 * 
	 */
	private void sendRequest() {
		// The spinner stays up until onPostExecute calls requestSent or error, unless the screen
		// is left first.
		mProgressDialog.show();
		// Google Analytics
		new MCAnalyticsManager().sendEvent(
				this, 
				R.string.SettingsCategory, 
				R.string.Click, 
				R.string.ContactUsSend);
		SendRequest sendRequest = new SendRequest();
		sendRequest.execute();
	}

	private void requestSent() {
		// dismiss removes the window; the same dialog can be shown again for the next send.
		mProgressDialog.dismiss();
		mHandler.post(mRunnable);
		Toast toast = Toast.makeText(this, getResources().getString(R.string.check_mark), Toast.LENGTH_SHORT);
		View view = getLayoutInflater().inflate(R.layout.activity_contactus_requestsent_dialog_view, null);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void error() {
		mProgressDialog.dismiss();
		mDialog.show();
	}
	
	/**
	 * Submits off the main thread. onPostExecute runs back on the main thread, where the dialogs
	 * and toast are touched while the activity is not finishing.
	 */
	private class SendRequest extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... args) {
			return mcFeedBack.submitToURL("https://www.appmaker.example/feedback.php");
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Leaving through Up nulls the dialogs, and a finished activity cannot show them.
			if (isFinishing()) {
				return;
			}
			if (result) {
				requestSent();
			}else {
				error();
			}
		}
	}

}
