/*
 * Drives the album detail tab by loading two responses and pushing the results to the fragment. An
 * optional header comes from the album advert URL, and the footer (buttons, tips, mini bar) comes
 * from the pay-button URL; both are parsed by hand from JSON. Five listeners react to fragment
 * visibility, reconnection, login, finished payments and subscription changes, mostly by
 * re-running the footer load or updating the view. register must run before any of them can fire,
 * and unRegister removes the same five. The album field is shared by every request and listener
 * and can be replaced through showAlbumInfo.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.base.core.observers.DetailReconnectObserver;
import app.core.mod.observer.FragmentOperationObserver;
import cn.zenrevik.core.observers.PayObserver;
import app.core.base.observers.SubscribeListener;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import app.ixrovik.charge.JsBridge;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.subscribe.SubscribeObserver;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.bean.AlbumTopDialogBean;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.detail.bean.AlbumTopInfo;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.util.DateUtils;
import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import cn.zenrevik.ui.sharenew.Share;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDetailTabPresenter extends MvpBasePresenter<AlbumDetailTabFragment> implements AlbumDetailTabContract.DetailPresenter {

    /**
     * Album whose id builds every request URL and filters subscription events; later loads use
     * whatever showAlbumInfo last stored here.
     */
    private Album album;

    private FragmentOperationObserver fragmentObserver = new FragmentOperationObserver() {

        @Override
        public void onFragmentShown(Fragment fragment) {
            // Reacts to any visible AlbumDetailTabFragment, not only this presenter's own view, as
            // long as this view passes isViewAttached.
            if (fragment instanceof AlbumDetailTabFragment && isViewAttached()) {
                getView().hideLoading();
            }
        }

        @Override
        public void onFragmentHidden(Fragment fragment) {
        }
    };

    private DetailReconnectObserver detailReconnectObserver = new DetailReconnectObserver() {
        @Override
        public void onReconnect() {
            // After a reconnection the view reloads its detail data, then the footer buttons are
            // fetched again through onLoadEnd.
            if (isViewAttached()) {
                getView().loadDetailData();
                onLoadEnd();
            }
        }
    };

    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSucc,
                                                 String resultMsg, String userId) {
            // A failed login does nothing; a successful one refetches the footer and sets the
            // refreshing flag from the local subscription state, with the album id narrowed to int
            // for the lookup.
            if (isSucc && isViewAttached()) {
                onLoadEnd();
                boolean isSubscribed = SubscribeManager.getInstance().checkSubscribed((int) album.getId());
                getView().setRefreshing(isSubscribed);
            }
        }
    };

    private PayObserver payObserver = new PayObserver() {

        @Override
        public void onPayFinished(JsBridge jsBridge, String payedType) {
            if (isViewAttached()) {
                getView().showContent();
                // Only a payment of type "song" stores the view's psrc info against the album's
                // book bean; any other type just shows content.
                if ("song".equals(payedType)) {
                    IxrovikDbManager.getInstance().savePsrc(album.getBookBean(), getView().getPsrcInfo());
                }
            }
        }
    };

    private SubscribeListener subscribeObserver = new SubscribeObserver() {

        @Override
        public void onSubscribeSuccess(int opType, long... ids) {
            if (!isViewAttached()) {
                return;
            }
            boolean opMyId = false;
            // An event may carry several ids; the loop stops at the first one equal to this album,
            // and events that do not name it are ignored.
            for (long id : ids) {
                if (id == album.getId()) {
                    opMyId = true;
                    break;
                }
            }
            if (!opMyId) {
                return;
            }
            // 1 means the album was subscribed
            if (opType == 1) {
                getView().setRefreshing(true);
            } else {
                getView().setRefreshing(false);
            }
        }
    };

    public AlbumDetailTabPresenter(Album album) {
        this.album = album;
    }

    @Override
    public void setPsrcInfo(PsrcInfo psrcInfo) {
        // Starts the album share on MainActivity's instance with the given psrc info; when the
        // share finishes, a recognised platform produces an NTS_SHARE statistics report.
        Share.shareAlbum(MainActivity.getInstance(), album.getBookBean(), psrcInfo, new OnShareEventListener() {
            @Override
            public void onFinish(int share) {
                // maps the share platform to the channel id used by the statistics
                int from = -1;
                // For example, platform 3 maps to channel 5 and platform 5 to channel 3; an
                // unlisted platform such as 4 leaves from at -1, so nothing is reported.
                switch (share) {
                    case 1:
                        from = 1;
                        break;
                    case 2:
                        from = 2;
                        break;
                    case 3:
                        from = 5;
                        break;
                    case 5:
                        from = 3;
                        break;
                    case 6:
                        from = 4;
                        break;
                    case 27:
                        from = 6;
                        break;
                }
                if (from != -1) {
                    // The report carries album id and name, the mapped channel, category 2, and
                    // the psrc id and name, converting psrcInfo once for each of the last two.
                    StatReporter.report(new StatReporter.Builder("NTS_SHARE")
                            .setAlbumId(album.getId())
                            .setAlbumName(album.getName())
                            .setShareChannel(from)
                            .setCategory(2)
                            .setPsrcId(PsrcUtils.toPsrc(psrcInfo).getId())
                            .setPsrcName(PsrcUtils.toPsrc(psrcInfo).getName()));
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean isViewAttached() {
        // Stricter than the base check: the view must also report hasData, so every callback
        // guarded by this method is dropped until the fragment has data.
        return super.isViewAttached() && getView().hasData();
    }

    @Override
    public void register() {
        super.register();
        // Each of the five listeners added here is removed in unRegister; keep both lists in step
        // when adding one.
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_FRAGMENT_OPERATION, fragmentObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_DETAILPAGE_RECONNECTION, detailReconnectObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_PAY_FINISHED, payObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
    }

    @Override
    public void showAlbumInfo(Album album) {
        // Only swaps the album reference; nothing reloads here, so the next load or listener event
        // uses the new album.
        this.album = album;
    }

    @Override
    public void unRegister() {
        super.unRegister();
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_FRAGMENT_OPERATION, fragmentObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_DETAILPAGE_RECONNECTION, detailReconnectObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_PAY_FINISHED, payObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
    }

    @Override
    public void onLoadStart() {
        // Header load, started separately from the footer, so the two responses can arrive in
        // either order.
        String headerUrl = UrlManager.getAlbumAdvertUrl(album.getId());
        DataLoader<AlbumTopInfo> headerLoader = new DataLoader<>();
        headerLoader.load(headerUrl, new JsonCallback<AlbumTopInfo>() {
            @Override
            public AlbumTopInfo onParse(String json) throws Exception {
                return parseAlbumTop(json);
            }

            @Override
            public void onSuccess(AlbumTopInfo albumTopInfo) {
                if (!isViewAttached()) {
                    return;
                }
                // The header is shown only when the response held albumTop or albumCenter; with
                // neither, the view is left unchanged.
                if (albumTopInfo.getTop() != null || albumTopInfo.getCenter() != null) {
                    getView().showAlbumHeader(albumTopInfo);
                }
            }
        });
    }

    @Override
    public void onLoadEnd() {
        // Footer load; the reconnect and login listeners call this too, so it can run several
        // times for one album.
        String footerUrl = UrlManager.getAlbumPayBtnUrl(album.getId());
        DataLoader<AlbumDetailInfo> footerLoader = new DataLoader<>();
        footerLoader.load(footerUrl, new JsonCallback<AlbumDetailInfo>() {
            @Override
            public AlbumDetailInfo onParse(String json) throws Exception {
                return parseDetailInfo(json);
            }

            @Override
            public void onSuccess(AlbumDetailInfo albumDetailInfo) {
                if (!isViewAttached()) {
                    return;
                }
                if (albumDetailInfo == null) {
                    return;
                }
                MiniBarInfo miniBarInfo = albumDetailInfo.getMiniBar();
                // A mini bar flagged for incentive advert is passed to showError instead of the
                // buttons; otherwise the parsed buttons, possibly an empty list, are shown.
                // Loading is hidden in both cases.
                if (miniBarInfo != null && miniBarInfo.isIncentiveAdvert()) {
                    //显示激励广告
                    getView().showError(miniBarInfo);
                } else {
                    getView().showItems(albumDetailInfo.getButtons());
                }
                getView().hideLoading();
                final TopTipsInfo topTipsInfo = albumDetailInfo.getTopTips();
                // The vip tips need type "vip" and a non-empty message; the parser fills absent
                // fields with empty strings, so a response without tips never passes.
                if (topTipsInfo != null && "vip".equals(topTipsInfo.type) && !TextUtils.isEmpty(topTipsInfo.topMessage)) {
                    AlbumTopDialogBean dialogShowConfig = IxrovikDbManager.getInstance().getShowConfig("ALBUM_TOP_DIALOG", String.valueOf(album.getId()), UserManager.getUserInfoMgr().getCurrentUserId());
                    // Shown when no record exists for this album and user, or the stored startTime
                    // is before today's start. For example, a record saved yesterday evening is
                    // older than today's start, so the tips show again and a fresh record is saved
                    // first; a record saved earlier today blocks them.
                    if (dialogShowConfig == null || dialogShowConfig.startTime < DateUtils.getDayStartMillis()) {
                        IxrovikDbManager.getInstance().saveShowConfig(buildAlbumTopRecord());
                        // 显示会员专享
                        getView().showTabs(topTipsInfo);
                    }
                }
            }
        });
    }

    /**
     * Stores the fixed key in subtitle, the album id in title and the current user id in type,
     * mirroring the three arguments given to getShowConfig, with startTime set to now.
     */
    private AlbumTopDialogBean buildAlbumTopRecord() {
        AlbumTopDialogBean record = new AlbumTopDialogBean();
        record.subtitle = "ALBUM_TOP_DIALOG";
        record.title = String.valueOf(album.getId());
        record.startTime = System.currentTimeMillis();
        record.type = UserManager.getUserInfoMgr().getCurrentUserId();
        return record;
    }

    /**
     * Parses the header response; albumTop and albumCenter are each optional inside data, and only
     * a present key creates an entry, so an absent one leaves that side null.
     */
    private AlbumTopInfo parseAlbumTop(String json) throws Exception {
        AlbumTopInfo albumTopInfo = new AlbumTopInfo();
        JSONObject jsonObject = new JSONObject(json);
        JSONObject dataJO = jsonObject.optJSONObject("data");
        if (dataJO.has("albumTop")) {
            JSONObject topJo = dataJO.optJSONObject("albumTop");
            AlbumTopInfo.AlbumTopEntry entry = new AlbumTopInfo.AlbumTopEntry();
            entry.setImg(topJo.optString("img"));
            entry.setScheme(topJo.optString("scheme"));
            entry.setTitle(topJo.optString("title"));
            albumTopInfo.setTop(entry);
        }
        if (dataJO.has("albumCenter")) {
            JSONObject centerJo = dataJO.optJSONObject("albumCenter");
            AlbumTopInfo.AlbumTopEntry entry = new AlbumTopInfo.AlbumTopEntry();
            entry.setImg(centerJo.optString("img"));
            entry.setScheme(centerJo.optString("scheme"));
            entry.setTitle(centerJo.optString("title"));
            albumTopInfo.setCenter(entry);
        }
        return albumTopInfo;
    }

    /**
     * Parses the footer response from its data object. Button entries that are not objects are
     * skipped, and a missing array yields an empty list. topTips and miniBar are always set to new
     * objects, holding empty strings or false when their keys are absent.
     */
    private AlbumDetailInfo parseDetailInfo(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray buttons = data.optJSONArray("button");
        AlbumDetailInfo detailInfo = new AlbumDetailInfo();
        List<ButtonInfo> infos = new ArrayList<>();
        if (buttons != null) {
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject buttonJo = buttons.optJSONObject(i);
                if (buttonJo != null) {
                    ButtonInfo buttonInfo = new ButtonInfo();
                    buttonInfo.text = buttonJo.optString("text");
                    buttonInfo.textColor = buttonJo.optString("textColor");
                    buttonInfo.strikeout = buttonJo.optString("strikeout");
                    buttonInfo.strikeColor = buttonJo.optString("strikeColor");
                    buttonInfo.bgColor = buttonJo.optString("bgColor");
                    // optInt gives 0 when weight, radius or digest is missing or not numeric.
                    buttonInfo.weight = buttonJo.optInt("weight");
                    buttonInfo.radius = buttonJo.optInt("radius");
                    buttonInfo.payUrl = buttonJo.optString("payUrl");
                    buttonInfo.alias = buttonJo.optString("alias");
                    buttonInfo.digest = buttonJo.optInt("digest");
                    infos.add(buttonInfo);
                }
            }
        }
        detailInfo.setButtons(infos);
        JSONObject topTipsInfo = data.optJSONObject("topTips");
        TopTipsInfo tipsInfo = new TopTipsInfo();
        if (topTipsInfo != null) {
            tipsInfo.type = topTipsInfo.optString("type");
            tipsInfo.topMessage = topTipsInfo.optString("topMessage");
        }
        detailInfo.setTopTips(tipsInfo);
        JSONObject miniBarJO = data.optJSONObject("miniBar");
        MiniBarInfo miniBarInfo = new MiniBarInfo();
        if (miniBarJO != null) {
            // Only the integer 1 turns on the incentive advert; 0, a missing key or any other
            // value gives false.
            miniBarInfo.setIncentiveAdvert(miniBarJO.optInt("incentiveAdvert") == 1);
            miniBarInfo.setBuyLink(miniBarJO.optString("buyLink"));
            miniBarInfo.setTitle(miniBarJO.optString("title"));
        }
        detailInfo.setMiniBar(miniBarInfo);
        return detailInfo;
    }
}
