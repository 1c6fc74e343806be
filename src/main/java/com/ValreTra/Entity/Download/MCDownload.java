/*
 * Wraps one HTTP GET whose text body is handed to a delegate, and tracks it through a STOPPED,
 * LOADING or FINISHED state. Factory methods build downloads for a params file, a Twitter user
 * timeline or an athan link. startDownloadWithJSONParser sets LOADING and sends the request. When
 * the title is "Tweet" and no token is saved yet, it first fetches and stores an OAuth bearer
 * token. Both request paths end in the shared asyncHttpResponseHandler, which stores the body,
 * marks FINISHED and calls the delegate, or marks STOPPED and reports the error; the delegate must
 * be set before a response arrives.
 */
package com.ValreTra.Entity.Download;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ValreTra.KPT.Managers.KPTAppManager;
import com.ValreTra.Managers.SocialManager.MCTwitterService;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MCDownload {

    /**
     * Sentinel for an unknown total size: cancelDownload stores it in totalLength, and
     * stringifyTotalSize prints "???" for it instead of a byte count.
     */
    public static final int URLResponseUnknownLength = -109384832;

    public String title;
    /**
     * Fields marked transient, url and everything after data, are skipped by Java serialization,
     * so only title and data are kept.
     */
    public transient String url;
    /**
     * Raw response body, set on success and cleared by cancelDownload.
     */
    public String data;
    private transient long totalLength = 0;
    private transient float progress = 0;
    public transient boolean isActive;
    /**
     * Starts STOPPED; only LOADING lets cancelDownload act and lets a success response be stored.
     */
    private transient EDownloadState state;
    public transient MCDownloadDelegate delegate;
    /**
     * One client per download: the Tweet path adds its Authorization header to this client, and
     * onFailure cancels its requests.
     */
    private transient AsyncHttpClient client = new AsyncHttpClient();

    public MCDownload(String title, String url) {
        this.title = title;
        this.url = url;
        this.state = EDownloadState.STOPPED;
        this.progress = 0;
    }

    public static MCDownload newDownloadIslamicasterParams() {
        return new MCDownload("Params", "http://www.prayer-params.example/params.json");
    }

    public static MCDownload newDownloadTweets() {
        String link = String.format("https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=false&include_rts=true&exclude_replies=true&screen_name=%s", KPTAppManager.sharedManager().applicationTwitterHandle());
        return new MCDownload("Tweet", link);
    }

    public static MCDownload newDownloadWithAthan(MCAthan athan) {
        return new MCDownload(athan.name, athan.cafLink);
    }

    public void startDownloadWithJSONParser(Object parser) {

        this.state = EDownloadState.LOADING;
        // Routing depends on the title string alone, so any download titled "Tweet" gets the
        // bearer-token handling, whatever its URL.
        if (this.title.equals("Tweet")) {
            // A non-empty stored value is used as the header value as is; it is already in
            // "token_type access_token" form, as written by the token callback below.
            if (!PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext()).getString(MCTwitterService.BEARER_TOKEN_KEY, "").equals("")) {
                client.addHeader("Authorization", PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext()).getString(MCTwitterService.BEARER_TOKEN_KEY, ""));
                client.get(this.url, asyncHttpResponseHandler);
            } else {
                // No stored bearer token yet: request one first, then load the timeline
                RequestParams requestParams = new RequestParams();
                // Client-credentials grant: the app's encoded credentials go in the Authorization
                // header, and the response carries the bearer token.
                requestParams.put("grant_type", "client_credentials");
                // A separate client sends the token POST, so the credentials header is never added
                // to the download's own client.
                AsyncHttpClient httpClient = new AsyncHttpClient();
                httpClient.addHeader("Authorization", MCTwitterService.encodedBase64BearerTokenCredentials());
                httpClient.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpClient.post("https://api.twitter.com/oauth2/token", requestParams, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
                            SharedPreferences.Editor ed = sharedPreferences.edit();
                            // Stored as token_type, a space, then access_token, which is exactly
                            // the value later sent as the Authorization header; later Tweet
                            // downloads then skip the token step.
                            ed.putString(MCTwitterService.BEARER_TOKEN_KEY, jsonObject.getString("token_type") + " " + jsonObject.getString("access_token"));
                            ed.commit();
                            client.addHeader("Authorization", PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext()).getString(MCTwitterService.BEARER_TOKEN_KEY, ""));
                            // MCDownload.this.url is needed because inside the anonymous handler,
                            // this refers to the handler.
                            client.get(MCDownload.this.url, asyncHttpResponseHandler);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed token request ends the download the same way a failed GET does.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        asyncHttpResponseHandler.onFailure(error, content);
                    }
                });


            }
        } else {
            client.get(this.url, asyncHttpResponseHandler);
        }
    }

    /**
     * Only a LOADING download is reset. This clears the fields; the request already given to the
     * client is left running, but its response is then ignored.
     */
    public void cancelDownload() {
        // totalLength becomes the unknown-size sentinel, so stringifyTotalSize returns "???" after
        // a cancel.
        if (this.state == EDownloadState.LOADING) {
            this.state = EDownloadState.STOPPED;
            this.progress = 0;
            this.totalLength = URLResponseUnknownLength;
            this.data = null;
        } else {
            Log.w("MCDownload, cancelDownload", String.format("WARNING: can't cancel download with state: (%s)", this.state));
        }
    }

    public String stringifyDownloadState() {
        String string = null;
        // Any state not matched below returns null. The LOADING text combines the localized label
        // with stringifyProgress and stringifyTotalSize in the form "label (progress / size)".
        switch (this.state) {
            case STOPPED:
                string = KPTApplication.getAppContext().getResources().getString(R.string.stopped);
                break;
            case LOADING:
                string = String.format("%s (%s / %s)", KPTApplication.getAppContext().getResources().getString(R.string.loading), this.stringifyProgress(), this.stringifyTotalSize());
                break;
            case FINISHED:
                string = KPTApplication.getAppContext().getResources().getString(R.string.Finished);
                break;
            default:
                break;
        }
        return string;
    }

    public String stringifyProgress() {
        return "";
    }

    public String stringifyTotalSize() {
        return this.totalLength == URLResponseUnknownLength ? "???" : stringifyBytes(this.totalLength);
    }

    @SuppressLint("DefaultLocale")
    public String stringifyBytes(long bytes) {
        int unit = 1024;
        String result;
        // Values under 1024 print as whole bytes, e.g. 500 gives "500 B". Otherwise exp is the
        // floor of the base-1024 log and picks the prefix letter: 1536 gives exp 1, 'K' and "1.5
        // KB", and 5,000,000 gives exp 2, 'M' and "4.8 MB". The decimal separator follows the
        // default locale.
        if (bytes < unit) {
            result = String.format("%d B", bytes);
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            char pre = ("KMGTPE").charAt(exp - 1);
            result = String.format("%.1f %cB", bytes / Math.pow(unit, exp), pre);
        }
        return result;
    }

    public boolean isActive() {
        return this.state == EDownloadState.LOADING;
    }

    public String data() {
        return this.data;
    }

    public String description() {
        return String.format("Download with title: (%s) URL: (%s)", this.title, this.url);
    }

    /**
     * Shared by the plain GET and by the Tweet path once a token is obtained; a failed token
     * request is forwarded here too.
     */
    private transient AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response) {
            // A cancelled download drops the response.
            if (MCDownload.this.state != EDownloadState.LOADING) return;
            // The body is stored before the delegate is called, so data() already returns it
            // inside downloadDidFinish. The delegate's pasrse turns the body into the object
            // passed alongside it.
            MCDownload.this.data = response;
            MCDownload.this.state = EDownloadState.FINISHED;
            MCDownload.this.progress = 1;
            MCDownload.this.delegate.downloadDidFinish(MCDownload.this, MCDownload.this.delegate.pasrse(response));
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A failure resets state to STOPPED but leaves data and progress as they were. It
            // wraps the throwable in an Error for the delegate, then cancels the client's requests
            // tied to the application context, interrupting running ones.
            MCDownload.this.state = EDownloadState.STOPPED;
            MCDownload.this.delegate.downloadDidFailWithError(MCDownload.this, new Error(error));
            client.cancelRequests(KPTApplication.getAppContext(), true);
        }
    };

}
