/*
 * Shows an album's track list as a ListViewFragment page, with a header whose layout depends on
 * the "local_album" argument. newInstance packs the album into arguments. onCreate reads them,
 * starts a background deletion of cached list pages, and for a network album marks the page as an
 * error when required ids are missing. The header's labels and play button send clicks to onClick,
 * which opens the artist page, steps back, resumes playback or toggles the album in the user's
 * program list through IMyProgramMgr. The static mDepth counts instances between onCreate and
 * onDestroy, and mAlbumId holds the id of the most recently created one.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.pancontent.IMyProgramMgr;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.core.mod.manager.UserManager;

import java.io.File;

public class PanAlbumFragmentV3 extends ListViewFragment implements View.OnClickListener{
    /**
     * Key under which newInstance stores the update count and onCreate reads it back.
     */
    private static final String UPDATE_COUNT = "count";
    private long mArtistId;
    private String mArtistName;
    /**
     * Chooses initLocalView over initNetView, and a from value of 115 over 112 in onCreate.
     */
    private boolean mLocalAlbum;
    private View mHideView;
    private TextView mProgramSetTextView;
    /**
     * Section total captured when the album is added to the program list; stored as both the
     * latest and the latest-checked count.
     */
    private int mTotal;
    private int mUpdateCount;

    /**
     * Static, so it is shared by all instances: each onCreate overwrites it with its own id, and
     * any onDestroy resets it to 0, even while another instance is still alive.
     */
    public static long mAlbumId;
    /**
     * Number of instances created and not yet destroyed; onClick treats a value above 1 as a
     * reason to go back rather than open another artist page.
     */
    private static int mDepth;

    /**
     * The uid is read on the calling thread and captured, then the deletion is handed to
     * ThreadUtils as an immediate task.
     */
    private void clearLocalCache(final int updateCount) {
        final int loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                deleteLoaclCache(updateCount, loginUid);
            }
        };
        ThreadUtils.runTask(ThreadUtils.TaskType.IMMEDIATELY, runnable);
    }

    // 逐页删除本地缓存，直到某一页的缓存文件不存在为止
    private void deleteLoaclCache(int updateCount, int loginUid) {
        // An update count of zero or less leaves the cache untouched.
        if (updateCount <= 0) {
            return;
        }
        boolean finish = false;
        for (int index = 0; !finish; index++) {
            // Page index maps to 30 items each, so index 0, 1, 2 give offsets 0, 30, 60; the cache
            // path is looked up by this URL, so it must be built with the same parameters as the
            // request that stored each page.
            String url = UrlManager.getOnlineTypeUrl2(OnlineType.LIBRARY_ARTIST_MUSIC_LIST, mId, index * 30, 30, ArtistInfo.TYPE_ALBUM, "37", "", loginUid);
            final String localCache = CacheManager.getInstance().getCachePath("QUKU_CACHE", url);
            // An empty path or a missing file ends the loop, so after the first gap no later page
            // is deleted.
            if (!TextUtils.isEmpty(localCache)) {
                File file = new File(localCache);
                if (file.exists()) {
                    file.delete();
                } else {
                    finish = true;
                }
            } else {
                finish = true;
            }
        }

    }

    @Override
    protected View onCreateListHeadView(LayoutInflater inflater, ViewGroup listview) {
        View view = inflater.inflate(R.layout.online_pan_album_head, listview, false);
        // Looked up for both branches because initLocalView shows or hides it and onClick hides it
        // after the play button is tapped.
        mHideView = view.findViewById(R.id.pan_album_hide);
        if (mLocalAlbum) {
            initLocalView(view);
        } else {
            initNetView(view);
        }
        return view;
    }

    private void initNetView(View view) {
        TextView title = (TextView) view.findViewById(R.id.pan_album_title);
        TextView artistTV = (TextView) view.findViewById(R.id.pan_album_artist);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.pan_album_img);

        // mImageUrl and mExtra are filled by the base class before the head view is built.
        ImageLoader.getInstance().displayImage(imageView,mImageUrl);
        title.setText(mExtra.getTitle());
        artistTV.setOnClickListener(this);
        artistTV.setText(mArtistName);

        mProgramSetTextView = (TextView) view.findViewById(R.id.pan_album_program_set);
        // Called only after mProgramSetTextView is assigned, since setProgramState returns early
        // while the field is null.
        setProgramState();
        mProgramSetTextView.setOnClickListener(this);
    }

    private void initLocalView(View view) {
        // Local albums hide the top section; the overlay is shown only when needShowFloatLayer is
        // true for this id, otherwise it is hidden.
        view.findViewById(R.id.pan_album_top).setVisibility(View.GONE);
        final IMyProgramMgr programMgr = UserManager.getMyProgramMgr();
        // 如果是常听节目，则显示浮层
        if (programMgr.needShowFloatLayer(mId)) {
            final ImageView mPlay = (ImageView) view.findViewById(R.id.pan_album_hide_play);
            final TextView title = (TextView) view.findViewById(R.id.pan_album_hide_title);
            final TextView desc = (TextView) view.findViewById(R.id.pan_album_hide_desc);
            final ProgramInfo probramInfo = programMgr.getProgramInfo(mId);
            title.setText(probramInfo.getListenname());
            String date = DateFormatter.formatTime(probramInfo.getListentime());
            desc.setText("上次播放到：" + date);
            mPlay.setOnClickListener(this);
            mHideView.setVisibility(View.VISIBLE);
            // Hides the overlay after 5000 ms unless the fragment is being removed by then; the
            // play button may already have hidden it.
            mHideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRemoving()) {
                        return;
                    }
                    if (mHideView.getVisibility() != View.GONE) {
                        mHideView.setVisibility(View.GONE);
                    }
                }
            }, 5000);
        } else {
            mHideView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View onCreateShadeView(LayoutInflater inflater) {
        // Guide image for the program-set button; whether it is shown is decided by isUseShade.
        View view = inflater.inflate(R.layout.online_common_shade, getAboveContainer(), false);
        view.findViewById(R.id.online_shade_bg)
                .setBackgroundResource(R.drawable.online_set_program_guide);
        return view;
    }

    // 设置 "设为常听节目" 按钮的文字(取消常听、设为常听)
    private void setProgramState() {
        // No label is set for a local album, before the label view exists, or when the id is 0;
        // the id is cast to int for the lookup, as in onClick.
        if (mLocalAlbum || mProgramSetTextView == null || mId == 0l)
            return;
        if (UserManager.getMyProgramMgr().isMyProgram((int) mId))
            mProgramSetTextView.setText("取消常听节目");
        else
            mProgramSetTextView.setText("设为常听节目");

    }

    @Override
    public void Resume() {
        // Re-reads the label on resume so it follows any change to the program list since it was
        // last set.
        super.Resume();
        setProgramState();
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
    }

    @Override
    protected int getFrom() {
        // Matches the from value onCreate writes to mExtra for network albums; local albums are
        // given 115 there instead.
        return 112;
    }

    public static PanAlbumFragmentV3 newInstance(String psrc, AlbumInfo info, boolean isLocalAlbum, int update) {
        PanAlbumFragmentV3 fragment = new PanAlbumFragmentV3();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", info.getId());
        bundle.putBoolean("local_album", isLocalAlbum);
        bundle.putString("title", info.getName());
        bundle.putInt(UPDATE_COUNT, update);
        bundle.putString("digest", info.getDigest());
        bundle.putLong("artist_id", info.getCreateTime());
        bundle.putString("artist_name", info.getArtist());
        // psrc must be non-null because endsWith is called on it; sources ending with this suffix
        // get the small image URL, all others the full one.
        if (psrc.endsWith("焦点图")) {
            bundle.putString("imageUrl", info.getSmallImageUrl());
        } else {
            bundle.putString("imageUrl", info.getImageUrl());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isUseShade() {
        // Returns true only when the stored flag is not yet set, and sets it before returning, so
        // the guide is shown at most once while the preference is kept.
        boolean hadShow = AppConfigStore.getBoolean(getActivity(),"is_show_set_program", false);
        if (!hadShow) {
            AppConfigStore.setBoolean(getActivity(),"is_show_set_program", true);
        }
        return !hadShow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pan_album_hide_play:
                // Playback resumes by the int-cast id, and the overlay is hidden at once.
                UserManager.getMyProgramMgr().playContinueMyProgram((int) mId);
                mHideView.setVisibility(View.GONE);
                break;
            case R.id.pan_album_artist:
                // With more than one instance alive, the navigator goes back instead of pushing
                // another artist page on top.
                if (mDepth > 1) {
                    FragmentNavigator.getInstance().back();
                } else {

                    String psrc = mExtra.getPsrc();
                    ArtistInfo info = new ArtistInfo();
                    info.setId(mArtistId);
                    // mDigest comes from the base class.
                    info.setDigest(mDigest);
                    info.setName(mArtistName);
                    LibraryArtistTabFragment artistFragment = LibraryArtistTabFragment.newInstance(psrc, true, info);
                    FragmentNavigator.getInstance().showFragment(artistFragment, new FragmentOptions.FragmentOptionsBuilder()
                            .setAnimType(3)
                            .build());
                    // The logged path joins the source and the artist name, for example
                    // "src->name".
                    BehaviorLogger.logBehavior("CLICK", 7,
                            psrc + "->" + info.getName(), info.getId(), info.getName(), "");
                }
                break;
            case R.id.pan_album_program_set:
                // Returns before casting, so no program call is made with id 0.
                if (mId == 0l) {
                    return;
                }
                int programId = (int) mId;
                IMyProgramMgr programMgr = UserManager.getMyProgramMgr();
                // 去除常听节目
                if (programMgr.isMyProgram(programId)) {
                    // The label changes only on success; a failed delete keeps the old text and
                    // shows a toast.
                    if (!programMgr.deleteMyProgram(programId)) {
                        ToastUtils.show("取消常听节目失败");
                    } else {
                        ToastUtils.show("已从常听节目删除");
                        mProgramSetTextView.setText("设为常听节目");
                    }
                    // 设为常听节目
                } else {
                    ProgramInfo info = new ProgramInfo();
                    // Reads the total from the root info loaded into this page at the moment of
                    // the click.
                    mTotal = getOnlineRootInfo().getSection().getTotal();
                    info.setLatest(mTotal);
                    info.setLatestCheck(mTotal);
                    info.setArtist(mArtistName);
                    info.setName(mExtra.getTitle());
                    info.setId(mId);
                    info.setPsrc(mExtra.getPsrc());
                    info.setArtistiId((int) mArtistId);
                    info.setImageUrl(mImageUrl);
                    if (!programMgr.addToMyProgram(info)) {
                        ToastUtils.show("设为常听节目失败");
                    } else {
                        mProgramSetTextView.setText("取消常听");
                        ToastUtils.show("已添加到我的");
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Incremented before the arguments are read so that every created instance is counted,
        // matching the decrement in onDestroy.
        mDepth++;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArtistId = bundle.getLong("artist_id", 0);
            mArtistName = bundle.getString("artist_name");
            mLocalAlbum = bundle.getBoolean("local_album");
            mUpdateCount = bundle.getInt(UPDATE_COUNT, 0);
            // Cache clearing runs only when arguments exist.
            clearLocalCache(mUpdateCount);
        }
        // mId is set by the base class during super.onCreate.
        mAlbumId = mId;
        if (mLocalAlbum) {
            mExtra.setFrom(115);
        } else {
            // A network album is an error without arguments or with id 0, and also when it is the
            // only open album page and has no artist id.
            if (bundle == null || mAlbumId == 0) {
                setFragmentStateError();
            }
            if (mDepth == 1 && mArtistId == 0) {
                setFragmentStateError();
            }
            mExtra.setFrom(112);
        }

        mExtra.setKey("album");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count is clamped at 0 so extra destroys cannot drive it negative.
        mDepth--;
        mAlbumId = 0;
        if (mDepth <= 0)
            mDepth = 0;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        View contentView;
        contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);

        // An existing list wrapper is reused, so the newly inflated layout's ListView is bound
        // only on first creation.
        if (mOnlineListView == null) {
            ListView listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(content);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // On any parse or display failure the wrapper is dropped so the next call rebuilds it,
            // the cached response for this page's URL is deleted, and null is returned.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().deleteCache("QUKU_CACHE", getUrl());
            contentView = null;
        }
        return contentView;
    }

}
