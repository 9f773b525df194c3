package cn.zenrevik.ui.widget.indicator.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip a {@link KwIndicator} shows: builds one tab a page of the bound pager and
 * follows its selection.
 */
public interface IPagerContainer {

    /** The view the indicator shows. */
    View getView();

    /** Builds the tabs for the pages of the pager; a tab click selects its page. */
    void onBind(ViewPager pager);

    /** Marks the tab of the selected page. */
    void onPageSelected(int position);
}
