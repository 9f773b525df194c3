/*
 * Sets the pull, release and refreshing texts of a pull-to-search header; a null header is left
 * alone.
 */
package cn.zenrevik.base.uilib.pulltorefresh;

import cn.zenrevik.show.base.uilib.pulltorefresh.internal.AbstractLoadingLayout;

/**
 * The header texts of the pull-to-search lists.
 */
final class PullToSearchLabels {

    private PullToSearchLabels() {
    }

    static void apply(AbstractLoadingLayout header) {
        if (header != null) {
            header.setPullLabel("下拉搜索");
            header.setReleaseLabel("松开搜索");
            header.setRefreshingLabel("松开搜索");
        }
    }
}
