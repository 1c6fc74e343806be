/*
 * Keeps server-supplied app parameters, chiefly the hijri offset, and caches them as Gson JSON in
 * shared preferences under "AppParamsCache". savedMCSyncAppParam reads the cached copy and hands
 * it to the constructor. The constructor replays the stored download data through
 * downloadDidFinish to restore hijriOffset, then calls syncForcefully(false) so that a fresh
 * download starts if the base class finds one due. Listeners register per key through addObserver
 * and hear about a new value after a successful parse, or get null as the new value after a
 * failure.
 */
package com.ValreTra.Managers.AppSync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ValreTra.Entity.Download.MCAthan;
import com.ValreTra.Entity.Download.MCDownload;
import com.DradaRo.KPTApplication;
import com.google.gson.Gson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MCSyncAppParam extends MCSyncItem{
    private int hijriOffset;
    private MCAthan[] athansList;
    /**
     * transient keeps the listener lists out of the JSON that the base class writes to the cache.
     */
    private transient List<PropertyChangeListener> hijriOffsetObservers = new ArrayList<PropertyChangeListener>();
    private transient List<PropertyChangeListener> athansListObservers = new ArrayList<PropertyChangeListener>();

    public static final String nMCAppSyncAppParamObserverKey = "MCAppSyncObserverKey";

    public static final String  key_hijriOffset = "hijriOffset";
    public static final String  key_athansList = "athansList";

    public static final String key_athansInfo = "athansInfo";
    public static final String key_athansURLPrefix = "urlPrefix";


    /**
     * Only the timestamp and the cached download are copied from the restored instance;
     * hijriOffset is rebuilt by reparsing the download's data.
     */
    public MCSyncAppParam(MCSyncAppParam syncAppParam){
        if(syncAppParam!=null)
        {

            _timestamp = syncAppParam._timestamp;
            if(syncAppParam._download != null){
                // A null download makes the base class skip stamping and saving, so replaying the
                // cache leaves _timestamp as restored.
                downloadDidFinish(null,syncAppParam._download.data);
            }
        }
        // Runs even when the argument is null; with no timestamp and no download, the base class
        // always reports a sync as due.
        syncForcefully(false);
    }
    public static MCSyncAppParam savedMCSyncAppParam(){

        MCSyncAppParam mcSyncItem=null;
        Gson gson;
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        String data = sharedPreferences.getString("AppParamsCache", "");
        // An empty string means nothing was cached, and the constructor then receives null.
        if (!data.equals("")) {
            gson = new Gson();
            mcSyncItem = gson.fromJson(data,MCSyncAppParam.class);
        }
        return new MCSyncAppParam(mcSyncItem);
    }

    public boolean syncForcefully(boolean force) {
        boolean willSync = super.syncForcefully(force);
        if (willSync) {
            // Each new download replaces _download; this object serves both as the delegate for
            // results and as the parser.
            _download = MCDownload.newDownloadIslamicasterParams();
            _download.delegate =this;
            _download.startDownloadWithJSONParser(this);
        }
        return willSync;
    }

    public String cacheKey(){
        return "AppParamsCache";
    }

    public MCAthan[] athansList(){
        return athansList;
    }

    public int hijriOffset(){
        return hijriOffset;
    }


    private void  notifyObserversOfHijriOffset(Object source, String propertyName, Object oldValue, Object newValue) {
        for (PropertyChangeListener observer : hijriOffsetObservers)
            observer.propertyChange( new PropertyChangeEvent(this, MCSyncAppParam.key_hijriOffset, oldValue, newValue) );
    }
    private void  notifyObserversOfAthansList(Object source, String propertyName, Object oldValue, Object newValue) {
        for (PropertyChangeListener observer : athansListObservers)
            observer.propertyChange( new PropertyChangeEvent(this, MCSyncAppParam.key_athansList, oldValue, newValue) );
    }

    public void addObserver(PropertyChangeListener newListener,String key)
    {
        // Keys other than key_hijriOffset and key_athansList are ignored.
        if(key.equals(key_hijriOffset)){
            hijriOffsetObservers.add(newListener);

        }
        else  if(key.equals(key_athansList)){
            athansListObservers.add(newListener);

        }
    }
    /**
     * Removes the listener from both lists; a listener that is not registered leaves them
     * unchanged.
     */
    public void removeObserver(PropertyChangeListener listener)
    {
        hijriOffsetObservers.remove(listener);
        athansListObservers.remove(listener);
    }

        @Override
        public void downloadDidFinish(MCDownload download, Object data) {
            super.downloadDidFinish(download,data);
            JSONObject appParams;
            try {
                // The payload must be a JSON object whose hijriOffset member is a string; a
                // numeric member makes the String cast fail, and the generic catch turns that into
                // a failure.
                appParams = (JSONObject) new JSONTokener((String) data).nextValue();
                // The old value is read before the assignment inside the argument list, so for "1"
                // arriving after 0, observers get oldValue 0 and newValue 1.
                notifyObserversOfHijriOffset(this, key_hijriOffset, hijriOffset, (hijriOffset = Integer.parseInt((String)appParams.get(key_hijriOffset))));

            }catch (JSONException e){
                e.printStackTrace();
               // Passes the stored download from download(), not the parameter, which is null when
               // the cache is being replayed.
               downloadDidFailWithError(download(),new Error(e.getMessage()));
            }
            catch (Exception e) {
                e.printStackTrace();
                downloadDidFailWithError(download(),new Error());
            }

        }
        @Override
        public void downloadDidFailWithError(MCDownload download, Error error) {
            super.downloadDidFailWithError(download,error);
            // Observers of both keys get null as the new value, which marks the failure.
            notifyObserversOfAthansList(this,key_athansList,athansList,null);
            notifyObserversOfHijriOffset(this,key_hijriOffset,hijriOffset,null);
        }

        @Override
        public Object  pasrse(Object responce){
            // Returns the response unchanged, so the JSON parsing happens in downloadDidFinish.
            return responce;
        }

}
