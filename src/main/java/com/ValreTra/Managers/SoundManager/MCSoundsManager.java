/*
 * Groups three sound sources, kept in a fixed stored, downloaded and imported order, behind one
 * lazily created instance. It finds sounds by title in each source's alert, athan or eqama list,
 * and drives a single shared MediaPlayer. playSound and stopPlaying keep audioPlayer and
 * soundPlaying in step under the class lock. The local broadcast "kMCSoundFinishedPlaying" clears
 * soundPlaying only when the finished object is the one still recorded. The static helpers reach
 * the lists through sharedManager(), so the first lookup builds every source.
 */
package com.ValreTra.Managers.SoundManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.ValreTra.Entity.Sound.MCSound;
import com.ValreTra.MCConst;
import com.DradaRo.KPTApplication;

public class MCSoundsManager
{
    public MCSoundType[]     soundTypes;
    public static MCSoundsManager sharedManager;
    static   MCSoundsManager instance = null;

    static MediaPlayer       audioPlayer = null;
    static MCSound           soundPlaying = null;

    /**
     * Synchronized on the class, so two threads calling at once still create only one instance.
     */
    public static synchronized MCSoundsManager sharedManager()
    {
        if (instance == null)
        {
            instance = new MCSoundsManager();
        }
        return instance;
    }
    public  MCSoundsStored    storedSounds;
    public  MCSoundsDownloaded     downloadedSounds;
    public  MCSoundsImported       importedSounds;
    public MCSoundsManager()
    {
        // Slot order matters: storedSounds(), downloadedSounds() and importedSounds() cast slots
        // 0, 1 and 2 back to exactly these types.
        soundTypes = new MCSoundType[3];
        
        soundTypes[0] = new MCSoundsStored();
        soundTypes[1] = new MCSoundsDownloaded();
        soundTypes[2] = new MCSoundsImported();
        
        // The receiver field is already set here, because Java runs field initializers before the
        // constructor body even when they are declared further down.
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).registerReceiver(soundFinishedPlaying,
                new IntentFilter("kMCSoundFinishedPlaying"));
    }

    @Override
    protected void finalize() throws Throwable {
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).unregisterReceiver(soundFinishedPlaying);
        super.finalize();
    }

    public static MCSound alertSoundNamed(String soundName)
    {
        // Only "silent" is matched case-insensitively, so "Silent" and "SILENT" both give the
        // silent sound. Every other title must match exactly, and a null name throws from
        // toLowerCase.
        if (soundName.toLowerCase().equals("silent"))
        {
            return MCSound.silentSound();
        }
        
        // Sources are searched in slot order and the first exact title wins, so a stored sound
        // shadows a downloaded or imported one with the same title.
        for (MCSoundType soundType : sharedManager().soundTypes)
        {
            for (MCSound sound : soundType.alertSounds())
            {
                if (sound.title.equals(soundName))
                {
                    return sound;
                }
            }
        }
        
        MCConst.MCABSTRACTMETHOD("MCSoundsManager");
        // Reached only when no source holds the title, so callers must handle null.
        return null;
    }
    
    public static MCSound athanSoundNamed(String soundName)
    {
        // Same lookup as alertSoundNamed, but over each source's athan list.
        if (soundName.toLowerCase().equals("silent"))
        {
            return MCSound.silentSound();
        }
        
        for (MCSoundType soundType : sharedManager().soundTypes)
        {
            for (MCSound sound : soundType.athanSounds())
            {
                if (sound.title.equals(soundName))
                {
                    return sound;
                }
            }
        }
        
        MCConst.MCABSTRACTMETHOD("MCSoundsManager");
        return null;
    }
    
    public static MCSound eqamaSoundNamed(String soundName)
    {
        // Same lookup again, over each source's eqama list.
        if (soundName.toLowerCase().equals("silent"))
        {
            return MCSound.silentSound();
        }
        
        for (MCSoundType soundType : sharedManager().soundTypes)
        {
            for (MCSound sound : soundType.eqamaSounds())
            {
                if (sound.title.equals(soundName))
                {
                    return sound;
                }
            }
        }
        
        MCConst.MCABSTRACTMETHOD("MCSoundsManager");
        return null;
    }

    public static MCSoundsStored storedSound()
    {
        return sharedManager().storedSounds();
    }

    public static MCSoundsImported importedSound()
    {
        return sharedManager().importedSounds();
    }

    public static MCSoundsDownloaded downloadedSound()
    {
        return sharedManager().downloadedSounds();
    }

    public static synchronized void playSound(MCSound aSound){
        // The previous sound is told it completed, with the old player, before that player is
        // released, so its completion handling runs even though playback was cut short.
        if (soundPlaying != null)
        {
            soundPlaying.onCompletion(audioPlayer);
        }
        soundPlaying = aSound;

        if (audioPlayer != null)
        {
            audioPlayer.stop();
            audioPlayer.release();
        }

        // The ".mp3" suffix is stripped before parsing, so a URL built as a raw-file prefix plus
        // "name.mp3" becomes the prefix plus "name". If create yields null, soundPlaying stays set
        // with no player.
        audioPlayer = MediaPlayer.create(KPTApplication.getAppContext(), Uri.parse(aSound.url.replace(".mp3", "")));
        if (audioPlayer != null)
        {
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // aSound itself receives the completion callback, so an MCSound must implement
            // MediaPlayer.OnCompletionListener.
            audioPlayer.setOnCompletionListener(aSound);
        }
    }

    public static synchronized void stopPlaying(){
        if (audioPlayer != null)
        {
            audioPlayer.stop();
            audioPlayer.release();
        }

        // Both are cleared so that a later playSound neither notifies a sound nor releases a
        // player already released here.
        soundPlaying = null;
        audioPlayer = null;
    }

    public static MCSound soundPlaying()
    {
        return soundPlaying;
    }

    public MCSoundsStored storedSounds()
    {
        return (MCSoundsStored)soundTypes[0];
    }
    
    public MCSoundsDownloaded downloadedSounds()
    {
        return (MCSoundsDownloaded)soundTypes[1];
    }
    
    public MCSoundsImported importedSounds()
    {
        return (MCSoundsImported)soundTypes[2];
    }
    BroadcastReceiver soundFinishedPlaying = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
           soundFinishedPlaying(intent);
        }
    };

    public void soundFinishedPlaying(Intent notif)
    {
        // Compares by reference rather than equals, so only the very object recorded by playSound
        // is cleared. A different sound finishing leaves the current one in place.
        if(notif.getSerializableExtra("kMCSoundObject") == MCSoundsManager.soundPlaying)
        {
            MCSoundsManager.soundPlaying = null;
        }
    }
}
