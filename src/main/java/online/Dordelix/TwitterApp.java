/*
 * Wraps Twitter sign-in through signpost OAuth and account actions through twitter4j, with the
 * token and screen name kept in a TwitterSession. The constructor loads any stored token and
 * configures mTwitter with it. Sign-in runs in a chain: authorize gets a request token on a
 * thread, mHandler opens the TwitterDialog, and that dialog's callback URL goes to processToken.
 * processToken exchanges the verifier for an access token, stores it with the screen name, and
 * signals mHandler again. The retweet, favorite, follow and timeline calls each run in an
 * AsyncTask and report through mListener, so setListener must be called before any of them.
 */
package online.Dordelix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.ValreTra.KPT.Managers.KPTAppManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Relationship;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterApp 
{
	private TwitterSession mSession;
	private AccessToken mAccessToken;
	/**
	 * Kept so that configureToken and getUserTimeline can rebuild credentials from the same pair.
	 */
	private String mConsumerKey   = null;
	private String mSecretKey     = null;
	
	private ProgressDialog mProgressDlg;

	private TwDialogListener mListener;

	private OAuthProvider mHttpOauthprovider ;
	private CommonsHttpOAuthConsumer mHttpOauthConsumer;

	private Twitter mTwitter;

	private static final String TWITTER_REQUEST_URL   = "https://api.twitter.com/oauth/request_token";
	private static final String TWITTER_AUTHORZE_URL  = "https://api.twitter.com/oauth/authorize";
	private static final String TWITTER_ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	public  final static String CALLBACK_URL         = "http://www.callback.example";

	private TwitterDialog mTwitterDialog;

	public TwitterApp(String consumerKey, String secretKey) 
	{
		
		mTwitter            = new TwitterFactory().getInstance();
		mSession            = new TwitterSession(KPTApplication.getAppContext());
		
		
		mConsumerKey        = consumerKey;
		mSecretKey          = secretKey;
		mHttpOauthConsumer  = new CommonsHttpOAuthConsumer(mConsumerKey, mSecretKey);
		mHttpOauthprovider  = new DefaultOAuthProvider(TWITTER_REQUEST_URL,TWITTER_ACCESS_TOKEN_URL,TWITTER_AUTHORZE_URL);
		mAccessToken        = mSession.getAccessToken();

		configureToken();
	}
	
	public void setListener(TwDialogListener listener) 
	{
		mListener = listener;
	}
	
	@SuppressWarnings("deprecation")
	private void configureToken() 
	{
		// Without a stored token, mTwitter has no credentials until processToken sets mAccessToken
		// and calls this again.
		if (mAccessToken != null) 
		{
			mTwitter.setOAuthConsumer (mConsumerKey,mSecretKey);
			mTwitter.setOAuthAccessToken(mAccessToken);
		}
	}
	
	public AccessToken getmAccessToken()
	{
		return mAccessToken;
	}

	@SuppressWarnings("deprecation")
	public boolean hasAccessToken() 
	{
		return (mAccessToken == null) ? false : true;
	}

	public void resetAccessToken() 
	{
		if (mAccessToken != null) 
		{
			// The stored session is cleared only when a token is held in memory, so calling this
			// twice does nothing the second time.
			mSession.resetAccessToken();

			mAccessToken = null;
		}
	}

	public String getUsername() 
	{
		return mSession.getUsername();
	}

	public void retweetStatus(final long statusId) throws Exception {

		AsyncTask<Long, Void, Boolean> task = new AsyncTask<Long, Void, Boolean>() {
			protected Boolean doInBackground(Long... args) {
				try {
					
					Status status = mTwitter.retweetStatus(args[0]);
					return status.isRetweeted();
				} catch (TwitterException e) {
					// Failures are reported from the background method and return null, which
					// stops onPostExecute from calling onComplete.
					mListener.onError(e.getErrorMessage());
				}
				return null;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result != null && result)
					mListener.onComplete(result+"");
			}
		};

		task.execute(statusId);
	}

	public void createFavorite(final long statusId) throws Exception {

		AsyncTask<Long, Void, Boolean> task = new AsyncTask<Long, Void, Boolean>() {
			protected Boolean doInBackground(Long... args) {
				try {
					Status status = mTwitter.createFavorite(args[0]);
					return status.isFavorited();
				} catch (TwitterException e) {
					mListener.onError(e.getErrorMessage());
				}
				return null;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result != null && result)
					mListener.onComplete(result+"");
			}
		};

		task.execute(statusId);
       
	}
	public void createFriendship(String id, Boolean follow) throws Exception {

		AsyncTask<Object, Boolean, Boolean> task = new AsyncTask<Object, Boolean, Boolean>() {
			protected Boolean doInBackground(Object... args) {
				try 
				{
					
		            // The relationship is fetched before the follow request, so it reflects the
		            // state before this call.
		            Relationship rel = mTwitter.showFriendship(getUsername(), KPTAppManager.sharedManager().applicationTwitterHandle());
					User followed         = mTwitter.createFriendship((String)args[0], (Boolean)args[1]);
					
					// Reports success when a follow request was sent or the account already
					// followed the application's handle.
					return followed.isFollowRequestSent() || rel.isSourceFollowingTarget();
				} catch (TwitterException e) {
					e.printStackTrace();
					mListener.onError(e.getErrorMessage());
				}
				
				return null;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				if(result != null && result)
					mListener.onComplete("true");
			}
		};

		task.execute(id,follow);
	}

	public void getUserTimeline(final String id, final Boolean isGuest) throws Exception {

		AsyncTask<Object, ResponseList<Status>, ResponseList<Status>> task = new AsyncTask<Object, ResponseList<Status>, ResponseList<Status>>() {
			protected ResponseList<Status> doInBackground(Object... args) {
				try {
					ConfigurationBuilder cb = new ConfigurationBuilder();
					// Builds a fresh client from the keys and the current token, so mAccessToken
					// must not be null here.
					cb.setOAuthConsumerKey    (mConsumerKey)
					  .setOAuthConsumerSecret (mSecretKey)
					  .setOAuthAccessToken    (mAccessToken.getToken())
					  .setOAuthAccessTokenSecret(mAccessToken.getTokenSecret());

					TwitterFactory tf = new TwitterFactory(cb.build());
					Twitter twitter   = tf.getInstance();
					
					return twitter.getUserTimeline (id);
				} catch (TwitterException e) {
					e.printStackTrace();
					mListener.onError(e.getErrorMessage());
				}
				
				return null;
			}

			protected void onPostExecute(ResponseList<Status> result) {
				super.onPostExecute(result);
				// A null or empty timeline produces no onComplete call.
				if(result != null && !result.isEmpty())
					mListener.onComplete(result);
			}
		};

		task.execute(id,isGuest);
	}

	public void authorize() 
	{
		// The progress dialog created here is reused by processToken and dismissed by mHandler, so
		// authorize must run before processToken.
		mProgressDlg = new ProgressDialog(KPTApplication.currentActivity());
		mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setMessage(KPTApplication.getAppContext().getResources().getString(R.string.wait));
		mProgressDlg.show();

		new Thread() {
			@Override
			public void run() 
			{
				String authUrl = "";
				// what is 0 on success and 1 on failure; it changes only after
				// retrieveRequestToken returns.
				int what       = 1;

				try 
				{
						authUrl  = mHttpOauthprovider.retrieveRequestToken(mHttpOauthConsumer, CALLBACK_URL);
					what     = 0;
				} 
				catch (Exception e) 
				{
						e.printStackTrace();
				}

				// arg1 1 marks the request-token stage, and obj carries the authorization URL for
				// the login dialog.
				mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0, authUrl));
			}
		}.start();
	}

	public void processToken(String callbackUrl) 
	{
		mProgressDlg.show();

		final String verifier = getVerifier(callbackUrl);

		new Thread() 
		{
			@Override
			public void run() 
			{
				int what = 1;

				try 
				{
					mHttpOauthprovider.retrieveAccessToken(mHttpOauthConsumer, verifier);
					// After the exchange, the consumer holds the access token and secret, which
					// become mAccessToken.
					mAccessToken    = new AccessToken (mHttpOauthConsumer.getToken(), mHttpOauthConsumer.getTokenSecret());
					configureToken();

					
					// verifyCredentials supplies the screen name that is stored with the token.
					User user       = mTwitter.verifyCredentials();
					mSession.storeAccessToken(mAccessToken, user.getScreenName());
					what            = 0;
					
				} 
				catch(Exception e) 
				{
					e.printStackTrace();
				}

				// arg1 2 marks the access-token stage, so the handler calls onComplete("") on
				// success.
				mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
			}
		}.start();
	}

	private String getVerifier(String callbackUrl) 
	{
		String verifier = "";
		
		try 
		{
			callbackUrl   = callbackUrl.replace("twitterapp", "http");
			
			URL url       = new URL(callbackUrl);
			String[] array = url.getQuery().split("&");
			
			for(String parameter : array) 
			{
				String[] v = parameter.split("=");
				
				if (URLDecoder.decode(v[0]).equals(oauth.signpost.OAuth.OAUTH_VERIFIER)) 
				{
					verifier = URLDecoder.decode(v[1]);
					break;
				}
			}
		} 
		catch (MalformedURLException e) 
		{
				e.printStackTrace();
		}
		
		return verifier;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			mProgressDlg.dismiss();
			
			// For example, what 1 with arg1 1 reports a request-token error; what 0 with arg1 1
			// opens the login page.
			if (msg.what == 1) 
			{
				if (msg.arg1 == 1)
				{
					mListener.onError("Error getting request token");
				}
				else
				{
					mListener.onError("Error getting access token");
				}
			} 
			else 
			{
				if (msg.arg1 == 1)
				{
					showLoginDialog((String) msg.obj);
				}
				else
				{
					mListener.onComplete("");
				}
			}
		}
	};

	private void showLoginDialog(String url) 
	{
		// Passes the dialog's callback URL on to processToken and maps any dialog error to a
		// single message for mListener.
		final TwDialogListener listener    = new TwDialogListener() 
		{
			public void onComplete(String value) 
			{
				processToken(value);
			}

			public void onError(String value) 
			{
				mListener.onError("Failed opening authorization page");
			}

			@Override
			public void dismissLoadingDialog() 
			{
				mProgressDlg.dismiss();
			}

			@Override
			public void onComplete(ResponseList<Status> value) 
			{
				
			}
		};

		mTwitterDialog = new TwitterDialog(KPTApplication.currentActivity(), url, listener);
		mTwitterDialog.show();
	}

	/**
	 * Serializable, so a listener can be carried in a Bundle or an Intent. The two onComplete
	 * overloads carry a status string or a timeline.
	 */
	public interface TwDialogListener extends Serializable
	{

		public void onComplete(String accessToken);
		public void onComplete(ResponseList<Status> value);

		public void onError(String value);
		
		public void dismissLoadingDialog();
	}


	/**
	 * Dismisses and forgets the sign-in dialog; returns whether one was showing.
	 */
	public boolean hideSigninDialog() 
	{
		if(mTwitterDialog != null && mTwitterDialog.isShowing()){
			mTwitterDialog.dismiss();
			mTwitterDialog = null;
			return true;
		}
		
		return false;
	}

}
