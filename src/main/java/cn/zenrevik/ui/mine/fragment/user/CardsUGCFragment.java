/*
 * Shows the uploaded-songs card on a user's page. It fetches the upload list for userinfo, parses
 * it into OnlineMusic, and lists the song names under a count subtitle capped at 99+. An upload
 * observer registered in onCreate prepends each finished upload and bumps the total. If the card
 * was showing a state view instead of a list, the observer builds the content view itself. Taps on
 * the cover or on the empty card open UserUploadContentFragment; userinfo must be assigned first,
 * since both the request and the jump read it.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.observers.base.UploadSongObserverBase;
import cn.zenrevik.core.observers.IUploadSongObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UGCUploadSongTask;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.UrlBuilder;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.parser.OnlineParser;

import java.util.List;

public class CardsUGCFragment extends CardsOnlineFragment<OnlineMusic> {

	private TextView subtitle;
	/**
	 * 总数
	 */
	private int totol;

	private CardsUploadSongAdapter musicAdapter;

	/**
	 * 是否是自己的主页
	 */
	private boolean isSelf = true;
	public UserInfo userinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disEnableKSingDecode();
        super.onCreate(savedInstanceState);
        Bundle mbundle = getArguments();
        setCacheMinutes(0);
        if (mbundle != null) {
            isSelf = mbundle.getBoolean("isSelf");
        }
        ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_UGC_UPLOAD_SONG, uploadSongObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_UGC_UPLOAD_SONG, uploadSongObserver);
    }

    private IUploadSongObserver uploadSongObserver = new UploadSongObserverBase() {
        @Override
        public void StartUploadMusic_FinishUploadMusic(UGCUploadSongTask task) {
            Music originalMusic = task.music;
            MusicInfo upMusic = getInfo(originalMusic);//补足为MusicInfo

            // When a list exists, the upload is prepended. Otherwise a one-item OnlineMusic is
            // rendered as a successful result, which also creates musicAdapter and assigns
            // subtitle.
            if (musicAdapter != null) {
                musicAdapter.addItem(upMusic);
                musicAdapter.notifyDataSetChanged();
            } else {
                OnlineMusic onlineMusic = new OnlineMusic();
                onlineMusic.add(upMusic);
                showContentView(onCreateContentView(getInflater(), getContentContainer(), onlineMusic), OnlineFragmentState.SUCCESS);
            }

            // The increment runs after the view exists, so setSubtitle has a view to write to. For
            // example, a total of 99 becomes 100 and shows 99+.
            totol++;//前面已添加，所以此处为总数
            setSubtitle();
        }
    };

    private MusicInfo getInfo(Music response){
        // Only the name, update time and artist are carried over, with the upload status set to 1;
        // other MusicInfo fields keep their defaults.
        MusicInfo minfo = new MusicInfo();
        minfo.setName(response.name);
        minfo.setUpdateTime(response.updateTime);
        minfo.setArtist(response.artist);
        minfo.setUploadStatus(1);
        return minfo;
    }

    /**
     * 初始化CardsUGCFragment
     *
     * @param psrc    来源页
     * @param title   标题
     */
    public static CardsUGCFragment newInstance(String psrc, String title,
                                               boolean isSelf, long songlist) {
        CardsUGCFragment musicsFrag = new CardsUGCFragment();
        Bundle bundle = new Bundle();
        // Of these arguments, onCreate reads back isSelf.
        bundle.putLong("id", songlist);
        bundle.putBoolean("isSelf", isSelf);
        bundle.putString("title", title);
        bundle.putString("parentPsrc", psrc);
        musicsFrag.setArguments(bundle);
        return musicsFrag;
    }

    @Override
    protected void onEmptyCoverClicked() {
        jumpToUploadFragment();
    }

    /**
     * 获取网络请求的URL
     */
    @Override
    protected String getRequestUrl() {
        // Type 4 is requested for the owner's own page and type 3 for anyone else's.
        int type = isSelf ? 4 : 3;
        String url = UrlBuilder.getUploadMusicsUrl(userinfo.getUid(), 1, 7, type);
        return url;
    }

    /**
     * 子线程执行解析数据
     *
     * @param params 网络获取的字符串
     */
    @Override
    protected OnlineMusic onBackgroundParser(String... params) throws Exception {
        OnlineMusic online = OnlineParser.parserUploadMusics(params[0]);
        // A null parse returns null, while a parsed but empty list throws EmptyResultException.
        // totol is updated only for a non-empty result.
        if (online == null) {
            return null;
        }
        if (online.getOnlineInfos().size() == 0) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        this.totol = online.getTotal();
        return online;
    }

    /**
     * 获取内容视图
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, OnlineMusic result) {
        View root = inflater.inflate(R.layout.cards_user_listview_fragment,
                container, false);
        ListView listView = (ListView) root.findViewById(R.id.cards_user_listview);
        TextView title = (TextView) root.findViewById(R.id.first_title);
        subtitle = (TextView) root.findViewById(R.id.first_subtitle);

        root.findViewById(R.id.cards_cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToUploadFragment();
            }
        });
        title.setText("上传内容");
        // This runs after subtitle is assigned above, which setSubtitle depends on.
        setSubtitle();
        List<BaseQukuItem> sources = result.getOnlineInfos();

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE keeps the list from scrolling inside the card, while taps
                // and other events pass through.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });

        // The adapter keeps the sources reference rather than a copy, so addItem inserts into that
        // same list.
        musicAdapter = new CardsUploadSongAdapter(sources);
        listView.setAdapter(musicAdapter);

        return root;
    }

    private void setSubtitle() {
        // For example, 120 shows 99+ and 99 shows 99.
        if (totol > 99) {
            subtitle.setText("99+");
        } else {
            subtitle.setText(String.valueOf(totol));
        }
    }

    /**
     * 点击上传内容/空页面时，跳转到添加内容页
     */
    public void jumpToUploadFragment() {
        // The click is logged before the duplicate check, so it is counted even when no page
        // opens.
        StatisticsUtils.sendClickEvent(MainActivity.getInstance(), "PersonalCenterCardsSingSongs");
        Fragment topFragment = FragmentControl.getInstance().getTopFragment();
        // Skips opening a second upload page when one is already on top.
        if(topFragment != null && topFragment instanceof UserUploadContentFragment) {
            return;
        }
        UserUploadContentFragment frag = UserUploadContentFragment.newInstance("个人中心->唱的歌", "唱的歌", this.userinfo.getUid());
        frag.setUserInfo(userinfo);
        // The instance's hashCode makes the tag differ for each page opened.
        FragmentControl.getInstance().showSubFrag(frag, "CardsUGCFragment: " + frag.hashCode());
    }

    @Override
    protected int getEmptyTip() {
        return R.string.empty_upload;
    }

    private class CardsUploadSongAdapter extends BaseAdapter {

        private final List<BaseQukuItem> onlineInfos;

        public CardsUploadSongAdapter(List<BaseQukuItem> onlineInfos) {
            this.onlineInfos = onlineInfos;
        }

        @Override
        public int getCount() {
            return onlineInfos.size();
        }

        /**
         * New uploads go to the top of the list. A null list is left untouched.
         */
        public void addItem(BaseQukuItem info) {
            if (onlineInfos != null) {
                onlineInfos.add(0, info);
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // Uses the holder pattern: a new row is inflated and tagged with its holder once, and
            // recycled rows reuse that holder, so only the name is rebound.
            BaseQukuItem onlineInfo = onlineInfos.get(position);
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = View.inflate(getActivity(),
                        R.layout.cards_user_bought_songs_item, null);
                holder.tv = (TextView) view.findViewById(R.id.cards_user_listview_tv);
                view.setTag(holder);
            }
            holder.tv.setText(onlineInfo.getName());
            return view;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (onlineInfos != null) {
                item = onlineInfos.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so every id shifts by one when addItem inserts at the top.
            return position;
        }
    }

    /**
     * The adapter stores this holder as each row's tag, so the row's views are looked up only when
     * the row is first inflated.
     */
    public static class ViewHolder {
        public ImageView iv;
        public TextView tv;
    }
}
