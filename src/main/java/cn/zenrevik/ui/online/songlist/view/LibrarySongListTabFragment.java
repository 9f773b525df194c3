/*
 * Shows the detail page of one library song list: a header with title, cover and collect, share,
 * comment and download-all buttons, above a single pager page holding a LibrarySongListFragment.
 * newInstance packs a SongListInfo into the arguments bundle, and onCreate unpacks it into fields,
 * rebuilds mItemList and mExtra from it and builds the presenter around a data source over that
 * same mItemList. initView wires the buttons, requests more info and sets the collect button's
 * state. The ISonglistContract.LibrarySongListView callbacks below then keep the button, the local
 * collect table and mItemList's collect count in step after each collect or cancel.
 */
package cn.zenrevik.ui.online.songlist.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.guide.GuidePopup;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibrarySongListFragment;
import cn.zenrevik.ui.online.songlist.ISonglistContract;
import cn.zenrevik.ui.online.songlist.presenter.LibrarySongListTabPresenter;
import cn.zenrevik.ui.online.songlist.source.LibrarySonglistDataSource;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import app.core.base.data.db.SongListDbHelper;
import app.log.BehaviorLogger;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.CountFormatter;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.service.observer.SongListFavoriteObserver;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LibrarySongListTabFragment extends LibrarySongListTabBaseFragment implements View.OnClickListener,ISonglistContract.LibrarySongListView{
    private OnlineExtra mExtra;
    private long mSongListId;
    private String mFlagType;
    /**
     * Like mFlagType, assigned directly on the instance in newInstance rather than stored in the
     * arguments, so only the instance returned there carries it; giveMeRequestUrl reads both.
     */
    private int mPosition;//菜单列表的位置
    private String mTitle;
    private String mDigest;
    private String mImageUrl;
    private String mDesc;
    private String mIsThirdParty;
    private int autoFunction;
    private LibrarySongListTabPresenter mPresenter;

    /**
     * Only the id, push id, texts, type, keyword, autoFunction, cover URL and third-party flag
     * travel through the bundle; onCreate reads them back under the same keys.
     */
    public static LibrarySongListTabFragment newInstance(String psrc, SongListInfo item) {
        LibrarySongListTabFragment frag = new LibrarySongListTabFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putLong("id", item.getId());
        args.putLong("ispush", item.getPushId());
        args.putString("title", item.getName());
        args.putString("digest", item.getDigest());
        args.putString("desc", item.getDesc());
        args.putString("DHJTYPE", item.getBigSetType());
        args.putString("KEY", item.getKeyWord());
        args.putInt("autoFunction", item.getAutoFunction());

        if (psrc.endsWith(""))
            args.putString("imageUrl",
                    item.getSmallImageUrl());
        else
            args.putString("imageUrl", item.getImageUrl());

        args.putString("isthirdparty", item.getIsThirdParty());

        frag.setArguments(args);
        frag.mFlagType = item.getFlagType();
        frag.mPosition = item.getPosition();
        return frag;
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected String giveMeRequestUrl() {
        // The request URL is built from the song list id, the flag type and menu position set in
        // newInstance, and a fixed true flag.
        return UrlManager.getSonglistInfoUrl(String.valueOf(mSongListId), mFlagType, mPosition, true);
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        LinkedHashMap<CharSequence, Fragment> fragments = new LinkedHashMap<>();
        // The child list is built from the same mItemList object that onCreate filled, so it
        // starts with the id and texts taken from the arguments.
        songListFragment = LibrarySongListFragment.newInstance(mPsrc, mItemList);
        // Only one page is added, which is why initView hides the tab indicator.
        fragments.put("", songListFragment);
        return fragments;
    }

    @Override
    protected View initView(View v) {
        // The superclass runs first; the title bar, buttons and indicator used below are inherited
        // fields.
        super.initView(v);
        mTitleBar.setMainTitle(mTitle);
        if (mSonglistCenterTitle != null) {
            mSonglistCenterTitle.setText(mTitle);
        }
        mSongListUserFl.setOnClickListener(this);
        mSonglistCollection.setOnClickListener(this);
        mSongListShare.setOnClickListener(this);
        mSonglistComment.setOnClickListener(this);
        mSonglistDownLoadAll.setOnClickListener(this);
        // Header data is requested before the collect button is drawn, so the first
        // resetFavoriteState call works from the arguments alone; parseChildJsonData calls it
        // again later.
        requestMoreInfo();

        resetFavoriteState();

        mIndicator.setVisibility(View.GONE);
        showGuide();
        return v;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.SONG_LIST_INFO;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys missing from the bundle leave getLong at 0 and getString at null, so an id of 0 and
        // null texts flow on into mExtra and mItemList.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPsrc = bundle.getString("psrc");
            mTitle = bundle.getString("title");
            mDigest = bundle.getString("digest");
            mImageUrl = bundle.getString("imageUrl");
            mDesc = bundle.getString("desc");
            mSongListId = bundle.getLong("id");
            fromPushId = bundle.getLong("ispush");
            mIsThirdParty = bundle.getString("isthirdparty");
            autoFunction = bundle.getInt("autoFunction");
        }

        // Must follow the bundle reads, since the extra is keyed by mSongListId and mDigest and
        // also carries the psrc, title and push id.
        mExtra = OnlineExtra.createOnlineExtra(mSongListId, mDigest, getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(mTitle);
        mExtra.setFromPushId(fromPushId);

        // mItemList is rebuilt from scratch rather than passed in; its id is stored as a string
        // form of the long id.
        mItemList = new SongListInfo();
        mItemList.setId(String.valueOf(mSongListId));
        mItemList.setName(mTitle);
        mItemList.setImageUrl(mImageUrl);
        mItemList.setDigest(mDigest);
        mItemList.setDesc(mDesc);
        mItemList.setPushId(fromPushId);
        mItemList.setAutoFunction(autoFunction);
        if (bundle != null) {
            mItemList.setBigSetType(bundle.getString("DHJTYPE"));
            mItemList.setKeyWord(bundle.getString("KEY"));
        }
        mItemList.setIsThirdParty(mIsThirdParty);

        // The data source wraps this same mItemList, and the presenter receives this fragment as
        // its view, so its results come back through the callbacks below.
        mPresenter = new LibrarySongListTabPresenter(new LibrarySonglistDataSource(this.mItemList, false), this);
        setPresenter(mPresenter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.songlist_collection_icon:
                mPresenter.onClickCollect(getActivity(),mSongListUid, mItemList);
                break;
            case R.id.songlist_download_icon:
                // songListFragment is only set once giveMePagerFragments has run, so download-all
                // is ignored before that.
                if (songListFragment != null) {
                    jumpToDownAll();
                }
                break;
            case R.id.songlist_comment_icon:
                JumperUtils.jumpToSongListCommentFragment(102, mTitle, mSongListId, mDigest,
                        "", mSongListUid, mPsrc);
                break;
            case R.id.songlist_share_icon:
                share();
                break;
        }
    }

    private void jumpToDownAll() {
        // Checks run in order: an autoFunction of 2 skips everything, then no network shows a
        // toast, then a logged-out user is sent to login, and only then does the Wi-Fi-only
        // setting decide between a confirm dialog and an immediate download.
        if (mExtra != null && 2 != mExtra.getAutoFunction()) {
            if(!NetworkStateUtil.isNetworkAvailable()){
                ToastUtils.showToast(R.string.network_no_available);
                return;
            }
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                // The login jump carries a psrc derived from this page's psrc with -1 as the
                // position.
                final String psrcAction = PsrcUtils.makePsrc(mPsrc, -1);
                final String sPsrc = PsrcUtils.makePsrcWithExtra(psrcAction, "");
                LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_download, PsrcUtils.create(sPsrc, -1));
                return;
            }  
            if(NetworkStateUtil.isWifiOnlyRestricted()) {
                // Under the Wi-Fi-only restriction the download starts only from the dialog's
                // connect callback.
                OnlineUtils.showWifiOnlyDialog(MainActivity.getMainActivity(), new OnClickConnectListener() {

                    @Override
                    public void onClickConnect() {
                        songListFragment.onClickDownLoadAll();
                    }
                });
            }else{
                songListFragment.onClickDownLoadAll();
            }
        }
    }
    private void share() {
        // When the page came from a push, the push page is opened first and the share below still
        // runs.
        if (fromPushId > 0) {
            String mPushId = fromPushId + "";
            ActivityHelper.openPushPage(getActivity(), mPushId);
        }

        // uname falls back to a fixed default name when the header data gave none.
        if (TextUtils.isEmpty(uname)) {
            uname = "好音质 用乐听";
        }
        ShareUtils.shareMsgInfo(mSongListId, 124, mTitle, uname, mImageUrl);
        // After the share dialog, a share-count request is sent with no callback and a SHARE
        // behaviour record is logged with the psrc-to-title path.
        String url = UrlManager.getPsNumAddUrl(mSongListId, 1);
        SimpleNetworkUtil.request(url, null);
        BehaviorLogger.logBehavior("SHARE", 1, mPsrc + "->" + mTitle, mSongListId, mTitle, "");
    }

    @Override
    protected void parseChildJsonData(JSONObject jsonObject) {
        // A null host means the fragment is no longer attached, so the parsed data is dropped
        // before any view is touched.
        if (getHost() == null) {
            return;
        }
        super.parseChildJsonData(jsonObject);
        // Runs again after parsing so the button reflects the current mSongListUid and collect
        // count rather than the values at initView time.
        resetFavoriteState();
        // The owner area is only made visible for a non-zero owner uid; nothing here hides it
        // again.
        if (mSongListUid != 0) {
            mSongListUserFl.setVisibility(View.VISIBLE);
        }
    }

    private void showGuide() {
        // The flag is written before the popup is posted, so any later call finds it true and
        // skips the guide.
        if (!ConfigStore.getBoolean("", "click", false)) {
            ConfigStore.putBoolean("", "click", true, false);
            // Posted to the header view so the popup is placed after layout, anchored to the
            // parent of the small cover with dp offsets.
            mHeadPic.post(new Runnable() {
                public void run() {
                    GuidePopup.getInstance().showMenuAtLocation(
                            getActivity(), true, R.drawable.guide_share_click,
                            (View) mSonglistSmallCover.getParent(), DensityUtils.dipToPx(65.0F),
                            DensityUtils.dipToPx(75.0F), Gravity.TOP | Gravity.LEFT);
                }
            });
        }
    }
    @Override
    public void resetFavoriteState() {
        // Three cases: the logged-in owner gets a text-less edit icon; another logged-in user gets
        // collected or uncollected from the local collect table; anyone logged out always sees
        // uncollected.
        int userId = UserManager.getUserInfoMgr().getUserInfo().getUserId();
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
            if (userId == mSongListUid) {
                mSonglistCollection.setText("");
                mSonglistCollection.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.songlist_edit_selector),
                        null, null);
            } else {
                if (SongListDbHelper.getInstance().isCollected(String.valueOf(userId), String.valueOf(mSongListId))) {
                    updateCollectionInfo(true);
                } else {
                    updateCollectionInfo(false);
                }
            }

        } else {
            updateCollectionInfo(false);
        }
    }
    /**
     * 更新收藏信息
     *
     */
    private void updateCollectionInfo(boolean isCollected) {
        // Guards calls that arrive before the header views exist.
        if (mSonglistCollection == null) {
            return;
        }
        if (isCollected) {
            // A collected list with a count of 0 shows the collected label; otherwise the count is
            // shown through CountFormatter, for example 3 becomes its formatted form.
            mSonglistCollection.setText(mItemList.getCollectNum() == 0 ? getResources()
                    .getString(R.string.songlist_collected) : CountFormatter.formatCount(mItemList.getCollectNum()));
            mSonglistCollection.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.songlist_collected_normal),
                    null, null);
        } else {
            // The uncollected branch tests <= 0, so a count that has dropped below zero still
            // shows the collect label instead of a number.
            mSonglistCollection.setText(mItemList.getCollectNum() <= 0 ? getResources()
                    .getString(R.string.songlist_collect) : CountFormatter.formatCount(mItemList.getCollectNum()));
            mSonglistCollection.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.songlist_collect_normal), null,
                    null);
        }
    }
    /**
     * Leaving the page goes through the global fragment navigator rather than this fragment's own
     * manager.
     */
    @Override
    public void onBackStack() {
        FragmentNavigator.getInstance().goBack();
    }
    @Override
    public void onCollectSuccess() {
        // Order: re-enable the button, tell favourite-song-list observers, store the collect
        // locally, bump the count, then redraw, so going from 0 to 1 shows the formatted 1 rather
        // than the label.
        final int userId = UserManager.getUserInfoMgr().getUserInfo().getUserId();
        setCollectionEnable(true);
        ObserverCenter.getInstance().notify(ObserverType.OBSERVER_FAVORITESONGLIST,
                new ObserverCallback<SongListFavoriteObserver>() {
                    @Override
                    public void call() {
                        ob.favoriteSongList(mItemList);
                    }
                });
        SongListDbHelper.getInstance().addCollect(String.valueOf(userId), mItemList, mPsrc + "->" + mTitle);
        mItemList.setCollectNum(mItemList.getCollectNum() + 1);
        updateCollectionInfo(true);
    }

    @Override
    public void onCollectFailed() {
        setCollectionEnable(true);
        ToastUtils.showToastText("");
        // Failure only re-enables the button and shows errors; the local table, count and icon
        // stay as they were.
        ActivityHelper.showCollectError(getActivity(), "");
    }

    @Override
    public void onCancelCollectSuccess() {
        // Mirrors onCollectSuccess: observers hear the cancel, the local row is removed and the
        // count drops by one before the redraw, so 1 becomes 0 and the collect label returns.
        final int userId = UserManager.getUserInfoMgr().getUserInfo().getUserId();
        setCollectionEnable(true);
        ObserverCenter.getInstance().notify(ObserverType.OBSERVER_FAVORITESONGLIST,
                new ObserverCallback<SongListFavoriteObserver>() {
                    @Override
                    public void call() {
                        ob.cancelavoriteSongList(mItemList);
                    }
                });
        SongListDbHelper.getInstance().removeCollect(String.valueOf(userId), String.valueOf(mSongListId));
        mItemList.setCollectNum(mItemList.getCollectNum() - 1);
        updateCollectionInfo(false);
    }

    @Override
    public void onCancelCollectFailed() {
        // As with a failed collect, nothing but the button's enabled state and the error display
        // changes.
        setCollectionEnable(true);
        ToastUtils.showToastText("");
        ActivityHelper.showCollectError(getActivity(), "");
    }

    @Override
    public void onUploadSonglistSuccess(SongListInfo songListInfo) {
        // Copies the uploaded name, cover, owner and description into mItemList, then refreshes
        // the title bar and reloads the header image with loading and error placeholders.
        mItemList.setName(songListInfo.getName());
        mItemList.setImageUrl(songListInfo.getImageUrl());
        mItemList.setOwnerId(songListInfo.getOwnerId());
        mItemList.setDesc(songListInfo.getDesc());
        mTitle = songListInfo.getName();
        mTitleBar.setMainTitle(mTitle);
        ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder().setLoadingImage(R.drawable.online_head_pic_loading)
                .setErrorImage(R.drawable.mine_header_big_pic_default)
                .build();
        ImageLoader.getInstance().display(mHeadPic, songListInfo.getImageUrl(), options);

    }

    @Override
    public void getSongListNumSuccess(int num) {
        // Only the stored song count changes; no view is redrawn here.
        mItemList.setSongNum(num);
    }

    /**
     * 当前用户未收藏该歌单时，上报收藏日志
     */
    @Override
    public void sendCollectionLog() {
        // Checked before any state change, so a COLLECT record is logged only while the current
        // user has no local collect row for this list.
        if (!SongListDbHelper.getInstance().isCollected(String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()), String.valueOf(mSongListId))) {
            BehaviorLogger.logBehavior("COLLECT", 1, mPsrc + "->" + mTitle, mSongListId, mTitle, "");
        }
    }

    @Override
    public void setCollectionEnable(boolean enable) {
        // The success and failure callbacks above all call this with true, so the button is usable
        // again after each collect or cancel attempt.
        mSonglistCollection.setEnabled(enable);
    }
}
