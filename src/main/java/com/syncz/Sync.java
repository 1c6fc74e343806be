/*
 * Runs each fetch on its own new thread, so update returns at once and the caller learns the
 * outcome only from the broadcast. The body is read whole and parsed, and the offset and then a
 * Date are written through StoreManager under HijriSyncManager's two keys; if the second write
 * throws, the new offset stays with the older stamp. Every failure lands in one catch that logs to
 * Crashlytics.
 */
package com.syncz;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.KPTApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.storez.StoreManager;
import com.velraVia.hijriz.HijriSyncManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Fetches the app's parameters (a JSON object whose "hijriOffset" is a string) and stores the Hijri
 * offset with the time of the sync; the notification key is broadcast when it is done, fetched or
 * not.
 */
public class Sync {

    public static void update(final String url, final String notificationKey) {
        new Thread(() -> {
            Context context = KPTApplication.getAppContext();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A timeout throws, skips both writes and still ends in the broadcast.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    // In finally, so the connection is released when reading throws too.
                    connection.disconnect();
                }
                JSONObject params = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
                // getString throws when the key is absent, and parseInt throws on text such as
                // "1.5"; either way nothing is written.
                Integer hijriOffset = Integer.parseInt(params.getString("hijriOffset"));
                StoreManager.writeObject(context, HijriSyncManager.CACHED_HIJRI_OFFSET_KEY, hijriOffset);
                StoreManager.writeObject(context, HijriSyncManager.TIME_STAMP_KEY, new Date());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("Sync failed: " + e);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(notificationKey));
        }).start();
    }
}
