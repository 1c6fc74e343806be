/*
 * Binds an in-memory list of MCTweet objects to rows of a list view. Each row shows the tweet's
 * content and time. For retweet and for favorite, a row shows either a clickable button or a
 * marker image, depending on the tweet's current state. setList replaces the contents without
 * notifying, so callers follow it with notifyDataSetChanged, as NewsFragment does. A button click
 * sends an analytics event and then hands the tweet to MCSocialManager.twitterService().
 */
package com.DradaRo.NewsFeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ValreTra.Entity.Download.MCTweet;
import com.ValreTra.Managers.AnalyticsManager.MCAnalyticsManager;
import com.ValreTra.Managers.SocialManager.MCSocialManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedListAdapter extends BaseAdapter {


    /**
     * Rows appear in the order of the last setList array, followed by any later add calls.
     */
    private List<MCTweet> feedList = new ArrayList<MCTweet>();
    String token = "";
    String tokenSecret = "";
    private Context context;

    public NewsFeedListAdapter(Context context) {
        this.context = context;
    }

    public void add(MCTweet tweet) {
        feedList.add(tweet);
    }

    /**
     * Clearing first makes the list mirror exactly the given array. An empty array leaves an empty
     * list, and a null array throws at tweetList.length.
     */
    public void setList(MCTweet[] tweetList){
        feedList.clear();
        for(int i = 0; i< tweetList.length; ++i){
            add(tweetList[i]);
        }
    }

    @Override
    public int getCount() {
        return feedList.size();

    }

    @Override
    public Object getItem(int position) {
        return feedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a tweet when setList reorders the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row is inflated only when the list view passes no recycled row; otherwise the
        // recycled row is rebound below.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.news_list_item, null);
        }
        ((TextView) row.findViewById(R.id.tweet)).setText(feedList.get(position).content);
        ((TextView) row.findViewById(R.id.tweetTime)).setText(feedList.get(position).dateString);


        final int index = position;
        // Both views get an explicit visibility in each branch because a recycled row keeps the
        // state of its previous tweet. For example, a row last used for a retweeted tweet has an
        // invisible button, and it must be made visible again for an unretweeted one.
        if (feedList.get(position).isRetweeted()) {
            row.findViewById(R.id.retweetButton).setVisibility(View.INVISIBLE);
            row.findViewById(R.id.retweetImageView).setVisibility(View.VISIBLE);
        } else {
            row.findViewById(R.id.retweetButton).setVisibility(View.VISIBLE);
            row.findViewById(R.id.retweetImageView).setVisibility(View.INVISIBLE);
            // The listener looks up feedList at click time using the captured index, so it acts on
            // whatever tweet sits at that position when tapped.
            row.findViewById(R.id.retweetButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
                    mcAnalyticsManager.sendEvent(KPTApplication.currentActivity(), R.string.NewsCategory, R.string.Click, R.string.NewsRetweet);
                    MCSocialManager.twitterService().retweet(feedList.get(index));
                }
            });
        }
        // The favorite state uses the same show-button or show-marker pattern as retweet.
        if (feedList.get(position).isFavorited()) {
            row.findViewById(R.id.favButton).setVisibility(View.INVISIBLE);
            row.findViewById(R.id.favImageView).setVisibility(View.VISIBLE);

        } else {
            row.findViewById(R.id.favButton).setVisibility(View.VISIBLE);
            row.findViewById(R.id.favImageView).setVisibility(View.INVISIBLE);
            row.findViewById(R.id.favButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MCAnalyticsManager mcAnalyticsManager = new MCAnalyticsManager();
                    mcAnalyticsManager.sendEvent(KPTApplication.currentActivity(), R.string.NewsCategory, R.string.Click, R.string.NewsFavorte);
                    MCSocialManager.twitterService().favorite(feedList.get(index));
                }
            });
        }


        return row;
    }

}
