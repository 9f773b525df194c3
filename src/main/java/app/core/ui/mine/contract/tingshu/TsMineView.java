package app.core.ui.mine.contract.tingshu;

import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.tingshuweb.bean.MusicList4Simple;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;

/**
 * The listening app's mine page as its presenter drives it: the user's song lists and the
 * listening VIP balance, besides the page refreshes of {@link BasePresenter.PageView}.
 */
public interface TsMineView extends BasePresenter.PageView {

    /** Shows the song lists kept from the last time, before the fetch. */
    void showSongLists(List<MusicList4Simple> lists);

    /** Shows the song lists just fetched. */
    void updateSongLists(List<MusicList> lists);

    void setTsVipAmount(double amount);
}
