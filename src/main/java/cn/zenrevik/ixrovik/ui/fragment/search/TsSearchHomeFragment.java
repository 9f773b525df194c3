/*
 * Builds the search home in code: a single-line search box above a container that holds the
 * history fragment. The keyboard's action on the box sends the typed text to openSearch, which
 * records it in the search manager's history and pushes a result page carrying the trimmed keyword
 * in its arguments.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.log.stat.MediaType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * Search home of the audiobooks: a search box over the history and the hot-word tabs. Searching
 * opens the result page for the keyword.
 */
public class TsSearchHomeFragment extends BaseFragment {
    /** Argument holding the keyword of a result page. */
    static final String KEY_KEYWORD = "keyword";

    /**
     * Set only by newInstance; it is handed to the history fragment and passed along with each
     * typed search.
     */
    private PsrcInfo psrcInfo;

    public static TsSearchHomeFragment newInstance(PsrcInfo psrcInfo) {
        TsSearchHomeFragment fragment = new TsSearchHomeFragment();
        fragment.psrcInfo = psrcInfo;
        return fragment;
    }

    /** Opens the result page for keyword (type is the kind of word, for statistics) and keeps the word in the history. */
    public static void openSearch(String keyword, int type, PsrcInfo psrcInfo, MediaType mediaType) {
        // Null or empty text opens nothing and records nothing; text made only of spaces passes
        // this check.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The history gets the keyword as typed, while the result page below gets it trimmed.
        UserManager.getSearchMgr().addHistory(keyword);
        SearchResultPowerFrg fragment = new SearchResultPowerFrg();
        Bundle args = new Bundle();
        args.putString(KEY_KEYWORD, keyword.trim());
        fragment.setArguments(args);
        FragmentNavigator.getInstance().show(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setHint("搜索书名、主播");
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action on the box, not only the search action, runs a search, and returning
        // true consumes it.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = v.getText() == null ? "" : v.getText().toString();
                // Typed searches pass 1 as the word type and as the media type, where hot-word
                // taps pass their tab's type and 2.
                openSearch(keyword, 1, psrcInfo, new MediaType().setType(1).setKeyword(keyword).setQuery(keyword));
                return true;
            }
        });
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(inflater.getContext());
        // A generated id gives the child transaction a container to add into.
        content.setId(View.generateViewId());
        // Zero height with weight 1 lets the history fill the space under the box.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // After recreation the child fragment manager restores the history fragment itself, so
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(content.getId(), TsSearchHistoryFragment.newInstance(psrcInfo))
                    .commitAllowingStateLoss();
        }
        return root;
    }
}
