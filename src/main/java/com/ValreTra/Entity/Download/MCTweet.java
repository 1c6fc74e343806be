/*
 * Models one timeline tweet, built either from separate fields or from the string map of a decoded
 * timeline entry. Both constructors pass the raw creation date to buildDate, which parses it and
 * replaces dateString with a relative "ago" text from DateHumanInterval. Favorite and retweet
 * flags are not held on the object. They live in default SharedPreferences under a key made of the
 * current account name, "fav" or "ret", and the tweet id. intitWithGson restores a tweet from JSON
 * by rebuilding it from its stored map.
 */
package com.ValreTra.Entity.Download;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ValreTra.Categories.DateHumanInterval;
import com.ValreTra.Managers.SocialManager.MCSocialManager;
import com.DradaRo.KPTApplication;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MCTweet {

    /**
     * Set only by the map constructor; it is null for tweets built from separate fields.
     */
    private HashMap<String, String> backingDict;

    public transient String tid;
    public transient String name;
    public transient String handle;
    public transient String content;
    /**
     * Although a constructor parameter has the same name, this field ends up holding the relative
     * text, not the raw date, and it stays null when no date parsed.
     */
    public String dateString;
    private transient Date date;

    /**
     * The dateString argument is the raw date and is parsed the same way as created_at.
     */
    public MCTweet(String tid, String name, String handle, String content, String dateString) {
        this.tid = tid;
        this.name = name;
        this.handle = handle;
        this.content = content;
        buildDate(dateString);
    }
    public MCTweet(HashMap<String, String> data) {
        this.backingDict = data;
        this.tid = data.get("id_str");
        this.name = data.get("name");
        this.handle = data.get("screen_name");
        this.content = data.get("text");
        buildDate(data.get("created_at"));
    }

    private void buildDate(String rawDate) {
        // Twitter date format, for example: Wed Aug 27 13:08:45 +0000 2008

        SimpleDateFormat formatter = new SimpleDateFormat ("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
        formatter.setLenient(true);
        try {
            // A missing date is left null, like one that fails to parse.
            if (rawDate != null) {
                this.date = formatter.parse(rawDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure is only logged. date and dateString then stay null.
        if (this.date != null) {
            DateHumanInterval dateHumanInterval = new DateHumanInterval();
            dateHumanInterval.setTime(this.date.getTime());
            this.dateString = dateHumanInterval.humanIntervalAgoSinceNow();
        }
    }

    public static MCTweet newTweetWithTwitterDict(HashMap<String, String> dict) {
        return new MCTweet(dict);
    }

    public  void setIsFavorited(boolean isFavorited) {
    	
        // The key is account name + "fav" + id, e.g. account "abc" with id "42" gives "abcfav42",
        // so flags are per account and per tweet. setIsRetweeted uses "ret" in the same place.
        String theKey = String.format("%sfav%s", MCSocialManager.twitterService().accountName(), this.tid);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean(theKey, isFavorited);
        ed.commit();
    }
    public void setIsRetweeted(boolean isRetweeted) {
        String theKey = String.format("%sret%s", MCSocialManager.twitterService().accountName(), this.tid);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean(theKey, isRetweeted);
        ed.commit();
    }
    public boolean isFavorited() {
        String theKey = String.format("%sfav%s", MCSocialManager.twitterService().accountName(), this.tid);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        // A tweet that was never flagged reads false.
        return sharedPreferences.getBoolean(theKey, false);
    }
    public boolean isRetweeted() {
        String theKey = String.format("%sret%s", MCSocialManager.twitterService().accountName(), this.tid);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        return sharedPreferences.getBoolean(theKey, false);

    }
    public HashMap<String, String> backingDict() {
        return this.backingDict;
    }
    public Date getDate() {
        return this.date;
    }
    public MCTweet intitWithGson(String json) {
        Gson gson = new Gson();
        // Gson skips transient fields by default, so only backingDict and dateString come back.
        // Rebuilding through the map constructor recomputes id, name, handle, content and date.
        // The result is a new tweet, and the instance this is called on is not used.
        MCTweet mcTweet = gson.fromJson(json, MCTweet.class);
        return new MCTweet(mcTweet.backingDict());
    }

}
