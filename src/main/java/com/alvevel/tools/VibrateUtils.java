/*
 * Vibrates the device once for a given time or along an on/off pattern, and cancels vibration;
 * before vibrating, it reads the ringer mode from AudioManager to decide whether to vibrate at
 * all.
 */
package com.alvevel.tools;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public class VibrateUtils {
    /**
     * Vibrates in normal and vibrate ringer modes and skips only silent mode.
     */
    public static void vibrate(Context mcontext, long milliseconds)
    {
        AudioManager audioMgr = (AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
        if(audioMgr.getRingerMode()!= AudioManager.RINGER_MODE_SILENT){
            Vibrator vibrator = (Vibrator)mcontext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * pattern alternates off and on durations in milliseconds, and repeat is the index to loop
     * from, or -1 to play the pattern once.
     */
    public static void vibrate(Context mcontext, long[] pattern, int repeat)
    {
        AudioManager audioMgr = (AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
        if(audioMgr.getRingerMode()!= AudioManager.RINGER_MODE_NORMAL){
            Vibrator vibrator = (Vibrator)mcontext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, repeat);
        }
    }

    /**
     * Stops any ongoing vibration, including a repeating pattern.
     */
    public static void virateCancle(Context mcontext)
    {
        Vibrator vibrator = (Vibrator)mcontext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
