/*
 * Shows one song list's chapters with a play-all bar and leaves loading and playback to a
 * presenter. The presenter is created and initialised in onCreate, prepared and asked to load
 * chapters in onViewCreated, and released in onDestroy; in between it calls back showChapters,
 * refreshItem and setPlayAllInfo. Row taps and the play-all bar go to the presenter together with
 * the adapter's current list, and each play-all toggle passes back the last play state the
 * presenter reported.
 */
package cn.zenrevik.ixrovik.ui.songlist.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.songlist.SongListInfo2;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;
import java.util.Locale;

public class SongListContentFragment extends BaseFragment implements SongListContentContract.SongListContentView, View.OnClickListener {

    public static final int PAGE_SIZE = 50;
    /**
     * Play states passed to setPlayAllInfo; only STATE_PLAYING changes the icon here, and any
     * other value shows the play icon.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_LOADING = 4;
    private SongListInfo2 songList;
    private PsrcInfo args;
    private KwTipView tipView;
    private RecyclerView recyclerView;
    private TextView playAllText;
    private TextView playAllIcon;
    private TextView playAllCount;
    private SongListContentAdapter contentAdapter;
    private CommonLoadingView loadingView;
    private SongListContentPresenterImpl presenter;
    /**
     * Last state set by setPlayAllInfo, 0 until the first call, and passed back to togglePlayAll
     * on each click.
     */
    private int playState;
    /**
     * Builds a new BookBean from the header on each tap and passes the shown list, the tapped
     * position and an action source of 0.
     */
    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (presenter == null) {
                return;
            }
            BookBean bookBean = songList.toBookBean();
            presenter.playChapter(bookBean, getShowList(), position, 0);
        }
    };

    public static SongListContentFragment newInstance(PsrcInfo args,
                                                      @NonNull SongListInfo2 songList) {
        SongListContentFragment fragment = new SongListContentFragment();
        fragment.args = args;
        fragment.songList = songList;
        return fragment;
    }

    /**
     * Runs once at view creation and uses the header's total, not the number of chapters actually
     * loaded.
     */
    private void updateCountText() {
        String formatCountText = String.format(Locale.getDefault(), "", songList.total);
        playAllCount.setText(formatCountText);
    }

    private void showContent() {
        // Each state switch does nothing until onCreateView has found all three views.
        if (tipView == null || loadingView == null || recyclerView == null) {
            return;
        }
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        if (tipView == null || loadingView == null || recyclerView == null) {
            return;
        }
        tipView.showListTip(R.drawable.list_empty, R.string.album_empty, -1);
        tipView.setTopTextTipColor(R.color.black40);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showError() {
        if (tipView == null || loadingView == null || recyclerView == null) {
            return;
        }
        // The retry button reloads through the presenter, and showChapters then chooses content,
        // empty or error again.
        tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.loadChapters();
                }
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void refreshItem(int position, Object payload) {
        if (position < 0) {
            return;
        }
        if (contentAdapter == null) {
            return;
        }
        // Presenter indexes count data rows only, so header rows are added: index 3 with one
        // header becomes item 4. Results outside the adapter's range are dropped before
        // notifyItemChanged.
        int itemPosition = position + contentAdapter.getHeaderLayoutCount();
        if (itemPosition < 0 || itemPosition >= contentAdapter.getItemCount()) {
            return;
        }
        contentAdapter.notifyItemChanged(itemPosition, payload);
    }

    @Override
    public List<ChapterBean> getShowList() {
        // Returns the adapter's live data list, or null before onCreateView.
        return contentAdapter == null ? null : contentAdapter.getData();
    }

    @Override
    public void showChapters(List<ChapterBean> chapterList) {
        // Null marks a failed load and shows the retry tip; an empty list, or a call before the
        // adapter exists, shows the empty tip.
        if (chapterList == null) {
            showError();
        } else if (chapterList.size() == 0 || contentAdapter == null) {
            showEmpty();
        } else {
            contentAdapter.setNewData(chapterList);
            showContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_all_ll) {
            if (presenter != null) {
                presenter.togglePlayAll(playState, getShowList());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SongListContentPresenterImpl(this, songList, args);
        presenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.song_list_content_fragment_layout, parent, false);
        playAllText = root.findViewById(R.id.play_all_tv);
        playAllIcon = root.findViewById(R.id.play_all_icon);
        playAllCount = root.findViewById(R.id.play_all_count);
        tipView = root.findViewById(R.id.song_list_tip_view);
        loadingView = root.findViewById(R.id.song_list_loading_view);
        root.findViewById(R.id.play_all_ll).setOnClickListener(this);
        recyclerView = root.findViewById(R.id.song_list_content_rv);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // The 24 dp gap is split between neighbouring rows, with no extra space above the first
        // row or below the last.
        recyclerView.addItemDecoration(new VerticalDecoration(24, false));
        // Starts with no data; rows arrive through showChapters after the presenter loads them.
        contentAdapter = new SongListContentAdapter(null);
        contentAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(contentAdapter);
        updateCountText();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // The loading view appears after prepare and stays until showChapters switches to
            // content, empty or error.
            presenter.prepare();
            loadingView.setVisibility(View.VISIBLE);
            presenter.loadChapters();
        }
    }

    @Override
    public void setPlayAllInfo(String countText, int state) {
        // Stored before the views change so the next play-all click reports this state.
        playState = state;
        playAllText.setText(countText);
        if (STATE_PLAYING == state) {
            playAllIcon.setText(R.string.icon_pause_btn_icon);
        } else {
            playAllIcon.setText(R.string.icon_play_btn_icon);
        }
    }
}
