/*
 * Shows a user's listen-rank song list, titled as purchased singles, from the URL built from
 * userId and the attr argument. When content arrives, onCreateContentView parses it into a new
 * OnlineListView. It then shows the empty state, or reports the first section's total to an
 * optional listener and binds the list once through display. If parsing fails, the list is
 * dropped, the failure state is shown and the cached response for the URL is removed. A
 * play-control observer registered in onCreate and removed in onDestroy redraws the list rows on
 * every playback event.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import app.log.AppLogger;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.user.social.ProfileUtils;

/**
 * 已购买的单曲
 *
 */
public class UserListenMusicsRankDetailFragment extends OnlineFragment {

    /**
     * The argument key for the attr value, which feeds both the request URL and the parser
     * settings.
     */
    private static final String KEY_ATTR = "key_attr";
    private static final String TAG = "UserListenMusicsRankDetailFragment";
    /**
     * Built in onCreate and handed to each OnlineListView through getOnlineExtra, so content must
     * not be built before onCreate.
     */
    protected OnlineExtra mExtra;
    private long userId;
    private OnlineListView mOnlineListView;
    private String attr;

    /**
     * Optional; when set, it receives the total of the first parsed section.
     */
    private OnGetSongCountListener mSongListener;

    /**
     * Set once the adapter and load-more listener are attached, so display does that once per
     * content view.
     */
    private boolean mDisplay;
    private static final String TITLE = "已购买单曲";

    /**
     * Every callback checks for null because mOnlineListView is null before the first content and
     * after a parse failure.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_ChangeCurList() {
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
        public void IPlayControlObserver_Pause() {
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
        public void IPlayControlObserver_RealPlay() {
            if (null == mOnlineListView) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
        }
    };

    /**
     * The tid parameter is stored under KEY_ATTR and read back into attr in onCreate.
     */
    public static UserListenMusicsRankDetailFragment newInstance(String from,
                                                                 long userId, String tid) {
        UserListenMusicsRankDetailFragment fragment = new UserListenMusicsRankDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", from);
        bundle.putLong("id", userId);
        bundle.putString(KEY_ATTR, tid);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void dealExceptionOnCreateContentView() {
        showOnlineView(OnlineFragmentState.FAILURE);
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return this.mExtra;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.USER_LISTEN_RANK_MUSIC;
    }

    @Override
    protected String getUrl() {
        // The same URL also serves as the cache key removed after a parse failure.
        return UrlManager.getListenRankUrl(
                userId, attr);
    }

    @Override
    protected boolean isUseTitleView() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtra = OnlineExtra
                .createOnlineExtra(-1, "", getOnlineType());
        mExtra.setTitle(TITLE);
        Bundle bundle = getArguments();
        // Without arguments, userId stays 0 and attr stays null, and both still reach the extra
        // and the URL.
        if (null != bundle) {
            userId = bundle.getLong("id");
            attr = bundle.getString(KEY_ATTR);
        }
        mExtra.setParserAttr(attr);
        mExtra.setFrom(getFrom());
        mExtra.setIsUserSelf(ProfileUtils.isCurrentUser(userId));
        ObserverCenter.getInstance().addObserver(
                ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater,
                                       String content) {
        AppLogger.logInfo(TAG, content);
        View root = inflater.inflate(R.layout.online_content_fragment_v3,
                getContentContainer(), false);
        // Each content rebuild gets a fresh list wrapper bound to the newly inflated list view.
        ListView listview = (ListView) root
                .findViewById(R.id.online_content_listview_v3);
        mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(),
                listview);
        // Cleared for every new list so that display binds this list view rather than skipping it.
        mDisplay = false;

        try {
            mOnlineListView.parserRootInfo(content);
            // 数据为空时显示EmptyView
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                // Only the first section's total is reported, and only when at least one section
                // exists.
                if (!mOnlineListView.getOnlineRootInfo().getOnlineSections().isEmpty()
                        && mSongListener != null) {
                    BaseOnlineSection section = mOnlineListView
                            .getOnlineRootInfo().getOnlineSections().get(0);
                    mSongListener.onGetSongCount(section.getTotal());
                }
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // Cleared so the playback observer skips the list that failed to parse.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            // Drops the cached entry for this URL under the QUKU_CACHE key.
            CacheManager.getInstance().remove("QUKU_CACHE", getUrl());
            return null;
        }
        return root;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater) {
        View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
        KwTipView tip = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tip.showTip(R.drawable.list_empty, R.string.user_listen_list_empty,
                -1, -1, -1);
        return view;
    }

    /**
     * Binds the adapter and load-more listener only while the fragment is visible to the user, not
     * detached, and not yet bound; a call that fails these checks leaves mDisplay false.
     */
    private void display(LayoutInflater inflater, OnlineListView onlineListView) {
        if (getUserVisibleHint() && !mDisplay && !isDetached() && onlineListView != null && onlineListView.getOnlineRootInfo() != null) {
            onlineListView.setAdapter(inflater);
            onlineListView.setOnLoadMoreListener();
            mDisplay = true;
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    /**
     * The count is the total of the first online section.
     */
    public interface OnGetSongCountListener {
        void onGetSongCount(int count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the observer is removed when the fragment
        // is destroyed.
        ObserverCenter.getInstance().removeObserver(
                ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    protected int getFrom() {
        return 147;
    }
}
