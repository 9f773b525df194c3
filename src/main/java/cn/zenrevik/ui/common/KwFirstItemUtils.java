package cn.zenrevik.ui.common;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Whether a list or scroll view shows its very top, so a pull gesture belongs to the page.
 */
public final class KwFirstItemUtils {

    private KwFirstItemUtils() {
    }

    /** True for an empty list, a list whose first item sits at its top, or a scroll view at 0. */
    public static boolean isFirstItem(View view) {
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        if (view instanceof ScrollView) {
            return view.getScrollY() <= 0;
        }
        return !view.canScrollVertically(-1);
    }
}
