package lib.app.feature.play.charge;

import java.util.List;

import app.ixrovik.charge.JsBridge;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

/**
 * A charge check of audiobook chapters made by the player (see {@link JsBridge}): the book, the
 * chapters, and what to do with the answer.
 */
public abstract class ChargeBean extends JsBridge {

    public ChargeBean(BookBean book, ChapterBean chapter) {
        super(book, chapter);
    }

    public ChargeBean(BookBean book, List<ChapterBean> chapters) {
        super(book, chapters);
    }
}
