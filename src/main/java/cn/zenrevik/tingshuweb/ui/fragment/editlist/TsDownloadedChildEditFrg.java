/*
 * Shows the downloaded tasks of a single book in an edit list. newInstance stores the book in the
 * arguments, and parseArguments reads it back. addBook then asks the shared DownloadedPresenter to
 * load that book, and convert fills one row for each DownloadTask.
 */
package cn.zenrevik.tingshuweb.ui.fragment.editlist;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.tingshuweb.mvp.contract.editlist.BookListAdapterItem;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadedPresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.FragmentPresenter;

import com.chad.library.adapter.base.BaseViewHolder;

public class TsDownloadedChildEditFrg extends BaseEditListFrg<BookListAdapterItem, DownloadTask> {


    private static final String BOOK_KEY = "mBook";
    private BookBean book;

    public static TsDownloadedChildEditFrg newInstance(BookBean book) {
        TsDownloadedChildEditFrg frg = new TsDownloadedChildEditFrg();
        Bundle bundle = new Bundle();
        // A null book leaves the bundle empty, so parseArguments reads null, addBook does nothing
        // and getTitle falls back to its fixed text.
        if (book != null)
            bundle.putParcelable(BOOK_KEY, book);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        book = bundle.getParcelable(BOOK_KEY);
    }

    @Override
    protected void addBook() {
        if(book == null){
            return;
        }
        presenter.load(book);
    }

    @Override
    protected String getTitle() {
        return book == null ? "详情" : book.name;
    }

    @Override
    protected void convert(BaseViewHolder holder, DownloadTask item) {
        TextView tv = (TextView) holder.getView(R.id.item_title_tv);
        tv.setText(item.title);
        // The second column shows the task duration as text from FormatUtils.formatDuration.
        holder.setText(R.id.item_tab1, FormatUtils.formatDuration(item.duration));
        // The mark icon is hidden on every row of this list.
        holder.setVisible(R.id.item_mark_iv, false);
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        // The presenter comes from getInstance, so this fragment shares it rather than owning a
        // new one.
        return DownloadedPresenter.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_item_playlist;
    }
}
