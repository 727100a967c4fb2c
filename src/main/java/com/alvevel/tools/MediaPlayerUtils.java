/*
 * Plays the device's default ringtone in a loop through one shared static MediaPlayer, and stops
 * it. When the ringer mode is normal, playRing first stops and releases any previous player, so at
 * most one ring plays; in other modes it does nothing. Any setup failure is printed and the player
 * is released.
 */
package com.alvevel.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public class MediaPlayerUtils {

    private static MediaPlayer mMediaPlayer;

    public static void playRing(Context mcontext) {
        Uri notificationUri;
        AudioManager audioMgr;
        try {
            notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            audioMgr = (AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
            if(audioMgr.getRingerMode()== AudioManager.RINGER_MODE_NORMAL){
                stopRing();
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mcontext, notificationUri);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setLooping(true);
                // prepare is synchronous and must finish before start.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopRing();
        }
    }


    /**
     * Does nothing when no player exists, and afterwards the field is null, so a second call is a
     * no-op.
     */
    public static void stopRing() {
        if (mMediaPlayer != null)
        {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
