package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.ListWithOtherInfo;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.utils.UrlManagerUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.adapter.CardsUserListenAdapter;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Tab of the song lists another user made ("自建歌单"), read from the server. Tapping a list
 * opens it; the number of lists goes to OnGetSongListInfoListener with type 1.
 */
public class UserListenCreateOtherFragment extends KSingOnlineFragment<ListWithOtherInfo<MusicList>>
        implements IDragCallBack {

    /** Hears how many lists a tab shows: type 1 made lists, type 2 collected lists. */
    public interface OnGetSongListInfoListener {
        void onGetSongListInfo(int type, int count);
    }

    /** Type reported for the lists the user made. */
    public static final int TYPE_CREATE = 1;
    /** Type reported for the lists the user collected. */
    public static final int TYPE_COLLECTION = 2;

    private OnGetSongListInfoListener mOnGetSongListInfoListener;
    private ListView mListView;
    private List<MusicList> mLists;
    private String mPsrc;

    public static UserListenCreateOtherFragment newInstance(String psrc, long id, String title) {
        UserListenCreateOtherFragment fragment = new UserListenCreateOtherFragment();
        fragment.setArguments(makeArgs(psrc, id, title));
        return fragment;
    }

    static Bundle makeArgs(String psrc, long id, String title) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("title", title);
        bundle.putString("parentPsrc", psrc);
        return bundle;
    }

    public void setmOnGetSongListInfoListener(OnGetSongListInfoListener listener) {
        mOnGetSongListInfoListener = listener;
    }

    /** The kind of list this tab shows. */
    protected ListType getListType() {
        return ListType.LIST_USER_CREATE;
    }

    /** The type reported to OnGetSongListInfoListener. */
    protected int getInfoType() {
        return TYPE_CREATE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPsrc = args != null ? args.getString("parentPsrc") : null;
        setCacheMinutes(0);
        disEnableKSingDecode();
        useGbkCharset();
    }

    @Override
    protected String getRequestUrl() {
        return UrlManagerUtils.getUserPlaylistsUrl(String.valueOf(mId));
    }

    @Override
    protected ListWithOtherInfo<MusicList> onBackgroundParser(String[] results) throws Exception {
        ListWithOtherInfo<MusicList> all = CardsUserListenOtherFragment.parseMusicLists(results[0]);
        List<MusicList> kept = new ArrayList<MusicList>();
        for (MusicList list : all.list) {
            if (getListType().equals(list.getType())) {
                kept.add(list);
            }
        }
        reportCount(kept.size());
        if (kept.isEmpty()) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        return new ListWithOtherInfo<MusicList>(kept);
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup parent) {
        View view = OnlineUtils.createTipView(inflater, parent);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.empty_listen_song, -1, -1, -1);
        return view;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, ListWithOtherInfo<MusicList> info) {
        View view = inflater.inflate(R.layout.ksing_listview_with_empty, parent, false);
        mListView = (ListView) view.findViewById(R.id.online_content_listview_v3);
        mLists = info.list;
        mListView.setAdapter(new CardsUserListenAdapter(mLists));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                if (mLists != null && position >= 0 && position < mLists.size()) {
                    openList(mLists.get(position));
                }
            }
        });
        return view;
    }

    /** Opens the library page of a list read from the server. */
    protected void openList(MusicList list) {
        if (!(list instanceof MusicListInner)) {
            return;
        }
        MusicListInner inner = (MusicListInner) list;
        // the owner's name is known only for the lists the user made
        boolean made = ListType.LIST_USER_CREATE.equals(getListType());
        JumperUtils.JumpToQukuSongList(String.valueOf(inner.getCloudID()), list.getName(),
                made ? mTitleName : "", mPsrc, made ? mId : 0, 0);
    }

    /** Tells the listener the count, on the main thread. */
    protected void reportCount(final int count) {
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (mOnGetSongListInfoListener != null) {
                    mOnGetSongListInfoListener.onGetSongListInfo(getInfoType(), count);
                }
            }
        });
    }

    @Override
    public boolean isFirstItem() {
        return KwFirstItemUtils.isFirstItem(mListView);
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return true;
    }
}
