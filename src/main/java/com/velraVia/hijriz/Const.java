package com.velraVia.hijriz;

public class Const {

    /**
     * Parameters address handed to Sync.update by HijriSyncManager.
     */
    public static final String appParam = "https://www.app-params.example/kpt/params";

}
