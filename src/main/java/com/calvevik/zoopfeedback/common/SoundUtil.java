package com.calvevik.zoopfeedback.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.calvevik.zoopfeedback.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * Plays the beep sound from the raw resources.
 */
public class SoundUtil implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = "SoundUtil";

    private static final float BEEP_VOLUME = 1.00f;

    private MediaPlayer mediaPlayer;

    /**
     * The player is prepared up front so that sound() only has to call start(). If loading fails,
     * the player is released and left null, and sound() then does nothing.
     */
    public SoundUtil(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor may be closed once setDataSource returns; the player keeps its
                // own handle.
                file.close();
            }
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Synchronized with onError and close, so the null check and start() see the same player.
     */
    public synchronized void sound() {
        // The player is gone after a load error, a playback error or close()
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the beep has finished playing, rewind to queue up another one.
        mp.seekTo(0);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // Drop the player after a playback error
        mp.release();
        mediaPlayer = null;
        // Returning true marks the error as handled, so the completion listener is not also
        // called.
        return true;
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            MediaPlayer toClose = mediaPlayer;
            // The field is cleared before release, so it is already null even if release throws.
            mediaPlayer = null;
            toClose.release();
        }
    }

}
