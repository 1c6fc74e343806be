package com.velraVia.hijriz;

public class Const {

    /**
     * Parameters address handed to Sync.update by HijriSyncManager; the system property appParam
     * points it at another server.
     */
    public static final String appParam = System.getProperty("appParam", "https://www.app-params.example/kpt/params");

}
