/*
 * Shows the downloaded chapters of one book, which arrives as a Parcelable argument, under a
 * header with cover, title, summary, chapter count and a sort toggle. readArguments restores the
 * book, and loadData asks the presenter for its chapters; when chapterCount is 0 it also asks for
 * book info, which comes back through updateBook. Each row highlights the chapter the player
 * currently holds. A row tap goes to presenter.onItemClick, and a long press or the delete child
 * view goes to onItemDelete. The sort button reverses the adapter's list in place and records the
 * new direction in both SortPrefs and BookSortStore, and the header reads SortPrefs to restore it
 * on the next build.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.managers.PlayerManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.storage.BookSortStore;
import cn.zenrevik.ixrovik.util.SortPrefs;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.ixrovik.ui.image.CoverLoader;
import cn.zenrevik.tingshuweb.mvp.contract.BookContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.ChildPresenterFactory;
import cn.zenrevik.ui.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kuwo.skin.loader.SkinManager;

import java.util.Collections;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * 有声书详情
 */
public class TsDownloadedChild extends BaseRecycleFragment<BookContract.ChildListPresenter, BookContract.BookPresenter> implements BookContract.ChildView {
    /**
     * Bundle key shared by newInstance and readArguments, so the two must stay in step.
     */
    private final static String BOOK_KEY = "mBook";
    private BaseQuickAdapter<ChapterItem, BaseViewHolder> adapter;
    /**
     * May be null when newInstance received null; createHeaderView then clears the list and closes
     * the screen.
     */
    private BookBean book;
    /**
     * The header views are assigned only in createHeaderView when book is non-null; otherwise they
     * stay null, and the methods that use them check for that.
     */
    private TextView sortButton;
    private TextView countText;
    private TextView chapterCountText;
    private View copyrightView;
    private View moreView;

    public static TsDownloadedChild newInstance(BookBean book) {
        TsDownloadedChild downloadedChild = new TsDownloadedChild();
        Bundle args = new Bundle();
        // A null book leaves the key out of the bundle, so readArguments later reads null.
        if (book != null) {
            args.putParcelable(BOOK_KEY, book);
        }
        downloadedChild.setArguments(args);
        return downloadedChild;
    }

    @Override
    public void readArguments(Bundle args) {
        book = args.getParcelable(BOOK_KEY);
    }

    @Override
    public List<ChapterItem> getData() {
        // Yields null both before the adapter exists and when it holds no chapters.
        return adapter != null && adapter.getData().size() > 0 ? adapter.getData() : null;
    }

    @Override
    public void showList(List<ChapterItem> list) {
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    @Override
    public void updateCount() {
        // Shows how many chapters are currently loaded; for example, 8 items in the adapter
        // displays "8".
        if (countText != null && getData() != null) {
            countText.setText(String.valueOf("" + getData().size() + ""));
        }
    }

    @Override
    public void updateBook(BookBean bookBean) {
        if (chapterCountText != null && bookBean != null) {
            book.copyrightStatus = 1;
            chapterCountText.setVisibility(View.VISIBLE);
            chapterCountText.setText(String.valueOf("" + bookBean.chapterCount + ""));
            copyrightView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearAndClose() {
        // createHeaderView calls this after the adapter field is assigned, so in that case the
        // list is emptied, the empty view is shown, and the fragment closes.
        if (getAdapter() != null) {
            getAdapter().setNewData((List) null);
            getAdapter().setEmptyView(emptyView);
            close();
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        if (book != null) {
            presenter.load(book);
            // A chapterCount of 0 is treated as missing book info and is fetched by bookId; the
            // result is applied through updateBook.
            if (book.chapterCount == 0) {
                presenter.loadBookInfo(book.bookId);
            }
        }
    }

    @Override
    protected void onRetry(View view) {
        // A retry reloads only the chapters, not the book info.
        presenter.load(book);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @Override
    public void setupRecyclerView(View containerView, @Nullable Bundle savedInstanceState) {
        KwTitleBar kwTitleBar = findView(containerView, R.id.rv_title_container);
        // setupTitleBar returns true here, so the title bar is shown; the method is protected and
        // can decide otherwise.
        if (setupTitleBar(kwTitleBar)) {
            kwTitleBar.setVisibility(View.VISIBLE);
        } else {
            kwTitleBar.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = findView(containerView, R.id.rv_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Binds each chapter row: title, formatted size and a mark that is either the animated
        // now-playing icon or the plain play icon.
        adapter = new BaseQuickAdapter<ChapterItem, BaseViewHolder>(R.layout.tingshuweb_item_playlist) {
            @Override
            protected void convert(BaseViewHolder helper, ChapterItem item) {
                TextView titleTv = helper.getView(cn.zenrevik.ixrovik.R.id.item_title_tv);
                titleTv.setText(item.title);
                helper.setText(cn.zenrevik.ixrovik.R.id.item_tab1, TextFormatter.format(item.size));
                //不需要展示是否选中
                helper.setGone(cn.zenrevik.ixrovik.R.id.item_check, false);
                //正在播放的章节高亮处理
                helper.setVisible(cn.zenrevik.ixrovik.R.id.item_mark_iv, true);
                ImageView markIv = helper.getView(cn.zenrevik.ixrovik.R.id.item_mark_iv);
                // The current chapter is matched by chapterId only; when nothing is playing,
                // curChapter is null and every row takes the plain branch.
                ChapterBean curChapter = PlayerManager.getPlayControl().getCurChapter();
                if (curChapter != null && curChapter.chapterId == item.chapterId) {
                    //当前播放状态
                    item.playing = true;
                    titleTv.setTextColor(Color.parseColor("#FF6D3B"));
                    markIv.setImageResource(cn.zenrevik.ixrovik.R.drawable.nowplay_curlist_anim);
                    // Tints the animation with the active skin so the marker follows the theme
                    // colour.
                    SkinManager.getInstance().tintImage(markIv);
                    PlayProxy.Status status = PlayerManager.getPlayControl().getStatus();
                    try {
                        // The cast assumes the now-playing drawable is an AnimationDrawable; if it
                        // is not, the exception is caught and printed, and binding continues with
                        // a static image.
                        AnimationDrawable ad = (AnimationDrawable) markIv.getDrawable();
                        ad.setOneShot(false);
                        // The animation runs only while the player is PLAYING or BUFFERING; any
                        // other status leaves it stopped on its current frame.
                        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                            ad.start();
                        } else {
                            ad.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Rows are recycled, so the non-playing branch has to reset the icon, clear
                    // the skin tint and restore the default title colour.
                    markIv.setImageResource(cn.zenrevik.ixrovik.R.drawable.tingshuweb_download_play);
                    markIv.setColorFilter(null);
                    titleTv.setTextColor(Color.parseColor("#212121"));
                }
                titleTv.setTypeface(Typeface.defaultFromStyle(item.playing ? Typeface.NORMAL : Typeface.BOLD));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.onItemClick(position, (ChapterItem) adapter.getItem(position), new View[0]);
            }
        });
        // Returning true consumes the long press, so no normal click is delivered after it.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.onItemDelete(position, (ChapterItem) adapter.getItem(position));
                return true;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_delete: {
                        // Deleting from the child view uses the same presenter call as the long
                        // press.
                        presenter.onItemDelete(position, (ChapterItem) adapter.getItem(position));
                        break;
                    }
                }
            }
        });
        // createHeaderView needs the adapter field already assigned, because a null book makes it
        // call clearAndClose, which works through getAdapter.
        adapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The back button closes the screen and the right text button goes to
     * presenter.onTitleRightClick.
     */
    protected boolean setupTitleBar(KwTitleBar kwTitleBar) {
        kwTitleBar
                .setMainTitle(book == null ? "" : book.title)
                .setRightTextBtn("")
                .setRightColor(Color.parseColor("#707070"))
                .setRightTextBtnSize(TypedValue.COMPLEX_UNIT_SP, 14)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        close();
                    }
                })
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        presenter.onTitleRightClick();
                    }
                });
        // getComplete may return null, so the typeface is adjusted only when that view exists.
        TextView complete = kwTitleBar.getComplete();
        if (complete != null) {
            complete.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return true;
    }

    public View createHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_down_complete, null, false);
        // Without a book there is nothing to show, so the screen clears itself and closes, and an
        // unfilled header is still returned to the adapter.
        if (book == null) {
            clearAndClose();
        } else {
            SimpleDraweeView coverIv = findView(headerView, R.id.item_cover_iv);
            CoverLoader.loadCover(book.coverUrl, coverIv);
            TextView nameTv = findView(headerView, R.id.item_title_tv);
            nameTv.setText(book.title);
            TextView descTv = findView(headerView, R.id.item_sub_title_tv);
            descTv.setText(book.summary);
            chapterCountText = findView(headerView, R.id.item_tab1);
            chapterCountText.setText(String.valueOf("" + book.chapterCount + ""));
            moreView = findView(headerView, R.id.down_more);
            countText = findView(headerView, R.id.down_complete_count);
            copyrightView = findView(headerView, R.id.no_copyright);
            copyrightView.setVisibility(book.copyrightStatus == 1 ? View.GONE : View.VISIBLE);
            chapterCountText.setVisibility(book.copyrightStatus == 1 ? View.VISIBLE : View.GONE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the presenter to download further chapters of the same book by bookId.
                    presenter.downloadMore(book.bookId);
                }
            });
            sortButton = (TextView) findView(headerView, R.id.down_sort_btn);
            int resId;
            // The stored direction for this bookId decides the starting state: reversed shows the
            // up arrow, normal shows the down arrow, and book.sortReversed is synced to match.
            if (SortPrefs.isReversed(book.bookId)) {
                book.sortReversed = true;
                sortButton.setText("");
                resId = R.drawable.ixrovik_sort_arrow_blue_up;
            } else {
                book.sortReversed = false;
                sortButton.setText("");
                resId = R.drawable.ixrovik_sort_arrow_blue_down;
            }
            setSortIcon(resId);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        // Reverses the adapter's own list in place and refreshes through the base
                        // class, so the presenter is not asked to reload.
                        Collections.reverse(adapter.getData());
                        refreshList();
                    }
                    int resId = 0;
                    // Branches on the old value before flipping it. For example, false stores true
                    // in SortPrefs and picks the up arrow, and then sortReversed becomes true.
                    if (!book.sortReversed) {
                        SortPrefs.setReversed(book.bookId, true);
                        sortButton.setText("");
                        resId = R.drawable.ixrovik_sort_arrow_blue_up;
                    } else {
                        SortPrefs.setReversed(book.bookId, false);
                        sortButton.setText("");
                        resId = R.drawable.ixrovik_sort_arrow_blue_down;
                    }
                    book.sortReversed = !book.sortReversed;
                    setSortIcon(resId);
                    // 保存排序
                    BookSortStore.getInstance().saveSort(book.bookId, book.sortReversed);
                }
            });
        }
        return headerView;
    }

    /**
     * setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size first;
     * it is then skin-tinted and placed on the right of the sort button.
     */
    private void setSortIcon(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        SkinManager.getInstance().tintDrawable(drawable);
        sortButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Maps status 1 to the finished icon and 4 to the serialising icon; any other status gives -1,
     * meaning no icon.
     */
    protected int getStatusIcon(int status) {
        return 1 == status ? R.drawable.tingshuweb_icon_book_finish
                : (4 == status ? R.drawable.tingshuweb_icon_book_serialize
                : -1);
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return ChildPresenterFactory.create();
    }

}
