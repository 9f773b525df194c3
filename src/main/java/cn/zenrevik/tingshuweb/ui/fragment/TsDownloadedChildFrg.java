/*
 * Lists the downloaded chapters of one book under a header with its cover, counts, a download-more
 * link and a play-order toggle. newInstance stores the book in the arguments and initArguments
 * reads it back. initView builds the title bar, the row adapter and the header, and loadData asks
 * the presenter for the book and, when the chapter count is 0, for its chapters. The presenter
 * answers through setDataList, updateDownloadedCount, onBookLoaded and showEmptyView, and row
 * taps, long presses, delete taps and the title-bar edit button are all forwarded to it. The
 * fragment's book object is shared state: state and reverseOrder are changed here and drive what
 * the header shows.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.cache.BookCache;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.util.SortPrefs;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadedContract;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadedPresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadedPresenterFactory;
import cn.zenrevik.tingshuweb.mvp.presenter.FragmentPresenter;
import cn.zenrevik.ui.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kuwo.skin.loader.SkinManager;

import java.util.Collections;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TsDownloadedChildFrg extends BaseRecycleFragment<DownloadedContract.Presenter, DownloadedContract.Model>
        implements DownloadedContract.IView {

    /**
     * Arguments key for the parcelled book, written in newInstance and read in initArguments.
     */
    private static final String BOOK_KEY = "mBook";

    /**
     * Created in initView and null before then, which is why the presenter callbacks check it.
     */
    private BaseQuickAdapter<DownloadTask, BaseViewHolder> adapter;

    /**
     * Null when newInstance received null; then loadData does nothing and createHeaderView shows
     * the empty view.
     */
    private BookBean book;

    // 內部使用成员
    private TextView countView;
    /**
     * moreView and the views around it are assigned only in createHeaderView when a book is
     * present; callbacks test countView or completeCountView before using them.
     */
    private View moreView;
    private TextView completeCountView;
    private TextView sortButton;  // 书籍详情最上方的正序、逆序按钮

    /**
     * 创建实例
     */
    public static TsDownloadedChildFrg newInstance(BookBean bookBean) {
        TsDownloadedChildFrg fragment = new TsDownloadedChildFrg();
        Bundle bundle = new Bundle();
        // A null book leaves the key absent, so initArguments later reads null.
        if (bookBean != null)
            bundle.putParcelable(BOOK_KEY, bookBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        book = bundle.getParcelable(BOOK_KEY);
    }

    @Override
    public List<DownloadTask> getDataList() {
        // Returns null rather than an empty list when there are no rows, so callers must test for
        // null.
        if (adapter != null && adapter.getData().size() > 0) {
            return adapter.getData();
        }
        return null;
    }

    @Override
    public void setDataList(List<DownloadTask> data) {
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    @Override
    public void updateDownloadedCount() {
        // Example: 12 rows give "已下载12集". With no rows getDataList is null and the old text stays.
        if (completeCountView != null && getDataList() != null) {
            completeCountView.setText(String.valueOf("已下载" + getDataList().size() + "集"));
        }
    }

    @Override
    public void onBookLoaded(BookBean newBook) {
        // Sets state to 1 on the fragment's own book, not on newBook; createHeaderView checks that
        // same value. The count shown comes from newBook.
        if (countView != null && newBook != null) {
            book.state = 1;
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf("共" + newBook.chapterCount + "集"));
            moreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        if (getAdapter() != null) {
            // Clears the rows and shows the empty view, then asks FragmentController to close the
            // fragment registered under the factory's class name, ignoring any failure.
            getAdapter().setNewData(null);
            getAdapter().setEmptyView(emptyView);
            try {
                FragmentController.getInstance().closeFragment(DownloadedPresenterFactory.class.getName(), true);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        // A chapter count of 0 means the chapters are not known yet, so they are requested as well
        // as the book.
        if (book == null) return;
        presenter.loadBook(book);
        if (book.chapterCount == 0) presenter.loadChapters(book.bookId);
    }

    @Override
    protected void onReload(View contentView) {
        // A reload retries only the book request.
        presenter.loadBook(book);
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // Title container
        KwTitleBar titleBar = findView(view, R.id.rv_title_container);
        // initTitleBar here always returns true, so the GONE branch runs only when an override
        // returns false.
        if (!initTitleBar(titleBar)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        // ********recycler view Init********//
        RecyclerView recyclerView = findView(view, R.id.rv_list);
        // The next line turns off change animations, so rows rebound in place, such as the playing
        // marker, redraw without a cross-fade.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Bind Adapter.
        adapter = new BaseQuickAdapter<DownloadTask, BaseViewHolder>(R.layout.tingshuweb_item_playlist) {
            @Override
            protected void convert(BaseViewHolder helper, DownloadTask item) {
                convertItem(helper, item);
            }

            // Binds the title and formatted duration, hides the checkbox and shows the marker icon
            // before choosing its look.
            protected void convertItem(BaseViewHolder helper, DownloadTask item) {
                TextView titleView = helper.getView(R.id.item_title_tv);
                titleView.setText(item.title);
                helper.setText(R.id.item_tab1, FormatUtils.formatDuration(item.duration));
                helper.setGone(R.id.item_check, false);
                helper.setVisible(R.id.item_mark_iv, true);
                ImageView playFlagView = helper.getView(R.id.item_mark_iv);
                // 判断当前是否播放
                ChapterBean curBean = ChapterDataManager.getPlayer().getCurChapter();
                // The row of the current chapter is marked played, gets an orange title and a
                // skinned animated marker. The animation runs while playing or buffering and is
                // stopped otherwise; if the drawable is not an AnimationDrawable, the cast
                // exception is caught and printed.
                if (curBean != null && curBean.chapterId == item.chapterId) {
                    item.played = true ;
                    titleView.setTextColor(Color.parseColor("#FF6D3B"));  // 橙色
                    playFlagView.setImageResource(R.drawable.nowplay_curlist_anim);
                    SkinManager.getInstance().applyImageView(playFlagView);  // 切肤
                    PlayProxy.Status status = ChapterDataManager.getPlayer().getStatus();
                    // 动画播放判断
                    try {
                        AnimationDrawable drawable = (AnimationDrawable) playFlagView.getDrawable();
                        // Makes the marker animation loop instead of stopping after one pass.
                        drawable.setOneShot(false);
                        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                            drawable.start();
                        } else {
                            drawable.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other rows get the static icon, and any colour filter left on this recycled
                    // ImageView is cleared.
                    playFlagView.setImageResource(R.drawable.tingshuweb_download_play);
                    playFlagView.setColorFilter(null);
                    titleView.setTextColor(Color.parseColor("#212121"));
                }
                // Titles are bold until played. The current chapter was just marked played above,
                // so it shows in normal weight from then on.
                titleView.setTypeface(Typeface.defaultFromStyle(
                        (!item.played) ? Typeface.BOLD : Typeface.NORMAL
                ));  // 未播放态加粗显示
            }
        };
        // 条目’播放‘ logic
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Plays the tapped row, passing an empty View array as the third argument.
                presenter.playItem(position, (DownloadTask) adapter.getItem(position), new View[0]);
            }
        });
        // 条目’删除‘ logic
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press deletes the row; returning true consumes the press.
                presenter.deleteItem(position, (DownloadTask) adapter.getItem(position));
                return true;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the delete child are handled.
                if (view.getId() == R.id.item_delete) {
                    presenter.deleteItem(position, (DownloadTask) adapter.getItem(position));
                }
            }
        });
        // The header is built after the adapter exists, because its no-book path calls
        // showEmptyView, which needs getAdapter to be non-null.
        adapter.addHeaderView(createHeaderView());  // Header View
        recyclerView.setAdapter(adapter);
        // ********recycler view Init********//
    }

    protected boolean initTitleBar(KwTitleBar titleBar) {
        // Uses the book name, or "详情" without a book. The right button reads "编辑" at 14sp and
        // calls presenter.edit; back closes the fragment.
        titleBar.setMainTitle((book == null) ? "详情" : book.name)
                .setRightTextBtn("编辑").setRightTextBtnSize(TypedValue.COMPLEX_UNIT_SP, 14)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        close();
                    }
                })
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        presenter.edit();
                    }
                });
        // getComplete may be null; when present, its text is set to normal weight.
        if (titleBar.getComplete() != null) titleBar.getComplete().setTypeface(Typeface.defaultFromStyle(
                (Typeface.NORMAL)
        ));
        return true;
    }

    public View createHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_down_complete, null, false);
        // Without a book the bare header is returned, and showEmptyView also closes the fragment.
        if (book == null) {
            showEmptyView();
            return headerView;
        }
        SimpleDraweeView pic = findView(headerView, R.id.item_cover_iv);
        ImageLoader.loadCover(book.coverUrl, pic);
        TextView bookTitle = findView(headerView, R.id.item_title_tv);
        bookTitle.setText(book.name);
        TextView bookContent = findView(headerView, R.id.item_sub_title_tv);
        bookContent.setText(book.author);
        countView = findView(headerView, R.id.item_tab1);
        countView.setText(String.valueOf("共" + book.chapterCount + "集"));
        moreView = findView(headerView, R.id.down_more);
        completeCountView = findView(headerView, R.id.down_complete_count);
        // The total count shows only when state is 1, which onBookLoaded sets later.
        countView.setVisibility(book.state == 1 ? View.VISIBLE : View.GONE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.downloadMore(book);
            }
        });
        sortButton = findView(headerView, R.id.down_sort_btn);
        // 逆序
        int directionId;
        // The reverse flag is stored per bookId in SortPrefs. The label names the order a tap
        // switches to, and the arrow points up while reversed and down otherwise.
        if (SortPrefs.isReverse(book.bookId)) {
            book.reverseOrder = true;
            sortButton.setText("正序播放");
            directionId = R.drawable.ixrovik_sort_arrow_blue_up;
        } else {
            book.reverseOrder = false;
            sortButton.setText("倒序播放");
            directionId = R.drawable.ixrovik_sort_arrow_blue_down;
        }
        updateSortArrow(directionId);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reverses the adapter's list in place and redraws it through refreshList,
                // then flips the stored flag, label, arrow and BookCache entry. Example: with the
                // flag false, it stores true, shows "正序播放" and an up arrow.
                if (adapter != null) {
                    Collections.reverse(adapter.getData()); // 使用Adapter中的Data数据反转
                    refreshList();
                }
                int directionId;
                if (!book.reverseOrder) {
                    SortPrefs.setReverse(book.bookId, true);
                    sortButton.setText("正序播放");
                    directionId = R.drawable.ixrovik_sort_arrow_blue_up;
                } else {
                    SortPrefs.setReverse(book.bookId, false);
                    sortButton.setText("倒序播放");
                    directionId = R.drawable.ixrovik_sort_arrow_blue_down;
                }
                book.reverseOrder = !book.reverseOrder;
                updateSortArrow(directionId);
                BookCache.getInstance().updateSortOrder(book.bookId, book.reverseOrder);
            }
        });
        return headerView;
    }

    private void updateSortArrow(int directionId){
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // its minimum size before skinning and placing it on the right.
        Drawable drawable = getResources().getDrawable(directionId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        SkinManager.getInstance().applyDrawable(drawable);  // 切肤
        sortButton.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    @NonNull
    public FragmentPresenter createPresenter() {
        // Supplies the presenter that receives every list and header action in this fragment.
        return DownloadedPresenter.newInstance();
    }

    @Override
    public int getLayoutId() {
        // Layout that holds the title bar and the list found in initView.
        return R.layout.tingshuweb_common_recycler;
    }
}
