package cn.zenrevik.ui.online.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * Helpers shared by the square (grid) cells of online pages.
 */
public final class SquareAdapter {

    private SquareAdapter() {
    }

    /**
     * Shows the corner tag of a cell: "热" for a hot item, "新" for a new one, nothing otherwise.
     */
    public static void displayTag(BaseQukuItem item, TextView tagView) {
        if (tagView == null) {
            return;
        }
        String tag = null;
        if (item != null) {
            if (item.getIsHot()) {
                tag = "热";
            } else if ("1".equals(item.getIsNew()) || "true".equalsIgnoreCase(item.getIsNew())) {
                tag = "新";
            }
        }
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setText(tag);
            tagView.setVisibility(View.VISIBLE);
        }
    }
}
