/*
 * A portrait-only about screen whose ViewFlipper cycles its children with top slide animations
 * while the screen is resumed. onResume and onPause pair up: they register and clear the activity
 * with KPTApplication and start and stop the flipper, and onResume also logs a screen view. A
 * click handler logs an event and opens an external link.
 */
package com.DradaRo.Settings.About;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ViewFlipper;

import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

public class AboutActivity extends ActionBarActivity {

	/*
	 * 
	 * Local Attributes
	 * 
	 */
	private ViewFlipper mViewFlipper;

	/*
	 * 
	 * life cycle
	 * 
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that the inflated layout
		// and the action bar pick it up.
		setTheme(R.style.KPTTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.action_bar_transparent_background));
		getSupportActionBar().setIcon(R.drawable.back);
		setTitle("  ");
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		// The interval is in milliseconds, so each child stays for 3 seconds; flipping itself
		// starts only in onResume.
		mViewFlipper.setFlipInterval(3000);
		mViewFlipper.setInAnimation(getApplicationContext(), R.anim.slide_in_top);
		mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.slide_out_top);
	}

	/*
	 * 
	 * Implement Methods
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up in the action bar acts exactly like the back key; any other item goes to the
		// superclass.
		case android.R.id.home:
			// This ID represents the Home or Up button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * 
	 * XML Handler
	 */
	public void onClick(View view) {
		// The view argument is ignored, so every view wired to this handler does the same thing:
		// log the click, then pass the link to whatever app handles ACTION_VIEW.
		new MCAnalyticsManager().sendEvent(
				this, 
				R.string.SettingsCategory, 
				R.string.Click, 
				R.string.AboutGetIslamicaster);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp"));
		startActivity(intent);
	}

	/*
	 * 
	 * Life Cycle Method
	 */
	@Override
	protected void onResume() {
		super.onResume();
		KPTApplication.setCurrentActivity(this);
		mViewFlipper.startFlipping();
		// Google Analytics
        MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
        mcAnalyticsManager.SendScreenView(this, this.getString(R.string.KPTAboutActivity));
	}

	@Override
	protected void onPause() {
		super.onPause();
		KPTApplication.setCurrentActivity(null);
		mViewFlipper.stopFlipping();
	}
	
}
