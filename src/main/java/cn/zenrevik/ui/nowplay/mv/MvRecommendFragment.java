/*
 * Shows one MV's detail block (title, play count, artist, share and download buttons) above a
 * titled list of related MVs. onCreate reads the item and its Music from the arguments and
 * registers two observers. getUrl picks the request address: a feed banner address for feed
 * videos, otherwise a similar-MV address keyed by the music rid. onCreateContentView receives the
 * response text and parses it with DiscoverParser for feed videos or parserListJson otherwise. It
 * then rebuilds the section tree and keeps the MvFunctionAdapter so the download observer can
 * update its button. An MV update event swaps the current item and forces a refresh; onDestroy
 * detaches both observers.
 */
package cn.zenrevik.ui.nowplay.mv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import app.log.AppLogger;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineMvFunction;
import cn.zenrevik.base.bean.online.OnlineMvRecommend;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineTitleLeft;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.discover.parser.DiscoverParser;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MvFunctionAdapter;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.IDownloadObserver;
import core.app.messager.observers.IMvUpdateObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvRecommendFragment extends ListViewFragment implements IDragCallBack {

    private static final String TAG = "MvRecommendFragment";
    /**
     * Argument key for the feed-video flag; onCreate reads it back through the equal literal
     * "is_feed_video", so both must change together.
     */
    private static final String IS_FEED_VIDEO = "is_feed_video";
    /**
     * Replaced with a fresh instance on every content build; the three section fields below are
     * reused across builds.
     */
    private OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
    private OnlineTitleLeft titleLeftSection = new OnlineTitleLeft();
    private OnlineMvRecommend recommendSection = new OnlineMvRecommend();
    private OnlineMvFunction mvFunctionSection = new OnlineMvFunction();
    private List<BaseQukuItem> mRecommendMvs;
    private View.OnClickListener mvDownBtnClickListener;
    /**
     * Null until a content build finds an MvFunctionAdapter; the download observer returns early
     * while it or its tempHolder is null.
     */
    private MvFunctionAdapter holder;
    private View.OnClickListener mvShareClickListener;
    private int mUid;
    private String mDigest;
    private Music music;
    private BaseQukuItem mBaseQukuItem;
    private boolean mFromFeedList;
    /**
     * Mirrors download progress of the shown MV onto the function block's download button;
     * progress ticks are ignored and only state and list changes matter.
     */
    private IDownloadObserver mvDownloadObserver = new IDownloadObserver() {


        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            if (task == null) {
                return;
            }

            if (task.music == null) {
                return;
            }

            if (music == null)
                return;

            if (holder == null)
                return;

            // Events for any other track are dropped, so only the MV whose rid matches the current
            // music moves the button.
            if (task.music.rid != music.rid) {
                return;
            }
            if (holder.tempHolder == null) {
                return;
            }

            // Waiting and Downloading both show the started state with false, Preparing passes
            // true, Paused resets the button and Finished marks it as downloaded.
            switch (task.state) {
                case Waiting: {
                    holder.tempHolder.updateDownloadStart(false);
                }
                break;
                case Failed:
                    // Failure shows a toast before the button is switched to its failed state.
                    ToastUtils.show("下载失败");
                    holder.tempHolder.setDownloadFailed(0);
                    break;
                case Preparing:
                    holder.tempHolder.updateDownloadStart(true);
                    break;
                case Paused:
                    holder.tempHolder.resetDownBtn();
                    break;
                case Finished:
                    holder.tempHolder.setDownBtnDowned();
                    break;
                case Downloading: {
                    holder.tempHolder.updateDownloadStart(false);
                }
                break;
                default:
                    break;
            }

        }

        // A change in the download list may add or remove this MV, so the button re-reads its own
        // state instead of trusting the last event.
        @Override
        public void IDownloadObserver_OnListChanged(int count) {
            if (holder != null && holder.tempHolder != null) {
                holder.tempHolder.checkDownBtnState();
            }
        }
    };

    /**
     * Switches the fragment to another MV in place: the item, digest and music are replaced before
     * the forced refresh reloads using them.
     */
    private IMvUpdateObserver mvUpdateObserver = new IMvUpdateObserver() {

        @Override
        public void IUpdate(BaseQukuItem mvItem, boolean refresh) {
            if (mvItem == null) {
                return;
            }

            mBaseQukuItem = mvItem;
            mDigest = DiscoverUtils.getDigest(mBaseQukuItem);
            // The cast requires the pushed item to be a MusicInfo; any other BaseQukuItem throws
            // ClassCastException here.
            music = ((MusicInfo) mBaseQukuItem).getMusic();


            getUrl();
            doForceRefresh();
        }

    };

    /**
     * Feed videos take title and play count from the feed item and hide the music info; other MVs
     * take them from the Music. The artist comes from the Music in both cases when it is present.
     */
    private void initMvFunctionSection() {

        if (mFromFeedList && mBaseQukuItem != null) {
            mvFunctionSection.setShowMusicInfo(false);
            mvFunctionSection.setTitle(mBaseQukuItem.getFeedTitle());
            // The item must be an MvInfo here, and the play count is narrowed to int.
            mvFunctionSection.setPlayCount((int) ((MvInfo) mBaseQukuItem).getMusic().playCount);
        } else if (music != null) {
            mvFunctionSection.setShowMusicInfo(true);
            mvFunctionSection.setTitle(music.name);
            mvFunctionSection.setPlayCount((int) music.playCount);
        }

        if (music != null) {
            mvFunctionSection.setArtist(music.artist);
        }
        // The listeners are copied at build time, so a listener set after this call reaches the
        // section only after the next rebuild; either may be null.
        mvFunctionSection.setShareClickListener(mvShareClickListener);
        mvFunctionSection.setDownloadClickListener(mvDownBtnClickListener);
    }

    private void initRecommendMvSection() {
        // Clearing first keeps a rebuild from appending the same MVs a second time.
        recommendSection.clearItems();

        int size = mRecommendMvs.size();
        for (int i = 0; i < size; i++) {
            recommendSection.addItem(mRecommendMvs.get(i));
        }
    }

    private void initRecommendTitleSection(boolean isShowImage) {
        titleLeftSection.setTitleText("相关推荐");
        titleLeftSection.setShowImage(isShowImage);
    }

    /**
     * Sections are added in a fixed order: function block, title, then the list. With 0
     * recommendations the title shows its image and no list section is added; with 5 the title
     * hides the image and a 5-item section follows. mRecommendMvs must be set before this runs.
     */
    private void initRootInfo() {
        initMvFunctionSection();
        onlineRootInfo.addSection(mvFunctionSection);

        initRecommendTitleSection(mRecommendMvs.size() <= 0);
        onlineRootInfo.addSection(titleLeftSection);

        if (mRecommendMvs.size() > 0) {
            initRecommendMvSection();
            onlineRootInfo.addSection(recommendSection);
        }
    }

    /**
     * The item must be an MvInfo, because its Music is stored beside it; the flag is stored under
     * IS_FEED_VIDEO for onCreate.
     */
    public static MvRecommendFragment newInstance(String psrc, BaseQukuItem item, String fromStr, boolean isFeedVideo) {
        MvRecommendFragment f = new MvRecommendFragment();

        Bundle bundle = new Bundle();

        bundle.putLong("id", item.getId());
        bundle.putString("psrc", psrc);
        bundle.putString("title", item.getName());
        bundle.putBoolean(IS_FEED_VIDEO, isFeedVideo);
        bundle.putSerializable("base_qu_ku_item", item);
        bundle.putSerializable("music_info", ((MvInfo) item).getMusic());
        bundle.putBoolean("innerFragment", true);
        bundle.putString("fromStr", fromStr);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Returns an empty list when the status is not "ok" (compared ignoring case, so "OK" passes),
     * when "mvlist" is absent or empty, or when the text is not valid JSON. For a status of ok and
     * a two-entry mvlist, the result holds two MvInfo objects.
     */
    public static List<BaseQukuItem> parserListJson(String response) {
        AppLogger.logToDebugFile(TAG, response);
        List<BaseQukuItem> datas = new ArrayList<BaseQukuItem>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            if ("ok".equalsIgnoreCase(status)) {
                JSONArray array = jsonObject.optJSONArray("mvlist");
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    JSONObject ja;
                    for (int i = 0; i < len; i++) {
                        ja = array.optJSONObject(i);
                        MvInfo item = new MvInfo();
                        item.setRid(ja.optLong("rid"));
                        item.setDuration(ja.optInt("duration"));
                        item.setHot(ja.optString("hot"));
                        item.setMvQuality(ja.optString("mvquality"));
                        item.setArtist(ja.optString("artist"));
                        item.setAlbum(ja.optString("album"));
                        item.setFormat(ja.optString("format"));
                        item.setName(ja.optString("name"));
                        item.setListenCnt(ja.optLong("listencnt"));
                        item.setAdStatisticsID(ja.optString("statistics_id"));
                        // The one "img" value fills both the small and the large image, and every
                        // parsed entry is marked as having an MV.
                        item.setSmallImageUrl(ja.optString("img"));
                        item.setImageUrl(ja.optString("img"));
                        item.setRes(ja.optString("res"));
                        item.setHasMv("1");
                        item.setExtend(ja.optString("extend"));
                        datas.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.MV_RECOMMEND_INFO;
    }

    /**
     * Returns null when neither the music nor the item is known. Otherwise feed videos ask for the
     * banner address built from the user id, item id and digest, and all others ask for similar
     * MVs by music rid.
     */
    @Override
    protected String getUrl() {
        if (music == null && mBaseQukuItem == null) {
            return null;
        } else {
            if (mFromFeedList) {
                return DiscoverUtils.getBannerUrl(mUid, mBaseQukuItem.getId(), mDigest);
            }
        }
        String url;
        url = UrlManager.getRcmSimMvUrl(music.rid);
        return url;
    }

    @Override
    protected int getFrom() {
        return 0;
    }

    /**
     * Before the list exists the view counts as scrolled to its first item, so a drag is treated
     * as starting at the top.
     */
    @Override
    public boolean isFirstItem() {
        if (mOnlineListView == null || mOnlineListView.getListView() == null) {
            return true;
        }
        return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both observers are attached before the arguments are read and stay attached until
        // onDestroy detaches them.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MV_UPDATE, mvUpdateObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MVDOWNLOAD, mvDownloadObserver);
        Bundle args = getArguments();
        if (args != null) {
            mBaseQukuItem = (BaseQukuItem) args.getSerializable("base_qu_ku_item");
            music = (Music) args.getSerializable("music_info");
            mFromFeedList = args.getBoolean("is_feed_video");
        }

        // Runs even without arguments, so getDigest may receive a null item; the user id is
        // captured once here and not refreshed by MV updates.
        mDigest = DiscoverUtils.getDigest(mBaseQukuItem);
        mUid = UserManager.getUserInfoMgr().getCurrentUserId();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String response) {
        // A new layout is inflated on each call, but the list wrapper is built only on the first
        // call or after an exception cleared it.
        View view = inflater.inflate(R.layout.mv_list_recom_fragment_v3, getContentContainer(), false);
        if (mOnlineListView == null) {
            ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            if (TextUtils.isEmpty(response)) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {// 解析数据
                AppLogger.logToDebugFile(TAG, "推荐数据: " + response);
                // For feed videos only the first parsed section supplies the recommendations; no
                // sections, a null first section or null items all end in the empty state.
                if (mFromFeedList) {
                    OnlineRootInfo rootInfo = DiscoverParser.parser(response);
                    if (rootInfo != null) {
                        if (rootInfo.getSections().size() <= 0) {
                            showOnlineView(OnlineFragmentState.EMPTY);
                            return view;
                        }
                        BaseOnlineSection recomNearbySection = rootInfo.getSections().get(0);
                        if (recomNearbySection == null || recomNearbySection.getItems() == null) {
                            showOnlineView(OnlineFragmentState.EMPTY);
                            return view;
                        }
                        mRecommendMvs = recomNearbySection.getItems();
                    }
                } else {
                    mRecommendMvs = parserListJson(response);
                }
                // The adapter must exist before the root info is reset and before the
                // MvFunctionAdapter is looked up below.
                mOnlineListView.setAdapter(inflater);

                // A fresh root info keeps sections from an earlier response from piling up on
                // refresh.
                onlineRootInfo = null;
                onlineRootInfo = new OnlineRootInfo();
                initRootInfo();
                MultiTypeAdapterV3 adapterV3 = mOnlineListView.getMultiTypeAdapter();
                mOnlineListView.resetRootInfo(onlineRootInfo);
                mOnlineListView.notifyDataSetChanged();

                // Kept so download events can reach the function block's view holder.
                Object base = adapterV3.findAdapter(MvFunctionAdapter.class);

                //获取第一个ViewHolder
                if (base instanceof MvFunctionAdapter) {
                    holder = (MvFunctionAdapter) base;
                }

                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            view = null;
        }

        return view;
    }

    /**
     * Detaching here pairs with the attach in onCreate, so neither observer calls into a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mvShareClickListener = null;
        mvDownBtnClickListener = null;

        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MV_UPDATE, mvUpdateObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MVDOWNLOAD, mvDownloadObserver);
    }

    /**
     * Listeners are dropped on detach as well as on destroy, so a rebuild after detach hands null
     * listeners to the function block.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mvShareClickListener = null;
        mvDownBtnClickListener = null;
    }

    /**
     * Set this before the content is built, because initMvFunctionSection copies the value into
     * the section only when it runs.
     */
    public void setMvDownBtnClickListener(View.OnClickListener listener) {
        this.mvDownBtnClickListener = listener;
    }

    public void setShareListener(View.OnClickListener listener) {
        this.mvShareClickListener = listener;
    }

}
