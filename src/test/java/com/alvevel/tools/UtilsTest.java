/*
 * Tests three helpers under Robolectric. The ring test registers media info for the default
 * ringtone URI, sets the ringer to normal, calls MediaPlayerUtils.playRing, and reads the private
 * static mMediaPlayer field by reflection to see that it is playing. The random test calls
 * DataUtils.radom with equal bounds. The picture test writes a 2x2 PNG to the cache and reads it
 * twenty times through FileUtils.readpic, counting open file descriptors before and after.
 */
package com.alvevel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ringtone, a random number in a range and reading a saved picture. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void ringPlaysInNormalRingerMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // MediaInfo(1000, 0) describes a 1000 ms clip with no preparation delay. ShadowMediaPlayer
        // rejects a data source it has no media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        MediaPlayerUtils.playRing(context);
        // get(null) works only because the field is static.
        Field player = MediaPlayerUtils.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
        MediaPlayerUtils.stopRing();
    }

    @Test
    public void randomNumberMayBeItsBounds() {
        // Equal bounds leave a single possible value, so 0 is the only result the test accepts.
        assertEquals(0, DataUtils.radom(0, 0));
    }

    @Test
    public void readingAPictureLeavesNoFileOpen() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p.png"))) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // /proc/self/fd lists this process's open file descriptors, so this check relies on a
        // Linux file system.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertNotNull(FileUtils.getInstance().readpic(dir.getPath(), "p.png"));
        }
        // The limit leaves room for a few descriptors opened elsewhere during the loop. A leak of
        // one descriptor per read would add 20 and fail the test.
        assertTrue(new File("/proc/self/fd").list().length - before < 10);
    }
}
