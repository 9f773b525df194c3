/*
 * Lists an album's chapters in pages of fifty, fetched by URL and parsed with ChapterListParser,
 * driving the list adapter's load-more paging. The presenter is created, attached and registered
 * in onCreate; loading starts only in lazyLoadData; the presenter is unregistered and detached in
 * onDestroy. Each fetched page first goes through the presenter's charge check and is shown
 * however that check ends. The presenter calls back into the public methods here to replace rows,
 * refresh download marks and set the play button's text and action.
 */
package cn.zenrevik.ixrovik.ui.album.program;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.data.RecentManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.widget.KwRecyclerLinearLayoutManager;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters ("节目") of an album, a page at a time, with a play button over them (play all,
 * continue, pause). A tap on a chapter plays the album from it; each row shows whether the chapter
 * plays, is downloaded or must be bought.
 */
public class ProgramFragment extends LazyLoadFragment {
    /**
     * Package-visible; used here as the page size in the request URL.
     */
    static final int PAGE_SIZE = 50;
    /**
     * Title colour of the row whose chapter is the player's current one.
     */
    private static final int PLAYING_COLOR = Color.parseColor("#FFB800");

    private Album album;
    private PsrcInfo psrcInfo;
    private ProgramPresenter presenter;
    private ChapterAdapter adapter;
    private TextView playButton;
    /**
     * Play all (4) until the presenter sets another action through setPlayButtonText.
     */
    private int playAction = 4;
    /**
     * The last page shown, counted from 1; it is 0 before the first load succeeds.
     */
    private int loadedPage;
    /**
     * The total from the latest answer; paging ends once the row count reaches it.
     */
    private int total;
    /**
     * Blocks overlapping requests, so repeated load-more triggers during a fetch are ignored. It
     * is cleared on both success and failure.
     */
    private boolean loading;

    /**
     * A null album makes lazyLoadData and loadPage do nothing.
     */
    public static ProgramFragment newInstance(Album album, PsrcInfo psrcInfo) {
        ProgramFragment fragment = new ProgramFragment();
        fragment.album = album;
        fragment.psrcInfo = psrcInfo;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ProgramPresenter();
        // The presenter is attached before any view exists, so its early calls must cope with a
        // null adapter or button; setPlayButtonText and setChapters check for that.
        presenter.attachView(this);
        presenter.register();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        playButton = new TextView(inflater.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        playButton.setPadding(padding, padding, padding, padding);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the menu action runs every action but pause, which goes straight to the player
                presenter.onMenuItemClick(playAction, psrcInfo);
                if (playAction == 1) {
                    presenter.onPlayAction(playAction, getChapters(), psrcInfo);
                }
            }
        });
        root.addView(playButton);
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(inflater.getContext()));
        adapter = new ChapterAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The position matches the index into getChapters, because both read the adapter's
                // own data list. The sort order passed is 0.
                presenter.playChapters(album.getBookBean(), getChapters(), psrcInfo, position, 0);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one shown; a failed page leaves loadedPage as
                // it was, so a retry requests that same page again.
                loadPage(loadedPage + 1);
            }
        }, recyclerView);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void lazyLoadData() {
        if (album == null) {
            return;
        }
        // The recent-play record for this album lets the presenter offer resuming the recent
        // chapter.
        presenter.setAlbumInfo(album, RecentManager.getInstance().getRecent(album.getId()));
        presenter.startDownloadTracking(System.currentTimeMillis());
        // Pages are counted from 1 here.
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unRegister();
        presenter.detachView();
    }

    private void loadPage(final int page) {
        if (loading || album == null) {
            return;
        }
        loading = true;
        // The URL takes a zero-based page index, so page 1 is sent as 0, with 50 items per page.
        String url = UrlManager.getAlbumInfoUrl2(album.getId(), page - 1, PAGE_SIZE, 0, false);
        new DataLoader<AlbumPageResult<List<ChapterBean>>>().load(url, new JsonCallback<AlbumPageResult<List<ChapterBean>>>() {
            @Override
            public AlbumPageResult<List<ChapterBean>> onParse(String json) throws Exception {
                return new ChapterListParser().parse(json);
            }

            @Override
            public void onSuccess(final AlbumPageResult<List<ChapterBean>> result) {
                // Cleared before the attach check, so a later load can still start even if this
                // answer arrived after the view was gone.
                loading = false;
                if (!isAttached()) {
                    return;
                }
                // total and loadedPage are updated before the charge check, and showPage later
                // reads total.
                total = result.getTotal();
                loadedPage = page;
                final List<ChapterBean> chapters = result.getChapters();
                // Both outcomes show the page, so a failed charge check still lists the chapters.
                presenter.checkChargeAndRun(chapters, new ProgramContract.Callback() {
                    @Override
                    public void onSuccess() {
                        showPage(page, chapters);
                    }

                    @Override
                    public void onFailed() {
                        showPage(page, chapters);
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                loading = false;
                if (isAttached()) {
                    // Only signals a load-more failure. Nothing else changes, and the adapter can
                    // request the same page again.
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void showPage(int page, List<ChapterBean> chapters) {
        if (!isAttached()) {
            return;
        }
        // Page 1 replaces all rows with a copy of the parsed list; later pages are appended.
        if (page == 1) {
            adapter.setNewData(new ArrayList<>(chapters));
        } else {
            adapter.addData(chapters);
        }
        // Example: with a total of 120, pages of 50, 50 and 20 rows reach 120 and end paging. An
        // empty page also ends paging, even when the total is larger.
        if (adapter.getData().size() >= total || chapters.isEmpty()) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    // ---------------------------------------------------------------- the presenter's view

    public List<ChapterBean> getChapters() {
        // Returns the adapter's live data list, or a new empty list before the view is created.
        return adapter == null ? new ArrayList<ChapterBean>() : adapter.getData();
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /** Shows the chapters of a page loaded elsewhere (the page around the recent chapter). */
    public void setChapters(List<ChapterBean> chapters) {
        // Replaces every row but leaves loadedPage and total untouched. A null list is ignored.
        if (adapter != null && chapters != null) {
            adapter.setNewData(new ArrayList<>(chapters));
        }
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The download marks of the rows changed. */
    public void updateDownloadUi() {
        notifyAdapter();
    }

    public boolean isAttached() {
        // Requires both that the fragment is added and that its view exists; callbacks that arrive
        // after the view is destroyed skip all UI work.
        return isAdded() && getView() != null;
    }

    /** Text of the play button and the action it runs (1 pause, 2 continue, 3 resume, 4 play all). */
    public void setPlayButtonText(String text, int action) {
        // The action is stored even before the button exists; the text is applied only when the
        // button has been created.
        playAction = action;
        if (playButton != null) {
            playButton.setText(text);
        }
    }

    private static class ChapterAdapter extends BaseQuickAdapter<ChapterBean, BaseViewHolder> {

        ChapterAdapter() {
            // Layout id 0, because onCreateDefViewHolder builds every row in code instead of
            // inflating one.
            super(0, null);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setSingleLine(true);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView state = new TextView(parent.getContext());
            state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            state.setTextColor(Color.GRAY);
            row.addView(state);
            return createBaseViewHolder(row);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChapterBean chapter) {
            // Child 0 is the title and child 1 is the state label, in the order
            // onCreateDefViewHolder adds them.
            LinearLayout row = (LinearLayout) helper.itemView;
            TextView title = (TextView) row.getChildAt(0);
            title.setText(chapter.name != null ? chapter.name : chapter.title);
            // The playing chapter is matched by id, so the highlight moves on the next bind after
            // notifyAdapter.
            ChapterBean playing = UserManager.getPlayControl().getCurChapter();
            title.setTextColor(playing != null && playing.id == chapter.id ? PLAYING_COLOR : Color.BLACK);
            String state = "";
            // Only one label is shown, in priority order: downloaded, then preview, then progress.
            // For example, a downloaded chapter with 40 percent progress shows only the downloaded
            // label, and progress 0 shows nothing.
            if (chapter.downloaded) {
                state = "已下载";
            } else if (chapter.isPreview) {
                state = "试听";
            } else if (chapter.playProgress > 0) {
                state = "已听" + chapter.playProgress + "%";
            }
            ((TextView) row.getChildAt(1)).setText(state);
        }
    }
}
