/*
 * Checks how MusicQualityUtils.fetchMusicQuality turns a semicolon-separated format string into a
 * Music's qualities.
 */
package cn.zenrevik.ui.mine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;

@RunWith(RobolectricTestRunner.class)
public class MusicQualityUtilsTest {

    /** The server's "MP3128" is the 128 kbit/s quality, not a near-lossless 3128 kbit/s one. */
    @Test
    public void mp3FormatGivesItsOwnBitRate() {
        Music music = new Music();
        // Two entries and null as the third argument; only the MP3 entry's bit rate and the
        // absence of lossless are checked.
        new MusicQualityUtils().fetchMusicQuality(music, "AAC48;MP3128", null);
        assertFalse(music.hasQuality(MusicQuality.LOSSLESS));
        assertEquals(128, music.getResource(MusicQuality.HIGHQUALITY).bitrate);
    }
}
