/*
 * Plays one Sound at a time through at most one MediaPlayer, holding transient audio focus while
 * it plays. playSound first tears down any current playback, then creates, configures and
 * asynchronously prepares a new player that starts itself once ready. Completion, errors, focus
 * changes and new requests all go through stopPlaying, which releases the player and abandons
 * focus. When a sound ends normally, a local broadcast SOUND_FINISHED_PLAYING is sent.
 */
package com.ixleto.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.KPTApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixleto.entity.Sound;

import java.util.Objects;

public class Player implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener {
    /**
     * Null whenever nothing is loaded; assigned in playSound and cleared by stopPlaying.
     */
    MediaPlayer audioPlayer;
    static Player instance = null;
    public static final String SOUND_FINISHED_PLAYING = "SOUND_FINISHED_PLAYING";
    /**
     * Set at the start of playSound even when the sound has nothing to play, and cleared by the
     * next stop.
     */
    Sound soundPlaying;

    /**
     * Synchronized on the class so concurrent first calls still end up sharing one instance.
     */
    public static synchronized Player sharedPlayer() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }


    /**
     * Releases the finished player and the focus before telling local listeners that the sound
     * ended.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(SOUND_FINISHED_PLAYING));
    }

    /**
     * Synchronized with stopPlaying so a new request and a teardown cannot interleave on the same
     * player.
     */
    public synchronized void playSound(Sound sound) {
        // Releasing the previous player first keeps only one MediaPlayer alive and drops its focus
        // before the new request.
        stopPlaying();
        soundPlaying = sound;
        String path = sound.url();
        // The silent and off tags yield "" and "off", so for them no player is created and the
        // method ends with nothing playing.
        if (!path.equals("") && !path.equals("off")) {
            audioPlayer = new MediaPlayer();
            AudioManager audioManager = (AudioManager)KPTApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            audioPlayer.setAudioAttributes(attributes);
            // Focus is requested as transient, with the same notification usage as the player and
            // this object as listener, so a focus loss stops the sound.
            int focusResult = audioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(this)
                    .build()
            );

            try {
                // remove file extension if any
                audioPlayer.setDataSource(KPTApplication.getAppContext(), Uri.parse(path.replace(".mp3", "")));
                // Preparation, and so playback, happens only when focus was granted; otherwise the
                // player stays unprepared until the next stop.
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioPlayer.prepareAsync();
                }
            } catch (Exception e) {
                // Releases the new player and nulls the field, which also skips the listener setup
                // below.
                stopPlaying();
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            }
        }
        // Null here for silent, off or failed sources; otherwise onPrepared starts playback, while
        // completion and errors go back to the shared instance.
        if (audioPlayer != null) {
            audioPlayer.setOnPreparedListener(mp -> mp.start());
            audioPlayer.setOnCompletionListener(instance);
            audioPlayer.setOnErrorListener(instance);
        }
    }
    /**
     * Also works with no player loaded, in which case it only clears state and abandons focus.
     */
    public synchronized void stopPlaying() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
            audioPlayer.release();
        }
        soundPlaying = null;
        audioPlayer = null;
        giveAudioFocusBack();
    }

    /**
     * Builds a request matching the one playSound makes, with the same gain type, usage and
     * listener, and abandons it.
     */
    private void giveAudioFocusBack() {
        AudioManager audioManager = (AudioManager)KPTApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        audioManager.abandonAudioFocusRequest(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(this)
                .build());
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any change other than a full gain, including transient and duck losses, ends playback.
        if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
            stopPlaying();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error to MediaPlayer as not handled by this listener.
        stopPlaying();
        return false;
    }
}
