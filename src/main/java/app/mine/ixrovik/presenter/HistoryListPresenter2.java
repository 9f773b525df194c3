/*
 * Presents the saved login entries that the model returns and fills in two extra names on each row
 * from network responses. showList reads model.getList() and either shows the empty state or hands
 * the list to the view. fetchAlbumInfo is separate: showList does not call it. It reads the rows
 * back from the view and sends two requests per row. Each callback writes one field into the row
 * at the captured index and refreshes only that row. register and onDestroy pair up so the
 * playlist observer is added and removed as the same instance.
 */
package app.mine.ixrovik.presenter;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.observer.PlaylistObserver2;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;

import app.login.store.LoginInfoDbHelper;
import app.ixrovik.api.BookRequest;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.main.tingshu.mvp.contract.EditListContract.ListViewImpl;
import app.main.tingshu.mvp.contract.LoginListContract.BasePresenter;
import app.main.tingshu.mvp.contract.LoginListContract.ListModel;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;
import ui.mine.presenter.ListModelFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type arguments bind the base presenter to ListModel as its data source and to LoginInfoBean
 * as its row type.
 */
public class HistoryListPresenter2 extends BasePresenter<ListModel, LoginInfoBean> {

    /**
     * Keeps the anonymous observer so onDestroy can unregister that exact instance; it stays null
     * until register has run.
     */
    private PlaylistObserver2 playlistObserver;

    public static HistoryListPresenter2 create() {
        return new HistoryListPresenter2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check lets onDestroy run safely on a presenter whose register was never called.
        if (playlistObserver != null) {
            ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_PLAYLIST, playlistObserver);
        }
    }

    @Override
    public void register() {
        super.register();

        ObserverCenter.getInstance().register(ObserverType.OBSERVER_PLAYLIST, playlistObserver = new PlaylistObserver2() {
            @Override
            public void onPlaylistChanged(int type) {
                // Only type 5 re-renders the list; every other type is ignored.
                if (type == 5) {
                    showList();
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        // A refresh wipes every stored entry through the helper instead of reloading them.
        LoginInfoDbHelper.getInstance().clearAll();
    }

    @Override
    public void showList(Object... args) {
        // Calls made before the view and model are attached, or after they are gone, do nothing.
        if (view != null && model != null) {
            List<LoginInfoBean> list = model.getList();
            // A null list and an empty list both show the empty state.
            if (list == null || list.size() == 0) {
                view.showEmpty();
            } else {
                ((ListViewImpl) view).setData(list);
            }
        }
    }

    @Override
    public void fetchAlbumInfo() {
        if (view == null) {
            return;
        }
        // Rows are read from the view, so each index matches a displayed row; an empty list sends
        // no requests.
        List<LoginInfoBean> list = ((ListViewImpl) view).getData();
        for (int index = 0; index < list.size(); index++) {
            final LoginInfoBean info = list.get(index);
            // The index is copied into a final local because the callbacks run later and must know
            // which row they belong to.
            final int finalIndex = index;
            model.requestBuyData(info.uid, new BookRequest.JsonCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, boolean isCache) throws Exception {
                    JSONArray buyData = jsonObject.optJSONArray("buyData");
                    // Only the first entry of buyData is used.
                    if (buyData.length() > 0) {
                        JSONObject object = buyData.optJSONObject(0);
                        String albumName = object.optString("albumName");
                        List<LoginInfoBean> beanList = ((ListViewImpl) view).getData();
                        // The view's list may have shrunk before the response arrived; an
                        // out-of-range index drops the result.
                        if (finalIndex >= beanList.size()) {
                            return;
                        }
                        LoginInfoBean infoBean = beanList.get(finalIndex);
                        infoBean.lastBuyName = albumName;
                        view.refresh(finalIndex);
                    }
                }
            });

            model.requestAlbumData(info.uid, new BookRequest.JsonCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, boolean isCache) throws Exception {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // The response must contain a "data" object that itself has a "data" key;
                    // otherwise it is ignored.
                    if (dataJson == null) {
                        return;
                    }
                    if (!dataJson.has("data")) {
                        return;
                    }
                    // The nested "data" array is parsed with JsonParser2, and only the first
                    // item's title is used, cast to RecentBean.
                    List list = BookJsonUtils.parseList(dataJson, "data", JsonParser2.getParser());
                    if (list.size() > 0) {
                        BookBean bean = (RecentBean) list.get(0);
                        List<LoginInfoBean> beanList = ((ListViewImpl) view).getData();
                        if (finalIndex >= beanList.size()) {
                            return;
                        }
                        LoginInfoBean infoBean = beanList.get(finalIndex);
                        infoBean.recentName = bean.title;
                        view.refresh(finalIndex);
                    }
                }
            });
        }
    }

    @Override
    protected void deleteItem(LoginInfoBean loginInfoBean) {
        // The entry is removed by uid alone.
        LoginInfoDbHelper.getInstance().deleteByUid(loginInfoBean.uid);
    }

    @Override
    public ListModel createModel() {
        // The model comes from ListModelFactory, the same source HistoryListPresenter2 uses.
        return ListModelFactory.getModel();
    }
}
