package cn.zenrevik.base.uilib.swipeback.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;

/**
 * A page that can be closed by dragging it to the right from its left edge. Once its view is
 * created, the view is wrapped in a {@link SwipeBackLayout} that takes its place in the
 * container; a page dragged out is closed through {@link #close()}. A page in a ViewPager stays as it
 * is: the pager finds its pages by their fragments' views, and a tab is not closed by dragging.
 */
public class SwipeBackFragment extends Fragment {

    private SwipeBackLayout swipeBackLayout;
    private boolean swipeBackEnable = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wrap(view);
    }

    /** Puts the page's view into a SwipeBackLayout standing where the view stood. */
    private void wrap(View view) {
        if (view == null || view.getParent() instanceof SwipeBackLayout || view.getParent() instanceof ViewPager) {
            return;
        }
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int index = -1;
        if (parent != null) {
            index = parent.indexOfChild(view);
            parent.removeView(view);
            // The fragment manager put the view above the view of the page added before it, which
            // it looks for among the container's children: that page's view stands in its wrapper,
            // so the new view went to the bottom, under every page. It goes above that wrapper.
            for (Fragment f : getParentFragmentManager().getFragments()) {
                if (f == this) {
                    break;
                }
                if (f instanceof SwipeBackFragment && ((SwipeBackFragment) f).swipeBackLayout != null
                        && ((SwipeBackFragment) f).swipeBackLayout.getParent() == parent) {
                    index = parent.indexOfChild(((SwipeBackFragment) f).swipeBackLayout) + 1;
                }
            }
        }
        swipeBackLayout = new SwipeBackLayout(view.getContext());
        swipeBackLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeBackLayout.setContentView(view);
        swipeBackLayout.setEnableGesture(swipeBackEnable);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                close();
            }
        });
        if (isHidden()) {
            swipeBackLayout.setVisibility(View.GONE);
        }
        if (parent != null) {
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            parent.addView(swipeBackLayout, index, params);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (swipeBackLayout != null) {
            swipeBackLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (swipeBackLayout != null) {
            if (swipeBackLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) swipeBackLayout.getParent()).removeView(swipeBackLayout);
            }
            swipeBackLayout.removeAllViews();
            swipeBackLayout = null;
        }
    }

    /** The layout the page's view sits in, or null before the view is created. */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Turns the swipe-to-close gesture on or off. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }

    /** Closes the page: removes it from its fragment manager. Subclasses close through their navigator. */
    public void close() {
        FragmentManager manager = isAdded() ? getParentFragmentManager() : null;
        if (manager != null && !manager.isDestroyed()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
