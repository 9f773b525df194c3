/*
 * Shows a downloaded CD album: a header with cover, format, time, artist, song total and comment
 * count above a list of its tracks, plus share, comment and play-all actions. The album must be
 * set through getInstance or setCDAlbum before the view is created, because onCreateView builds
 * the title and header from it. Tapping a track plays it after a storage check. Play-control
 * events received between onCreate and onDestroy redraw the list so its playing state stays
 * current. The comment count starts at 0 and a network request fills it in.
 */
package cn.zenrevik.ui.cdmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDInfo;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.cdmusic.adapter.CDLocalMusicAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.share.SonglistCardShareActivity;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.kw.base.image.loader.FrescoImageLoader;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CDDetailFragment extends BaseFragment implements View.OnClickListener {
    private KwTitleBar mTitleBar;
    private ListView mListView;
    private TextView mCommentView;
    private CDAlbum mCDAlbum;
    private CDLocalMusicAdapter mAdapter;
    /**
     * The header sits at position 0, so the item is looked up through the list's own
     * header-wrapping adapter rather than mAdapter. A header tap yields no CDMusicInfo and is
     * ignored.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListView == null) {
                return;
            }
            if (mCDAlbum == null) {
                return;
            }
            if (mListView.getAdapter() == null) {
                return;
            }

            Object item = mListView.getAdapter().getItem(position);
            if (item instanceof CDMusicInfo) {
                // Playback starts only once the storage check reports available; the unavailable
                // case does nothing.
                SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                    @Override
                    public void onSdcardAvailable() {

                        CDMusicInfo music = (CDMusicInfo) item;
                        UserManager.getPlayControl().play(mCDAlbum, music);

                    }

                    @Override
                    public void onSdcardUnavailable(String error) {
                    }
                });
            }
        }
    };

    /**
     * Only sets the album field. The album must be given here or through setCDAlbum before the
     * view is built.
     */
    public static CDDetailFragment getInstance(CDAlbum album) {
        CDDetailFragment fragment = new CDDetailFragment();
        fragment.setCDAlbum(album);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cd_local_detail_layout, container, false);
        mTitleBar = (KwTitleBar) view.findViewById(R.id.cd_detail_title);
        mListView = (ListView) view.findViewById(R.id.cd_song_list);
        initTitle();
        initList(inflater);
        return view;
    }

    /**
     * Guards the network callbacks, which can arrive after the page has been left.
     */
    protected final boolean isFragmentAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    /**
     * Sums the track counts over every disc and skips null discs or null track lists. For example,
     * discs of 12 and 9 tracks give 21, and no album gives 0.
     */
    private int getSongCount() {
        int count = 0;
        if (mCDAlbum != null && mCDAlbum.getCDList() != null) {
            for (CDInfo info : mCDAlbum.getCDList()) {
                if (info != null && info.getMusicList() != null) {
                    count += info.getMusicList().size();
                }

            }
        }
        return count;
    }

    /**
     * Each of the four play-state events only redraws the rows so the adapter can show the new
     * state. The null checks cover events that arrive before the view is built.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Continue() {
            if (mListView != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (mListView != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void IPlayControlObserver_Play() {
            if (mListView != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (mListView != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    private void initList(LayoutInflater inflater) {
        // Inflated without a parent because ListView attaches it itself through addHeaderView.
        View view = inflater.inflate(R.layout.cd_head_info_layout, null);
        SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.cd_album_pic_icon);
        icon.setOnClickListener(this);
        TextView allPlay = (TextView) view.findViewById(R.id.btn_all_play);
        TextView format = (TextView) view.findViewById(R.id.cd_format);
        TextView time = (TextView) view.findViewById(R.id.cd_time);
        TextView songer = (TextView) view.findViewById(R.id.cd_songer);
        TextView song_count = (TextView) view.findViewById(R.id.cd_songs_count);


        mCommentView = (TextView) view.findViewById(R.id.cd_comment_count);
        // Shows 0 until requestCommentCount answers.
        mCommentView.setText("0");

        ((FrescoImageLoader) ImageLoader.getInstance()).loadImage(icon, mCDAlbum.getBigPicUrl());
        song_count.setText(String.format(getResources().getString(R.string.cd_detail_header_count), getSongCount()));
        format.setText(String.format(getResources().getString(R.string.cd_detail_header_format), mCDAlbum.getFormat()));
        time.setText(String.format(getResources().getString(R.string.cd_detail_header_time), mCDAlbum.getTime()));
        songer.setText(String.format(getResources().getString(R.string.cd_detail_header_songer), mCDAlbum.getArtist()));
        mCommentView.setOnClickListener(this);
        allPlay.setOnClickListener(this);

        // The header is added before setAdapter, the order that older ListView versions require
        // for headers.
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.addHeaderView(view);
        mAdapter = new CDLocalMusicAdapter(getActivity(), mCDAlbum);
        mListView.setAdapter(mAdapter);
        // Runs last, once mCommentView exists for the callback to update.
        requestCommentCount();
    }

    /**
     * With no album, the title, share icon and back handling are all left unset.
     */
    private void initTitle() {
        if (mCDAlbum == null) {
            return;
        }
        mTitleBar.setMainTitle(mCDAlbum.getName());
        mTitleBar.setRightIcon(R.drawable.songlist_share_normal);
        mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                openShare();
            }
        });
        mTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });
    }

    /**
     * Packs the album fields for the share screen. The uploader name is added only when the source
     * type is "0".
     */
    private void openShare() {
        Bundle bundle = new Bundle();
        bundle.putString("big_pic_url", mCDAlbum.getBigPicUrl());
        bundle.putString("name", mCDAlbum.getName());
        bundle.putString("artist", mCDAlbum.getArtist());
        bundle.putString("desc", mCDAlbum.getDesc());
        bundle.putString("sampling_type", mCDAlbum.getSamplingType());
        if (mCDAlbum.getSourceType().equals("0")) {
            bundle.putString("uploader_name", mCDAlbum.getUploaderName());
        }
        // The id goes through Integer.valueOf, so it must be a decimal string that fits in an int
        // before it is stored as a long.
        bundle.putLong("id", Integer.valueOf(mCDAlbum.getId()).intValue());

        List<Tag> tagName = mCDAlbum.getTags();

        // The tags key is left out when the album has no tag list. An empty list gives an empty
        // array.
        if (tagName != null) {
            ArrayList<String> strings = new ArrayList<String>();
            for (Tag tag : tagName) {
                strings.add(tag.getName());
            }
            bundle.putStringArrayList("tags", strings);
        }
        bundle.putString("from", "CD");
        Intent intent = new Intent(getActivity(), SonglistCardShareActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * An id that is missing, not numeric or negative stops here, so no request is made and the
     * count stays 0.
     */
    private void requestCommentCount() {
        if (mCDAlbum == null) {
            return;
        }
        long id = -1L;
        try {
            id = Long.parseLong(mCDAlbum.getId());
        } catch (Exception e) {

        }
        if (id < 0) {
            return;
        }
        String url = UrlManager.getCommentNumUrl2("cd", id);
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                // A failed request leaves the current count as it is.
                if (!isFragmentAlive()) {
                    return;
                }


            }

            @Override
            public void onSuccess(String data) {
                if (!isFragmentAlive()) {
                    return;
                }


                if (mCommentView == null) {
                    return;
                }
                // The do-while(false) lets each failed check break to the shared fallback. Only a
                // result of OK, in any case, with a total above 0 shows the number. For example,
                // {"result":"ok","total":35} shows 35, while a missing total, zero or a parse
                // error all end at 0.
                try {
                    do {
                        JSONObject res = new JSONObject(data);
                        String result = res.optString("result");
                        if (!"OK".equalsIgnoreCase(result)) {
                            break;
                        }
                        long total = res.optLong("total");
                        if (total <= 0) {
                            break;
                        }
                        mCommentView.setText(String.valueOf(total));
                        return;
                    } while (false);
                } catch (Exception err) {
                    // 无需处理
                }
                mCommentView.setText("0");
            }

        });
    }

    /**
     * Uses the same id rule as requestCommentCount, so an unusable id opens nothing.
     */
    private void openComment() {
        if (mCDAlbum == null) {
            return;
        }
        long id = -1L;
        try {
            id = Long.parseLong(mCDAlbum.getId());
        } catch (Exception e) {

        }
        if (id < 0) {
            return;
        }
        JumperUtils.jumpToCommentListFragment(102,mCDAlbum.getName(),id,"cd","CD","已下载CD详情页->");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cd_album_pic_icon:
                openShare();
                break;
            case R.id.cd_comment_count:
                openComment();
                break;
            // Play all sets mode 2, which the current-CD dialog shows with the list-loop icon. It
            // then plays the album with null in place of a chosen track.
            case R.id.btn_all_play:
                if (mCDAlbum==null){
                    return;
                }
                UserManager.getPlayControl().setPlayMode(2);
                UserManager.getPlayControl().play(mCDAlbum,null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the observer lives as long as the fragment
        // rather than its view.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CDCONTROL, playControlObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CDCONTROL,playControlObserver);
        
    }

    /**
     * Must be called before onCreateView, which reads the album to build the title and header.
     */
    public void setCDAlbum(CDAlbum album) {
        mCDAlbum = album;
    }
}
