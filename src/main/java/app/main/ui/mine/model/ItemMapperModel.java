package app.main.ui.mine.model;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.main.ui.mine.contract.item.IItemMapperModel;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.ui.fragment.HistoryMusicEmptyFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The history tab has two pages: the audiobooks listened to, and the music page, which points
 * to the music app the music records moved to.
 */
public class ItemMapperModel implements IItemMapperModel {
    public static final String TITLE_BOOKS = "听书";
    public static final String TITLE_MUSIC = "音乐";

    @Override
    public List<Pair<String, Fragment>> convert(PsrcInfo source) {
        List<Pair<String, Fragment>> pages = new ArrayList<Pair<String, Fragment>>();
        pages.add(new Pair<String, Fragment>(TITLE_BOOKS, TsHistory.newInstance()));
        pages.add(new Pair<String, Fragment>(TITLE_MUSIC, HistoryMusicEmptyFragment.newInstance(source)));
        return pages;
    }
}
