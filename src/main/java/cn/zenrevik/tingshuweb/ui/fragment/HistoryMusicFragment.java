/*
 * Shows the music history screen: a RecyclerView whose header holds five count labels with their
 * entry points, followed by multi-type items supplied by a MusicListPresenter. onViewCreated
 * builds the list and header first, then attaches the presenter to a new MusicListModel and calls
 * load and refreshAll. The presenter then fills the screen through the count setters, showItems
 * and the expand and collapse calls. Each header tap and each adapter action is passed straight to
 * the presenter.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.ui.adapter.HistoryMusicAdapter;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.core.audio.mvp.contract.MusicListContract;
import app.mine.ixrovik.presenter.MusicListPresenter;
import app.core.audio.mvp.model.MusicListModel;

import java.util.List;

public class HistoryMusicFragment extends BaseFragment implements MusicListContract.View, View.OnClickListener {
    /**
     * Key used in every expand and collapse call to look up the group header's position in the
     * adapter.
     */
    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_VALUE = "";

    /**
     * Takes no arguments and sets no fields; unlike the other history fragments, it carries no
     * source.
     */
    public static HistoryMusicFragment newInstance() {
        HistoryMusicFragment instance = new HistoryMusicFragment();
        return instance;
    }

    private RecyclerView recyclerView;
    private HistoryMusicAdapter adapter;
    private TextView historyCountText;
    private MusicListContract.Presenter<MusicListContract.Model, MusicListContract.View> presenter;
    private TextView buyCountText;
    private TextView loveCountText;
    private TextView downCountText;
    private TextView localCountText;

    /**
     * Assigns the five count label fields that the count setters write to. Those fields stay null
     * until initRecyclerView has attached this header.
     */
    private View createHeaderView() {
        View headView = View.inflate(getContext(), R.layout.history_music_header_layout, null);
        headView.findViewById(R.id.recent_music_local_container).setOnClickListener(this);
        headView.findViewById(R.id.recent_music_down_container).setOnClickListener(this);
        headView.findViewById(R.id.recent_music_history_container).setOnClickListener(this);
        headView.findViewById(R.id.recent_music_love_container).setOnClickListener(this);
        headView.findViewById(R.id.recent_music_buy_container).setOnClickListener(this);

        localCountText = headView.findViewById(R.id.recent_music_local_count_tv);
        downCountText = headView.findViewById(R.id.recent_music_down_count_tv);
        historyCountText = headView.findViewById(R.id.recent_music_history_count_tv);
        loveCountText = headView.findViewById(R.id.recent_music_love_count_tv);
        buyCountText = headView.findViewById(R.id.recent_music_buy_count_tv);
        return headView;
    }

    /**
     * The action listener's callbacks read presenter, which is only assigned after this method
     * returns in onViewCreated. They run later on user taps, by which time it is set.
     */
    private void initRecyclerView(View contentView) {
        recyclerView = contentView.findViewById(R.id.ixrovik_recent_music_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));

        adapter = new HistoryMusicAdapter(null);
        adapter.setActionListener(new HistoryMusicAdapter.OnHistoryActionListener() {
            @Override
            public void onMoreClick() {
                presenter.openMoreSettings();
            }

            @Override
            public void onUserListClick(MusicList item) {
                presenter.openUserList(item);
            }

            @Override
            public void onFavoriteClick(SongListInfo item) {
                presenter.openFavoriteSongList(item);
            }

            @Override
            public void onCreateListClick() {
                presenter.openCreateList();
            }

            @Override
            public void onListManagerClick() {
                presenter.openListManager();
            }
        });
        recyclerView.setAdapter(adapter);
        // Creating the header here is also what assigns the count label fields.
        adapter.setHeaderView(createHeaderView());
    }

    @Override
    public void collapseHeader() {
        int position = adapter.findHeaderPosition(DEFAULT_KEY);
        if (position < 0) {
            return;
        }
        adapter.collapse(position);
    }

    @Override
    public void setHistoryCount(int historyCount) {
        historyCountText.setText(String.valueOf(historyCount));
    }

    @Override
    public void expandHeader() {
        int position = adapter.findHeaderPosition(DEFAULT_KEY);
        if (position < 0) {
            return;
        }
        adapter.expand(position);
    }

    @Override
    public void expandHeaderGroup() {
        int position = adapter.findHeaderPosition(DEFAULT_KEY);
        if (position < 0) {
            return;
        }
        adapter.expand(position);
    }

    @Override
    public void showItems(List<MultiItemEntity> items) {
        adapter.setNewData(items);
    }

    @Override
    public void setBuyCount(int count) {
        buyCountText.setText(String.valueOf(count));
    }

    @Override
    public void collapseHeaderGroup() {
        int position = adapter.findHeaderPosition(DEFAULT_KEY);
        if (position < 0) {
            return;
        }
        adapter.collapse(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recent_music_local_container:
                presenter.openLocalMusic();
                break;
            case R.id.recent_music_down_container:
                presenter.openDownloadPage();
                break;
            case R.id.recent_music_history_container:
                presenter.openRecentPlay();
                break;
            case R.id.recent_music_love_container:
                presenter.openLikedMusic();
                break;
            case R.id.recent_music_buy_container:
                presenter.openVipBoughtMusic();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.history_music_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);

        // Created after initRecyclerView, so the header labels and adapter exist before load and
        // refreshAll can update them. A new presenter is created each time the view is created.
        presenter = new MusicListPresenter();
        presenter.attach(new MusicListModel(), this);

        presenter.load();
        presenter.refreshAll();
    }

    @Override
    public void setLocalCount(int localCount) {
        localCountText.setText(String.valueOf(localCount));
    }

    @Override
    public void setDownCount(int getDownCount) {
        downCountText.setText(String.valueOf(getDownCount));
    }

    @Override
    public void setLoveCount(int loveCount) {
        loveCountText.setText(String.valueOf(loveCount));
    }
}
