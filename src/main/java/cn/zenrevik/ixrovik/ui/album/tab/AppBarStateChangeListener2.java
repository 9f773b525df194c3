/*
 * Turns AppBarLayout offset callbacks into one of three states plus the fraction of the scroll
 * range travelled, and hands both with the raw offset to the abstract onStateChanged.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 修改默认折叠的第三个状态
 */
public abstract class AppBarStateChangeListener2 implements AppBarLayout.OnOffsetChangedListener {

    //初始状态
    public static final int STATE_EXPANDED = 0;
    //折叠状态
    public static final int STATE_COLLAPSED = 1;
    //中间状态
    public static final int STATE_IDLE = 2;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int currentState;
        // Offset 0 is expanded; an absolute offset at or past the total scroll range is collapsed;
        // anything between is idle. The offset is zero or negative, hence the abs.
        if (i == 0) {
            currentState = STATE_EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            currentState = STATE_COLLAPSED;
        } else {
            currentState = STATE_IDLE;
        }
        float totalScrollRange = appBarLayout.getTotalScrollRange();
        // For example, a range of 300 and an offset of -150 give 0.5, and an offset of -300 gives
        // 1.0 with the collapsed state.
        float offSetRadio = Math.abs(i) / totalScrollRange;
        onStateChanged(currentState,i,offSetRadio);
    }

    /**
     * 状态改变监听
     * @param currentState
     * @param i
     * @param offSetRadio 偏移量与滑动总范围的百分比
     */
    public abstract void onStateChanged(int currentState, int i,  float offSetRadio);
}
