/*
 * Centres a tip view vertically within the visible height of an anchor by setting the tip's top
 * margin on each global layout of the anchor's view tree. attach installs the listener, which
 * removes itself after a few passes; detach can remove it sooner.
 */
package cn.zenrevik.ixrovik.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.zenrevik.base.uilib.DensityUtils;

import app.log.AppLogger;

import java.util.Set;
import java.util.TreeSet;

public class TipViewPositioner {
    private Rect visibleRect;
    /**
     * Holds only the listener from the latest attach call, and that is the one detach removes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private Rect getVisibleRect() {
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        return visibleRect;
    }

    public void detach(View view) {
        if (view != null && layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void attach(final View anchor, final View tipView) {
        if (anchor == null || tipView == null) {
            return;
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Sorted ascending, so the first element is the smallest visible height seen so far.
            private Set<Integer> heights = new TreeSet<>();
            private int layoutCount = 0;

            @Override
            public void onGlobalLayout() {
                layoutCount++;
                Rect viewable = getVisibleRect();
                anchor.getLocalVisibleRect(viewable);
                heights.add(viewable.height());
                // Example: visible heights 600 then 450 give 450; with a 200px tip the margin is
                // (450 - 200) / 2 = 125. A tip as tall as the content gets a 15dp margin instead.
                Integer contentHeight = heights.iterator().next();
                int tipViewHeight = tipView.getHeight();
                AppLogger.logMessage("layout_debug", " contentHeight " + contentHeight + " tipViewHeight " + tipViewHeight);
                // The tip's parent must supply MarginLayoutParams, or this cast throws.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipView.getLayoutParams();
                if (contentHeight > tipViewHeight) {
                    layoutParams.topMargin = (contentHeight - tipViewHeight) / 2;
                } else {
                    layoutParams.topMargin = DensityUtils.dip2px(15);
                }
                tipView.setLayoutParams(layoutParams);
                // setLayoutParams requests another layout, which can fire this listener again;
                // stopping after two distinct heights or more than ten passes ends that cycle.
                if (heights.size() >= 2 || layoutCount > 10) { //在heights数量 >= 2 或者 onGlobalLayout运行超过了10次 则取消监听
                    anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
