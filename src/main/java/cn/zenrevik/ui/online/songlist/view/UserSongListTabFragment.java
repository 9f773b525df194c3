/*
 * Shows a locally stored music list as a songlist detail screen with a single song tab, a header
 * built from the logged-in user's profile, and share, download, comment and edit buttons. onCreate
 * reads the list and psrc that newInstance stored in the arguments, mirrors the list into the
 * inherited mItemList, and hands that to a presenter. initView then sets up the header by list
 * type and asks for more info only when a cloud id is known. Sharing a list with no cloud id first
 * runs a cloud sync, and onCloudObserverEnd finishes the pending share. Song-count changes and
 * edits reach the screen through the observer and upload callbacks.
 */
package cn.zenrevik.ui.online.songlist.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringFormatUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.fragment.UserSongListFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.songlist.ISonglistContract;
import cn.zenrevik.ui.online.songlist.presenter.UserSongListTabPresenter;
import cn.zenrevik.ui.online.songlist.source.LibrarySonglistDataSource;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import app.log.BehaviorLogger;
import app.core.mod.manager.UserManager;
import app.user.social.ProfileUtils;
import app.vip.charge.PayTrackLogger;
import app.core.vip.charge.ChargeSwitch;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class UserSongListTabFragment extends LibrarySongListTabBaseFragment implements MineUtility.CreateListListener,
        View.OnClickListener, ISonglistContract.UserSongListView {


    /**
     * Created in onCreate with id -1 and this screen's online type, and returned unchanged by
     * getOnlineExtra.
     */
    private OnlineExtra mExtra;
    private LoadingDialog mKwProgressDialog;
    /**
     * Set when share is pressed before the list has a cloud id, so that the next sync callback
     * completes the share. That callback clears it.
     */
    private boolean isShare;

    private MusicList mMusicList;

    private UserSongListFragment mUserSongListFragment;
    /**
     * Song count shown in the tab title. It starts as the list size and then moves by add/remove
     * deltas from the list observer.
     */
    private int total;
    /**
     * Source path from the arguments. It is stamped onto every song sent to batch download and
     * prefixed to the share log.
     */
    private String mPsrc;

    private UserSongListTabPresenter mPresenter;

    /**
     * With no network it only shows a toast. Under a wifi-only restriction the batch screen opens
     * only after the user confirms the dialog. Otherwise it opens at once. Each path logs the fee
     * detail right after jumping.
     */
    private void downloadAll() {
        if (!NetworkStateUtil.isAvailable())
            ToastUtils.showRes(R.string.network_no_available);
        else if (NetworkStateUtil.isWifiOnlyRestricted()) {
            OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(),new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    jumpToBatchFragment(mMusicList.toList(), true);
                    PayTrackLogger.logFeeDetail("BATCH_DOWNLOADALL_SHEET", "BATCH_DOWNLOAD", mPsrc, mMusicList.toList());
                }
            });
        } else {
            jumpToBatchFragment(mMusicList.toList(), true);
            PayTrackLogger.logFeeDetail("BATCH_DOWNLOADALL_SHEET", "BATCH_DOWNLOAD", mPsrc, mMusicList.toList());
        }
    }

    private void initTitle() {
        // The same show name feeds both the title bar and the optional centered title.
        mTitleBar.setMainTitle(mMusicList.getShowName());
        if (mSonglistCenterTitle!=null)
            mSonglistCenterTitle.setText(mMusicList.getShowName());
        if ( mMusicList.getType() == ListType.LIST_USER_CREATE) {
            mTitleBar.setRightIcon(R.drawable.online_btn_contribute);
            mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    JumperUtils.jumpToContributeFragment();
                }
            });
        }
    }


    /**
     * An empty list returns without opening anything, but the callers in downloadAll still log the
     * fee detail. The songs themselves are modified, because their psrc is overwritten before
     * being copied into a temporary list named after the shown list.
     */
    private void jumpToBatchFragment(List<Music> list, boolean isContribute) {
        if (list.size() == 0) {
            return;
        }
        for (Music music : list) {
            music.psrc = mPsrc;
        }
        MusicListMem tempList = new MusicListMem(ListType.LIST_TEMP);
        tempList.setName(mMusicList.getShowName());
        tempList.setShowName(mMusicList.getShowName());
        tempList.addAll(list);

        JumperUtils.JumpToBatch(tempList, isContribute);
    }

    public static UserSongListTabFragment newInstance(String psrc, MusicList list) {
        UserSongListTabFragment completeFragment = new UserSongListTabFragment();
        Bundle arguments = new Bundle();
        // These keys must match the ones onCreate reads back.
        arguments.putSerializable("list", list);
        arguments.putString("psrc", psrc);
        completeFragment.setArguments(arguments);
        return completeFragment;
    }

    private void shareSongList() {
        // A zero id means the list has no cloud id yet, so there is nothing to share.
        if (mItemList.getId() == 0L) {
            ToastUtils.showText("歌单分享失败，请稍后重试");
            return;
        }
        if (TextUtils.isEmpty(uname)) {
            // The fallback is written into the inherited field, so it stays for later shares.
            uname = "好音质 用示例音乐";
        }
        ShareUtils.shareMsgInfo(mItemList.getId(), 124, mItemList.getName(), uname, mItemList.getImageUrl());
        // Fires a request to the URL built from the list id and 1, with no callback passed.
        SimpleNetworkUtil.request(UrlManager.getPsNumAddUrl(mItemList.getId(), 1), null);
        BehaviorLogger.sendLog("SHARE", 1, mPsrc + "->" + mMusicList.getShowName(), mItemList.getId(),
                mMusicList.getShowName(), "");
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.USER_LIST_INFO;
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // Only one tab exists. Its title count is fixed here, so later changes go through
        // setLocalSongListNum instead.
        LinkedHashMap<CharSequence, Fragment> mapList = new LinkedHashMap();
        mUserSongListFragment = new UserSongListFragment();
        mUserSongListFragment.argument = mMusicList;
        mapList.put(StringFormatUtils.withCount("单曲", total), mUserSongListFragment);
        return mapList;
    }

    @Override
    protected String giveMeRequestUrl() {
        // Built from mItemList's id, so it is only useful once a cloud id is known. initView
        // requests more info only in that case.
        return UrlManager.getSonglistInfoUrl(String.valueOf(mItemList.getId()), "", 0, true);
    }

    @Override
    protected boolean hasNoHeadShadow() {
        // True for a null list and for every list type other than user-created.
        return mMusicList == null || mMusicList.getType() != ListType.LIST_USER_CREATE;
    }


    @Override
    protected View initView(View contentView) {
        super.initView(contentView);
        // Without a list, only the base view setup applies.
        if (mMusicList == null) {
            return contentView;
        }
        initTitle();

        ListType type = mMusicList.getType();

        // User-created lists show the user header. Every other type hides the header panel when
        // one exists.
        if (ListType.LIST_USER_CREATE == type) {
            mSongListUserFl.setVisibility(View.VISIBLE);
        } else if (mSonglistHeaderPanel != null) {
            mSonglistHeaderPanel.setVisibility(View.GONE);
        }
        if (ListType.LIST_MY_FAVORITE == type) {
            mHeadPic.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.mine_header_big_pic_default));
        }

        // Favorites never request more info. A favorites list with a nonzero id also skips the
        // default picture and keeps the drawable set above.
        if (ListType.LIST_MY_FAVORITE != type && mItemList.getId() != 0L)
            requestMoreInfo();
        else if(mItemList.getId() == 0)
            setHeadDefaultPic();


        // The header always shows the logged-in user, not a list owner, and that user's uid is
        // what the comment screen receives.
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        mSongListUid = user.getUid();
        // The collection button is reused as an edit button, and its clicks go to the presenter.
        mSonglistCollection.setText("编辑");
        mSonglistCollection.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.songlist_edit_selector), null, null);

        mSongListPlayNum.setText("0");

        // A VIP status of exactly 1 counts as VIP.
        boolean isVip = ProfileUtils.getVipStatus() == 1;
        boolean isShowSVipIcon = ChargeSwitch.isShowSVipIcon();
        boolean showHonourVipIcon = ChargeSwitch.isShowHonourVipIcon();
        UIUtils.setVipIcon(isVipIcon, isVip, isShowSVipIcon, showHonourVipIcon);
        // The tab indicator is hidden because there is only one tab.
        mIndicator.setVisibility(View.GONE);

        // 加载用户头像
        ImageLoader.getInstance().displayImage(mSongListUserImg,user.getHeadPicUrl(), ImageOptions.ofType(1));
        mSongListUserName.setText(user.getNickName());

        mTalentlayout.setTalentInfo(user.getTalentInfo());

        // 设置点击监听
        mSonglistCollection.setOnClickListener(this);

        mSongListUserFl.setOnClickListener(this);
        mSongListShare.setOnClickListener(this);
        mSonglistComment.setOnClickListener(this);
        mSonglistDownLoadAll.setOnClickListener(this);

        if (mMusicList.getType() == ListType.LIST_MY_FAVORITE){
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW,"text_ad_3676");
        }

        return contentView;
    }

    @Override
    public void onBackStack() {
        FragmentNavigator.getInstance().navigateBack();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.songlist_share_icon:
                // Without a cloud id, a loading dialog is shown and a cloud sync is started. The
                // share itself runs in onCloudObserverEnd.
                if(mItemList.getId() == 0){
                    isShare = true;
                    if(mKwProgressDialog == null)
                        mKwProgressDialog = new LoadingDialog(MainActivity.getInstance());
                    mKwProgressDialog.show();
                    CloudMgrImpl.getInstance().synchronize();
                }else
                    shareSongList();
                break;
            case R.id.songlist_download_icon:
                if (mMusicList != null)
                    downloadAll();
                break;
            case R.id.songlist_comment_icon:
                // Passes 102, the "8" digest set in onCreate, the label "歌单" and the logged-in
                // user's uid.
                JumperUtils.jumpToSongListCommentFragment(102,
                        mItemList.getName(), mItemList.getId(), mItemList.getDigest(), "歌单", mSongListUid, mPsrc);
                break;
            case R.id.songlist_collection_icon:
                mPresenter.onClickEditBtn(getActivity(),mItemList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCloudObserverEnd() {
        // Only MusicListInner carries a cloud id. If the sync still leaves it at 0, shareSongList
        // shows its failure toast.
        if (mMusicList instanceof MusicListInner)
            mItemList.setId(String.valueOf(((MusicListInner)mMusicList).getCloudID()));
        if(isShare){
            // The dialog is dropped after dismissal so the next share creates a new one.
            if(mKwProgressDialog != null){
                mKwProgressDialog.dismiss();
                mKwProgressDialog = null;
            }
            shareSongList();
            isShare = false;
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPsrc = arguments.getString("psrc");
            mMusicList = (MusicList) arguments.getSerializable("list");
            // Every list except a user-created one gets the pinned title.
            if(mMusicList == null || mMusicList.getType() != ListType.LIST_USER_CREATE)
                mPinnedTitleView = true;
            total = mMusicList == null ? 0 : mMusicList.size();

            mItemList = new SongListInfo();

            // This digest value is what the comment button forwards.
            mItemList.setDigest("8");
            mItemList.setSongCount(total);
            if (mMusicList != null)
                mItemList.setName(mMusicList.getShowName());
            if(mMusicList instanceof MusicListInner){
                mItemList.setId(String.valueOf(((MusicListInner)mMusicList).getCloudID()));
            }

            if (mMusicList != null)
                mItemList.setImageUrl(mMusicList.getPicturePath());

        }

        mExtra = OnlineExtra.createOnlineExtra(-1L, "", getOnlineType());

        // The data source is built over mItemList, so mItemList must be set up before this line.
        mPresenter = new UserSongListTabPresenter(new LibrarySonglistDataSource(mItemList, true),this);
        setPresenter(mPresenter);
    }

    @Override
    public void onCreateList(String newListName) {
        // Only the title bar changes. mMusicList keeps its old name.
        mTitleBar.setMainTitle(newListName);
    }

    @Override
    protected void onInfoFailure() {
        // On failure, user-created lists get the edit button back, and the cover falls back to the
        // list's own picture path.
        if (mMusicList.getType() == ListType.LIST_USER_CREATE)
            mSonglistCollection.setEnabled(true);

        displayPic(mItemList.getImageUrl());
    }


    @Override
    public void onIsHidden(boolean hidden) {
        super.onIsHidden(hidden);
        // Only user-created lists carry the contribute icon, so other list types leave the title
        // bar alone.
        if (mMusicList != null && mMusicList.getType() == ListType.LIST_USER_CREATE) {
            if (hidden) {
                mTitleBar.setRightIcon(R.drawable.online_btn_contribute, true);
            } else {
                mTitleBar.setRightIcon(R.drawable.online_btn_contribute);
            }
        }
    }

    @Override
    public void onListObserverUpdateMusic(String listName, List<Music> removedMusics, List<Music> addedMusics) {
        // The match uses the list's internal name, not its show name. For example, a total of 10
        // with 3 added and 1 removed becomes 12. The count is only tracked while the tab fragment
        // exists.
        if (mMusicList.getType() == ListType.LIST_USER_CREATE && listName.equals(mMusicList.getName())) {
            if (mUserSongListFragment != null) {
                if (addedMusics != null) {
                    total += addedMusics.size();
                }
                if (removedMusics != null) {
                    total -= removedMusics.size();
                }
                mUserSongListFragment.setLocalSongListNum(total);
            }
        }
    }

    @Override
    public void onUploadSonglistSuccess(SongListInfo songListInfo) {
        // The local list is renamed first, while mMusicList still holds the old name to look it up
        // by.
        UserManager.getListMgr().changeListName(mMusicList.getName(), songListInfo.getName());
        // The cover is touched only when the new URL is non-empty and differs from the stored
        // picture path.
        if (!TextUtils.isEmpty(songListInfo.getImageUrl()) && !songListInfo.getImageUrl().equals(mMusicList.getPicturePath())) {
            mMusicList.setPicturePath(songListInfo.getImageUrl());
            String imageUrl = songListInfo.getImageUrl();
            // The last 7 characters are swapped for "700.jpg". For example, "a/p_150.jpg" becomes
            // "a/p_700.jpg". URLs of 7 characters or fewer are left unchanged.
            if (imageUrl.length() - 7 > 0) {
                imageUrl = imageUrl.substring(0, imageUrl.length() - 7) + "700.jpg";
            }
            // Favorites keep their fixed header drawable, but the new URL is still stored below.
            if (mMusicList.getType() != ListType.LIST_MY_FAVORITE) {
                ImageOptions2.ImageOptionsBuilder ioConfigBuilder = new ImageOptions2.ImageOptionsBuilder()
                        .setLoadingRes(R.drawable.online_head_pic_loading).setFailureRes(R.drawable.mine_header_big_pic_default);
                ImageLoader.getInstance().displayImage(mSonglistSmallCover, imageUrl, ioConfigBuilder.build());
                ImageLoader.getInstance().displayImage(mHeadPic, imageUrl, ioConfigBuilder.applyBlur().build());
            }
            mItemList.setImageUrl(imageUrl);
            isLoadingPicSuccess = true;
            mBigPicUrl = imageUrl;
        }

        // The title bar is updated only when it already shows a title.
        if (!TextUtils.isEmpty(mTitleBar.getMainTitle()))
            mTitleBar.setMainTitle(songListInfo.getName());

        if (mSonglistCenterTitle!=null)
            mSonglistCenterTitle.setText(songListInfo.getName());

        mItemList.setTag(songListInfo.getTag());
        mItemList.setIntro(songListInfo.getIntro());
        mItemList.setName(songListInfo.getName());
        // The server's id replaces the local one, so later shares and requests use it.
        mItemList.setId(String.valueOf(songListInfo.getId()));
        setSongListTag(songListInfo.getTags());
    }


    @Override
    protected void parseChildJsonData(JSONObject jsonObject) {
        // A null host means the fragment is detached, so no views are touched.
        if (getHost() == null)
            return;
        super.parseChildJsonData(jsonObject);
        // The edit button stays disabled for every list type other than user-created.
        if (mMusicList.getType() != ListType.LIST_USER_CREATE)
            mSonglistCollection.setEnabled(false);
    }

}
