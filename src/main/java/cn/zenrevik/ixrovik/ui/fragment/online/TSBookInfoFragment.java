/*
 * Shows one book's details. The URL uses the book's bookId, or its id when bookId is zero. The
 * answer is parsed off the main thread into a new BookBean. The content view stacks text lines in
 * a padded scroll view, skipping empty lines and showing score and chapter count only when
 * positive.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.ui.fragment.TSBaseOnlineFragment;
import cn.zenrevik.ui.common.KwTitleBar;

import org.json.JSONObject;

/**
 * Information about a book: name, narrator and author, score, chapter count and summary, loaded
 * from the book detail answer.
 */
public class TSBookInfoFragment extends TSBaseOnlineFragment<BookBean> {
    private BookBean book;

    public static TSBookInfoFragment newInstance(BookBean book, String source) {
        TSBookInfoFragment fragment = new TSBookInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, source);
        fragment.setArguments(args);
        // The book lives only in a field; a re-created fragment has none, so the URL is null and
        // the base page shows the failure view.
        fragment.book = book;
        return fragment;
    }

    @Override
    protected String getRequestUrl() {
        return book == null ? null : IxrovikUrls.getBookDetail(book.bookId != 0 ? book.bookId : book.id).build();
    }

    @Override
    protected BookBean onBackgroundParser(String[] response) throws Exception {
        // Fields are read from the "data" object when the answer has one, else from the root; a
        // non-JSON answer throws, which the base page shows as empty.
        JSONObject root = new JSONObject(response[0]);
        JSONObject data = root.optJSONObject("data");
        BookBean detail = BookJsonUtils.readBook(data != null ? data : root);
        // A detail without a name borrows the name of the book that was handed in.
        if (TextUtils.isEmpty(detail.name) && book != null) {
            detail.name = book.name;
        }
        return detail;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        }).setMainTitle("书籍详情");
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, BookBean data) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, inflater.getContext().getResources().getDisplayMetrics());
        page.setPadding(padding, padding, padding, padding);
        addLine(page, data.name, 18, Color.BLACK);
        // label gives "" for a missing value, so with neither narrator nor author the line is
        // empty and addLine drops it; with only an author the line starts with the two spaces of
        // its label.
        addLine(page, label("主播", data.announcer) + label("  作者", data.author), 13, Color.GRAY);
        if (data.score > 0) {
            // For example score 4.5 from 120 raters reads 评分 4.5（120人）; with no rater count only
            // 评分 4.5.
            addLine(page, "评分 " + data.score + (data.scoreCount > 0 ? "（" + data.scoreCount + "人）" : ""), 13, Color.GRAY);
        }
        if (data.chapterCount > 0) {
            addLine(page, "共" + data.chapterCount + "集", 13, Color.GRAY);
        }
        addLine(page, data.summary, 14, Color.DKGRAY);
        scroll.addView(page);
        return scroll;
    }

    private static String label(String name, String value) {
        return TextUtils.isEmpty(value) ? "" : name + "：" + value;
    }

    private static void addLine(LinearLayout page, String text, int sizeSp, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(page.getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        // The bottom gap is 8 dp in pixels, e.g. 24 px at density 3.
        view.setPadding(0, 0, 0, (int) (8 * page.getResources().getDisplayMetrics().density));
        page.addView(view);
    }
}
