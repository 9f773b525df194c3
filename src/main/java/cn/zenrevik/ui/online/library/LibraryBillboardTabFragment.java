/*
 * Shows one music chart as a header plus a single embedded song-list page, and lets the user open
 * its artwork, follow an optional promo link, or download every track. A factory packs the chart's
 * fields into arguments, onCreate unpacks them into an OnlineExtra and a SongListInfo, and
 * giveMePagerFragments hands that SongListInfo to the one LibrarySongListFragment. When that child
 * reports its first track through onGetFirstMusic, the track is stored and a further info request
 * is started. giveMeRequestUrl reads that stored track. parseChildJsonData then chooses between a
 * clickable head picture and the number-one block.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.ListTypeHelper;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LibraryBillboardTabFragment extends LibraryBaseTabFragment implements LibraryBaseTabFragment.OnGetChildFragmentDataListener, View.OnClickListener {
    /**
     * Promo object taken from the "had_data" key of the chart response; it is only replaced when
     * the key is present, so a value from an earlier response stays.
     */
    protected JSONObject had_data;
    private String mPsrc;
    private String mTitle;
    private String mDigest;
    private String mDesc;
    private String mInfo;
    private Long id;
    private String mBillboardId;
    private OnlineExtra mExtra;
    private SongListInfo mItemList;
    private LibrarySongListFragment mLibrarySongListFragment;
    private TextView mTvSongListDesc;
    /**
     * Stays null until onGetFirstMusic runs.
     */
    private Music mNumber1Music;
    private View mNumber1Container;
    private SimpleDraweeView mSmallCover;
    private TextView mImageNumber1;
    private TextView mDescription;
    private int from;

    @Override
    protected int getFrom() {
        return 126;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPsrc = args.getString("psrc");
            mTitle = args.getString("title");
            mDigest = args.getString("digest");
            mDesc = args.getString("desc");
            mInfo = args.getString("info");
            // getLong yields 0 when the key is absent.
            id = args.getLong("id");
            mBillboardId = args.getString("billboard");
            from = args.getInt("from");
        }
        // When there are no arguments, id is still null here and only the factory defaults flow
        // into the extra.
        mExtra = OnlineExtra.createOnlineExtra(id, mDigest, getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(mTitle);
        mExtra.setFrom(from);

        mItemList = new SongListInfo();
        mItemList.setId(String.valueOf(id));
        mItemList.setName(mTitle);
        mItemList.setIsBillboard(true);
        mItemList.setDigest(mDigest);
        mItemList.setDescription(mDesc);
        // The list type and keyword are copied only when arguments exist; otherwise the list keeps
        // the SongListInfo defaults.
        if (null != args) {
            mItemList.setBigSetType(args.getString("DHJTYPE"));
            mItemList.setKeyWord(args.getString("KEY"));
        }
    }

    @Override
    protected View initView(View v) {
        // Uses the views that onCreateHeadView fills, so the head must already be inflated. The
        // info line shows only when from is not 141. That means it appears for charts built from a
        // BillboardInfo (from 126) and stays hidden for those built from a TabInfo (from 141).
        if (!TextUtils.isEmpty(mInfo) && mExtra.getFrom() != 141) {
            mDescription.setText(mInfo);
            mDescription.setVisibility(View.VISIBLE);
        }
        mImageNumber1.setText(mTitle);
        mTitleBar.setMainTitle(mTitle);
        // There is only one pager page, so the tab indicator is hidden.
        mIndicator.setVisibility(View.GONE);
        return v;
    }

    @Override
    protected String giveMeRequestUrl() {
        // Dereferences mNumber1Music, so it depends on onGetFirstMusic having stored the chart's
        // first track.
        return UrlManager.getBangInfoUrl(mBillboardId, mNumber1Music.rid);
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // A single page keyed by an empty title; the child is kept so the download button can
        // reach it and so it can report its first track back here.
        LinkedHashMap<CharSequence, Fragment> result = new LinkedHashMap<CharSequence, Fragment>();
        mLibrarySongListFragment = LibrarySongListFragment.newInstance(mPsrc, mItemList);
        mLibrarySongListFragment.setOnGetChildFragmentDataListener(this);
        result.put("", mLibrarySongListFragment);
        return result;
    }

    /**
     * Builds a chart page from a tab entry, where the tab's own id serves as both the list id and
     * the chart id. It marks the origin as 141, which hides the info line in initView.
     */
    public static LibraryBillboardTabFragment newInstance(String psrc, TabInfo item) {
        LibraryBillboardTabFragment fragment = new LibraryBillboardTabFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putLong("id", item.getId());
        args.putString("title", item.getName());
        args.putString("desc", item.getDescription());
        args.putString("digest", item.getDigest());
        args.putString("info", item.getInfo());
        args.putString("billboard", String.valueOf(item.getId()));
        args.putString("DHJTYPE", ListTypeHelper.getInstance().getBigSetType(item));
        args.putString("KEY", item.getKeyWord());
        args.putInt("from", 141);
        if (psrc.endsWith("")) {
            args.putString("imageUrl", item.getSmallImageUrl());
        } else
            args.putString("imageUrl", item.getImageUrl());
        fragment.setArguments(args);
        return fragment;
    }

    public static LibraryBillboardTabFragment newInstance(String psrc, BillboardInfo item) {
        LibraryBillboardTabFragment fragment = new LibraryBillboardTabFragment();
        BaseQukuItemList billboard2SongListinfo;
        // With no nested song lists, the chart itself supplies id, description and digest.
        // Otherwise the first song list supplies them, while title, info, chart id, type and
        // keyword always come from the chart.
        if (item.getSongLists() == null || item.getSongLists().size() == 0) {
            billboard2SongListinfo = item;
        } else {
            billboard2SongListinfo = item.getSongLists().get(0);
        }
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putLong("id", billboard2SongListinfo.getId());
        args.putString("title", item.getName());
        args.putString("desc", billboard2SongListinfo.getDescription());
        args.putString("digest", billboard2SongListinfo.getDigest());
        args.putString("info", item.getInfo());
        args.putString("billboard", String.valueOf(item.getId()));
        args.putString("DHJTYPE", item.getBigSetType());
        args.putString("KEY", item.getKeyWord());
        args.putInt("from", 126);
        if (psrc.endsWith("")) {
            args.putString("imageUrl", item.getSmallImageUrl());
        } else
            args.putString("imageUrl", item.getImageUrl());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.BILLBOARD_INFO;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected void parseChildJsonData(JSONObject valueObject) {
        try {
            // A parse error in the promo object falls back to onInfoFailure, but the head is still
            // set up below.
            if (valueObject.has("had_data")) {
                this.had_data = valueObject.getJSONObject("had_data");
            }
        } catch (Exception e) {
            onInfoFailure();
        }
        // A promo link switches the head picture into a link button. Without one, the number-one
        // block is shown instead.
        if (this.had_data != null && !TextUtils.isEmpty(had_data.optString(""))) {
            setHeadPicClickListener();
        } else
            setNumber1MusicInfo();
    }

    @Override
    public void onGetFirstMusic(MusicInfo listInfo) {
        // Stores the chart's first track from the child list and then asks for more chart info.
        mNumber1Music = listInfo.getMusic();
        requestMoreInfo();
    }

    @Override
    protected View onCreateHeadView(LayoutInflater inflater, ViewGroup parent) throws Exception {
        View head = inflater.inflate(R.layout.billboard_tab_head, parent, false);
        mNumber1Container = head.findViewById(R.id.billboard_mumber1_container);
        mDescription = (TextView) head.findViewById(R.id.bilboard_desc);
        mSmallCover = (SimpleDraweeView) head.findViewById(R.id.billboard_small_cover);
        mTvSongListDesc = (TextView) head.findViewById(R.id.billboard_song_desc);
        View downloadIcon = head.findViewById(R.id.songlist_download_icon);

        mImageNumber1 = (TextView) head.findViewById(R.id.billboard_number1);
        // The cover and the download icon share this fragment's onClick.
        mSmallCover.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        return head;
    }

    @Override
    protected void onLoadImageSuccess(String url) {
        ImageLoader.getInstance().displayImage(mSmallCover, url);
    }

    private void setNumber1MusicInfo() {
        mNumber1Container.setVisibility(View.VISIBLE);
        // The description is written only when the head has been inflated. A null description
        // becomes an empty string rather than the text "null".
        if (null != mSmallCover) {
            mTvSongListDesc.setText(mDesc != null ? mDesc : "");
        }
    }

    @Override
    protected String getUrl() {
        return null;
    }

    private void setHeadPicClickListener() {
        // Clears the header foreground before making the head picture clickable.
        setRootHeaderViewForground(null);
        mHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAd();
            }
        });
    }

    private void jumpAd() {
        if (this.had_data == null) return;
        String link = had_data.optString("");
        if (TextUtils.isEmpty(link)) return;
        if (!link.startsWith("http"))
            link = "http://" + link;
        JumperUtils.JumpToWebFragment(link, mTitle, mPsrc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.billboard_small_cover:
                // mBigPicUrl comes from the base class; the tap does nothing until it is set.
                if (TextUtils.isEmpty(mBigPicUrl))
                    return;
                ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(mBigPicUrl);
                FragmentNavigator.getInstance().addFragment(fragment);
                break;
            case R.id.songlist_download_icon:
                // The icon does nothing until giveMePagerFragments has created the song-list
                // child.
                if (null == mLibrarySongListFragment)
                    return;
                downloadAll();
                break;
            default:
                break;
        }
    }

    private void downloadAll() {
        // Download runs only when getAutoFunction() is not 2. It then checks, in order, that the
        // network is up, that the user is logged in (otherwise it jumps to login with a prompt),
        // and whether a Wi-Fi-only setting needs confirming. The Wi-Fi dialog's connect callback
        // starts the same download as the direct path.
        if (mExtra != null && 2 != mExtra.getAutoFunction()) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showStringRes(R.string.network_no_available);
                return;
            }
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGIN) {
                LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_download, PsrcUtils.formatPsrc(PsrcUtils.createPsrcInfo(mPsrc, -1), ""));
                return;
            }
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        mLibrarySongListFragment.onClickDownLoadAll();
                    }

                });
            } else {
                mLibrarySongListFragment.onClickDownLoadAll();
            }
        }
    }
}
