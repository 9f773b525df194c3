package cn.zenrevik.ui.widget.indicator.ui.extsimple;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ui.widget.indicator.ui.simple.SimpleContainer;

/**
 * A tab strip whose tabs have a side padding of choice (12dp unless set), and whose titles
 * subclasses may provide.
 */
public class FreePaddingSimpleContainer extends SimpleContainer {

    private int tabPadding;

    public FreePaddingSimpleContainer(Context context) {
        super(context);
        tabPadding = DensityUtils.dip2px(context, 12);
    }

    /** Side padding of each tab, in pixels. */
    public void setTabPadding(int padding) {
        tabPadding = padding;
        applyPadding();
    }

    @Override
    public CharSequence provideIndicatorTitle(int position) {
        return super.provideIndicatorTitle(position);
    }

    @Override
    public void onBind(ViewPager viewPager) {
        super.onBind(viewPager);
        applyPadding();
    }

    private void applyPadding() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setPadding(tabPadding, tab.getPaddingTop(), tabPadding, tab.getPaddingBottom());
        }
    }
}
