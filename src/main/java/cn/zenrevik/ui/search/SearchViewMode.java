package cn.zenrevik.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ui.utils.UIUtils;

/**
 * One content of the search page (hot words, history, no network): it builds its view into the
 * page's frame and refreshes after a search. Touching it hides the keyboard.
 */
public abstract class SearchViewMode extends ViewMode implements View.OnTouchListener {
    /** The search page showing this content. */
    public SearchFragment searchParent;
    private String tag;
    private boolean visibleToUser = true;

    public SearchViewMode(Activity activity) {
        super(activity);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /** Builds the view into parent; subclasses add theirs after this. */
    public View onCreateView(ViewGroup parent) {
        if (inflater == null && parent != null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return null;
    }

    public void onDestroyView() {
    }

    /** A search was made from the page. */
    public void onSearch() {
    }

    /** Forgets its state before the page builds it again. */
    public void reset() {
    }

    public void setUserVisibleHint(boolean visible) {
        visibleToUser = visible;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UIUtils.hideKeyboard(v);
        }
        return false;
    }
}
