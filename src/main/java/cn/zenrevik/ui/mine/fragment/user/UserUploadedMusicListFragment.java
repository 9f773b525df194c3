package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.core.ui.online.list.paging.PageRequest;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UGCUploadSongTask;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.adapter.UserUGCMusicAdapter;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;
import core.app.base.observer.UploadSongObserver;
import core.app.base.observer.adapter.UploadSongObserverAdapter;
import core.app.ui.list.paging.loader.ListPagingLoader;
import core.app.ui.list.paging.loader.PagingCallback;
import core.app.ui.list.paging.loader.PagingHelper;

/**
 * Songs a user uploaded, 20 per page. The owner also sees songs still under review, and songs
 * finished uploading are added on top. The total is reported to OnGetUploadMusicCountListener.
 */
public class UserUploadedMusicListFragment extends KSingOnlineFragment<OnlineMusic> implements IDragCallBack {

    /** Hears the number of uploaded songs. */
    public interface OnGetUploadMusicCountListener {
        void onGetUploadMusicCount(int count);
    }

    private static final int PAGE_SIZE = 20;

    private boolean isSelf;
    private int status;
    private int pageNum = 1;
    private int total;
    private ListView mListview;
    private UserUGCMusicAdapter musicAdapter;
    private OnGetUploadMusicCountListener listener;

    public static UserUploadedMusicListFragment newInstance(String from, long id, boolean isself) {
        UserUploadedMusicListFragment fragment = new UserUploadedMusicListFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("parentPsrc", from);
        args.putBoolean("isself", isself);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnGetMusicCountListener(OnGetUploadMusicCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCacheMinutes(0);
        disEnableKSingDecode();
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isSelf = arguments.getBoolean("isself");
        }
        if (isSelf) {
            ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UGC_UPLOAD_SONG, uploadSongObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSelf) {
            ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UGC_UPLOAD_SONG, uploadSongObserver);
        }
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup parent) {
        View view = OnlineUtils.createTipView(inflater, parent);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.ugc_empty_tip, -1, -1, -1);
        return view;
    }

    @Override
    protected String getRequestUrl() {
        // 4: the owner's songs in every state, 3: only the songs that passed review
        status = isSelf ? 4 : 3;
        pageNum = 1;
        return UrlManager.getMusicListUrl(mId, pageNum, PAGE_SIZE, status);
    }

    @Override
    protected OnlineMusic onBackgroundParser(String[] pages) throws Exception {
        final OnlineMusic musics = OnlineParser.parserUploadMusics(pages[0]);
        if (musics == null) {
            return null;
        }
        if (musics.getItems().size() == 0) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                total = musics.getTotal();
                reportCount(total);
            }
        });
        return musics;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, OnlineMusic musics) {
        View view = inflater.inflate(R.layout.ksing_listview_with_empty, parent, false);
        mListview = (ListView) view.findViewById(R.id.online_content_listview_v3);
        mListview.setOnItemClickListener(onItemClickListener);
        musicAdapter = new UserUGCMusicAdapter(getActivity(), musics.getItems());
        // a full first page means there may be more
        if (musics.getItems().size() >= PAGE_SIZE) {
            PageRequest request = new PageRequest(PAGE_SIZE, getCacheMinutes()) {
                @Override
                public String giveMeRequestUrl(int pageIndex, int pageSize) {
                    return UrlManager.getMusicListUrl(mId, pageNum + 1, pageSize, status);
                }
            };
            ListPagingLoader loader = new ListPagingLoader<>(mListview, request);
            loader.init();
            loader.setCallback(new PagingCallback<List<BaseQukuItem>>() {
                @Override
                public List<BaseQukuItem> onBackgroundParser(String s) throws Exception {
                    return OnlineParser.parserUploadMusics(s).getItems();
                }

                @Override
                public void onRequestSuccess(List<BaseQukuItem> data, PagingHelper helper) {
                    if (musicAdapter != null) {
                        pageNum += 1;
                        musicAdapter.addAll(data);
                        musicAdapter.notifyDataSetChanged();
                        helper.setLoadMore(data.size());
                    }
                }
            });
        }
        mListview.setAdapter(musicAdapter);
        return view;
    }

    @Override
    public boolean isFirstItem() {
        return KwFirstItemUtils.isFirstItem(mListview);
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return true;
    }

    private void reportCount(int count) {
        if (listener != null) {
            listener.onGetUploadMusicCount(count);
        }
    }

    /** Songs that passed review (status 3) can be played; the others are still checked. */
    private List<Music> playableMusics() {
        List<Music> list = new ArrayList<Music>();
        if (musicAdapter == null) {
            return list;
        }
        for (int i = 0; i < musicAdapter.getCount(); i++) {
            Object item = musicAdapter.getItem(i);
            if (item instanceof MusicInfo && ((MusicInfo) item).getUploadStatus() == 3) {
                Music music = ((MusicInfo) item).getMusic();
                if (music != null) {
                    list.add(music);
                }
            }
        }
        return list;
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
            if (musicAdapter == null || position < 0 || position >= musicAdapter.getCount()) {
                return;
            }
            Object item = musicAdapter.getItem(position);
            if (!(item instanceof MusicInfo) || ((MusicInfo) item).getUploadStatus() != 3) {
                return;
            }
            Music music = ((MusicInfo) item).getMusic();
            if (music != null) {
                TemporaryPlayUtils.playOnlineMusic(getActivity(), music, playableMusics(),
                        "个人中心->上传的单曲", null, null);
            }
        }
    };

    private final UploadSongObserver uploadSongObserver = new UploadSongObserverAdapter() {
        @Override
        public void StartUploadMusic_FinishUploadMusic(UGCUploadSongTask task) {
            if (task == null || task.music == null) {
                return;
            }
            MusicInfo info = new MusicInfo();
            info.setName(task.music.name);
            info.setArtist(task.music.artist);
            info.setAlbum(task.music.album);
            info.setUploadStatus(1);
            if (musicAdapter != null) {
                musicAdapter.addItem(info);
                musicAdapter.notifyDataSetChanged();
                total += 1;
                reportCount(total);
            } else {
                OnlineMusic musics = new OnlineMusic();
                musics.add(info);
                total = 1;
                reportCount(total);
                showContentView(onCreateContentView(getInflater(), getContentContainer(), musics),
                        OnlineFragmentState.SUCCESS);
            }
        }
    };
}
