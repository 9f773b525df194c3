package cn.zenrevik.mod.mobilead.longaudio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.player.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoAdImplTest {

    private int played;

    /** The pre-roll finds no ad to play (in the background, main screen paused, no ad count) and the chapter plays at once. */
    @Test
    public void chapterPlaysAtOnceWhenThereIsNoPreRoll() {
        PlayVideoAdImpl.PlayCallBack play = new PlayVideoAdImpl.PlayCallBack() {
            @Override
            public void real2Play() {
                played++;
            }
        };
        ChapterBean chapter = new ChapterBean();
        BookBean book = new BookBean();
        PlayVideoAdImpl ads = UserManager.getPlayVideoAd();
        ads.playAd(null, book, play); // no chapter: nothing to play
        assertEquals(0, played);
        AppInfo2.foreground = false;
        ads.playAd(chapter, book, play);
        assertEquals(1, played);
        AppInfo2.foreground = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ads.playAd(chapter, book, play); // no album ad config came: no ad count
        assertEquals(2, played);
        main.pause();
        ads.playAd(chapter, book, play);
        assertEquals(3, played);
    }
}
