package lib.app.feature.play.charge;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

/**
 * The charge check before one chapter plays: it also keeps where the chapter is to start and
 * whether the Wi-Fi-only setting is to be checked before playing.
 */
public abstract class PlayChargeBean extends ChargeBean {

    /** Where in the chapter playing is to start. */
    public int mStartPos;

    public boolean checkWifi;

    public PlayChargeBean(BookBean book, ChapterBean chapter, int startPos, boolean checkWifi) {
        super(book, chapter);
        this.mStartPos = startPos;
        this.checkWifi = checkWifi;
    }
}
