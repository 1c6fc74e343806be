/*
 * Wraps FirebaseAnalytics, with sendEvent logging a SELECT_CONTENT event that carries an item id
 * and name, and trackScreenView forwarding screen changes.
 */
package com.welnoren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsManager(Context appContext) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
    }

    public void trackScreenView(Activity currentActivity, String screenName, String screenClassOverride) {

        this.mFirebaseAnalytics.setCurrentScreen(currentActivity, screenName, screenClassOverride);

    }

    /**
     * The widget calls this when its first instance is added, passing a label as the id and its
     * class name as the name.
     */
    public void sendEvent(String itemId,String itemName){

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
