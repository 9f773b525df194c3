/*
 * Presenter for a list of recently played books, built on ListPresenter with a model from
 * HistoryModelProvider. loadHistory reads the model's list, shows either the empty state or the
 * items, then calls checkSync. syncCloud and deleteItem both hand off to RecentCloudRecordSource.
 * While registered, a playlist observer reloads the list on change type 1.
 */
package app.mine.ixrovik.presenter;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.observer.PlaylistObserver2;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;
import app.core.tingshu.mine.contract.list.ListPresenter;
import app.core.tingshu.mine.model.HistoryModelProvider;

import java.util.List;

public class HistoryListPresenter extends ListPresenter<HistoryContract.Model, RecentBean> {

    private PlaylistObserver2 playlistObserver;

    public static HistoryListPresenter newInstance() {
        return new HistoryListPresenter();
    }

    @Override
    public HistoryContract.Model createModel() {
        return HistoryModelProvider.get();
    }

    @Override
    protected void syncCloud() {
        RecentCloudRecordSource.getInstance().syncAll();
    }

    @Override
    public void loadHistory(Object... e) {
        // With no view attached there is nothing to show, so both the load and the sync check are
        // skipped.
        if (view == null) {
            return;
        }
        List<RecentBean> list = model.getHistoryList();
        if (list == null || list.size() == 0) {
            view.showEmpty();
        } else {
            view.setItems(list);
        }

        checkSync();
    }

    @Override
    protected void deleteItem(RecentBean b) {
        RecentCloudRecordSource.getInstance().uploadAfterDelete(b.bookId);
    }

    @Override
    public void unregisterObserver() {
        super.unregisterObserver();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYLIST, playlistObserver);
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        // The observer is kept in a field so unregisterObserver detaches the same instance; other
        // playlist change types are ignored.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYLIST, playlistObserver = new PlaylistObserver2() {
            @Override
            public void onPlaylistChanged(int type) {
                if (type == 1) {
                    loadHistory();
                }
            }
        });
    }
}
