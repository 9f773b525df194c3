/*
 * Maps AppBarLayout offset callbacks to a state and a collapse fraction; subclasses implement only
 * onStateChanged, since onOffsetChanged is final.
 */
package cn.zenrevik.ui.fragment;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
	public static final int EXPANDED = 0;//完全展开的状态，即偏移量为0
	public static final int COLLAPSED = 1;//完全收缩的状态，即偏移量的绝对值达到totalScrollRange
	public static final int SCROLLING = 2;//滚动的状态和其它两个状态之间切换的状态

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		// Example: offset -150 with range 300 gives SCROLLING and percent 0.5, and reaching -300
		// gives COLLAPSED and 1.0.
		onStateChanged(i == 0 ? EXPANDED : Math.abs(i) >= appBarLayout.getTotalScrollRange() ? COLLAPSED : SCROLLING,
				i, (float)Math.abs(i)/(float)appBarLayout.getTotalScrollRange());
	}

	public abstract void onStateChanged(int state, int verticalOffset, float percent);
}
