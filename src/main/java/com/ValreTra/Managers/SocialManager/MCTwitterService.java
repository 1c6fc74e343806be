/*
 * Wraps a TwitterApp client to sign a user in and out, retweet, favorite, follow the app's account
 * and fetch its timeline, and reports results through local broadcasts. Sign-in goes through
 * _signInWithHandler. It rebuilds the client and then either treats a stored username as signed in
 * or installs a listener and starts authorization. Each action first checks for an access token;
 * without one, it asks for sign-in with a Runnable that calls the same action again once sign-in
 * succeeds. With a token, it installs a new TwDialogListener on the shared client before sending
 * the request, so the callback updates the given tweet or the stored state and broadcasts the
 * matching key. The isSigningIn flag and the pending runnableHandler are shared by all of these
 * paths.
 */
package com.ValreTra.Managers.SocialManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.ValreTra.Entity.Download.MCTweet;
import com.ValreTra.KPT.Managers.KPTAppManager;
import com.DradaRo.Dialog.KPTDialog;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.ArrayList;

import online.Dordelix.TwitterApp;

import twitter4j.ResponseList;
import twitter4j.Status;

public class MCTwitterService {


    public static final String BEARER_TOKEN_KEY = "BEARER_TOKEN_KEY";
    /**
     * Intent actions broadcast locally by the methods below; APP_FEED_DOWNLOADED_VALUE is the
     * extra name that carries the feed's tweet list.
     */
    public static final String FOLLOWING_KEY = "FOLLOWING_KEY";
    public static final String SIGNIN_SIGNOUT_KEY = "SIGNIN_SIGNOUT_KEY";
    public static final String FAVORITE_KEY = "FAVORITE_KEY";
    public static final String RETWEET_KEY = "RETWEET_KEY";
    public static final String APP_FEED_DOWNLOADED_KEY = "APP_FEED_DOWNLOADED";
    public static final String APP_FEED_DOWNLOADED_VALUE = "APP_FEED_DOWNLOADED_V";

    /**
     * Credentials passed to every TwitterApp built here and joined into the Basic credentials
     * string.
     */
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    private TwitterApp mTwitter;
    /**
     * True from a successful sign-in until signOut or a sign-in error; while it is true,
     * _signInWithHandler does nothing.
     */
    boolean isSigningIn = false;
    /**
     * Both toasts are built once, when the service is created, and reused for every failed
     * favorite or retweet, so the application context must be ready before construction.
     */
    private Toast favErrorToast = Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.cannotFav), Toast.LENGTH_SHORT);
    private Toast retweetErrorToast = Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.cannotReTweet), Toast.LENGTH_SHORT);
    /**
     * Action waiting for sign-in to finish; it is posted to a Handler once sign-in succeeds.
     */
    private Runnable runnableHandler;

    /**
     * A client that already knows a username is signed in at once, which broadcasts
     * SIGNIN_SIGNOUT_KEY; otherwise no sign-in starts here.
     */
    public MCTwitterService() {
        mTwitter = new TwitterApp(CONSUMER_KEY,
                CONSUMER_SECRET);
        if(!mTwitter.getUsername().equals("")) {
            signIn();
        }
    }

    public TwitterApp getTwitterApp() {
        return mTwitter;
    }

    public void signIn() {
        _signInWithHandler(null);
    }

    /**
     * Replaces mTwitter with a new client on each call. Example: a stored username "alice" marks
     * the service signed in and broadcasts at once; an empty username stores handler, waits on the
     * listener and calls authorize() only when no access token is held.
     */
    private void _signInWithHandler(Runnable handler) {

        // The whole method is skipped after a sign-in has succeeded, so a handler passed then is
        // neither stored nor run.
        if (!isSigningIn) {


            mTwitter = new TwitterApp(CONSUMER_KEY,
                    CONSUMER_SECRET);
            if (!mTwitter.getUsername().equals("")) {
                isSigningIn = true;
                LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(SIGNIN_SIGNOUT_KEY));
                // Posts the runnable left by an earlier call, not the handler passed now, then
                // clears it so it runs once; new Handler() binds to the calling thread's Looper,
                // so the runnable runs later on that thread rather than inline.
                if (runnableHandler != null) {
                    (new Handler()).post(runnableHandler);
                }
                runnableHandler = null;
            } else {
                // Kept in the field so the listener below can run it after authorization.
                runnableHandler = handler;
                mTwitter.setListener(new TwitterApp.TwDialogListener() {
                    @Override
                    public void onComplete(String value) {

                        isSigningIn = true;
                        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(SIGNIN_SIGNOUT_KEY));

                        // Posting defers the retried action until after this callback has
                        // returned.
                        if (runnableHandler != null) {
                            (new Handler()).post(runnableHandler);
                        }

                    }

                    @Override
                    public void onComplete(ResponseList<twitter4j.Status> value) {

                    }

                    @Override
                    public void onError(String value) {

                        // Clearing the flag lets the next action try sign-in again; the broadcast
                        // lets listeners refresh after a failed attempt.
                        isSigningIn = false;
                        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(SIGNIN_SIGNOUT_KEY));

                    }

                    @Override
                    public void dismissLoadingDialog() {

                    }
                });

                // authorize() is called only when the fresh client holds no token; with a token
                // but no username, nothing further happens here.
                if (!mTwitter.hasAccessToken()) {
                    mTwitter.authorize();
                }
            }
        }

    }

    /**
     * Joins key and secret with a colon, Base64-encodes the bytes without line breaks and prefixes
     * "Basic ". Example: key "ab" and secret "cd" give "ab:cd", which encodes to "YWI6Y2Q=" and is
     * returned as "Basic YWI6Y2Q=".
     */
    public static String encodedBase64BearerTokenCredentials(){
        String bearerTokenCredentials = CONSUMER_KEY + ":" + CONSUMER_SECRET;
        String encodedCredentials = Base64.encodeToString(bearerTokenCredentials.getBytes(), Base64.NO_WRAP);
        return "Basic " + encodedCredentials;
    }

    public boolean cancelSignin() {
        return mTwitter.hideSigninDialog();
    }

    /**
     * Clears the flag so a later action can sign in again; the broadcast tells listeners that the
     * account changed.
     */
    public void signOut() {
        isSigningIn = false;
        mTwitter.resetAccessToken();
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(SIGNIN_SIGNOUT_KEY));
    }

    public void promptToSignOut() {

        final String message = String.format("%s @%s", KPTApplication.getAppContext().getResources().getString(R.string.You_are_currently_using), accountName());
        final KPTDialog kptDialog = new KPTDialog(KPTApplication.currentActivity());
        kptDialog.setTitle(KPTApplication.getAppContext().getResources().getString(R.string.active_account));
        kptDialog.setMessage(message);
        kptDialog.setRightButton(KPTApplication.getAppContext().getResources().getString(R.string.Sign_Out), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
                kptDialog.dismissWithAnimation();
            }
        });
        kptDialog.setLeftButton(KPTApplication.getAppContext().getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kptDialog.dismissWithAnimation();
            }
        });
        kptDialog.show();

    }

    /**
     * Follow state is stored per account under the username plus "isFollowing", so "alice" reads
     * "aliceisFollowing"; an account with nothing stored reads false.
     */
    public boolean isFollowing() {

        final String theKey = String.format("%sisFollowing", mTwitter.getUsername());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        return sharedPref.getBoolean(theKey, false);
    }

    /**
     * commit() writes synchronously before FOLLOWING_KEY is broadcast, so receivers that call
     * isFollowing see the new value.
     */
    public void setIsFollowing(boolean isFollowing) {

        final String theKey = String.format("%sisFollowing", mTwitter.getUsername());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(theKey, isFollowing);
        editor.commit();

        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(FOLLOWING_KEY));

    }

    /**
     * Signed in means the client holds an access token; this does not depend on isSigningIn.
     */
    public boolean isSignedIn() {
        return mTwitter.hasAccessToken();
    }

    public String accountName() {
        return mTwitter.getUsername();
    }

    /**
     * Without a token, sign-in is requested with a runnable that calls retweet again with the same
     * tweet.
     */
    public void retweet(final MCTweet tweet) {

        if (!mTwitter.hasAccessToken()) {
            _signInWithHandler(new Runnable() {
                @Override
                public void run() {
                    retweet(tweet);
                }
            });
        } else {
            // The listener is installed before the request so that this tweet's callbacks receive
            // the outcome.
            mTwitter.setListener(new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {
                    // Boolean.parseBoolean returns true only for "true" in any letter case; any
                    // other value, null included, marks the tweet not retweeted.
                    tweet.setIsRetweeted(Boolean.parseBoolean(value));
                    LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(RETWEET_KEY));
                }

                @Override
                public void onComplete(ResponseList<Status> value) {

                }

                @Override
                public void onError(String value) {
                    // On error the tweet is marked not retweeted and the shared toast is shown.
                    tweet.setIsRetweeted(false);
                    retweetErrorToast.show();
                }

                @Override
                public void dismissLoadingDialog() {

                }
            });

            try {
                // A tid that is not a decimal long, for example "12a", throws
                // NumberFormatException here, so no request is sent, nothing is broadcast and only
                // a stack trace is printed.
                mTwitter.retweetStatus(Long.parseLong(tweet.tid));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same flow as retweet, but it sets the favorite flag, broadcasts FAVORITE_KEY and shows the
     * favorite error toast.
     */
    public void favorite(final MCTweet tweet) {
        if (!mTwitter.hasAccessToken()) {
            _signInWithHandler(new Runnable() {
                @Override
                public void run() {
                    favorite(tweet);
                }
            });
        } else {

            mTwitter.setListener(new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {

                    tweet.setIsFavorited(Boolean.parseBoolean(value));
                    LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(FAVORITE_KEY));

                }

                @Override
                public void onComplete(ResponseList<Status> value) {

                }

                @Override
                public void onError(String value) {

                    tweet.setIsFavorited(false);
                    favErrorToast.show();

                }

                @Override
                public void dismissLoadingDialog() {

                }

            });


            try {
                mTwitter.createFavorite(Long.parseLong(tweet.tid));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Follows the account named by applicationTwitterHandle and retries after sign-in like the
     * other actions; the outcome is stored through setIsFollowing, which also broadcasts
     * FOLLOWING_KEY.
     */
    public void followApp() {

        if (!mTwitter.hasAccessToken()) {
            _signInWithHandler(new Runnable() {
                @Override
                public void run() {
                    followApp();
                }
            });
        } else {
            mTwitter.setListener(new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {
                    setIsFollowing(true);
                }

                @Override
                public void onComplete(ResponseList<Status> value) {

                }

                @Override
                public void onError(String value) {
                    setIsFollowing(false);
                    // A new toast is made each time, unlike the reused favorite and retweet
                    // toasts.
                    Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.cannotFollow), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void dismissLoadingDialog() {

                }
            });

            try {
                mTwitter.createFriendship(KPTAppManager.sharedManager().applicationTwitterHandle(), true);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Requests the app account's timeline; results arrive through the list overload of onComplete,
     * not the String one.
     */
    public void getAppFeed() {
        if (!mTwitter.hasAccessToken()) {
            _signInWithHandler(new Runnable() {
                @Override
                public void run() {
                    getAppFeed();
                }
            });
        } else {
            mTwitter.setListener(new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {

                }

                @Override
                public void onComplete(ResponseList<twitter4j.Status> value) {

                    ArrayList<MCTweet> tweets = new ArrayList();
                    for (twitter4j.Status s : value) {
                        // Replies are skipped: any status with a reply-to screen name is left out.
                        if(s.getInReplyToScreenName() != null) {
                            continue;
                        }
                        // Each kept status becomes an MCTweet holding its numeric id as text, the
                        // author's name and screen name, the text, and the creation date formatted
                        // by Date.toString.
                        MCTweet mcTweet = new MCTweet("" + s.getId(), s.getUser().getName(), s.getUser().getScreenName(), s.getText(), s.getCreatedAt().toString());
                        tweets.add(mcTweet);
                    }

                    // An empty or all-reply timeline sends no broadcast and shows no error, so
                    // receivers hear nothing.
                    if (tweets.size() > 0) {
                        Intent intent = new Intent(APP_FEED_DOWNLOADED_KEY);
                        intent.putExtra(APP_FEED_DOWNLOADED_VALUE,tweets);
                        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(intent);
                    }
                }

                @Override
                public void onError(String value) {
                    Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.cannotGetFeed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void dismissLoadingDialog() {

                }
            });

            try {
                mTwitter.getUserTimeline(KPTAppManager.sharedManager().applicationTwitterHandle(),true);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
