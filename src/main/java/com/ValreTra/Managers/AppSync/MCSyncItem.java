/*
 * Base class for cached sync items. syncForcefully decides whether a new download may start, and
 * after a successful download the item stamps the time and saves itself as Gson JSON under the key
 * from cacheKey. Subclasses override cacheKey, pasrse and syncForcefully; their syncForcefully
 * calls the base first and starts a download only when it returns true. _timestamp and _download
 * are public and not transient, so both go into the cached JSON.
 */
package com.ValreTra.Managers.AppSync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ValreTra.Entity.Download.MCDownload;
import com.ValreTra.Entity.Download.MCDownloadDelegate;
import com.ValreTra.MCConst;
import com.DradaRo.KPTApplication;
import com.google.gson.Gson;

import java.util.Date;

public class MCSyncItem implements MCDownloadDelegate{
    public static final String key_timestampCache = "timestampCache";
    public static final String key_downloadCache = "downloadCache";
    public Date _timestamp;
    public MCDownload _download;

    /**
     * Not cached; set on each allowed sync attempt and cleared when a download fails.
     */
    private transient boolean _isSyncForced;

    public Date timestamp(){
        return _timestamp;
    }

    public MCDownload download(){
        return _download;
    }

    public String cacheKey(){
        // Subclasses must override this; the base version gives null as the key.
        MCConst.MCABSTRACTMETHOD("MCSyncItem, Abstranc cachKey");
        return null;
    }

    public boolean syncForcefully(boolean force) {
        boolean willSync = false;
        // While the current download reports isActive, the method returns false even when force is
        // set, and _isSyncForced keeps its old value.
        if (!(_download!=null && _download.isActive)) {
            _isSyncForced=force;
            if (force || _syncRequired())  {
                willSync = true;
            }
        }
        return willSync;
    }

    // A sync is needed when nothing was synced yet or the last sync is older than 12 hours.
    protected boolean _syncRequired() {
        boolean syncNeeded = false;
        if (!syncNeeded && !(_timestamp == null)) {
            syncNeeded = false;
        } else {
            syncNeeded = true;

        }
        // _timestamp can be null only when syncNeeded is already true, so getTime is never reached on
        // null. 43200 seconds is 12 hours; abs also treats a future timestamp by its distance from
        // now.
        if (!syncNeeded && !(Math.abs((System.currentTimeMillis() - _timestamp.getTime()) / 1000.00f) > MCConst.D_DAY_2)) {
            syncNeeded = false;
        } else {
            syncNeeded = true;
        }
        return syncNeeded;

    }

    public void downloadDidFinish(MCDownload download, Object data) {
        if(download != null) {
            // A null download, as used when replaying the cache, skips both the timestamp update
            // and the save.
            _download = download;
            _timestamp = new Date();
            Gson gson = new Gson();
            // Gson serializes the runtime class, so subclass fields such as hijriOffset or tweets
            // are included and transient fields are left out.
            String myJson = gson.toJson(this);

            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putString(cacheKey(), myJson);
            // commit writes synchronously on the calling thread.
            ed.commit();
        }
    }

    public void downloadDidFailWithError(MCDownload download, Error error) {
        if (_isSyncForced) _isSyncForced = false;
    }
    public Object  pasrse(Object responce){
        MCConst.MCABSTRACTMETHOD("MCSyncItem, Abstranc pasrse");
        return null;
    }

}
