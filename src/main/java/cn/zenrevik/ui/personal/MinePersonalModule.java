package cn.zenrevik.ui.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeManager;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.mine.personal.IFillFooterView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.parser.OnlineParser;

/**
 * "Recommended for you" under a song list of the "mine" pages (local, downloads, recent plays,
 * favourites): songs fetched for that page, shown in the list's footer; a tap plays the song.
 */
public class MinePersonalModule {
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_RECENT = 3;
    public static final int TYPE_FAVORITE = 4;

    /**
     * At most this many songs are asked for and shown.
     */
    private static final int REC_COUNT = 6;

    private final Context mContext;
    private final int mType;
    private final IFillFooterView mHost;
    private final LinearLayout mModuleView;
    private final List<Music> mMusics = new ArrayList<Music>();
    /**
     * True from the start of a fetch until its result reaches the main thread.
     */
    private boolean mRequesting;
    /**
     * Set only by a fetch that found songs, so an empty or failed fetch leaves room for another
     * try.
     */
    private boolean mLoaded;

    /**
     * @param type one of TYPE_*
     * @param host the page, given the module's view when the module has no footer; may be null
     */
    public MinePersonalModule(Context context, int type, IFillFooterView host) {
        mContext = context;
        mType = type;
        mHost = host;
        // The same view is reused for the whole life of the module and starts hidden (GONE).
        mModuleView = new LinearLayout(context);
        mModuleView.setOrientation(LinearLayout.VERTICAL);
        mModuleView.setVisibility(View.GONE);
    }

    /** Puts the module at the end of the list's footer. */
    public void addFootMineModule(ViewGroup footer) {
        if (footer == null) {
            return;
        }
        // An Android view can have only one parent, so the view is taken out of its old footer
        // before it is added to the new one.
        if (mModuleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mModuleView.getParent()).removeView(mModuleView);
        }
        footer.addView(mModuleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The fallback also covers TYPE_FAVORITE and any unknown value, which all get the favourites
     * recommendation.
     */
    private OnlineType recType(int type) {
        switch (type) {
            case TYPE_LOCAL:
                return OnlineType.REC_LOCAL_LIST;
            case TYPE_DOWNLOAD:
                return OnlineType.REC_DOWN;
            case TYPE_RECENT:
                return OnlineType.REC_RECENT_PLAY;
            default:
                return OnlineType.REC_MY_FAV;
        }
    }

    /** Fetches the recommendations of the page once (again after a failure). */
    public void todoRequest(int type) {
        // Does nothing while a fetch is running, after a successful one, or when there is no
        // network.
        if (mRequesting || mLoaded || !NetworkStateUtil.isAvailable()) {
            return;
        }
        mRequesting = true;
        // The type passed in decides which recommendation is fetched; mType is not used here.
        final String url = UrlManager.getOnlineTypeUrl(recType(type), 0, 0, REC_COUNT, null, null, null);
        ThreadUtils.runThread(new Runnable() {
            @Override
            public void run() {
                List<Music> musics = new ArrayList<Music>();
                try {
                    HttpRequest request = new HttpRequest();
                    // Each request waits at most 8000 ms.
                    request.setTimeout(8000L);
                    HttpResult result = request.request(url);
                    if (result != null && result.isOk() && !TextUtils.isEmpty(result.text())) {
                        OnlineRootInfo root = OnlineParser.parseSongListRcm(mContext, result.text());
                        // Only MusicInfo items that carry a Music object are kept, in section
                        // order. If parsing fails, including a null root, the catch below drops
                        // everything found so far.
                        for (BaseOnlineSection section : root.getSections()) {
                            for (BaseQukuItem item : section.getItems()) {
                                if (item instanceof MusicInfo && ((MusicInfo) item).getMusic() != null) {
                                    musics.add(((MusicInfo) item).getMusic());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    musics.clear();
                }
                final List<Music> loaded = musics;
                // The flags, mMusics and the views are only touched on the main thread.
                ObserverCenter.getInstance().postOnMain(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        mRequesting = false;
                        if (!loaded.isEmpty()) {
                            mLoaded = true;
                            mMusics.clear();
                            // The list is cut to REC_COUNT; for example, 9 parsed songs leave the
                            // first 6.
                            mMusics.addAll(loaded.subList(0, Math.min(REC_COUNT, loaded.size())));
                            render();
                        }
                    }
                });
            }
        });
    }

    /** A download changed state: a recommended song that finished is marked. */
    public void notifyList(DownloadTask task) {
        // Only finished downloads matter, since they are what change the "已下载" mark in render().
        if (task == null || task.music == null || task.state != DownloadState.Finished) {
            return;
        }
        for (Music music : mMusics) {
            // A rid of zero or less never matches, so songs without an id are never redrawn here.
            if (music.rid > 0 && music.rid == task.music.rid) {
                render();
                return;
            }
        }
    }

    private void render() {
        // Every render rebuilds all rows from mMusics, with no attempt to update them in place.
        mModuleView.removeAllViews();
        if (mMusics.isEmpty()) {
            mModuleView.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View title = inflater.inflate(R.layout.online_left_title, mModuleView, false);
        ((TextView) title.findViewById(R.id.pan_square_lable_textview)).setText("为你推荐");
        // The title layout has a "no recommendation" hint that is hidden here, because this method
        // only gets past the empty check when there are songs.
        View hint = title.findViewById(R.id.tv_no_rec);
        if (hint != null) {
            hint.setVisibility(View.GONE);
        }
        mModuleView.addView(title);
        for (final Music music : mMusics) {
            View row = inflater.inflate(R.layout.recent_play_list_item, mModuleView, false);
            View img = row.findViewById(R.id.list_img_v3);
            if (img != null) {
                img.setVisibility(View.GONE);
            }
            ((TextView) row.findViewById(R.id.list_title_v3)).setText(music.name);
            String desc = music.artist;
            if (UserManager.getListMgr() != null && UserManager.getListMgr().isDownloadFinishedMusic(music)) {
                // A downloaded song gets the mark after its artist with two spaces between, or
                // just the mark when there is no artist.
                desc = (TextUtils.isEmpty(desc) ? "" : desc + "  ") + "已下载";
            }
            ((TextView) row.findViewById(R.id.list_desc_v3)).setText(desc);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap plays that song with a copy of the recommended list as its queue, so
                    // later changes to mMusics do not reach the queue.
                    MusicChargeManager.getInstance().playSingle(music, new ArrayList<Music>(mMusics));
                }
            });
            mModuleView.addView(row);
        }
        mModuleView.setVisibility(View.VISIBLE);
        // A view not yet placed in a footer is given to the host; with no host and no footer it
        // stays out of the layout.
        if (mModuleView.getParent() == null && mHost != null) {
            mHost.addNoMsgFootView(mModuleView);
        }
    }
}
