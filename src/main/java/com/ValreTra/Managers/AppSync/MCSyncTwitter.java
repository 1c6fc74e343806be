/*
 * Keeps the latest tweets and caches them as Gson JSON in shared preferences under "TwitterCache".
 * savedMCSyncTwitter restores the cached instance. The constructor runs its stored raw response
 * through pasrse into string maps, rebuilds MCTweet objects in downloadDidFinish, and then asks
 * for a sync. When a sync is due, a signed-in Twitter service is asked for the app feed; otherwise
 * a plain download starts with this object as delegate and parser. Observers registered under
 * "tweets" are notified after each load and after a failure.
 */
package com.ValreTra.Managers.AppSync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ValreTra.Entity.Download.MCDownload;
import com.ValreTra.Entity.Download.MCTweet;
import com.ValreTra.Managers.SocialManager.MCSocialManager;
import com.DradaRo.KPTApplication;
import com.google.gson.Gson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCSyncTwitter extends MCSyncItem{

    /**
     * Not transient, so the built tweets are saved with the cache along with the raw download
     * data.
     */
    private MCTweet[] tweets;

    public MCTweet[] tweets(){
        return tweets;
    }


    private transient  List<PropertyChangeListener> tweetObservers = new ArrayList<PropertyChangeListener>();

    public MCSyncTwitter(MCSyncTwitter syncTwitter){
        if(syncTwitter!=null){
            _timestamp=syncTwitter._timestamp;
            // The stored data is the raw JSON string, and pasrse turns it into the map list that
            // downloadDidFinish expects.
            if(syncTwitter._download!=null)
            downloadDidFinish(null,pasrse(syncTwitter._download.data));
        }
        syncForcefully(false);
    }


    public static MCSyncTwitter savedMCSyncTwitter(){
        MCSyncTwitter mcSyncItem=null;
        Gson gson;
    SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        String data = sharedPreferences.getString("TwitterCache","");
    if (!data.equals("")) {
        gson = new Gson();
        mcSyncItem = gson.fromJson(data, MCSyncTwitter.class);
    }
    return new MCSyncTwitter(mcSyncItem);
}

    public boolean syncForcefully(boolean force) {
        boolean willSync = super.syncForcefully(force);
        if (willSync) {
            // The signed-in path creates no MCDownload and leaves _download as it was.
            if(MCSocialManager.twitterService().isSignedIn()){
               MCSocialManager.twitterService().getAppFeed();
            }
            else {
                _download = MCDownload.newDownloadTweets();
                _download.delegate = this;
                _download.startDownloadWithJSONParser(this);
            }
        }
        return willSync;
    }

    public String cacheKey(){
        return "TwitterCache";
    }


    private void  notifyObserversOfTweets(final Object source, final  String propertyName, final  Object oldValue, final  Object newValue) {
        for (PropertyChangeListener observer : tweetObservers)
            observer.propertyChange( new PropertyChangeEvent(this, "tweets", oldValue, newValue==null?oldValue:newValue) );
    }

    public void addObserver(PropertyChangeListener newListener,String key)
    {
        // Only the "tweets" key is accepted; other keys are ignored.
        if(key.equals("tweets")){
            tweetObservers.add(newListener);
        }
    }
    public void removeObserver(PropertyChangeListener listener)
    {
        tweetObservers.remove(listener);
    }

    @Override
    public void downloadDidFinish(MCDownload download, Object data) {
        super.downloadDidFinish(download,data);
        // data must be the ArrayList of string maps that pasrse returns; anything else fails this
        // unchecked cast when the list is iterated.
        final ArrayList<HashMap<String, String>> tweetDictionaries = (ArrayList<HashMap<String, String>>)data;

        final ArrayList<MCTweet> tweets = new ArrayList<MCTweet>(tweetDictionaries.size());
        for (HashMap<String, String> dict : tweetDictionaries) {
            final MCTweet tweet = MCTweet.newTweetWithTwitterDict(dict);
            tweets.add(tweet);
        }
        // toArray fills an array of exactly the right size and returns that same array.
        this.tweets = new MCTweet[tweets.size()];
        this.tweets = tweets.toArray(this.tweets);
        // oldValue and newValue are the same array; listeners read the new tweets from either one.
        notifyObserversOfTweets(this, "tweets",this.tweets, this.tweets);

    }

    /**
     * Receives tweets that are already built, so it calls MCSyncItem's downloadDidFinish directly,
     * skipping this class's override, to stamp and save the item before publishing them.
     */
    public void downloadDidFinishWithAppFeedWhenUserSignedin(final MCDownload download, ArrayList<MCTweet> tweets) {
        final JSONArray jsonArray = new JSONArray();
        for (MCTweet t : tweets) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // These keys follow the flat shape with no "user" object, which pasrse reads from
                // the top level when the cache is replayed.
                jsonObject.put("name", t.name);
                jsonObject.put("screen_name", t.handle);
                jsonObject.put("text", t.content);
                jsonObject.put("id_str",t.tid);
                // created_at holds String.valueOf of the tweet's date and is read back later
                // through pasrse.
                jsonObject.put("created_at",String.valueOf(t.getDate()));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The data must be set before the base call saves _download, since the cached instance is
        // later restored from _download.data.
        download.data = jsonArray.toString();
        super.downloadDidFinish(download,jsonArray.toString());
        this.tweets = new MCTweet[tweets.size()];
        this.tweets = tweets.toArray(this.tweets);
        notifyObserversOfTweets(this, "tweets",this.tweets, this.tweets);
    }



    public void downloadDidFailWithError(final MCDownload download, final Error error) {
        super.downloadDidFailWithError(download, error);
        notifyObserversOfTweets(this,"tweets",tweets,null);
    }
    @Override
    public Object  pasrse(Object responce){
        ArrayList<HashMap<String, String>> tweetDictionaries = new ArrayList<HashMap<String, String>>();
        try {
            // A response that is not a JSON array yields an empty list.
            final JSONArray jsonArray = new JSONArray((String) responce);
            for (int i = 0;i < jsonArray.length(); i++) {
                try {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> data = new HashMap<String,String>();
                    // The timeline keeps the author under "user"; the cached feed keeps it at the
                    // top level.
                    final JSONObject author = jsonObject.has("user") ? jsonObject.getJSONObject("user") : jsonObject;
                    // optString gives an empty string when the name fields are missing, so those
                    // fields never skip a tweet.
                    data.put("name", author.optString("name"));
                    data.put("screen_name", author.optString("screen_name"));
                    // text, id_str and created_at must be present; a missing key throws and only
                    // that tweet is skipped.
                    data.put("text", jsonObject.get("text").toString());
                    data.put("id_str",jsonObject.get("id_str").toString());
                    data.put("created_at",jsonObject.get("created_at").toString());
                    tweetDictionaries.add(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example,
        // [{"user":{"name":"A","screen_name":"a"},"text":"t","id_str":"1","created_at":"x"}]
        // yields one map holding those five string values.
        return tweetDictionaries;
    }

}
