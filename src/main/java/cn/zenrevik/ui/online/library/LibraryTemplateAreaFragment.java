/*
 * Shows one themed content area as an online list screen, identified by mId and titled by mTitle.
 * onCreate logs the visit, reads the innerFragment flag, may offer a desktop shortcut, and
 * registers with ObserverCenter for template and play-control events; onDestroy unregisters both.
 * onCreateContentView parses cached root info into an OnlineListView and appends a create-icon
 * entry. For area 3 it pulls the child-info adapter out of the multi-type adapter and starts a
 * refetch, and putDataIn puts the result back at the same position. The title bar's right button
 * opens shop pages for id 48; for other areas it fetches share text on a network thread and shares
 * it through a posted task. Shortcut prompts and the child-info form are paced by counters and
 * timestamps kept in ConfigStore.
 */
package cn.zenrevik.ui.online.library;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.common.base.log.AppPerformanceTracer;
import app.log.BehaviorLogger;
import app.log.FeeSettings.StatEvent;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.event.TempletEvent;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import cn.zenrevik.base.bean.online.OnlineCreateIcon;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ChildInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ShortcutUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ThreadUtils.TaskType;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.child.UpdateChildInfoThreadRunner;
import cn.zenrevik.mod.child.babyinterface.IBabyUpdateInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.MusicShopInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.personal.IBusinessDialog;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.PiecesAdapterV3;
import cn.zenrevik.ui.online.adapter.TempletChildInfoAdapter;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.personalrecommend.PersonalRecForChildActivity;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryTemplateAreaFragment extends ListViewFragment
        implements TempletEvent, IBusinessDialog, IBabyUpdateInfo {

    /**
     * Thirty days in seconds (2,592,000), compared against timeS in createShortCut, which is a
     * millisecond gap divided by 1000.
     */
    public static final long MAX_ENTER_TIME = 30 * 24 * 60 * 60L;
    /**
     * Seven days in seconds (604,800); in createShortCut this separates the first prompt window
     * from the later one.
     */
    public static final long SEVEN_ENTER_TIME = 7 * 24 * 60 * 60L;
    // 热门推荐
    public static final int TemplateArea_DJ = 1;
    // 影视专区
    public static final int TemplateArea_Film = 2;
    // 儿童专区
    public static final int TemplateArea_Children = 3;
    // 高品音质
    public static final int TemplateArea_HighQuility = 5;
    // 动漫专区
    public static final int TemplateArea_COMIC = 6;
    // 佛教专区
    public static final int TemplateArea_Buddhist = 9;
    // 英语专区
    public static final int TemplateArea_English = 11;
    // 古风专区
    public static final int TemplateArea_Ancient = 12;
    // 轻音乐专区
    public static final int TemplateArea_LightMusic = 13;
    // 音乐跑步专区
    public static final int TemplateArea_Running = 15;
    //音乐之星专区
    public static final int TemplateArea_Star = 16;
    /**
     * Set by Pause when mId is 3 and read by Resume to rebuild the child-info adapter; no shown
     * code clears it afterwards.
     */
    private boolean needRefresh;
    //原创首发专区
    public static final int TemplateArea_FirstPublish = 17;
    // 有声小说专区
    public static final int TemplateArea_Novel = 18;
    // 灵异专区
    public static final int TemplateArea_Occult = 19;
    // 有声评书故事专区
    public static final int TemplateArea_Strorytelling = 20;
    //相声曲艺专区
    public static final int TemplateArea_Crosstalk = 22;
    // 广播剧专区
    public static final int TemplateArea_Opera = 23;
    //个性铃声专区
    public static final int TemplateArea_Ring = 24;
    // 音乐商店
    public static final int MUSICSHOP = 48;
    /**
     * shareDesc and picURL are written by parseData on the network thread and read inside the task
     * that parseData posts.
     */
    private String shareDesc;
    private String picURL;

    /**
     * Each playback callback only redraws the list so play-state marks on rows follow the player;
     * the null check covers the time before content is created and after a failed parse resets the
     * list view.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
            if (mOnlineListView == null)
                return;
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            if (mOnlineListView == null)
                return;
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play() {
            if (mOnlineListView == null)
                return;
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (mOnlineListView == null)
                return;
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (mOnlineListView == null)
                return;
            mOnlineListView.notifyDataSetChanged();
        }
    };

    @Override
    public boolean isNeedSkin() {
        // Skinning applies only when the fragment is shown on its own, not when embedded as an
        // inner fragment.
        return !mInnerFragment;
    }

    @Override
    protected int getFrom() {
        // The same value 130 is passed to ShareUtils.shareMsgInfo in parseData.
        return 130;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_TEMPLATE_AREA;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These logs read mId and mPsrc, while mInnerFragment is only assigned below from the
        // arguments, so createShortCut must stay after that assignment to see the flag.
        sendTemplateFeatureLog();
        sendTemplateUMeng();
        Bundle bundle = getArguments();
        if(bundle != null){
            mInnerFragment = bundle.getBoolean("innerFragment");
        }
        ActivityHelper.logTemplateAreaOpen(getActivity(), mTitle);
        createShortCut();
        // Both registrations are paired with the unregister calls in onDestroy; the template
        // observer is this fragment itself.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_TEMPLET, this);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Per-area prompt schedule, keyed by mId. Example: the first visit stores count 1 and the
     * first-visit time, but the local count is still 0, so no prompt. A visit on day 3 has timeS
     * about 259,200, which is within 7 days, and count 1, so it prompts and stores 2. Visits on
     * day 10 and day 12 fall between 7 and 30 days with count 2 and then 3, so they prompt and
     * store 3 and then 4. After that, and after 30 days, no prompt is shown.
     */
    public void createShortCut() {
        if (mInnerFragment) {
            return;
        }
        // For the child area, prompting waits until childEntryTimes passes 2, the point where
        // checkIsShowChild stops returning true.
        if (mId == 3) {//儿童专区启动直接弹窗，已不需要显示快捷方式
            int childEnterTimes = ConfigStore.getInt("", "childEntryTimes", 0);
            if (childEnterTimes <= 2) {
                return;
            }
        }
        String keyShortcutTime = "shortcut_time" + mId;
        String keyShortcutLastTime = "shortcut_lasttime" + mId;
        String keyShortcutCount = "shortcut_count" + mId;
        int count = ConfigStore.getInt("", keyShortcutCount, 0);
        // Only the stored value is bumped; the local count stays 0, so the very first visit never
        // reaches a prompt.
        if (count == 0) {
            ConfigStore.putInt("", keyShortcutCount, count + 1, false);
        }
        long curTime = System.currentTimeMillis();
        // The default equals curTime only when nothing is stored, so the first-visit time is
        // written once and kept.
        long time = ConfigStore.getLong("", keyShortcutTime, curTime);
        if (time == curTime) {
            ConfigStore.putLong("", keyShortcutTime, curTime, false);
        }
        // The previous visit time is read before it is overwritten with now, so lastTime describes
        // the last visit and not this one.
        long lastTime = ConfigStore.getLong("", keyShortcutLastTime, curTime);
        ConfigStore.putLong("", keyShortcutLastTime, curTime, false);
        long timeS = (curTime - time) / 1000;
        DateFormatter formatter = new DateFormatter(lastTime);
        // Prompts are considered only when compareDay on the previous visit's date does not return
        // 1.
        boolean otherDay = formatter.compareDay(formatter.formatDate("")) == 1;
        if (!otherDay) {
            if (timeS <= SEVEN_ENTER_TIME) {
                if (count == 1) {
                    showShortCut();
                    count += 1;
                    ConfigStore.putInt("", keyShortcutCount, count, false);
                }
            } else if (timeS < MAX_ENTER_TIME) {
                if (count == 2 || count == 3) {
                    showShortCut();
                    ConfigStore.putInt("", keyShortcutCount, count + 1, false);
                }
            }
        }
    }

    private void sendTemplateFeatureLog() {
        AppPerformanceTracer.logTemplateEvent(StatEvent.ZHUANQU.toString() + "_" + mId
                , "|RETAIN:1|PSRC:" + mPsrc);
    }

    /**
     * Maps the area id to its own analytics call; ids not listed here, such as MUSICSHOP, log
     * nothing.
     */
    private void sendTemplateUMeng() {
        switch ((int) mId) {
            case TemplateArea_DJ:
                ActivityHelper.logDjArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Film:
                ActivityHelper.logFilmArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Children:
                ActivityHelper.logChildrenArea(getActivity(), checkFromType());
                break;
            case TemplateArea_HighQuility:
                ActivityHelper.logHighQualityArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Buddhist:
                ActivityHelper.logBuddhistArea(getActivity(), checkFromType());
                break;
            case TemplateArea_English:
                ActivityHelper.logEnglishArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Ancient:
                ActivityHelper.logAncientArea(getActivity(), checkFromType());
                break;
            case TemplateArea_COMIC:
                ActivityHelper.logComicArea(getActivity(), checkFromType());
                break;
            case TemplateArea_LightMusic:
                ActivityHelper.logLightMusicArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Running:
                ActivityHelper.logRunningArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Star:
                ActivityHelper.logStarArea(getActivity(), checkFromType());
                break;
            case TemplateArea_FirstPublish:
                ActivityHelper.logFirstPublishArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Novel:
                ActivityHelper.logNovelArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Occult://灵异专区
                ActivityHelper.logOccultArea(getActivity(), checkFromType());
                break;
            case TemplateArea_Strorytelling://有声评书故事专区
                ActivityHelper.logStorytellingArea(getActivity(),checkFromType());
                break;
            case TemplateArea_Crosstalk://相声曲艺专区
                ActivityHelper.logCrosstalkArea(getActivity(),checkFromType());
                break;
            case TemplateArea_Ring://个性铃声专区
                ActivityHelper.logRingArea(getActivity(),checkFromType());
                break;
            case TemplateArea_Opera:
                ActivityHelper.logOperaArea(getActivity(), checkFromType());
                break;
            default:
                break;
        }
    }

    private String checkFromType(){
        String fromType = "";
        if(mPsrc.contains("")){
            fromType="";
        } else if(mPsrc.contains("")){
            fromType = "";
        } else if(mPsrc.contains("")){
            fromType = "";
        } else if(mPsrc.contains("")){
            fromType = "";
        } else {
            fromType = "";
        }
        return fromType;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar tb=(KwTitleBar)view;
        // Back pops the fragment navigator rather than finishing the activity.
        tb.setMainTitle(mTitle).setBackListener(
                new KwTitleBar.OnBackClickListener() {

                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().back();
                    }
                });

        // The music shop gets a text button from the VIP config; every other area gets the share
        // icon.
        if (mId == MUSICSHOP) {
            final MusicShopInfo info = UserManager.getVipConfig().getMusicShopInfo();
            // The config-driven button needs both a title and a jump URL; otherwise the fallback
            // button opens the purchased-music page behind a login check, with psrc built from
            // mPsrc and -1.
            if (info != null && !TextUtils.isEmpty(info.getTitle()) && !TextUtils.isEmpty(info.getJumpUrl())) {
                tb.setRightTextBtn(info.getTitle());
                tb.setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        JumperUtils.JumpToWebFragment(info.getJumpUrl(), info.getJumpTitle(), "");
                    }
                });
            } else {
                tb.setRightTextBtn("");
                tb.setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        JumperUtils.JumpToVipBuyedMusicCheckLogin(PsrcUtils.buildPsrc(PsrcUtils.createPsrc(mPsrc,
                                -1), ""));
                    }
                });
            }

        } else {
            tb.setRightIcon(R.drawable.songlist_share_normal);
            tb.setRightListener(new KwTitleBar.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    // Sharing first fetches the area's description and picture; see requestInfo.
                    requestInfo();
                }
            });

        }

        return view;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String cacheKey) {
        View view = inflater.inflate(R.layout.online_content_fragment_v3,
                getContentContainer(), false);
        // An existing list view is reused, so a second call only re-parses into it.
        if (mOnlineListView == null) {
            ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }

        try {
            // Parses the cached data for cacheKey into root info; any exception here falls to the
            // catch below.
            mOnlineListView.parserRootInfo(cacheKey);
            if (mExtra.getOnlineType().equals(OnlineType.LIBRARY_TEMPLATE_AREA)) {
                OnlineRootInfo info = mOnlineListView.getOnlineRootInfo();
                // Appends a create-icon entry that carries this area's id, title and type to the
                // parsed root info.
                OnlineCreateIcon icon = new OnlineCreateIcon();
                icon.setId(mExtra.getId());
                icon.setTitle(mExtra.getTitle());
                icon.setType(OnlineType.LIBRARY_TEMPLATE_AREA);
                info.addCreateIcon(icon);
            }
            // Empty root info shows the EMPTY state instead of the list.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                this.display(inflater, mOnlineListView);
            }
            // For the child area, removes any child-info adapter and starts a refetch that
            // reinserts it at the same position.
            if (mId == 3) {
                clearChildInfoAdapter(true);
            }
        } catch (Exception e) {
            // On failure the list view is dropped, the cached entry for this URL is removed so the
            // next load refetches, and a null view is returned.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().remove("", getUrl());
            view = null;
        }
        return view;
    }

    @Override
    public void Resume() {
        // Standalone screens ask for personal dialog type 3 on every resume; see showDialog for
        // the child-area exception.
        super.Resume();
        if (!mInnerFragment) {
            showDialog(3);
        }
        if (mId == 3) {//儿童专辑
            // Child info may have changed in the form activity while paused, so the adapter is
            // rebuilt and refetched.
            if (needRefresh) {
                clearChildInfoAdapter(true);
            }
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        if (mId == 3) {
            needRefresh = true;
        }
    }

    @Override
    public void dataChangeDoRefresh() {
        // Removing the cache entry first makes the forced refresh load fresh data instead of
        // cached data.
        CacheManager.getInstance().remove("", getUrl());
        doForceRefresh();
    }

    @Override
    public void getDataFailed() {

    }
    //----------------------------------------儿童专区弹窗需求-----------------------------------------
    @Override
    public void showDialog(int type) {
        // While the child form is still due, the personal dialog is skipped for the standalone
        // child area. Passing false only checks and writes nothing to ConfigStore.
        if (mId == 3 && !mInnerFragment && checkIsShowChild(false)) {
            return;
        }
        PersonalDialogController.getInstance().createPersonalDialog(type, mId);
    }

    /**
     * Packs psrc and the TemplateAreaInfo fields into arguments. A null psrc always gets the
     * regular image URL; otherwise the suffix test chooses between the small and regular image.
     */
    public static LibraryTemplateAreaFragment newInstance(String psrc, TemplateAreaInfo info, boolean innerFragment) {
        LibraryTemplateAreaFragment fragment = new LibraryTemplateAreaFragment();
        Bundle data = new Bundle();
        data.putString("psrc", psrc);
        data.putLong("id", info.getId());
        data.putString("title", info.getName());
        data.putString("digest", info.getDigest());
        data.putString("desc", info.getDesc());
        data.putBoolean("innerFragment", innerFragment);
        if (psrc != null && psrc.endsWith("")) {
            data.putString("imageUrl", info.getSmallImageUrl());
        } else {
            data.putString("imageUrl", info.getImageUrl());
        }
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Returns true only while childEntryTimes is at most 2 and compareDay on the last recorded
     * entry day does not return 1. With isUpdata it records now in both branches and, on true,
     * increments the counter. Example: counter 2 and true stores 3, after which every call returns
     * false.
     */
    private boolean checkIsShowChild(boolean isUpdata){
        int childEnterTimes = ConfigStore.getInt("", "childEntryTimes", 0);
        if(childEnterTimes > 2){
            return false;
        }else{
            boolean otherDay;
            long lastTime = ConfigStore.getLong("", "childCurdayEntryTime", 0L);
            DateFormatter formatter = new DateFormatter(lastTime);
            otherDay = formatter.compareDay(formatter.formatDate("")) == 1;
            if(otherDay){
                if (isUpdata) {
                    ConfigStore.putLong("", "childCurdayEntryTime", System.currentTimeMillis(), false);
                }
                return false;
            }else{
                if (isUpdata) {
                    ConfigStore.putLong("", "childCurdayEntryTime", System.currentTimeMillis(), false);
                    ConfigStore.putInt("", "childEntryTimes", childEnterTimes + 1, false);
                }
                return true;
            }
        }
    }

    // 弹出儿童专区的输入表单
    private void jumpToChildInfoActiviy() {
        if(mInnerFragment){
            return ;
        }

        if(mId == 3) {
            if(checkIsShowChild(true)) {
                Intent it = new Intent(this.getActivity(), PersonalRecForChildActivity.class);
                Bundle data = new Bundle();
                data.putBoolean("from",false);
                it.putExtras(data);
                startActivity(it);
            }
        }
    }

    /**
     * Runs on the network thread. getString throws JSONException when a key is missing;
     * requestInfo catches it silently, so no share happens and no toast is shown.
     */
    private void parseData(HttpResult result) throws JSONException {
        String value = result.getContent("utf-8");
        JSONObject root = new JSONObject(value);
        shareDesc = root.getString("info");
        picURL = root.getString("");
        // The share step is posted through ObserverCenter, and an empty description gets a default
        // text before sharing.
        ObserverCenter.getInstance().post(
                new ObserverCenter.Task() {

                    @Override
                    public void call() {
                        if (TextUtils.isEmpty(shareDesc)) {
                            shareDesc = "好音质 用乐听";
                        }
                        ActivityHelper.logTemplateArea(getActivity(),mId);
                        ShareUtils.shareMsgInfo(mId,130,mTitle,shareDesc,picURL);
                    }
                });
    }

    @Override
    public void putDataIn(int pos, ChildInfo childInfo) {
        rebuildAdapter(pos, childInfo);
    }

    /*
     重新把儿童信息组装到是adapter中
     params pos 需要重建数据开始的位置
     params childInfo 儿童信息
    * */
    private void rebuildAdapter(int pos, ChildInfo childInfo) {
        if (mOnlineListView == null) {
            return;
        }
        // The adapter is built with a fixed area id 3 and the template-area type. pos must lie
        // within 0 and the adapter list size, or the list insert throws.
        OnlineExtra extra = OnlineExtra.createOnlineExtra(3, "43", OnlineType.LIBRARY_TEMPLATE_AREA);
        TempletChildInfoAdapter templetChildInfoAdapter = new TempletChildInfoAdapter(getContext(), childInfo, "", extra, null, null);
        PiecesAdapterV3 adapter = mOnlineListView.getMultiTypeAdapter();
        if (adapter != null) {
            adapter.getmAdapters().add(pos, templetChildInfoAdapter);
        }
        mOnlineListView.notifyDataSetChanged();
        // An unchecked child record opens the child form; jumpToChildInfoActiviy applies its own
        // gating.
        if (!childInfo.isChildChecked()) {
            jumpToChildInfoActiviy();
        }
    }

    /*
    *
    * 清除现有的儿童信息adapter
    *
   */
    private int clearChildInfoAdapter(boolean isUpdata) {
        int pos = -1;
        if (mOnlineListView != null) {
            MultiTypeAdapterV3 adapter = mOnlineListView.getMultiTypeAdapter();
            if (adapter != null) {
                pos = adapter.findAdapterPosition(TempletChildInfoAdapter.class);
                if (pos != -1) {
                    adapter.getmAdapters().remove(pos);
                    mOnlineListView.notifyDataSetChanged();
                    if (isUpdata) {
                        ThreadUtils.execute(TaskType.NET,new UpdateChildInfoThreadRunner(pos, this));
                    }
                }
            }
        }
        return pos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate so the observers stop being called for this
        // fragment.
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_TEMPLET, this);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * When offline, shows a toast and sends no request. Otherwise a cached HTTP request runs on a
     * NET thread. Success goes to parseData, and a failed result posts a toast and logs area -1.
     * Any exception is swallowed without a message. The SHARE behavior log is written at once,
     * whatever the fetch outcome.
     */
    private void requestInfo() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("");
            return;
        }
        ThreadUtils.execute(TaskType.NET,new ObserverCenter.Task() {

            @Override
            public void call() {
                String url = UrlManager.getQzMoreDataUrl(mId);
                HttpRequest request = new HttpRequest();
                request.setCache(true);

                HttpResult result = request.request(url);
                try {
                    if (result.isSuccess()) {
                        parseData(result);
                    } else {
                        ObserverCenter.getInstance().post(
                                new ObserverCenter.Task() {

                                    @Override
                                    public void call() {
                                        ActivityHelper.logTemplateArea(getActivity(), -1L);
                                        ToastUtils.show("");
                                    }
                                });
                    }
                } catch (Exception e) {

                }

            }
        });
        BehaviorLogger.logBehavior("SHARE", 9,
                mPsrc, mId, mTitle, "");
    }

    private void showShortCut() {
        // No dialog appears if a shortcut with this title already exists.
        if (ShortcutUtil.isShortcutExists(getActivity(), mTitle))
            return;

        KwDialog dialog = new KwDialog(getActivity(),
                -1);
        dialog.setTitle(R.string.alert_create_shortcut);
        String s = getResources().getString(R.string.alert_desktop_nonstop);
        dialog.setMessage(String.format(s, mTitle));
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPerformanceTracer.logTemplateEvent(StatEvent.TEMPAREAICONDLG.toString(),
                        "|RETAIN:1|AREA_NAME:" + mTitle + "|AREA_ID:" + mId);
                // Existence is checked again at click time, and an exists dialog is shown instead
                // of creating a duplicate.
                if (ShortcutUtil.isShortcutExists(getActivity(), mTitle)) {
                    KwDialog dialog = new KwDialog(getActivity(),
                            -1);
                    dialog.setTitle(R.string.alert_shortcut_exist);
                    dialog.setOkBtn(R.string.alert_confirm, null);
                    dialog.show();
                } else {
                    // The shortcut carries only the area id and name.
                    TemplateAreaInfo info = new TemplateAreaInfo();
                    info.setId(mId);
                    info.setName(mTitle);
                    ShortcutUtil.createShortcut(mTitle,
                            10, info);
                }
            }

        });
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }
}
