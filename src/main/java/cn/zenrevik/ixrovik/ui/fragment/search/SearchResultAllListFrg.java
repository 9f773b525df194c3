/*
 * Shows combined search results in a scroll view as two sections, one for books and one for
 * chapters, each with a colour-highlighted count label and a list. The lists are kept in fields,
 * so setResults may come before or after onCreateView. Before it, only the fields are stored and
 * onCreateView renders them; after it, setResults updates the existing views. Tapping a book opens
 * its fragment and tapping a chapter plays it, both only while the feature switch for the tag is
 * on. Tapping a section header reports 1 or 2 to the listener, and lifting a finger on the scroll
 * view reports onTouchUp.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.adapter.list.BookListAdapter2;
import cn.zenrevik.ixrovik.ui.adapter.list.ChapterListAdapter;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.widget.KwLinearLayoutListView;
import cn.zenrevik.ixrovik.util.FeatureSwitch;
import cn.zenrevik.ixrovik.util.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.resource.ResHelper;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.List;

public class SearchResultAllListFrg extends BaseFragment implements
        KwLinearLayoutListView.OnItemClickListener {

    private String keyword;

    private View rootView;
    private TextView bookCountView;
    private TextView chapterCountView;
    private KwLinearLayoutListView bookList;
    private KwLinearLayoutListView chapterList;
    private BookListAdapter2 bookAdapter;
    private ChapterListAdapter chapterAdapter;
    private View chapterLayout;
    private View bookLayout;
    private List<BookBean> books;
    private List<ChapterBean> chapters;
    /**
     * Optional; every call site checks it for null, so events are dropped until setListener is
     * called.
     */
    private OnAllListListener listener;

    /**
     * Used both as the log tag and as the key passed to FeatureSwitch.isEnabled.
     */
    private final String tag = "SearchResultListFrg";

    public SearchResultAllListFrg() {
    }

    public interface OnAllListListener {
        /**
         * Receives 1 when the book section is tapped and 2 for the chapter section.
         */
        void onSectionClick(int pageTypeValue);
        /**
         * Called on each ACTION_UP on the root scroll view; the touch is not consumed, so
         * scrolling still works.
         */
        void onTouchUp();
    }

    /**
     * list item的回调
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position,
            Object itemObj) {
    	// With the switch off, item taps are ignored entirely.
    	if(!FeatureSwitch.isEnabled(tag)) return;
        // The item object's own type decides the action, so one handler serves both lists.
        if (itemObj instanceof BookBean) {
            BookBean book = (BookBean) itemObj;
            if (book != null) {
                FragmentLauncher.show(BookPlayHelper.createBookFragment(book, "搜索",
                        StringUtils.DEFAULT_VALUE));
            } else {
                LogUtils.error(tag, "不能转换成书籍");
            }
        }

        if (itemObj instanceof ChapterBean) {
            ChapterBean chapter = (ChapterBean) itemObj;
            if (chapter != null) {
                chapter.play();
            } else {
                LogUtils.error(tag, "不能转换成单曲");
            }
        }
    }

    public void setListener(OnAllListListener listener) {
        this.listener = listener;
    }

    /**
     * View fields are null until onCreateView runs, so every view step here is guarded; the lists
     * are stored first so onCreateView can render them later.
     */
    public void setResults(List<BookBean> books,
            List<ChapterBean> chapters) {

        this.books = books;
        this.chapters = chapters;
        // A non-null list first makes the section visible; a size of zero then hides it again
        // below, and a null list hides it at once.
        if (books != null) {
            if(bookLayout != null) {
                bookLayout.setVisibility(View.VISIBLE);
            }
            if (bookAdapter != null) {
                // The adapters are created in onCreateView, so before that the list is only
                // stored.
                bookAdapter.setData(books, true);
                bookList.setAdapter(bookAdapter);
            }
            if (bookCountView != null) {
                int countBooks = books.size();
                if (countBooks > 0) {
                    if(bookLayout != null) {
                        bookLayout.setVisibility(View.VISIBLE);
                    }
                    SpannableString spanBooks = new SpannableString("全"
                            + countBooks + "个专辑");
                    // The span starts after the one-character prefix and covers the digits: for 12
                    // books, start is 2 + 1 = 3, so characters 1 and 2, the "12", take the theme
                    // colour.
                    int start = ("" + countBooks).length() + 1;
                    spanBooks.setSpan(new ForegroundColorSpan(ResHelper
                            .getColor(R.color.main_theme_color)), 1, start,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bookCountView.setText(spanBooks);
                } else {
                    // Reached only once the view exists; before that, visibility for an empty list
                    // is left to onCreateView.
                    if(bookLayout != null) {
                        bookLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if(bookLayout != null) {
                bookLayout.setVisibility(View.GONE);
            }
        }
        if (chapters != null) {
            if(chapterLayout != null) {
                chapterLayout.setVisibility(View.VISIBLE);
            }
            this.chapters = chapters;
            if (chapterAdapter != null) {
                chapterAdapter.setData(chapters, true);
                chapterList.setAdapter(chapterAdapter);
            }
            if (chapterCountView != null) {
                int countChapters = chapters.size();
                if (countChapters > 0) {
                    if(chapterLayout != null) {
                        chapterLayout.setVisibility(View.VISIBLE);
                    }
                    SpannableString spanChapters = new SpannableString("全"
                            + countChapters + "个单曲");
                    // Same rule for chapters: 5 chapters gives start 2, so only the single digit
                    // at index 1 is coloured.
                    int start2 = ("" + countChapters).length() + 1;
                    spanChapters.setSpan(new ForegroundColorSpan(ResHelper
                            .getColor(R.color.main_theme_color)), 1, start2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    chapterCountView.setText(spanChapters);
                } else {
                    if(chapterLayout != null) {
                        chapterLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if(chapterLayout != null) {
                chapterLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments and a missing key both end with an empty keyword.
            keyword = args.getString("KeysWords");
        }
        if (keyword == null) {
            keyword = "";
        }
        bSpecialLayer = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // The root is built once and returned on later calls, so the adapters, listeners and shown
        // results survive a view re-creation.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.ixrovik_search_all_list, null);

        ((ScrollView) rootView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(listener != null) {
                        listener.onTouchUp();
                    }
                }
                return false;
            }
        });
        bookList = (KwLinearLayoutListView) rootView
                .findViewById(R.id.search_first_lv);
        chapterList = (KwLinearLayoutListView) rootView
                .findViewById(R.id.search_second_lv);
        // Both lists report item taps to this fragment's onItemClick.
        bookList.setOnItemClickListener(this);
        chapterList.setOnItemClickListener(this);

        bookCountView = (TextView) rootView
                .findViewById(R.id.search_first_cnt);
        chapterCountView = (TextView) rootView
                .findViewById(R.id.search_second_cnt);

        bookLayout = rootView.findViewById(R.id.search_book_ll);
        chapterLayout = rootView.findViewById(R.id.search_chapter_ll);
        bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSectionClick(1);
                }
            }
        });
        // This is the same section view as chapterLayout, looked up again by id.
        rootView.findViewById(R.id.search_chapter_ll).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onSectionClick(2);
                        }
                    }
                });
        // Created once and reused by later setResults calls.
        if (bookAdapter == null) {
            bookAdapter = new BookListAdapter2();
        }
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterListAdapter();
        }

        // Unlike setResults, this fills the adapter only when the list is non-empty; a null or
        // empty list hides the section.
        if (books != null) {

            // 书籍总数目
            int countBooks = books.size();
            if (countBooks > 0) {
                if(bookLayout != null) {
                    bookLayout.setVisibility(View.VISIBLE);
                }
                SpannableString spanBooks = new SpannableString("全"
                        + countBooks + "个专辑");
                int start = ("" + countBooks).length() + 1;
                spanBooks.setSpan(new ForegroundColorSpan(ResHelper
                        .getColor(R.color.main_theme_color)), 1, start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bookCountView.setText(spanBooks);
                bookAdapter.setData(books, true);
                bookList.setAdapter(bookAdapter);
            } else {
                if(bookLayout != null) {
                    bookLayout.setVisibility(View.GONE);
                }
            }

        } else {
            if(bookLayout != null) {
                bookLayout.setVisibility(View.GONE);
            }
        }
        // The chapter section follows the same rules as the book section above: hidden for a null
        // or empty list, otherwise shown with its count and adapter.
        if (chapters != null) {
            int countChapters = chapters.size();
            if (countChapters > 0) {
                if(chapterLayout != null) {
                    chapterLayout.setVisibility(View.VISIBLE);
                }
                SpannableString spanChapters = new SpannableString("全"
                        + countChapters + "个单曲");
                int start2 = ("" + countChapters).length() + 1;
                spanChapters.setSpan(new ForegroundColorSpan(ResHelper
                        .getColor(R.color.main_theme_color)), 1, start2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                chapterCountView.setText(spanChapters);
                chapterAdapter.setData(chapters, true);
                chapterList.setAdapter(chapterAdapter);
            } else {
                if(chapterLayout != null) {
                    chapterLayout.setVisibility(View.GONE);
                }
            }

        } else {
            if(chapterLayout != null) {
                chapterLayout.setVisibility(View.GONE);
            }
        }
        return rootView;
    }
}
