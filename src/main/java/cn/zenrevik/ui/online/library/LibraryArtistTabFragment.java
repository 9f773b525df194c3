/*
 * Builds an artist page with two parts: a header and a tabbed pager. The header holds the name, a
 * small avatar, the fan count, a row of fan avatars, a follow button and a download-all button.
 * onCreate reads the arguments packed by newInstance and builds three shared objects: an
 * OnlineExtra, a BaseQukuItemList handed to every tab, and an ArtistInfo used by the follow logic.
 * Follow and unfollow run as server calls whose success callbacks flip mCurrentAttentionStatu,
 * adjust mFansNum, update AttentionManager and notify ObserverCenter listeners. Pan artists get
 * only song and album tabs, and their head picture is fetched by artist name in the background.
 */
package cn.zenrevik.ui.online.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.guide.GuidePopup;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.picbrower.PicInfo;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.data.cache.attention.AttentionManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.ImageConfig;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.media.image.impl.ImageLoaderImpl;
import app.log.BehaviorLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.base.core.observer.AttentionArtistObserver;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.PayTrackLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the follow button, the fan avatar row, the fan count text,
 * the download icon and the trailing "more" icon; onClick tells them apart only by view id.
 */
public class LibraryArtistTabFragment extends LibraryBaseTabFragment implements View.OnClickListener {

    /**
     * Public tag string for this fragment; nothing in this class reads it.
     */
    public static final String LIBRARY_ARTIST_TAG = "LibraryArtistTabFragment";
    /**
     * Argument key for the pan-artist flag, shared by newInstance and onCreate.
     */
    protected static final String IS_PAN_ARTIST = "is_pan_artist";
    /**
     * 判断是否是盘表演者
     */
    private boolean mPanArtist;
    private FrameLayout mFlAttention;
    private TextView mFansNumView;
    private SimpleDraweeView mSmallHeader;
    private LinearLayout mFansContainerView;
    private TextView mTvAttention;
    private TextView mDownloadAllView;
    private TextView mArtistName;

    /**
     * Labels for the regular artist tabs, in pager order: songs, albums, MV, intro;
     * giveMePagerFragments reads them by index 0 to 3.
     */
    private static final String[] LIBRARY_TABS_TEXT = new String[]{"单曲", "专辑",
            "MV", "简介"};

    /**
     * Shorter label set for pan artists: only songs and albums, so indexes 2 and 3 must never be
     * read when mPanArtist is true.
     */
    private static final String[] PANCONTENT_TABS_TEXT = new String[]{"单曲", "专辑"};
    private String mTitle;
    private String mDigest;
    private long mArtistId;
    /**
     * Fan count shown in the header; it is parsed from the info response, then moved by one on
     * each successful follow or unfollow.
     */
    private long mFansNum;
    private int mRadioId;
    private int mMusicCount;
    private int mAlbumCount;
    private int mMVCount;
    /**
     * Source codes passed to the song and album tabs: 116 and 117 for pan artists, otherwise 128
     * and 129, chosen in onCreate.
     */
    private int mArtistSongFrom;
    private int mArtistAlbumFrom;
    /**
     * Fans parsed from the info response. An avatar view is added for each one, unless no activity
     * is attached.
     */
    private List<UserInfo> mFans;
    private OnlineExtra mExtra;
    private String mImageUrl;
    private ArtistInfo mArtistInfo;
    /**
     * Single item list instance passed to every tab fragment, so they all see the same id, name,
     * digest, big-set type and keyword.
     */
    private BaseQukuItemList mItemList;
    /**
     * True means the user is not yet following, so the button offers to follow and a tap calls
     * attentionArtist. False means already following, so a tap asks before cancelling. Each
     * successful server call flips it.
     */
    private boolean mCurrentAttentionStatu = true;
    /**
     * Set in giveMePagerFragments; downloadAll reads its music list, and onClick skips the
     * download while it is still null.
     */
    private LibraryArtistSongFragment mArtistSongFragment;
    private String mPsrc;

    /**
     * 批量下载整个歌手的歌曲
     */
    private void downloadAll() {
        // An auto function value of 2 turns off batch download for this page.
        if (mExtra == null || 2 == mExtra.getAutoFunction()) {
            return;
        }
        // The checks run in a fixed order: network, then login, then the Wi-Fi-only setting. Each
        // failure stops before any batch page opens.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.showMessage(R.string.network_no_available);
            return;
        }
        if (UserManager.getUserInfoMgr().getLoginStatus() !=
                UserInfo.LOGIN_SUCCESS) {
            PsrcInfo psrcInfo = PsrcUtils.createInfo(PsrcUtils.parsePsrc(mPsrc, -1), "");
            LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_download, psrcInfo);
            return;
        }
        // In Wi-Fi-only mode the batch page opens, and the fee detail is logged, only after the
        // user confirms in the dialog; otherwise both happen at once.
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    jumpToBatchFragment(mArtistSongFragment.getMusicList(), true);
                    PayTrackLogger.logFeeDetail("BATCH_DOWNLOADALL_SINGER", "BATCH_DOWNLOAD", mPsrc, mArtistSongFragment.getMusicList());
                }
            });
        } else {
            jumpToBatchFragment(mArtistSongFragment.getMusicList(), true);
            PayTrackLogger.logFeeDetail("BATCH_DOWNLOADALL_SINGER", "BATCH_DOWNLOAD", mPsrc, mArtistSongFragment.getMusicList());
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it stamps every Music with this page's
     * psrc, changing the list in place, and wraps the list in a temporary MusicListMem named after
     * the artist for the batch screen.
     */
    private void jumpToBatchFragment(List<Music> musicList, boolean isDownload) {
        if (musicList == null) return;
        if (musicList.size() == 0) return;
        for (Music music : musicList) {
            music.psrc = mPsrc;
        }
        MusicListMem mem = new MusicListMem(ListType.LIST_TEMP);
        mem.setName(mTitle);
        mem.setShowName(mTitle);
        mem.addAll(musicList);
        JumperUtils.JumpToBatch(mem, isDownload);
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    protected void setHeadDefaultPic() {
        onHeadDefaultPic(R.drawable.library_artist_header_default);
    }

    @Override
    protected String giveMeRequestUrl() {
        return UrlManager.getArtistInfoUrl(String.valueOf(mArtistId));
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // LinkedHashMap keeps insertion order, so the tabs appear songs, albums, then MV and
        // intro. The labels, with their counts, act as the map keys.
        String[] arr = mPanArtist ? PANCONTENT_TABS_TEXT : LIBRARY_TABS_TEXT;
        LinkedHashMap<CharSequence, Fragment> fragments = new LinkedHashMap<>();
        mArtistSongFragment = LibraryArtistSongFragment.newInstance(mPsrc, true, mArtistSongFrom, mItemList);
        fragments.put(getTabText(arr[0].toUpperCase(), mMusicCount), mArtistSongFragment);
        fragments.put(getTabText(arr[1].toUpperCase(), mAlbumCount),
                LibraryArtistAlbumFragment.newInstance(mPsrc, true, mArtistAlbumFrom, mItemList, mAlbumCount == 0));
        if (!mPanArtist) {
            fragments.put(getTabText(arr[2].toUpperCase(), mMVCount),
                    LibraryArtistMVFragment.newInstance(mPsrc, true, mItemList, mMVCount == 0));
            // The intro tab label has no count, and the tab gets the artist id and digest
            // directly.
            fragments.put(arr[3].toUpperCase(), LibraryArtistDescFragment.newInstance(mArtistId, mDigest));
        }
        return fragments;
    }

    /**
     * Returns the label with its count in a smaller size. For example, text "专辑" with count 5
     * gives the label "专辑 5"; the count sits at index 3, so the 12dp span covers indexes 2 to 4,
     * the space and the digit.
     */
    private CharSequence getTabText(String text, int count) {
        // When the song, album and MV counts are all zero or negative, no tab shows a count;
        // forcing -1 skips the span branch.
        if (mMusicCount <= 0 && mAlbumCount <= 0 && mMVCount <= 0) {
            count = -1;
        }
        if (count >= 0) {
            String label = text + " " + count;
            SpannableString content = new SpannableString(label);
            content.setSpan(new AbsoluteSizeSpan(12, true), label.indexOf(String.valueOf(count)) - 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return content;
        }
        return text;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.ARTIST_INFO;
    }

    @Override
    protected void parseChildJsonData(JSONObject resultJsonObj) {
        // The fan count view is shown before parsing, so it stays visible even if parsing fails.
        mFansNumView.setVisibility(View.VISIBLE);
        try {
            // A missing or non-numeric likenum throws, and so does a missing fans array. The empty
            // catch then swallows the error: fans added before the failure stay in place, and
            // mFansNum keeps its earlier value.
            mFansNum = Long.valueOf(resultJsonObj.optString("likenum"));
            JSONArray fansArray = resultJsonObj.optJSONArray("fans");
            mFans = new ArrayList<>();
            for (int i = 0; i < fansArray.length(); i++) {
                JSONObject fanObj = fansArray.getJSONObject(i);
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(Integer.valueOf(fanObj.optString("uid")));
                userInfo.setPicUrl(fanObj.optString("upic"));
                userInfo.setUserName(fanObj.optString("uname"));
                createFansInfo(userInfo);
                mFans.add(userInfo);
            }
            // The "more" icon goes after the fan avatars, and only when at least one fan was
            // parsed.
            if (!mFans.isEmpty()) {
                ImageView moreView = new ImageView(getActivity());
                moreView.setImageResource(R.drawable.singer_more);
                moreView.setMaxHeight(DensityUtils.dp2px(16));
                moreView.setMaxWidth(DensityUtils.dp2px(16));
                moreView.setOnClickListener(this);
                mFansContainerView.addView(moreView);
            }
        } catch (Exception e) {

        }
        // Runs even after a parse failure, so the header always shows some count.
        setFansNum(mFansNum);
        // The head picture opens the picture browser only when the base class has a big picture
        // URL.
        if (!TextUtils.isEmpty(mBigPicUrl)) mSmallHeader.setOnClickListener(headPicClickListener);
    }

    private void showOnlyWifiDialog() {
        OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                handleClick();
            }
        });
    }

    /**
     * Logged-in users either follow at once or get a confirmation dialog before unfollowing.
     * Logged-out users are sent to login with source code 23 and shown a toast.
     */
    private void handleClick() {
        if (UserManager.getUserInfoMgr().getUserInfo().getLoginState() == UserInfo.LOGIN_SUCCESS) {
            if (mCurrentAttentionStatu) {
                attentionArtist();
                BehaviorLogger.logBehavior("CONCERN", 7, mPsrc + "->" + mTitle, mArtistId, mTitle, "");
            } else {
                showTipDialog();
            }
        } else {
            PsrcInfo psrcInfo = PsrcUtils.createInfo(PsrcUtils.parsePsrc(mPsrc, -1), "");
            LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE, 23,
                    psrcInfo);
            ToastUtils.showMessage(R.string.login_to_attention);
        }
    }

    /**
     * Confirmation dialog whose message warns that after unfollowing the user will no longer get
     * prompt new-song notices from this artist; only the OK button calls cancelAttentionArtist.
     */
    private void showTipDialog() {
        KwDialog dialog = new KwDialog(getActivity(), -1);
        dialog.setOnlyMessage("取消关注后就不能第一时间收到该艺人的新歌通知了，确定吗？");
        dialog.setPushType(1);
        dialog.setCancelBtn("", null);
        dialog.setOkBtn("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelAttentionArtist();
            }
        });

        dialog.show();
    }

    private void attentionArtist() {
        // The user id is read once before the request, so the success callback caches the follow
        // under that same id.
        final int userId = UserManager.getUserInfoMgr().getUserInfo().getUid();
        String url = UrlManager.getTypeUrl("click_like", String.valueOf(userId), String.valueOf(mArtistId));
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                // The flag, the button, the cache and the count all change only after the server
                // confirms; on failure nothing changes except a toast.
                mCurrentAttentionStatu = !mCurrentAttentionStatu;
                AttentionManager.getInstance().addAttention(String.valueOf(userId), mArtistInfo);
                setAlreadyAttention();
                mFansNum++;
                setFansNum(mFansNum);
                // Lets other screens that observe followed artists update with the same ArtistInfo
                // built in onCreate.
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_ATTENTIONARTIST,
                        new ObserverCenter.ObserverCallback<AttentionArtistObserver>() {
                            @Override
                            public void call() {
                                ob.attentionArtist(mArtistInfo);
                            }
                        });
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState errState) {
                ToastUtils.showText("");
            }
        });
    }

    /**
     * Mirror of attentionArtist for "cancel_like". On success it removes the cached follow by
     * artist id, restores the follow button and lowers the count by one.
     */
    private void cancelAttentionArtist() {
        final int userId = UserManager.getUserInfoMgr().getUserInfo().getUid();
        String url = UrlManager.getTypeUrl("cancel_like", String.valueOf(userId), String.valueOf(mArtistId));
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                mCurrentAttentionStatu = !mCurrentAttentionStatu;
                AttentionManager.getInstance().removeAttention(String.valueOf(userId), String.valueOf(mArtistId));
                setAttentionBtn();
                mFansNum--;
                setFansNum(mFansNum);
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_ATTENTIONARTIST,
                        new ObserverCenter.ObserverCallback<AttentionArtistObserver>() {
                            @Override
                            public void call() {
                                ob.cancelAttentionArtist(mArtistInfo);
                            }
                        });
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState errState) {
                ToastUtils.showText("");
            }
        });
    }


    /**
     * Adds one 25dp square avatar with a 10dp right margin to the fan row. It returns without a
     * view when no activity is attached, yet the caller still adds the fan to mFans.
     */
    private void createFansInfo(UserInfo userInfo) {
        if (getActivity() == null) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(25), DensityUtils.dp2px(25));
        params.rightMargin = DensityUtils.dp2px(10);
        ImageView image = new SimpleDraweeView(getActivity());
        image.setLayoutParams(params);
        ((ImageLoaderImpl) ImageLoader.getInstance()).displayImageView(image, userInfo.getPicUrl(), ImageOptions.getOptions(1));
        mFansContainerView.addView(image);
    }

    @Override
    protected void onLoadImageSuccess(String url) {
        // Copies the head image that loaded into the small header, using the ImageConfig set at
        // the end of onCreate.
        if (mSmallHeader != null) {
            ImageLoader.getInstance().displayImage(mSmallHeader, url, config);
        }
    }

    @Override
    protected void onHeadDefaultPic(int resId) {
        if (mSmallHeader != null) {
            mSmallHeader.setImageResource(resId);
        }
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    /**
     * Packs the ArtistInfo into arguments. Its fan count, rank, play count and hotness fields
     * carry the MV count, song count, album count and radio id, and onCreate maps them back the
     * same way.
     */
    public static LibraryArtistTabFragment newInstance(String psrc, boolean isPanArtist, ArtistInfo data) {
        LibraryArtistTabFragment fragment = new LibraryArtistTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putString("title", data.getName());
        bundle.putLong("artist_id", data.getId());
        bundle.putString("digest", data.getDigest());
        bundle.putBoolean(IS_PAN_ARTIST, isPanArtist);
        bundle.putString("imageUrl", data.getImageUrl());
        bundle.putInt("artist_mv_count", data.getFanCount());
        bundle.putInt("artist_music_count", data.getRank());
        bundle.putInt("artist_album_count", data.getPlayCount());
        bundle.putInt("radio_id", data.getHotness());

        bundle.putString("DHJTYPE", data.getBigSetType());
        bundle.putString("KEY", data.getKeyWord());

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mPsrc = bundle.getString("psrc");
            mTitle = bundle.getString("title");
            mDigest = bundle.getString("digest");
            mArtistId = bundle.getLong("artist_id");
            mImageUrl = bundle.getString("imageUrl");
            mMVCount = bundle.getInt("artist_mv_count");
            mPanArtist = bundle.getBoolean(IS_PAN_ARTIST);
            mMusicCount = bundle.getInt("artist_music_count");
            mAlbumCount = bundle.getInt("artist_album_count");
            mRadioId = bundle.getInt("radio_id");
        }
        // The source codes depend only on the pan-artist flag, which is why they are chosen after
        // the arguments are read.
        if (mPanArtist) {
            mArtistSongFrom = 116;
            mArtistAlbumFrom = 117;
        } else {
            mArtistSongFrom = 128;
            mArtistAlbumFrom = 129;
        }

        // An artist id of 0, including when no arguments were given, puts the page into the error
        // state. The setup below still runs.
        if (mArtistId == 0) {
            setFragmentStateError();
        }

        mExtra = OnlineExtra.createOnlineExtra(mArtistId, mDigest, getOnlineType());

        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(mTitle);

        mItemList = new BaseQukuItemList();
        mItemList.setId(String.valueOf(mArtistId));
        mItemList.setName(mTitle);
        mItemList.setDigest(mDigest);
        if (bundle != null) {
            mItemList.setBigSetType(bundle.getString("DHJTYPE"));
            mItemList.setKeyWord(bundle.getString("KEY"));
        }
        mArtistInfo = new ArtistInfo();
        mArtistInfo.setId(mArtistId);
        mArtistInfo.setName(mTitle);
        mArtistInfo.setDigest(mDigest);
        mArtistInfo.setRank(mMusicCount);
        mArtistInfo.setPlayCount(mAlbumCount);
        mArtistInfo.setFanCount(mMVCount);
        mArtistInfo.setImageUrl(mImageUrl);
        mArtistInfo.setHotness(String.valueOf(mRadioId));

        // Logged-out users keep the default true, so they see the follow button. Logged-in users
        // get it from the local AttentionManager cache rather than from the server.
        if (UserManager.getUserInfoMgr().getLoginStatus() ==
                UserInfo.LOGIN_SUCCESS) {
            final String userId = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
            mCurrentAttentionStatu = !AttentionManager.getInstance().isAttention(userId, String.valueOf(mArtistId));
        }
        config = ImageOptions.getOptions(1);
    }

    /*
     *添加head，把布局放到头上
     */

    @Override
    protected View onCreateHeadView(LayoutInflater inflater, ViewGroup container) throws Exception {
        // Binds the header views; initView and parseChildJsonData both use these fields, so they
        // must be bound first.
        View rootView = inflater.inflate(R.layout.artist_tab_head, container, false);
        mFansNumView = (TextView) rootView.findViewById(R.id.tv_fans_num);
        mArtistName = (TextView) rootView.findViewById(R.id.artist_tab_name);
        mSmallHeader = (SimpleDraweeView) rootView.findViewById(R.id.artist_tab_small_header);
        mFansContainerView = (LinearLayout) rootView.findViewById(R.id.ll_fans_container);
        mFlAttention = (FrameLayout) rootView.findViewById(R.id.fl_attention);
        mTvAttention = (TextView) rootView.findViewById(R.id.artist_attention_btn);
        mDownloadAllView = (TextView) rootView.findViewById(R.id.songlist_download_icon);

        // The fan count text and the "more" icon share this listener, but onClick has no case for
        // them, so taps on them do nothing.
        mFansNumView.setOnClickListener(this);
        mFansContainerView.setOnClickListener(this);
        mFlAttention.setOnClickListener(this);
        mDownloadAllView.setOnClickListener(this);

        mArtistName.setText(mTitle);
        return rootView;
    }

    @Override
    protected View initView(View rootView) {
        // Sets the button for the state worked out in onCreate before any network call.
        if (mCurrentAttentionStatu) {
            setAttentionBtn();
        } else {
            setAlreadyAttention();
        }
        mTitleBar.setMainTitle(mTitle);
        // Pan artists show the passed image URL at once, then replace it with the one fetched by
        // name. Other artists go through requestMoreInfo instead.
        if (mPanArtist) {
            displayHeadPic(mHeadPic, mImageUrl);
            netRequestPanArtistPic();
        } else {
            requestMoreInfo();
        }
        mIndicator.setViewPager(mViewPager);
        // Posted to the view's queue so the guide popup is measured and anchored after the header
        // has been attached and laid out.
        mTvAttention.post(new Runnable() {
            @Override
            public void run() {
                showGuidePopup();
            }
        });
        return rootView;
    }

    private void showGuidePopup() {
        // Shown at most once: the stored flag defaults to true and is set to false right after the
        // popup appears. The x offset is minus the measured popup width plus 60dp, and the y
        // offset is 5dp.
        if (ConfigStore.getBoolean("attention", "attentionGuide", true) && getActivity() != null) {
            GuidePopup attentionPopup = GuidePopup.getInstance();
            int[] pos = attentionPopup.measurePop(getActivity(), true, R.drawable.follow_guide);
            attentionPopup.showMenu(mFlAttention, -pos[0] + DensityUtils.dp2px(60), DensityUtils.dp2px(5));
            ConfigStore.putBoolean("attention", "attentionGuide", false, false);
        }
    }

    private void displayHeadPic(SimpleDraweeView imageView, String url) {
        ImageLoader.getInstance().loadImage(imageView, url);
    }

    /**
     * The blocking GET runs on a background task, and its response body is used as the picture
     * URL. The view update is handed to ObserverCenter.post, and an empty or failed result leaves
     * the current picture.
     */
    private void netRequestPanArtistPic() {
        //请求歌手图片，然后加载
        final String url = UrlManager.getPicUrlDefault(0L, "", mTitle, "");
        ThreadUtils.postTask(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(url);
                if (result != null && result.isSuccess()) {
                    final String picUrl = result.getContent();
                    if (!TextUtils.isEmpty(picUrl) && !"".equals(picUrl)) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
                            @Override
                            public void call() {
                                displayHeadPic(mHeadPic, picUrl);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_attention:
                // Following needs a network connection; under Wi-Fi-only the dialog must be
                // confirmed before handleClick runs.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtils.showMessage(R.string.network_no_available);
                    return;
                }
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    showOnlyWifiDialog();
                } else {
                    handleClick();
                }
                break;
            case R.id.ll_fans_container:
                // Opens the fan list page for this artist and logs the visit.
                ArtistFansTabFragment fragment = ArtistFansTabFragment.newInstance(String.valueOf(mArtistId), mTitle);
                FragmentNavigator.getInstance().addFragment(fragment);
                BehaviorLogger.logBehavior("SINGER_FANS", 7, mPsrc + "->" + mTitle, mArtistId, mTitle, "");

                break;
            case R.id.songlist_download_icon:
                if (mArtistSongFragment != null) downloadAll();
                break;
        }
    }

    /**
     * Counts above 10000 are shown in units of ten thousand, rounded half up to one decimal:
     * 123456 becomes 12.3456, then 12.3. Exactly 10000 is not above the limit, so it is shown as
     * 10000.
     */
    private void setFansNum(long num) {
        if (getActivity() == null) return;
        String countStr = String.valueOf(num);
        if (num > 10000) {
            countStr = String.valueOf(new BigDecimal(String.valueOf(num *1.0/ 10000.0)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "";
        } else {
            // This checks the field rather than the argument; every caller passes mFansNum, so a
            // negative count after an unfollow is shown as 0.
            if (mFansNum < 0)
                countStr = "0";
        }
        SpannableStringBuilder value2 = new SpannableStringBuilder(
                String.format(getString(R.string.attention_artist_like_num), countStr));

        // Bolds from the fourth character to the end of the formatted string; this assumes the
        // resource string has at least three characters before the count.
        value2.setSpan(new StyleSpan(Typeface.BOLD), 3, value2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFansNumView.setText(value2);
    }

    private void setAlreadyAttention() {
        mTvAttention.setText("");
        mTvAttention.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void setAttentionBtn() {
        mTvAttention.setText("");
        // The drawable is loaded only while the fragment is attached, since getResources needs a
        // host. The padding is set either way.
        if (isAdded()) {
            Drawable drawable = getResources().getDrawable(R.drawable.add_btn_drawable_left);
            mTvAttention.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        mTvAttention.setCompoundDrawablePadding(DensityUtils.dp2px(4));
    }

    /**
     * Created in onCreate and used only in onLoadImageSuccess.
     */
    private ImageConfig config;

    /**
     * Attached to the small header by parseChildJsonData only when mBigPicUrl is non-empty. It
     * opens the picture browser for this artist with that URL.
     */
    private View.OnClickListener headPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PicInfo picInfo = new PicInfo();
            picInfo.setAuthorId(mArtistId);
            picInfo.setAuthorName(mTitle);
            picInfo.setPicUrl(mBigPicUrl);
            picInfo.setPicName(mTitle);
            JumperUtils.JumpToPictureBrowse(mArtistId, mTitle, picInfo);
        }
    };

}
