package app.core.tingshu.mine.model;

import java.util.List;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.history.RecentManager;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;

/**
 * The model of the history list: the listening history from the audiobook database.
 */
public final class HistoryModelProvider {

    private static final HistoryContract.Model MODEL = new HistoryContract.Model() {
        @Override
        public List<RecentBean> getHistoryList() {
            return RecentManager.getInstance().getRecentList();
        }
    };

    private HistoryModelProvider() {
    }

    public static HistoryContract.Model get() {
        return MODEL;
    }
}
