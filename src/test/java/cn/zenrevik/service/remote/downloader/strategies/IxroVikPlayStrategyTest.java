/*
 * Checks the query parameters that IxroVikPlayStrategy and PlayMusicStrategy build into their play
 * addresses. Each address is turned back into readable parameters, which are then searched for the
 * bitrate and format fields. A chapter task is expected to ask br=48kaac with formats mp3|aac. A
 * music task at Q_HIGH is expected to ask br=192kmp3 and to add flac to the formats.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.crypt.ParamCipher;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.service.DownloadProxy;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IxroVikPlayStrategyTest {

    /** The parameters of a convert_url2 address, as the server reads them. */
    private static String params(String url) {
        // Everything after the first "q=" is Base64 text; its decoded bytes, passed through
        // ParamCipher.encrypt with the same key and length, come back as the plain parameter
        // string that the assertions search.
        byte[] b = Base64.getDecoder().decode(url.substring(url.indexOf("q=") + 2));
        return new String(ParamCipher.encrypt(b, b.length, ParamCipher.KEY, ParamCipher.KEY_LENGTH), StandardCharsets.UTF_8);
    }

    @Test
    public void playAddressesAskBitrateAsBrAndFormatsAsFormat() {
        DownloadTask task = new DownloadTask();
        task.chapter = new ChapterBean();
        task.chapter.id = 700101;
        String chapter = params(new IxroVikPlayStrategy().makeUrl(task, null));
        // The whole parameter string is the assertion message, so a failure shows exactly what was
        // built.
        assertTrue(chapter, chapter.contains("&br=48kaac&format=mp3|aac&") && chapter.contains("&rid=700101&"));
        task.music = new Music();
        task.music.rid = 5001;
        task.quality = DownloadProxy.Quality.Q_HIGH;
        String song = params(new PlayMusicStrategy().makeUrl(task, null));
        assertTrue(song, song.contains("&br=192kmp3&format=mp3|aac|flac&"));
    }
}
