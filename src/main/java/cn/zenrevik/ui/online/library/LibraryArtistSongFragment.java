/*
 * Shows an artist's song list and keeps it redrawn as playback changes. newInstance packs a
 * BaseQukuItemList and the caller's from and inner values into the arguments. onCreate sets the
 * mExtra key to artist, copies the DHJTYPE, DHJNAME and KEY arguments, and attaches a play-control
 * observer that onDestroy later detaches. onCreateContentView parses the JSON into an
 * OnlineListView and shows either the list or the EMPTY state. getMusicList then extracts the
 * Music objects from the last parsed section.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMusicBatchItem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LibraryArtistSongFragment extends ListViewFragment implements IDragCallBack {
    /**
     * Each play-control event redraws the list so its rows match the current playback state. The
     * null check covers events that arrive before the list exists or after a failed parse has set
     * it to null.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        public void IPlayControlObserver_ChangeCurList() {
            if (LibraryArtistSongFragment.this.mOnlineListView != null) {
                LibraryArtistSongFragment.this.mOnlineListView.notifyDataSetChanged();
            }
        }

        public void IPlayControlObserver_Continue() {
            if (LibraryArtistSongFragment.this.mOnlineListView != null) {
                LibraryArtistSongFragment.this.mOnlineListView.notifyDataSetChanged();
            }
        }

        public void IPlayControlObserver_Pause() {
            if (LibraryArtistSongFragment.this.mOnlineListView != null) {
                LibraryArtistSongFragment.this.mOnlineListView.notifyDataSetChanged();
            }
        }

        public void IPlayControlObserver_Play() {
            if (LibraryArtistSongFragment.this.mOnlineListView != null) {
                LibraryArtistSongFragment.this.mOnlineListView.notifyDataSetChanged();
            }
        }

        public void IPlayControlObserver_RealPlay() {
            if (LibraryArtistSongFragment.this.mOnlineListView != null) {
                LibraryArtistSongFragment.this.mOnlineListView.notifyDataSetChanged();
            }
        }
    };

    /**
     * The from value is stored, but getFrom here returns a fixed number. Only DHJTYPE, DHJNAME and
     * KEY are read back in this class.
     */
    public static LibraryArtistSongFragment newInstance(String psrc, boolean isInner, int from, BaseQukuItemList baseQukuItemList) {
        LibraryArtistSongFragment fragment = new LibraryArtistSongFragment();
        Bundle data = new Bundle();
        data.putInt("from", from);
        data.putString("psrc", psrc);
        data.putLong("id", baseQukuItemList.getId());
        data.putString("title", baseQukuItemList.getName());
        data.putString("digest", baseQukuItemList.getDigest());
        data.putBoolean("innerFragment", isInner);
        data.putString("DHJTYPE", baseQukuItemList.getBigSetType());
        data.putString("DHJNAME", baseQukuItemList.getName());
        data.putString("KEY", baseQukuItemList.getKeyWord());
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Returns null before the list view exists. Otherwise it returns a new list, which stays empty
     * unless the last section is OnlineMusic. Items are taken from an OnlineMusicBatchItem built
     * over that section, and entries that are not MusicInfo are skipped, so [song A, other, song
     * B] gives [A, B].
     */
    public List<Music> getMusicList() {
        if (this.mOnlineListView == null) {
            return null;
        } else {
            List<Music> mList = new ArrayList<>();
            BaseOnlineSection base = this.mOnlineListView.getOnlineRootInfo().getLastSection();
            if (base instanceof OnlineMusic) {
                OnlineMusic onlineMusic = (OnlineMusic) base;
                OnlineMusicBatchItem batchItem = new OnlineMusicBatchItem(onlineMusic);
                List<BaseQukuItem> list = batchItem.getSection().getItems();
                Iterator<BaseQukuItem> iterator = list.iterator();

                while (iterator.hasNext()) {
                    BaseQukuItem item = iterator.next();
                    if (item instanceof MusicInfo) {
                        MusicInfo info = (MusicInfo) item;
                        mList.add(info.getMusic());
                    }
                }
            }

            return mList;
        }
    }

    protected int getFrom() {
        return 128;
    }

    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
    }

    /**
     * True while no list view with a ListView exists. Otherwise the ListView's scroll position
     * decides.
     */
    public boolean isFirstItem() {
        if (this.mOnlineListView != null && this.mOnlineListView.getListView() != null) {
            ListView view = this.mOnlineListView.getListView();
            return KwFirstItemUtils.isFirstItem(view);
        } else {
            return true;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mExtra.setKey("artist");
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.mExtra.setmDHJType(bundle.getString("DHJTYPE"));
            this.mExtra.setmDHJName(bundle.getString("DHJNAME"));
            this.mExtra.setSearchKey(bundle.getString("KEY"));
        }

        // Paired with the detach in onDestroy so the observer centre no longer calls into this
        // fragment after it is destroyed.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    protected View onCreateContentView(LayoutInflater inflater, String jsonData) {
        View v = inflater.inflate(R.layout.online_content_fragment_v3, this.getContentContainer(), false);
        // Built once and reused, so the observer's notifications reach the same list across calls.
        if (this.mOnlineListView == null) {
            ListView listView = (ListView) v.findViewById(R.id.online_content_listview_v3);
            this.mOnlineListView = new OnlineListView(this.getActivity(), this.getOnlineExtra(), listView);
        }

        try {
            this.mOnlineListView.parserRootInfo(jsonData);
            // A parsed root with no content shows the EMPTY state rather than a blank list.
            if (this.mOnlineListView.getOnlineRootInfo().isEmpty()) {
                this.showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                this.display(inflater, this.mOnlineListView);
            }
        } catch (Exception e) {
            this.mOnlineListView = null;
            AppLogger.logException(e);
            this.dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", this.getUrl());
            v = null;
        }

        return v;
    }

    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }
}
