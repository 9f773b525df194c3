package cn.zenrevik.ui.widget.bottomTabLayout;

import android.view.View;

/**
 * Listener of the main bottom bar.
 */
public interface OnTabSelectedListener {

    /** Another tab was selected; prePosition is the tab selected before. */
    void onTabSelected(int position, int prePosition);

    /** The selected tab was tapped again. */
    void onTabReselected(int position);

    /** A tab was tapped (before selection). */
    void click(int position);

    /** The round music view in the middle of the bar was tapped. */
    void onCenterViewClicked(View v);
}
