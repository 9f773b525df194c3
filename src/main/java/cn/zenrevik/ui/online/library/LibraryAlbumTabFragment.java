/*
 * Shows one album's detail page: the header (title, cover, publish date, comment count) and action
 * buttons for collect, share, download-all, comments and uploader info, plus a pay panel for
 * digital albums. The factory methods pack an AlbumInfo into an arguments Bundle, and onCreate
 * unpacks it into fields, builds the OnlineExtra and a request AlbumInfo, and attaches three
 * observers that onDestroy detaches. The header views are inflated in onCreateHeadView and wired
 * in initView, and the collect and download actions act on the song list of the single child
 * LibraryAlbumFragment made in giveMePagerFragments. For albums whose pay flag is above zero, the
 * digital-album info fills the pay panel; tapping its buy button while logged in requests pay info
 * through AlbumPayAccessor, and the resulting callbacks switch to the main thread before touching
 * views. Requests still pending are cancelled in onDestroyView.
 */
package cn.zenrevik.ui.online.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.search.DiatalAlbumInfoListener;
import cn.zenrevik.mod.search.DigitAlbum;
import cn.zenrevik.mod.search.DigtalAlbumPayImpl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.mine.utils.MusicUploaderUtils;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.share.SonglistCardShareActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.database.event.MusicEventBus;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import core.base.common.image.config.builder.ImageConfigBuilder;
import app.log.BehaviorLogger;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.base.module.observer.ListenSongListObserver;
import core.base.module.observer.SongListNumObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.AlbumPayAccessor;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayTrackLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 专辑
 */
public class LibraryAlbumTabFragment extends LibraryBaseTabFragment implements AccessMusicPayListener, DiatalAlbumInfoListener {
    /**
     * Bundle key for the flag that newInstance copies in and onCreate reads back; when the key is
     * absent, getBoolean yields false.
     */
    private static final String ISFROMBUYALBUM = "ISFROMBUYALBUM";
    private View mGotoPayView;
    private TextView mDescription;
    private TextView mSonglistCenterTitle;
    private SimpleDraweeView mSonglistSmallCover;
    private View mSonglistCollection, mSonglistDownAll, mSonglistShare;
    private TextView mSonglistComment;
    private String mTitle, mPublish, mDigest, mDesc, mImageUrl;
    private Long mAlbumId;
    private int mChargeType;
    private OnlineExtra mExtra;
    private int com_num;
    private String mPsrc;
    private String mArtistName;
    /**
     * Created on each accessorAlbum call; only the latest instance is cancelled in onDestroyView.
     */
    private AlbumPayAccessor payAccessor;
    /**
     * The AlbumInfo built by accessorAlbum and later read by onSuccess; stays null until a buy
     * request has been started.
     */
    private AlbumInfo mInfo;
    /**
     * Set once the listen event has been sent, so this fragment instance reports it at most once.
     */
    private boolean isSend;
    private ImageView mShowUploader;
    private AlbumInfo mItemList;
    private boolean mShowBuyBtn; // 是否显示购买按钮
    private LoadingDialog mProgressDialog;
    /**
     * Set as a side effect of giveMePagerFragments; collect and download-all read its song list,
     * so they depend on that method having run.
     */
    private LibraryAlbumFragment albumFragment;
    private boolean isFromBuyAlbum;
    private String publishTime;
    private int autoFuntion;

    private View payRootView; // 数字专辑的支付界面
    private TextView mPayDescText; // 数字专辑的支付界面的说明
    private TextView mSellDescText; // 数字专辑的价格
    private TextView mSellCountText; // 数字专辑的共几首.共多少字
    private LinearLayout mPayDetailParent;
    //	h5页面跳转url
    private String mPayAlbumUrl;

    //	时候为数字专辑界面
    private DigtalAlbumPayImpl digtalAlbumPay;
    private ImageView mGotoH5Image;


    /**
     * Builds the fragment with arguments from getBundle; no buy-album flag is stored, so onCreate
     * reads it as false.
     */
    public static LibraryAlbumTabFragment newInstance(String psrc, AlbumInfo mItemList) {
        LibraryAlbumTabFragment f = new LibraryAlbumTabFragment();
        Bundle args = getBundle(psrc, mItemList);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as the two-argument form, but also stores isFromBuyAlbum, which onCreate later passes
     * on to the child LibraryAlbumFragment.
     */
    public static LibraryAlbumTabFragment newInstance(String psrc, AlbumInfo mItemList, boolean isFromBuyAlbum) {
        LibraryAlbumTabFragment f = new LibraryAlbumTabFragment();
        Bundle args = getBundle(psrc, mItemList);
        args.putBoolean(ISFROMBUYALBUM, isFromBuyAlbum);
        f.setArguments(args);
        return f;
    }

    /**
     * Copies the album fields into a Bundle whose keys must match the ones onCreate reads, for
     * example "autoFunction" here and getInt("autoFunction") there; renaming a key on only one
     * side silently yields null or zero.
     */
    public static Bundle getBundle(String psrc, AlbumInfo mItemList) {
        Bundle mBundle = new Bundle();
        mBundle.putString("psrc", psrc);
        mBundle.putLong("id", mItemList.getId());
        mBundle.putString("title", mItemList.getName());
        mBundle.putString("artist_name", mItemList.getArtist());
        mBundle.putString("digest", mItemList.getDigest());
        mBundle.putString("desc", mItemList.getDescription());
        mBundle.putString("imageUrl", mItemList.getImageUrl());
        mBundle.putInt("pay_flag", mItemList.payFlag);
        mBundle.putString("DHJTYPE", mItemList.getBigSetType());
        mBundle.putString("KEY", mItemList.getKeyWord());
        mBundle.putString("publish", mItemList.getPublish());
        mBundle.putInt("autoFunction", mItemList.getAutoFunction());
        return mBundle;
    }

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JumperUtils.jumpToCommentListFragment(101, mItemList.getName(), mItemList.getId(),
                    "13", "", -1L, mPsrc);
        }
    };

    /**
     * One listener serves every header button and dispatches on the view id; the publish-date text
     * and the uploader icon share one case.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Collecting needs the network; on a Wi-Fi-only connection the dialog defers
                // doCollection until the user chooses to connect.
                case R.id.songlist_collection_icon: {// 收藏
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.showToastRes(R.string.network_no_available);
                        return;
                    }
                    if (NetworkStateUtil.isOnlyWifiConnect()) {
                        OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                doCollection();
                            }
                        });
                    } else {
                        doCollection();
                    }
                }
                break;
                case R.id.songlist_share_icon: {// 分享
                    // Shares the album id, title, publish text and image URL, then logs a SHARE
                    // behaviour tagged with the source path plus the title.
                    ShareUtils.shareMsgInfo(mAlbumId, 121, mTitle, mPublish, mImageUrl);
                    BehaviorLogger.logBehavior("SHARE", 4, mPsrc + "->" + mTitle, mAlbumId, mTitle, "");
                }
                break;
                // Does nothing until the child fragment exists, because downloadAll reads its song
                // list.
                case R.id.songlist_download_icon: {// 下载全部
                    if (albumFragment != null) {
                        downloadAll();
                    }
                }
                break;
                case R.id.songlist_comment_icon: {// 评论
                    JumperUtils.jumpToCommentListFragment(102, mItemList.getName(), mItemList.getId(),
                            "13", "", -1L, mPsrc);
                }
                break;
                // The publish-date text view and the uploader icon both open the uploader info for
                // this album.
                case R.id.songlist_play_num:
                case R.id.show_uploader_info:// 显示歌曲的上传者信息
                {
                    MusicUploaderUtils uploaderUtils = new MusicUploaderUtils();
                    uploaderUtils.setmAlbum(mItemList);
                    uploaderUtils.fetchUploaderInfo(2, mAlbumId);
                }
                break;
                default:
                    break;
            }

        }
    };
    /**
     * Keeps the header count in step with comment events: each sent comment adds one and each
     * deletion subtracts one, for example 7 becomes 8 after a send.
     */
    private CommentListenerAdapter commentObserver = new CommentListenerAdapter() {
        @Override
        public void onSendCommentSuccess(String msg, long albumId, long resourceId, CommentInfo info) {
            com_num++;
            setCommentText(com_num);
        }

        @Override
        public void onDeleteCommentSuccess(long commentId, long resourceId, String url, long id) {
            com_num--;
            setCommentText(com_num);
        }
    };
    private ListenSongListObserver listenSongListObserver = new ListenSongListObserver() {
        @Override
        public void playMusic() {
            // Sends the listen event only for the first play after the fragment is created; later
            // plays are ignored because isSend stays true.
            if (mItemList != null && !isSend) {
                isSend = true;
                MusicEventBus.getInstance().sendListenEvent(mItemList, mPsrc + "->" + mItemList.getName());
            }
        }
    };
    private SongListNumObserver songListNumObserver = new SongListNumObserver() {

        @Override
        public void getNumSuccess(int num) {
        }

        @Override
        public void getCommentNumSuccess(int comNum) {
            // Replaces the running count with the server's value, so later send and delete events
            // count up or down from it.
            com_num = comNum;
            setCommentText(comNum);
        }
    };


    /**
     * Runs nothing when mExtra is null or its auto function value is 2. Otherwise it checks the
     * network, then login, and only then asks about Wi-Fi-only use before opening the batch
     * screen.
     */
    private void downloadAll() {
        if (mExtra != null && 2 != mExtra.getAutoFunction()) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToastRes(R.string.network_no_available);
                return;
            }
            // A user who is not logged in is sent to login with a toast, and the download is not
            // resumed here.
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_download, PsrcUtils.toPsrcString(PsrcUtils.makePsrcInfo(mPsrc, -1), ""));
                return;
            }
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        // Opens the batch screen in download mode with the child's current song
                        // list and logs a batch download-all event for that list.
                        jumpToBatchFragment(albumFragment.getMusicList(), true);
                        PayTrackLogger.logBatchEvent("BATCH_DOWNLOADALL_ALB", "BATCH_DOWNLOAD", mPsrc, albumFragment.getMusicList());
                    }
                });
            } else {
                jumpToBatchFragment(albumFragment.getMusicList(), true);
                PayTrackLogger.logBatchEvent("BATCH_DOWNLOADALL_ALB", "BATCH_DOWNLOAD", mPsrc, albumFragment.getMusicList());
            }

        }
    }

    /**
     * Shows the count on the comment icon; only zero shows empty text, so 0 gives "" and 12 gives
     * "12". The null check covers calls that arrive before the header view is inflated.
     */
    private void setCommentText(int comNum) {
        if (mSonglistComment != null) {
            mSonglistComment.setText(comNum == 0 ? "" : String.valueOf(comNum));
        }
    }

    /**
     * 设置收藏按钮的显示状态
     *
     * @param visable 是否可见
     */
    private void setCollectionVisibility(int visable) {
        mSonglistCollection.setVisibility(visable);
    }

    /**
     * A null or empty list returns without opening anything.
     */
    private void jumpToBatchFragment(List<Music> list, boolean shouldDownload) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        // Tags every song with the page source itself, whereas doCollection appends the album
        // title to the source.
        for (Music music : list) {
            music.psrc = mPsrc;
        }
        // Wraps the songs in a temporary list named after the album, so the batch screen shows the
        // album title.
        MusicListMem listMem = new MusicListMem(ListType.LIST_TEMP);
        listMem.setName(mTitle);
        listMem.setShowName(mTitle);

        listMem.addAll(list);
        JumperUtils.JumpToBatch(listMem, shouldDownload);
    }

    /**
     * Keeps at most the first 10 characters, so a 19-character timestamp is cut to its first 10
     * and a string of 10 or fewer characters is returned unchanged. A null argument would throw,
     * so callers check for empty text first.
     */
    private String getPublishTime(String publish) {
        if (publish.length() > 10) {
            return publish.substring(0, 10);
        }
        return publish;
    }

    /**
     * Adds the album's songs to a user song list. It returns early when the list is empty or the
     * activity is missing or finishing, and shows a pre-sale dialog when every song is on
     * pre-sale.
     */
    private void doCollection() {
        List<Music> list = albumFragment.getMusicList();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() > 0) {
            Activity act = MainActivity.getInstance();
            if (act == null || act.isFinishing()) {
                return;
            }
            // Stays true only if every song has non-empty preSell text; the first song without it
            // ends the scan.
            boolean allPreSell = true;
            for (Music music : list) {
                if (TextUtils.isEmpty(music.preSell)) {
                    allPreSell = false;
                    break;
                }
            }
            // When only some songs are on pre-sale, the loop below removes them through the
            // iterator, so only songs without preSell text go to the dialog.
            if (allPreSell) {
                UIUtils.showPreSellDialog();
                return;
            }
            // 去掉预售歌曲
            for (Iterator<Music> iter = list.iterator(); iter.hasNext(); ) {
                Music music = iter.next();
                if (!TextUtils.isEmpty(music.preSell)) {
                    iter.remove();
                }
            }
            for (Music music : list) {
                music.psrc = mPsrc + "->" + mTitle;
            }

            // Limits the suggested song-list name to 20 characters, so a 25-character title
            // becomes its first 20.
            String tmpTitle = mTitle.length() > 20 ? mTitle.substring(0, 20) : mTitle;
            OnlineDialogUtils.collectionAlbumToSongList(act, list, tmpTitle);
            BehaviorLogger.logBehavior("COLLECT", 4, mPsrc + "->" + mTitle, mAlbumId, mTitle, "");
        } else {
            ToastUtils.showToast("没有歌曲可以添加");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local Bundle hides the AlbumInfo field of the same name, so inside onCreate mInfo
        // means the arguments, not the pay-request album.
        Bundle mInfo = getArguments();
        if (mInfo != null) {
            mChargeType = mInfo.getInt("pay_flag");
            mPsrc = mInfo.getString("psrc");
            mTitle = mInfo.getString("title");
            mDigest = mInfo.getString("digest");
            mDesc = mInfo.getString("desc");
            mImageUrl = mInfo.getString("imageUrl");
            mAlbumId = mInfo.getLong("id");
            mPublish = mInfo.getString("publish");
            mArtistName = mInfo.getString("artist_name");

            isFromBuyAlbum = mInfo.getBoolean(ISFROMBUYALBUM);
            autoFuntion = mInfo.getInt("autoFunction");
        }

        // The extra is built from the id, digest and ALBUM_INFO type, then given the source and
        // title used elsewhere on the page.
        mExtra = OnlineExtra.createOnlineExtra(mAlbumId, mDigest, getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(mTitle);
        // 请求数据用的信息
        mItemList = new AlbumInfo();
        // The request album rebuilt from the arguments is shared by the comment jump, uploader
        // lookup, listen event and child fragment.
        mItemList.setId(String.valueOf(mAlbumId));
        mItemList.setName(mTitle);
        mItemList.setImageUrl(mImageUrl);
        mItemList.setDigest(mDigest);
        mItemList.setPublish(mPublish);
        mItemList.setDescription(mDesc);
        mItemList.setArtist(mArtistName);
        mItemList.setAutoFunction(autoFuntion);
        if (mInfo != null) {
            mItemList.setBigSetType(mInfo.getString("DHJTYPE"));
            mItemList.setKeyWord(mInfo.getString("KEY"));
        }
        // The buy button is shown whenever Music.isFreeCharge reports the pay flag as not free.
        mItemList.payFlag = mChargeType;
        mShowBuyBtn = !Music.isFreeCharge(mChargeType);
        // 观察注册
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_SONGLISTNUM, songListNumObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_LISTEN_SONGLIST, listenSongListObserver);
    }

    /**
     * Detaches the same three observers onCreate attached, keeping registration balanced over the
     * fragment's lifetime.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 观察解绑
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_SONGLISTNUM, songListNumObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_LISTEN_SONGLIST, listenSongListObserver);
    }

    /**
     * Cancels pending pay and digital-album requests when the view goes away, since their
     * callbacks write to header and pay views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (payAccessor != null) {
            payAccessor.cancel();
        }
        if (digtalAlbumPay != null) {
            digtalAlbumPay.cancle();
        }
    }

    /**
     * No list URL or source code is supplied here; album data is loaded through giveMeRequestUrl.
     */
    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    public void onIsHidden(boolean hidden) {
        super.onIsHidden(hidden);
    }

    /**
     * Builds the album info request URL from the album id.
     */
    @Override
    protected String giveMeRequestUrl() {
        return UrlManager.getAlbumInfoUrlById(String.valueOf(mAlbumId));
    }

    /**
     * Returns a single unnamed page, so the pager holds only the album's song list fragment, and
     * stores it in albumFragment as a side effect.
     */
    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        LinkedHashMap<CharSequence, Fragment> map = new LinkedHashMap<CharSequence, Fragment>();
        map.put("", albumFragment = LibraryAlbumFragment.newInstance(mPsrc, mItemList, isFromBuyAlbum));
        return map;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.ALBUM_INFO;
    }

    /**
     * Takes the description and publish time from the album JSON and wires the cover tap. The
     * comment count text is parsed with Integer.parseInt, which throws on non-numeric text.
     */
    @Override
    protected void parseChildJsonData(JSONObject response) {
        mDesc = response.optString("desc");
        setPicOnclickListener();
        // The publish time is read from the key "pulish" exactly as spelled here, and replaces any
        // earlier value only when that key is present.
        if (response.has("pulish")) {
            publishTime = response.optString("pulish");
        }
        if (response.has("")) {
            com_num = Integer.parseInt(response.optString(""));
            setCommentText(com_num);
        }
        // Stops when no publish time is known or the fragment is detached, since getString needs
        // an attached context.
        if (TextUtils.isEmpty(publishTime) || !isAdded())
            return;
        mDescription.setText(String.format(getString(R.string.album_publish_time), getPublishTime(publishTime)));
        mDescription.setVisibility(View.VISIBLE);
    }

    /**
     * 封面点击事件
     */
    private void setPicOnclickListener() {
        // The cover opens the share-card screen only once the base class reports the picture as
        // loaded and the big-picture URL is non-empty.
        mSonglistSmallCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadingPicSuccess) {
                    if (!TextUtils.isEmpty(mBigPicUrl)) {
                        // Passes the title, publish time, picture description and album id, with
                        // "ALBUM" as the source.
                        Bundle mBundleZ = new Bundle();
                        mBundleZ.putString("", mBigPicUrl);
                        mBundleZ.putString("name", mTitle);
                        mBundleZ.putString("crttime", publishTime);
                        mBundleZ.putString("desc", mPicDesc);
                        mBundleZ.putLong("", mAlbumId);
                        mBundleZ.putString("from", "ALBUM");
                        Intent intent = new Intent(getActivity(), SonglistCardShareActivity.class);
                        intent.putExtras(mBundleZ);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    /**
     * Inflates the header and caches its views; initView uses them later, so it must run after
     * this method.
     */
    @Override
    protected View onCreateHeadView(LayoutInflater inflater, ViewGroup container) throws Exception {
        View v = inflater.inflate(R.layout.album_tab_head_layout, container, false);
        // The publish date goes into the view with id songlist_play_num, which is why that id
        // shares a click case with the uploader icon.
        mDescription = (TextView) v.findViewById(R.id.songlist_play_num);
        mShowUploader = (ImageView) v.findViewById(R.id.show_uploader_info);
        mSonglistSmallCover = (SimpleDraweeView) v.findViewById(R.id.songlist_small_cover);
        mSonglistCollection = v.findViewById(R.id.songlist_collection_icon);
        mSonglistCenterTitle = (TextView) v.findViewById(R.id.songlist_center_title);
        // The comment button is a TextView so setCommentText can write the count onto it.
        mSonglistComment = (TextView) v.findViewById(R.id.songlist_comment_icon);
        mSonglistDownAll = v.findViewById(R.id.songlist_download_icon);
        mSonglistShare = v.findViewById(R.id.songlist_share_icon);
        return v;
    }

    /**
     * Sets the titles, starts the extra-info and digital-album requests, hides the tab indicator
     * because there is only one page, and attaches the shared click listener to every header
     * button.
     */
    @Override
    protected View initView(View v) {
        mTitleBar.setMainTitle(mTitle);
        mSonglistCenterTitle.setText(mTitle);
        // Fully transparent title text, so the title bar starts without a visible title.
        mTitleBar.getTitleView().setAlpha(0);
        requestMoreInfo();
        requestDigtalAlbumInfo();
        mIndicator.setVisibility(View.GONE);
        // 显示发布时间

        setCollectionVisibility(View.VISIBLE);
        // The publish date is shown and made clickable only when the arguments carried a non-empty
        // publish string; parseChildJsonData may fill it later from the server.
        if (!TextUtils.isEmpty(mPublish)) {
            mDescription.setText(String.format(getString(R.string.album_publish_time), getPublishTime(mPublish)));
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setOnClickListener(onClickListener);
        }
        mShowUploader.setVisibility(View.VISIBLE);
        mShowUploader.setOnClickListener(onClickListener);
        // 设置点击事件
        mSonglistCollection.setOnClickListener(onClickListener);
        mSonglistComment.setOnClickListener(onClickListener);
        mSonglistDownAll.setOnClickListener(onClickListener);
        mSonglistShare.setOnClickListener(onClickListener);

        return v;
    }

    /**
     * Loads the cover into the small header image, showing the loading drawable until it arrives.
     */
    @Override
    protected void onLoadImageSuccess(String imgSrc) {
        ImageLoader.getInstance().loadImage(mSonglistSmallCover, imgSrc, new ImageConfigBuilder().setLoadingImage(R.drawable.online_head_pic_loading).build());

    }

    /**
     * Called with the panel container; initDigtalAlbumPayView caches its child views for the
     * digital-album callbacks.
     */
    @Override
    protected void onCreateDigtalAlbumPannel(ViewGroup artistCenter) {
        initDigtalAlbumPayView(artistCenter);
    }

    /**
     * 获取专辑付费信息成功后的回调
     */
    @Override
    public void onSuccess(List<VipUserInfo> vipInfoList, List<Music> pays, List<AlbumInfo> list) {
        // Ignores the callback arguments and works from mInfo and mPayAlbumUrl; all view work runs
        // on the main thread after the progress dialog is dismissed.
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.UiRunner() {
            @Override
            public void call() {
                dismissProgressDialog();
                // Without pay info the collect button is hidden as well as a toast shown; the
                // other failures only toast.
                if (mInfo == null || mInfo.payInfo == null) {
                    ToastUtils.showToast("服务器正在开小差,先看点别的吧");
                    LibraryAlbumTabFragment.this.setCollectionVisibility(View.GONE);
                    return;
                }
                //	服务器没有返回价格信息
                if (mInfo.payInfo.priceList == null || mInfo.payInfo.priceList.size() == 0) {
                    ToastUtils.showToast("服务器正在开小差,先看点别的吧");
                    return;
                }
                // Reads the point value of the first price entry; this needs the non-empty price
                // list checked just above.
                int point = (int) mInfo.payInfo.priceList.get(0).point;
                if (point == 0) {
                    ConfigStore.getInt("vipconfig", "VipFeeAlbum", 5);
                }

                // Logs that the buy page is shown and opens the stored buy link in a transparent
                // web page with this album; an empty link only shows a toast.
                PayTrackLogger.logAlbumEvent("ALBUM_BUY_SHOW", true, mPsrc, mAlbumId);
                List<AlbumInfo> list = new ArrayList<>();
                list.add(mInfo);
                String url = mPayAlbumUrl;
                if (!TextUtils.isEmpty(url)) {
                    JumperUtils.JumpToTransparentWebFragment(url, list);
                } else {
                    ToastUtils.showToast("服务器正在开小差,先看点别的吧");
                }
            }
        });
    }

    @Override
    public void onFail() {
        // On a failed pay-info request the collect button is hidden, the dialog is closed and a
        // toast is shown, all on the main thread.
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.UiRunner() {
            @Override
            public void call() {
                LibraryAlbumTabFragment.this.setCollectionVisibility(View.GONE);
                dismissProgressDialog();
                ToastUtils.showToast("服务器正在开小差,先看点别的吧");
            }
        });
    }

    /**
     * The container itself becomes the pay root, so later visibility and click changes apply to
     * the whole panel.
     */
    private void initDigtalAlbumPayView(ViewGroup artistCenter) {
        payRootView = artistCenter;
        mPayDescText = (TextView) payRootView.findViewById(R.id.tv_pay_desc);
        mSellDescText = (TextView) payRootView.findViewById(R.id.tv_sell_desc);
        mSellCountText = (TextView) payRootView.findViewById(R.id.tv_sell_count);
        mGotoH5Image = (ImageView) payRootView.findViewById(R.id.tv_goto_h5);
        mGotoPayView = payRootView.findViewById(R.id.rl_goto_pay);
        mPayDetailParent = (LinearLayout) payRootView.findViewById(R.id.rl_pay_detail);

    }

    /**
     * Needs the main activity; without it no dialog is shown. One dialog is created lazily and
     * reused across calls.
     */
    private void showProgressDialog(String message) {
        final MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(activity);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // Dismissing a dialog that is already showing before setting the new message means each
        // call shows it afresh with only the latest text.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Safe to call when no dialog was ever created or none is showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Starts a pay-info request only when the network is available and not Wi-Fi-only, the album
     * id is positive and the VIP switch is on; otherwise nothing happens and no dialog appears.
     */
    public void accessorAlbum() {
        boolean s = MusicChargeUtils.isVipSwitchOn();
        if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()) {
            if (mAlbumId > 0 && s) {
                // A fresh AlbumInfo with only the id set becomes the object onSuccess checks for
                // pay info.
                mInfo = new AlbumInfo();
                mInfo.setId(mAlbumId);
                payAccessor = new AlbumPayAccessor(this);
                List<AlbumInfo> list = new ArrayList<>();
                list.add(mInfo);
                payAccessor.accessPayInfo("", null, list);
                showProgressDialog("");
            }
        }
    }

    private void requestDigtalAlbumInfo() {
        // Only albums with a pay flag above zero request digital-album info; for the others the
        // pay panel is left untouched.
        if (mChargeType > 0) {
            digtalAlbumPay = new DigtalAlbumPayImpl(this);
            digtalAlbumPay.accessDigtalAlbumInfo(String.valueOf(mAlbumId));
        }

    }

    @Override
    public void onGetDigtalAlbumInfoSuccess(final DigitAlbum digitAlbum) {
        // The callback may arrive off the main thread, so the panel is updated inside
        // runOnMainThread; a non-empty fans link decides both the layout and the click behaviour.
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.UiRunner() {
            @Override
            public void call() {
                boolean hasFansLink = !TextUtils.isEmpty(digitAlbum.getFansLink());
                dealShowWidget(hasFansLink, digitAlbum);
                dealGoto(hasFansLink, digitAlbum);
            }

        });

    }

    /**
     * Always makes the panel visible and sets its description; price and song or word count appear
     * only with a fans link, otherwise the jump arrow and detail row are hidden.
     */
    private void dealShowWidget(boolean hasFansLink, DigitAlbum digitAlbum) {
        payRootView.setVisibility(View.VISIBLE);
        if (hasFansLink) {
            String description = String.format(getResources().getString(R.string.album_sell_desc), digitAlbum.getPrice());
            String count = String.format(getResources().getString(R.string.album_sell_count), digitAlbum.getTotalCnt(), digitAlbum.getWord());
            mSellDescText.setText(description);
            mSellCountText.setText(count);
        } else {
            mGotoH5Image.setVisibility(View.GONE);
            mPayDetailParent.setVisibility(View.GONE);
        }

        mPayDescText.setText(digitAlbum.getDesc());

    }

    /**
     * With a fans link, tapping the panel opens that link in a web page titled with the album
     * title; the buy button is wired in every case.
     */
    private void dealGoto(boolean hasFansLink, final DigitAlbum digitAlbum) {
        if (hasFansLink) {
            payRootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String fansLink = digitAlbum.getFansLink();
                    // The link is checked again at tap time, and a toast is shown if it turns out
                    // empty.
                    if (!TextUtils.isEmpty(fansLink)) {
                        final String ArtistInfoTag = LibraryAlbumTabFragment.this.mTitle;
                        JumperUtils.JumpToWebFragment(fansLink, ArtistInfoTag, "", false);
                    } else {
                        ToastUtils.showToast("服务器正在开小差,先看点别的吧");
                    }

                }
            });
        }
        mGotoPayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in users start the pay request, keep the buy link for onSuccess and log
                // the click; logged-out users go to login; any other status does nothing.
                int loginStatus = UserManager.getUserInfoMgr().getUserInfo().getLoginStatus();
                if (loginStatus == UserInfo.STATUS_LOGGED_IN) {
                    accessorAlbum();
                    mPayAlbumUrl = digitAlbum.getBuyLink();
                    PayTrackLogger.logAlbumEvent("ALBUM_PAGE_BTN_CLICK", true, mPsrc, mAlbumId);
                } else if (loginStatus == UserInfo.STATUS_LOGGED_OUT) {
                    String logic_flag = "";
                    LoginHelper.jumpToLogin(logic_flag, PsrcUtils.toPsrcString(PsrcUtils.makePsrcInfo(mPsrc, -1), ""));
                }

            }
        });
    }

    @Override
    public void onGetDigtalAlbumInfoFail() {
        // A failed digital-album request changes nothing on screen; the empty runner only hops to
        // the main thread.
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.UiRunner() {

            @Override
            public void call() {

            }
        });

    }
}
