/*
 * Specializes the generic app manager for this application by overriding its factory and metadata
 * hooks. It keeps its own lazily created singleton. Its static accessors return the manager fields
 * that the inherited initializeApplication fills in once that method has run on this instance. The
 * overridden class hooks decide which concrete time-left manager is built, and that no location
 * tracker is created.
 */
package com.ValreTra.KPT.Managers;

import com.ValreTra.KPT.TimeManagers.KPTTimeLeftManager;
import com.ValreTra.Managers.AlertManager.MCAlertManager;
import com.ValreTra.Managers.MCAppManager;
import com.ValreTra.Managers.MCLocationTracker;
import com.ValreTra.Managers.MCShareManager;
import com.ValreTra.Managers.TimeManagers.MCScheduler;
import com.ValreTra.Managers.TimeManagers.MCTimeLeftManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

public class KPTAppManager extends MCAppManager
{
    /**
     * This is a separate field from MCAppManager.instance, so MCAppManager.sharedManager() and
     * this method hold two different objects.
     */
    static KPTAppManager instance = null;

    public static synchronized KPTAppManager sharedManager()
    {
        if (instance == null) {
            instance = new KPTAppManager();
        }
        return instance;
    }

    public static MCShareManager shareManager() {
        return sharedManager().shareManager;
    }

    public static MCScheduler scheduler() {
        return sharedManager().scheduler;
    }

    public static MCTimeLeftManager timeLeftManager() {
        return sharedManager().timeLeftManager;
    }

    public static MCAlertManager alertManager() {
        return sharedManager().alertManager;
    }

    public static MCLocationTracker locationTracker() {
        return sharedManager().locationTracker;
    }

    /**
     * initializeApplication instantiates this class by reflection and casts it to
     * MCTimeLeftManager, so the prayer list and labels added in KPTTimeLeftManager are produced.
     */
    @Override
    public Class timeLeftManagerClass()
    {
        return KPTTimeLeftManager.class;
    }

    @Override
    public String applicationName()
    {
        return "Kuwait Prayer Times";
    }

    @Override
    public String applicationVersion()
    {
        // Reads from the application context, so that context must exist when this is called.
        return KPTApplication.getAppContext().getResources().getString(R.string.app_version);
    }

    @Override
    public String applicationLink()
    {
        return null;
    }

    @Override
    public String applicationFacebook()
    {
        return null;
    }

    @Override
    public String applicationEmail()
    {
        return "contact@sample-app.example";
    }

    @Override
    public String applicationTwitterHandle()
    {
        return "SampleAppHandle";
    }

    /**
     * With null here, initializeApplication skips the tracker and locationTracker() returns null.
     */
    @Override
    public Class<MCLocationTracker> locationManagerClass() {
        return null;
    }

}
