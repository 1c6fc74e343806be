/*
 * Tracks downloaded sounds as an MCSoundType stored under keys starting with "DownloadedSounds".
 * It broadcasts kMCSoundsDownloadedObserverKey, carrying the affected MCSound, whenever an athan
 * or eqama sound is added or removed. It also trims a list of MCAthan entries down to those whose
 * file is not already among the downloaded athan sounds.
 */
package com.ValreTra.Managers.SoundManager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ValreTra.Entity.Download.MCAthan;
import com.ValreTra.Entity.Sound.MCSound;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.ArrayList;

public class MCSoundsDownloaded extends MCSoundType{

    /**
     * The broadcast action, and the extra name under which the added or removed MCSound is sent.
     */
    public static final String kMCSoundsDownloadedObserverKey = "MCSoundsDownloadedObserverKey";
    public static final String kMCSoundsDownloadedObject = "kMCSoundsDownloadedObject";

    /**
     * Broadcasts even when the base method rejects a duplicate and returns false, so receivers
     * must not take the broadcast as proof of a change; addEqamaSound behaves the same way.
     */
    public boolean addAthanSound(MCSound newSound) {

        boolean success = super.addAthanSound(newSound);

        Intent intent = new Intent(kMCSoundsDownloadedObserverKey);
        intent.putExtra(kMCSoundsDownloadedObject, newSound);
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                sendBroadcast(intent);

        return success;
    }

    public boolean addEqamaSound(MCSound newSound) {

        boolean success = super.addEqamaSound(newSound);

        Intent intent = new Intent(kMCSoundsDownloadedObserverKey);
        intent.putExtra(kMCSoundsDownloadedObject, newSound);
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                sendBroadcast(intent);

        return success;
    }

    /**
     * Only success decides the branch, since error stays null; a sound that was not in the list
     * still gets a broadcast and a debug log, and false is returned. removeEqamaSound follows the
     * same pattern.
     */
    public boolean removeAthanSound(MCSound rmSound) {

        boolean success = super.removeAthanSound(rmSound);

        Error error = null;
        if (success && error == null) {
            Intent intent = new Intent(kMCSoundsDownloadedObserverKey);
            intent.putExtra(kMCSoundsDownloadedObject, rmSound);
            LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                    sendBroadcast(intent);
        } else {

            Log.d("MCSoundsDownloaded",
                    String.format("Error removing sound (%s) :/ ERROR: (%s)", rmSound, error != null ? error.getLocalizedMessage() : null));
            Intent intent = new Intent(kMCSoundsDownloadedObserverKey);
            intent.putExtra(kMCSoundsDownloadedObject, rmSound);
            LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                    sendBroadcast(intent);

            return false;
        }

        return true;
    }

    public boolean removeEqamaSound(MCSound rmSound) {

        boolean success = super.removeEqamaSound(rmSound);

        Error error = null;
        if (success && error == null) {
            Intent intent = new Intent(kMCSoundsDownloadedObserverKey);
            intent.putExtra(kMCSoundsDownloadedObject, rmSound);
            LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                    sendBroadcast(intent);
        } else {

            Log.d("MCSoundsDownloaded",
                    String.format("Error removing sound (%s) :/ ERROR: (%s)", rmSound, error != null ? error.getLocalizedMessage() : null));
            Intent intent = new Intent(kMCSoundsDownloadedObserverKey);
            intent.putExtra(kMCSoundsDownloadedObject, rmSound);
            LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                    sendBroadcast(intent);

            return false;
        }

        return true;
    }

    /**
     * Removes from athans, in place, every entry whose mp3Link file name (the text after its last
     * '/') equals that of any downloaded athan sound's url. Example: url "a/b/x.mp3" and mp3Link
     * "c/x.mp3" both give "x.mp3", so that athan is dropped; a link without '/' is compared whole.
     */
    public void filterList(ArrayList<MCAthan> athans) {

        // Matches are gathered first and removed after the loop, because removing from athans
        // while iterating over it would throw ConcurrentModificationException.
        ArrayList<MCAthan> toDelete = new ArrayList(athans.size());

        MCSound[] downloaded = athanSounds();

        // Drop athans whose file name matches an already downloaded sound
        for (MCAthan athan : athans) {
            for (MCSound sound : downloaded) {
                if (sound.url.substring(sound.url.lastIndexOf('/') + 1).equals(athan.mp3Link.substring(athan.mp3Link.lastIndexOf('/') + 1))) {
                    toDelete.add(athan);
                    break;
                }
            }
        }

        // removeAll relies on MCAthan equality, so any entry equal to a matched one is removed
        // too.
        athans.removeAll(toDelete);
    }

    public String title() {
        return KPTApplication.getAppContext().getResources().getString(R.string.Downloaded_Sounds);
    }

    public String footer() {
        return KPTApplication.getAppContext().getResources().getString(R.string.Swipe_to_delete_sounds);
    }

    public String key() {
        return "DownloadedSounds";
    }

}
