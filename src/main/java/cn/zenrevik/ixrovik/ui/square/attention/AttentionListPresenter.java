/*
 * Fetches the users the current account follows and reports them to AttentionFragment, and fetches
 * again whenever a follow change is broadcast. loadArtists parses the JSON into one AttentionItem,
 * or null when there is nothing. onSuccess and onFailed turn that into showAttention or
 * showAttentionEmpty. register and unRegister add and remove the observer with ObserverCenter, so
 * they must be called in pairs.
 */
package cn.zenrevik.ixrovik.ui.square.attention;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AttentionObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 作者人员关注列表
 */
public class AttentionListPresenter extends MvpBasePresenter<AttentionFragment> implements AttentionContract.AttentionLoader {
    /**
     * Only onAttentionChanged acts: it calls the view's requestData, which leads back to
     * loadArtists. onAttentionCleared is ignored.
     */
    private AttentionObserver observer = new AttentionObserver() {
        @Override
        public void onAttentionChanged(boolean isFollow, PersonalIdInfo personalIdInfo) {
            if (!isViewAttached()) {
                return;
            }
            getView().requestData();
        }

        @Override
        public void onAttentionCleared(boolean isFollow, PersonalIdInfo personalIdInfo) {

        }
    };

    @Override
    public void loadArtists() {
        String url = UrlManager.getFollowUsersUrl();

        new DataLoader<AttentionItem>().load(url, new JsonCallback<AttentionItem>() {
            @Override
            public AttentionItem onParse(String json) throws Exception {
                JSONObject object = new JSONObject(json);
                JSONArray array = object.optJSONArray("data");
                // A missing or empty data array yields null, not an empty item. For example, data
                // with three objects gives one item with three artists in array order.
                if (array != null && array.length() > 0) {
                    AttentionItem item = new AttentionItem();
                    List<ArtistInfo> artists = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ArtistInfo artistInfo = MomentJsonParser.parseArtist(array.optJSONObject(i));
                        artists.add(artistInfo);
                    }
                    item.setArtists(artists);
                    return item;
                }
                return null;
            }

            @Override
            public void onSuccess(AttentionItem result) {
                // The response can arrive after the fragment was detached, so every callback
                // checks first.
                if (!isViewAttached()) {
                    return;
                }

                if (result == null || result.getArtists() == null || result.getArtists().isEmpty()) {
                    getView().showAttentionEmpty();
                } else {
                    getView().showAttention(result);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (!isViewAttached()) {
                    return;
                }

                // A failure is shown the same as having no follows, so the fragment still loads
                // its feed without the header.
                getView().showAttentionEmpty();
            }
        });
    }

    @Override
    public void register() {
        super.register();
        // Registered under the attention type; unRegister must remove this same observer instance.
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_ATTENTION,observer);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_ATTENTION,observer);
    }
}
