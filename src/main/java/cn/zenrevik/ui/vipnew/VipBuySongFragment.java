/*
 * Shows the list of songs a user has bought, as a page embedded in another screen. onCreate reads
 * the user id from the arguments into userId, which getUrl uses to build the request URL. onCreate
 * also registers a play-control observer, and onDestroy removes it. onCreateContentView parses the
 * response into a fresh OnlineListView and then does one of two things: it shows the empty state,
 * or it reports the first section's song count to the listener and binds the adapter through
 * display. The observer and isFirstItem both work on that shared list wrapper, and both skip their
 * work while it is null.
 */
package cn.zenrevik.ui.vipnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.AppLogger;
import app.user.social.ProfileUtils;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

/**
 * 已购买单曲列表
 */
public class VipBuySongFragment extends OnlineFragment implements IDragCallBack {
    /**
     * Put into the extra in onCreate.
     */
    private static final String TITLE = "已购买单曲";
    /**
     * Read from the "id" argument. It stays 0 when no arguments are set, and getUrl then builds
     * its URL with 0.
     */
    private long userId;
    /**
     * Set only for positive ids. For zero or negative ids it keeps its default of false.
     */
    private boolean isSelf;
    /**
     * Reset to false on every content rebuild, so display binds each new wrapper once.
     */
    private boolean mDisplay;
    protected OnlineExtra mExtra;
    /**
     * Null before the first content is built and after a parse failure.
     */
    private OnlineListView mOnlineListView;

    /**
     * Binds the adapter and load-more listener at most once per content view, and only while the
     * page is visible, attached and holding parsed data.
     */
    private void display(LayoutInflater inflater, OnlineListView onlineListView) {
        if (getUserVisibleHint() && !mDisplay && !isDetached()
                && onlineListView != null
                && onlineListView.getOnlineRootInfo() != null) {
            onlineListView.setAdapter(inflater);
            onlineListView.setOnLoadMoreListener();
            mDisplay = true;
        }
    }

    public VipBuySongFragment() {
    }

    /**
     * Only the "id" key is read back in this class. The "psrc" and "innerFragment" keys are not
     * read here.
     */
    public static VipBuySongFragment newInstance(String psrc, long userId) {
        VipBuySongFragment f = new VipBuySongFragment();
        Bundle b = new Bundle();
        b.putLong("id", userId);
        b.putString("psrc", psrc);
        b.putBoolean("innerFragment", true);//内嵌的标志
        f.setArguments(b);
        return f;
    }

    /**
     * Called from the catch in onCreateContentView, so a parse error ends in the FAILURE state.
     */
    protected void dealExceptionOnCreateContentView() {
        showOnlineView(OnlineFragmentState.FAILURE);
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.VIP_BUYED_SONG;
    }

    @Override
    protected int getFrom() {
        return 136;
    }

    @Override
    protected String getUrl() {
        // Depends on userId, so it gives the intended URL only after onCreate has run. The same
        // URL is the cache key evicted on a parse failure.
        return OnlineUrlUtils.getBuyedMusicUrl("vip|song", 0, 30, userId);
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected boolean isUseTitleView() {
        return false;
    }

    @Override
    public boolean isFirstItem() {
        // Before any list exists this returns true, so the drag callback treats an unbuilt page as
        // being at the top.
        if (null != mOnlineListView && null != mOnlineListView.getListView()) {
            return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the arguments are read. Only its type and title are set here.
        mExtra = OnlineExtra.createOnlineExtra(-1, "", getOnlineType());
        mExtra.setTitle(TITLE);
        Bundle arguments = getArguments();
        if (null != arguments) {
            userId  = arguments.getLong("id");
            // A user id of 0 means no user, so the current-user check is skipped.
            if (userId > 0) {
                isSelf = ProfileUtils.isCurrentUser(userId);
            }
        }
        // Registered here and removed in onDestroy, so the observer lives for the whole fragment
        // lifecycle.
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String str) {
        View parentView = null;
        AppLogger.logInfo("vipTag", str);
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // Each content rebuild gets a fresh list wrapper bound to the newly inflated list view.
        ListView listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
        mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        // Without this reset, display would see the flag from an earlier wrapper and skip binding
        // the new one.
        mDisplay = false;
        try {
            mOnlineListView.parserRootInfo(str);
            // An empty result still returns contentView as parentView, while the EMPTY state view
            // is shown.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                // Only the first section's count is sent. setOnGetSongCountListener must be called
                // before content is built with non-empty sections, as VipBuyedRecordFragment does
                // right after newInstance.
                if (!mOnlineListView.getOnlineRootInfo().getSections().isEmpty()){
                    mSongListener.onGetSongCount(mOnlineListView.getOnlineRootInfo().getSections().get(0).getSongCount());
                }
                display(inflater,mOnlineListView);
            }
            parentView = contentView;
        } catch (Exception e) {
            // Dropping the wrapper keeps the play observers off the failed list. Evicting the cached
            // response makes a retry fetch again instead of re-parsing the same failing data.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            //出错时清除该地址的缓存
            CacheManager.getInstance().remove("QUKU_CACHE", getUrl());
        }
        // Stays null when parsing threw.
        return parentView;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater) {
        View emptyView = OnlineUtils.createTipView(inflater, getStateViewContainer());
        KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
        // The bottom button is given a label, and it is the only button this page reacts to.
        tipView.showTip(R.drawable.list_empty, R.string.empty_bought_song, -1, -1, R.string.empty_bought_song_tobuy);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View v) {

            }

            @Override
            public void onBottomButtonClick(View v) {
                // Leaves this page before opening the purchase web page, so going back from there
                // does not return to the empty list.
                FragmentNavigator.getInstance().goBack();
                JumperUtils.JumpToBuySongWebFragment();
            }
        });
        return emptyView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Every callback only refreshes the list rows. The null guard covers events that arrive before
     * content exists or after a failed parse.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay() {
            if (null == mOnlineListView) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play() {
            if (null == mOnlineListView) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (null == mOnlineListView) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (null == mOnlineListView) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            if (null == mOnlineListView) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
        }
    };

    public interface OnGetSongCountListener{
        void onGetSongCount(int songCount);
    }
    
    /**
     * Null until setOnGetSongCountListener is called.
     */
    private VipBuySongFragment.OnGetSongCountListener mSongListener;
    
    public void setOnGetSongCountListener(VipBuySongFragment.OnGetSongCountListener listener){
        mSongListener = listener;
    }
}
