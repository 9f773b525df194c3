/*
 * Shows a one-item recommendation card over a list once the user flings or drags far enough down,
 * gated by server-provided limits and stored close counts. Scroll callbacks check the gating rules
 * and start a background GET. The response is parsed into playlist, song, radio and link items,
 * and the first item fills the card before it is revealed with an animation. Tapping the card
 * opens or plays that item by its type. Tapping the close icon hides the card and increments a
 * close counter kept in ConfigStore under the appconfig group.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.HomeRecommendInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import app.vip.charge.MusicChargeManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FlowEntryHelper;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnNetWorkAvailableListener;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import app.log.AppLogger;
import app.log.FeeSettings;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import app.log.BehaviorLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.database.event.MusicEventBus;

/**
 * Listens both to its card's clicks and to the list's scroll events; all state is held in plain
 * fields, so one instance serves one card and list pair.
 */
public class RecommendDialogHelper implements View.OnClickListener, AbsListView.OnScrollListener {

    private Context mContext;
    private ListView mListView;
    private View mRecommendView;

    private SimpleDraweeView mImage;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private ImageView mIvClose;
    private final ImageOptions2 mImageConfig;
    /**
     * Base source path for jumps and behaviour logs; each use appends an arrow and the item name.
     */
    private static final String mPsrc = "乐库->推荐->实时推荐";
    private boolean mIsScroll;
    /**
     * True from the start of requestData until its result task runs, and checked in onScroll so
     * requests never overlap.
     */
    private boolean mHasRequested;
    /**
     * First visible row from the previous onScroll call, used to tell whether the list moved
     * downward.
     */
    private int mLastVisibleItem;
    private long mConfigInterval = 4 * 60 * 60 * 1000;//默认4小时
    private int mConfigIntervalDay = 15; //大于此天数则重置close次数
    private int mConfigCloseTime = 5;//默认关闭次数
    private boolean mConfigShowUser = true;//是否展示给用户
    private long mUserIntervalDay;//记录开始关闭时间
    private int mUserClickCloseTime;//记录点击关闭次数
    private long mUserLastSawDialogTime;//最近一次关闭时间
    /**
     * Items from the last non-empty response; index 0 is both what the card shows and what a tap
     * acts on.
     */
    private List<BaseQukuItem> mList;

    /**
     * The field defaults apply when the ad manager has no HomeRecommendInfo. The stored day and
     * close count are read before init() so its reset check sees them. The view must contain the
     * iv_picture, tv_title, tv_desc and iv_close children that initView() looks up.
     */
    public RecommendDialogHelper(View v, ListView listView) {
        mContext = v.getContext();
        mListView = listView;
        mRecommendView = v;
        mImageConfig = ImageOptions.create(1);
        HomeRecommendInfo homeRecommendInfo = UserManager.getAdMgr().getHomeRecommendInfo();
        if (homeRecommendInfo != null) {
            mConfigInterval = homeRecommendInfo.getInterval();
            mConfigIntervalDay = homeRecommendInfo.getIntervalDay();
            mConfigCloseTime = homeRecommendInfo.getCloseTime();
            mConfigShowUser = homeRecommendInfo.isShowUser();
        }
        mUserIntervalDay = ConfigStore.getLong("appconfig", "recommend_dialog_day", 0L);
        mUserClickCloseTime = ConfigStore.getInt("appconfig", "recommend_dialog_close_times", 0);
        init();
    }


    /**
     * Resets the persisted close count once the stored limit time is at least mConfigIntervalDay
     * days old, e.g. 16 days against the default 15. When mConfigShowUser is false, no views are
     * bound and the list's scroll listener is not set to this helper.
     */
    public void init() {
        int intervalDay = calculateIntervalDay();
        if (intervalDay >= mConfigIntervalDay) {
            mUserClickCloseTime = 0;
            ConfigStore.setInt("appconfig", "recommend_dialog_close_times", mUserClickCloseTime, false);
        }

        if (mConfigShowUser) {
            initView();
            mListView.setOnScrollListener(this);
        }
    }

    /**
     * Whole days since the close limit was reached, by integer division, so 36 hours gives 1. A
     * result of 0 means either no time is stored or less than a day has passed. onScroll accepts 0
     * in the same way as a finished waiting period.
     */
    private int calculateIntervalDay() {
        if (mUserIntervalDay == 0) return 0;
        return (int) ((System.currentTimeMillis() - mUserIntervalDay) / (24 * 60 * 60 * 1000));
    }

    private void initView() {
        mImage = (SimpleDraweeView) mRecommendView.findViewById(R.id.iv_picture);
        mTvTitle = (TextView) mRecommendView.findViewById(R.id.tv_title);
        mTvDesc = (TextView) mRecommendView.findViewById(R.id.tv_desc);
        mIvClose = (ImageView) mRecommendView.findViewById(R.id.iv_close);

        mIvClose.setOnClickListener(this);
        mRecommendView.setOnClickListener(this);
    }

    /**
     * Only the close icon and the root view are registered, so the default branch handles taps on
     * the card itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                mRecommendView.setVisibility(View.GONE);
                upDateCloseTimes();
                AppLogger.checkWithCode(FeeSettings.FeeKind.OTHER_O_LOG.name(), "", 0);
                break;
            default:
                onDialogClick();
                break;
        }
    }

    /**
     * Nothing happens before a successful response has filled mList. Song lists and links open
     * pages, songs go to the charge manager, and radio goes through playRadio. Each path logs with
     * a source of mPsrc, an arrow and the item name.
     */
    private void onDialogClick() {
        if (mList == null || mList.isEmpty()) return;
        BaseQukuItem baseInfo = mList.get(0);
        if (baseInfo instanceof SongListInfo) {
            JumpUtilsV3.jumpLibrarySonglistFragment(baseInfo.getId(), baseInfo.getName(), baseInfo.getDescription(), mPsrc + "->" + baseInfo.getName());
            BehaviorLogger.logBehavior("CLICK", 1, mPsrc + "->" + baseInfo.getName(), baseInfo.getId(), baseInfo.getName(), "");
        } else if (baseInfo instanceof MusicInfo) {
            MusicInfo musicInfo = (MusicInfo) baseInfo;
            MusicChargeManager.getInstance().checkInterCutMusic(musicInfo.getMusic(), true);
            BehaviorLogger.logBehaviorWithTime("PLAY", 2, mPsrc + "->" + baseInfo.getName(), musicInfo.getRid(), baseInfo.getName(), "", baseInfo.getId());
        } else if (baseInfo instanceof RadioInfo) {
            RadioInfo radioInfo = (RadioInfo) baseInfo;
            playRadio(mContext, radioInfo);
        } else if (baseInfo instanceof AdInfo) {
            JumperUtils.JumpToWebFragment(baseInfo.getUrl(), baseInfo.getName(), mPsrc + "->" + baseInfo.getName());
            BehaviorLogger.logBehavior("CLICK", 15, mPsrc + "->" + baseInfo.getName(), baseInfo.getId(), baseInfo.getName(), baseInfo.getUrl());
        }
    }

    /**
     * Playback is nested in two callbacks. OnlineUtils.doNetworkPlay calls back once the network
     * is usable, then FlowEntryHelper.showEntryDialog calls onClickConnnet. Only there is the
     * temporary play list cleared and the radio played by its radio id. The isPay flag is not
     * consulted.
     */
    private void playRadio(final Context context, final RadioInfo radio) {
        OnlineUtils.doNetworkPlay(context, new OnNetWorkAvailableListener() {

            @Override
            public void onNetWorkAvailable(boolean isPay) {
                FlowEntryHelper.showEntryDialog(new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        MusicEventBus.getInstance().sendRadioClick(radio, mPsrc);
                        String psrc = mPsrc + "->" + radio.getName();
                        TemporaryPlayListManager.getInstance().clearAll();
                        UserManager.getPlayControl().playRadio(radio.getRadioId(), radio.getName(), psrc);
                        BehaviorLogger.logBehavior("CLICK", 6, psrc, radio.getId(), radio.getName(), "");
                    }
                });
            }
        }, true, false);
    }

    /**
     * Counts a close and persists it. Reaching mConfigCloseTime (e.g. the fifth close with the
     * default 5) stores the current time as the day marker. calculateIntervalDay reads that marker
     * only through the field loaded at construction. mUserLastSawDialogTime lives only in memory,
     * so the mConfigInterval wait (default 14,400,000 ms) applies within this instance.
     */
    private void upDateCloseTimes() {
        ++mUserClickCloseTime;
        ConfigStore.setInt("appconfig", "recommend_dialog_close_times", mUserClickCloseTime, false);
        if (mUserClickCloseTime >= mConfigCloseTime) {
            ConfigStore.setLong("appconfig", "recommend_dialog_day", System.currentTimeMillis(), false);
        }
        mUserLastSawDialogTime = System.currentTimeMillis();
    }

    /**
     * mHasRequested is set before the NET task starts so later scroll events cannot start another
     * request. It is cleared in the task handed to ObserverCenter.syncRun whether or not the
     * request succeeded. An empty body, or a parse yielding no items, leaves the card hidden.
     */
    private void requestData() {
        mHasRequested = true;
        final String url = UrlManager.getRecommendSectionsUrl();
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().get(url);
                ObserverCenter.getInstance().syncRun(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        mHasRequested = false;
                        if (result != null && result.isOk()) {
                            String json = result.dataToString();
                            if (TextUtils.isEmpty(json)) return;
                            // mList is replaced on each usable response, so a tap acts on the item
                            // from the latest fill.
                            mList = parseJson(json);
                            if (mList.isEmpty()) return;
                            setRecommendData();
                            startAnimation();
                        }
                    }
                });
            }
        });
    }

    /**
     * mList is non-empty here because requestData returns before calling this when the parse
     * yields nothing.
     */
    private void setRecommendData() {
        BaseQukuItem baseQukuItem = mList.get(0);
        ImageLoader.getInstance().load(mImage, baseQukuItem.getImageUrl(), mImageConfig);
        mTvTitle.setText(baseQukuItem.getName());
        mTvDesc.setText(baseQukuItem.getDescription());
    }

    /**
     * The card becomes visible here. Because onScroll requires it to be GONE, no further requests
     * start while it is showing.
     */
    private void startAnimation() {
        mRecommendView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_recommend_dialog);
        mRecommendView.setAnimation(animation);
        mRecommendView.startAnimation(animation);
        AppLogger.checkWithCode(FeeSettings.FeeKind.OTHER_O_LOG.name(), "", 0);
    }

    /**
     * Only fling and touch scroll count as user scrolling. SCROLL_STATE_IDLE clears the flag, so
     * onScroll calls made while idle do not request.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mIsScroll = (scrollState == OnScrollListener.SCROLL_STATE_FLING ||
                scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    /**
     * Every condition must hold: the list moved down (firstVisibleItem grew) to at least row 4,
     * and no request is in flight. There must also be fewer closes than mConfigCloseTime, the card
     * must be hidden, and the day gap must be 0 or at least mConfigIntervalDay. Finally,
     * mConfigInterval must have elapsed since the last close, and isOnlyWifiConnect() must be
     * false. For example, with defaults, two closes today and the last one five hours ago, a fling
     * from row 3 to row 5 sends a request.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int intervalDay = calculateIntervalDay();
        if (mIsScroll && firstVisibleItem > mLastVisibleItem
                && firstVisibleItem >= 4
                && !mHasRequested
                && mUserClickCloseTime < mConfigCloseTime
                && mRecommendView.getVisibility() == View.GONE
                && (intervalDay == 0 || intervalDay >= mConfigIntervalDay)
                && System.currentTimeMillis() - mUserLastSawDialogTime >= mConfigInterval
                && !NetworkStateUtil.isOnlyWifiConnect()) {
            requestData();
        }
        // Updated on every callback, including those that start a request, so the next comparison
        // is against the latest position.
        mLastVisibleItem = firstVisibleItem;
    }

    /**
     * Sections are appended in the order playlist, music, radio, link, so the card shows a
     * playlist whenever one is present. A JSONException stops parsing and returns whatever was
     * added before it, which may be an empty list.
     */
    private List<BaseQukuItem> parseJson(String json) {
        List<BaseQukuItem> list = new ArrayList<BaseQukuItem>();
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("playlist")) {
                parsePlayList(list, jsonObj.getJSONArray("playlist"));
            }
            if (jsonObj.has("music")) {
                parseMusic(list, jsonObj.getJSONArray("music"));
            }
            if (jsonObj.has("radio")) {
                parseRadio(list, jsonObj.getJSONArray("radio"));
            }
            if (jsonObj.has("link")) {
                parseLink(list, jsonObj.getJSONArray("link"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each entry becomes a SongListInfo whose id comes from sourceid. Only the first newreason
     * entry's desc becomes the description shown on the card. A missing playcnt becomes 0 through
     * optInt.
     */
    private void parsePlayList(List<BaseQukuItem> list, JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        JSONObject json;
        JSONArray reason;
        JSONObject tmp;
        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            json = jsonArray.getJSONObject(index);
            SongListInfo songListInfo = new SongListInfo();
            songListInfo.setId(json.optString("sourceid"));
            songListInfo.setExtend(json.optString("extend"));
            songListInfo.setName(json.optString("name"));
            songListInfo.setIsNew(json.optString("isnew"));
            songListInfo.setImageUrl(json.optString(""));
            songListInfo.setPlayNum(json.optInt("playcnt"));
            songListInfo.setDigest(json.optString("digest"));
            songListInfo.setInfo(json.optString("info"));
            if (json.has("newreason")) {
                reason = json.getJSONArray("newreason");
                if (reason != null && reason.length() > 0) {
                    tmp = reason.getJSONObject(0);
                    songListInfo.setDescription(tmp.optString("desc"));
                }
            }
            list.add(songListInfo);
        }
    }

    /**
     * musicrid becomes the rid that onDialogClick logs. Missing numeric fields default to 0
     * through optInt and optLong, and the first newreason desc becomes the card description.
     */
    private void parseMusic(List<BaseQukuItem> list, JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        JSONObject json;
        JSONArray reason;
        JSONObject tmp;
        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            json = jsonArray.getJSONObject(index);
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setRid(json.optLong("musicrid"));
            musicInfo.setName(json.optString("name"));
            musicInfo.setArtist(json.optString("artist"));
            musicInfo.setAlbum(json.optString("album"));
            musicInfo.setListenCnt(json.optInt("playcnt"));
            musicInfo.setDuration(json.optInt("duration"));
            musicInfo.setChargeType(json.optInt("pay"));
            musicInfo.setId(json.optLong(""));
            musicInfo.setHasMv(json.optString(""));
            musicInfo.setFormat(json.optString("formats"));
            musicInfo.setImageUrl(json.optString(""));
            if (json.has("newreason")) {
                reason = json.getJSONArray("newreason");
                if (reason != null && reason.length() > 0) {
                    tmp = reason.getJSONObject(0);
                    musicInfo.setDescription(tmp.optString("desc"));
                }
            }
            list.add(musicInfo);
        }
    }

    /**
     * radio_id is stored as the item id, and listencnt is kept as a string. The first newreason
     * desc again supplies the card description.
     */
    private void parseRadio(List<BaseQukuItem> list, JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        JSONObject json;
        JSONArray reason;
        JSONObject tmp;
        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            json = jsonArray.getJSONObject(index);
            RadioInfo radioInfo = new RadioInfo();
            radioInfo.setId(json.optLong("radio_id"));
            radioInfo.setName(json.optString("name"));
            radioInfo.setImageUrl(json.optString("img"));
            radioInfo.setListenCount(json.optString("listencnt"));
            radioInfo.setDigest(json.optString("digest"));
            if (json.has("newreason")) {
                reason = json.getJSONArray("newreason");
                if (reason != null && reason.length() > 0) {
                    tmp = reason.getJSONObject(0);
                    radioInfo.setDescription(tmp.optString("desc"));
                }
            }
            list.add(radioInfo);
        }
    }

    /**
     * Each link becomes an AdInfo whose url is what onDialogClick opens in the web fragment. No id
     * field is read from the entry.
     */
    private void parseLink(List<BaseQukuItem> list, JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        JSONObject json;
        JSONArray reason;
        JSONObject tmp;
        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            json = jsonArray.getJSONObject(index);
            AdInfo adInfo = new AdInfo();
            adInfo.setName(json.optString("name"));
            adInfo.setUrl(json.optString("url"));
            adInfo.setImageUrl(json.optString("img"));

            if (json.has("newreason")) {
                reason = json.getJSONArray("newreason");
                if (reason != null && reason.length() > 0) {
                    tmp = reason.getJSONObject(0);
                    adInfo.setDescription(tmp.optString("desc"));
                }
            }
            list.add(adInfo);
        }
    }
}
