/*
 * Shows the app's Twitter feed in a pull-to-refresh list, together with the time since the last
 * sync and sign-in and follow controls. onCreateView builds the adapter and fills it from
 * MCAppSync.twitterFeed(). After that, new tweet arrays arrive through propertyChange, but only
 * while the fragment is resumed: onResume registers it as a "tweets" observer and registers the
 * local broadcast receivers, and onPause removes them. View updates are Runnables posted to
 * viewHandler, and the receivers for sign-in, following, retweet, favorite and app-feed events
 * either repost them, redraw the rows or pass data to the feed. A pull gesture posts updateView,
 * which starts a forced sync and relies on propertyChange to end the spinner.
 */
package com.DradaRo.NewsFeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ValreTra.Categories.DateHumanInterval;
import com.ValreTra.Entity.Download.MCDownload;
import com.ValreTra.Entity.Download.MCTweet;
import com.ValreTra.KPT.Managers.KPTAppManager;
import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.ValreTra.Managers.AppSync.MCAppSync;
import com.ValreTra.Managers.SocialManager.MCSocialManager;
import com.DradaRo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class NewsFragment extends Fragment implements PropertyChangeListener, View.OnClickListener {

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, and every
     * view-updating Runnable below is posted through it.
     */
    public Handler viewHandler = new Handler();
    private PullToRefreshListView mPullRefreshListView;
    private NewsFeedListAdapter mAdapter;
    /**
     * This caches the last computed text so that onCreateView can show it immediately, before
     * updateDateTextView runs again.
     */
    private String lastUpdatePeriod;

    /**
     * Builds the "last update" label from the feed's timestamp. It does nothing when no timestamp
     * exists, and it skips the view write when the view or label is absent.
     */
    public Runnable updateDateTextView = new Runnable() {
        @Override
        public void run() {
            if (MCAppSync.twitterFeed().timestamp() != null) {
                DateHumanInterval dateHumanInterval = new DateHumanInterval();
                dateHumanInterval.setTime(MCAppSync.twitterFeed().timestamp().getTime());
                lastUpdatePeriod = getResources().getString(R.string.last_update) + " " + dateHumanInterval.humanIntervalAgoSinceNow();

                if (getView() != null && getView().findViewById(R.id.lastUpdateTextView) != null) {
                    ((TextView) getView().findViewById(R.id.lastUpdateTextView)).setText(lastUpdatePeriod);
                }
            }
        }
    };
    /**
     * When signed in, the sign-in button is hidden and exactly one of follow or following is
     * shown. When signed out, sign-in and follow are shown and the handle label is hidden.
     */
    public Runnable updateSplitActionBarView = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                if (MCSocialManager.twitterService().isSignedIn()) {
                    getView().findViewById(R.id.signInButton).setVisibility(View.GONE);
                    if (MCSocialManager.twitterService().isFollowing()) {
                        getView().findViewById(R.id.followingButton).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.followButton).setVisibility(View.GONE);
                    } else {
                        getView().findViewById(R.id.followButton).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.followingButton).setVisibility(View.GONE);
                    }
                    getView().findViewById(R.id.userTwitterHandlerTextView).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.followButton).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.followingButton).setVisibility(View.GONE);
                    getView().findViewById(R.id.userTwitterHandlerTextView).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sends a sign-in or sign-out analytics event matching the current state. It then sets the
     * handle label to "@" plus the account name, or clears it.
     */
    public Runnable updateUserHandlerView = new Runnable() {
        @Override
        public void run() {
            if (MCSocialManager.twitterService().isSignedIn()) {
                MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
                mcAnalyticsManager.sendEvent(getActivity(), R.string.NewsCategory, R.string.Click, R.string.NewsSignin);
                ((TextView) (getView().findViewById(R.id.userTwitterHandlerTextView))).setText("@" + MCSocialManager.twitterService().accountName());
            } else {
                MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
                mcAnalyticsManager.sendEvent(getActivity(), R.string.NewsCategory, R.string.Click, R.string.NewsSignout);
                ((TextView) (getView().findViewById(R.id.userTwitterHandlerTextView))).setText("");
            }
        }
    };

    /**
     * syncForcefully is called first, so it runs even when offline. If it returns true and the
     * device is connected, the list stays refreshing until propertyChange calls onRefreshComplete.
     * Otherwise the spinner is stopped at once.
     */
    Runnable updateView = new Runnable() {
        @Override
        public void run() {
            if (MCAppSync.twitterFeed().syncForcefully(true) && KPTAppManager.sharedManager().isConnected()) {
                mPullRefreshListView.setRefreshing(false);
            } else {
                mPullRefreshListView.onRefreshComplete();
            }
        }
    };

    /**
     * Signing in or out changes the action bar and the handle, and it may change per-tweet state,
     * so the rows are redrawn too.
     */
    private BroadcastReceiver signInAndSignOutMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewHandler.post(updateSplitActionBarView);
            viewHandler.post(updateUserHandlerView);
            mAdapter.notifyDataSetChanged();

        }
    };

    private BroadcastReceiver followingMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewHandler.post(updateSplitActionBarView);
        }
    };

    /**
     * This receiver is registered for both RETWEET_KEY and FAVORITE_KEY. Either broadcast just
     * redraws the rows from the adapter's current tweets.
     */
    private BroadcastReceiver retweetAndFavoriteMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Hands the app feed list carried in the "APP_FEED_DOWNLOADED_V" extra to the feed, together
     * with a new tweets download. Any resulting tweets reach this fragment through propertyChange.
     */
    private BroadcastReceiver appFeedMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCAppSync.twitterFeed().downloadDidFinishWithAppFeedWhenUserSignedin(MCDownload.newDownloadTweets()
                    , (ArrayList) intent.getSerializableExtra("APP_FEED_DOWNLOADED_V"));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, null);
        v.findViewById(R.id.signInButton).setOnClickListener(this);
        v.findViewById(R.id.userTwitterHandlerTextView).setOnClickListener(this);
        v.findViewById(R.id.followButton).setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);

        ((TextView) (v.findViewById(R.id.lastUpdateTextView))).setText(lastUpdatePeriod);
        ((TextView) (v.findViewById(R.id.twitterHandlerTextView))).setText("@" + KPTAppManager.sharedManager().applicationTwitterHandle());

        // Only a signed-in user gets the handle text here. Otherwise the label keeps its layout
        // text until updateUserHandlerView runs.
        if (MCSocialManager.twitterService().isSignedIn())
            ((TextView) (v.findViewById(R.id.userTwitterHandlerTextView))).setText("@" + MCSocialManager.twitterService().accountName());

        // A refresh gesture logs an analytics event and defers the actual sync request to
        // updateView on the handler.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
                mcAnalyticsManager.sendEvent(getActivity(), R.string.NewsCategory, R.string.Gesture, getString(R.string.NewsRefresh));
                viewHandler.post(updateView);
            }
        });


        // The adapter goes on the inner ListView of the pull-to-refresh wrapper.
        // updateNewsFeedList uses mAdapter, so it must come after the adapter is assigned.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new NewsFeedListAdapter(getActivity());
        actualListView.setAdapter(mAdapter);
        updateNewsFeedList();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Runnable reads getView(), which returns the view built in onCreateView, so the
        // action bar buttons can now be toggled.
        viewHandler.post(updateSplitActionBarView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer and all receivers live only between onResume and onPause. The
        // retweet/favorite receiver is registered under two filters, and the single
        // unregisterReceiver call in onPause drops both.
        MCAppSync.twitterFeed().addObserver(this, "tweets");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(signInAndSignOutMessageReceiver, new IntentFilter("SIGNIN_SIGNOUT_KEY"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(followingMessageReceiver, new IntentFilter("FOLLOWING_KEY"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(retweetAndFavoriteMessageReceiver, new IntentFilter("RETWEET_KEY"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(retweetAndFavoriteMessageReceiver, new IntentFilter("FAVORITE_KEY"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(appFeedMessageReceiver, new IntentFilter("APP_FEED_DOWNLOADED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signInAndSignOutMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followingMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(retweetAndFavoriteMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(appFeedMessageReceiver);

        MCAppSync.twitterFeed().removeObserver(this);
    }

    /**
     * Does nothing while the feed has no tweets (null). An empty array clears the list.
     */
    public void updateNewsFeedList() {
        if (MCAppSync.twitterFeed().tweets() != null) {
            mAdapter.setList(MCAppSync.twitterFeed().tweets());
            mAdapter.notifyDataSetChanged();
            viewHandler.post(updateDateTextView);
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names and null values leave the list unchanged. The refresh is still
        // completed below in every case.
        if (evt.getPropertyName().equals("tweets") && evt.getNewValue() != null) {
            mAdapter.setList((MCTweet[]) evt.getNewValue());
            mAdapter.notifyDataSetChanged();
            viewHandler.post(updateDateTextView);
        }
        // This ends the refreshing state that updateView leaves in place when a sync starts.
        mPullRefreshListView.onRefreshComplete();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the three views registered in onCreateView
        // reach here, and tapping the handle label offers sign-out.
        if (v.getId() == R.id.signInButton) {
            MCSocialManager.twitterService().signIn();
        } else if (v.getId() == R.id.userTwitterHandlerTextView) {
            MCSocialManager.twitterService().promptToSignOut();
        } else if (v.getId() == R.id.followButton) {
            MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
            mcAnalyticsManager.sendEvent(getActivity(), R.string.NewsCategory, R.string.Click, getString(R.string.NewsFollow));
            MCSocialManager.twitterService().followApp();
        }
    }
}
