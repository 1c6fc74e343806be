/*
 * Holds one feedback entry (a type, an email and a message), checks each part with its validate
 * method, and sends the entry to a server. jsonValue packs the app version string from resources,
 * the email, the type's index and the message into a JSON object. submitToURL posts that JSON as
 * the single form field "feedback" and waits for the response. It reports true only for a 2xx
 * status.
 */
package com.ValreTra.Entity.Download;

import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import online.HTTPPoster;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MCFeedBack {

    public EFeedbackType type;
    public String email;
    public String message;
    public MCFeedBack() {
        // The type defaults to BUG. email and message start null, so they must be set before
        // validateEmail or validateMessage is called.
        this.type = EFeedbackType.BUG;
    }

    public boolean validateType() {
        return this.type != EFeedbackType.INVALID;
    }

    public boolean validateEmail() {
        Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher matcher = pattern.matcher(this.email);
        return matcher.matches();
    }

    public boolean validateMessage() {
        return this.message.length() > 0;
    }

    public String jsonValue() {
        JSONObject json = new JSONObject();
        try {
            json.put("appVersion", KPTApplication.getAppContext().getString(R.string.app_feedback_version));
            json.put("email", this.email);
            // The index is sent as a string, not a number. If a JSONException occurs, the object
            // built so far is still returned.
            json.put("type", "" + EFeedbackType.getIndex(this.type));
            json.put("message", this.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns false when the server answers with a non-2xx status, or when the post or the body
     * read throws an IOException, which includes ClientProtocolException. Other exceptions
     * propagate.
     */
    public boolean submitToURL(String url) {
        boolean success = false;
        Map<String, String> kvPairs = new HashMap<String, String>();
        kvPairs.put("feedback", this.jsonValue());
        try {
            HttpResponse response = HTTPPoster.doPost(url, kvPairs);
            EntityUtils.toString(response.getEntity());
            // The response body is read but not checked; only a 2xx status counts as success
            int status = response.getStatusLine().getStatusCode();
            success = status >= 200 && status < 300;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    public String description() {
        return String.format("Feedback Type: (%s), Email: (%s), Message: (%s)", this.type, this.email, this.message);
    }

}
