/*
 * Pairs each tab item with a fragment from MainPageHelper and serves them to a view pager, with
 * the item's name as the page title. mItems and mFragments are kept index-aligned by fill, so
 * position i always names and shows the same tab. setDatas rebuilds both lists, and
 * getItemPosition then tells the pager which old fragments are gone.
 */
package cn.zenrevik.ui.mainPage;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * The tabs of the main page: one page a tab item, built by {@link MainPageHelper}; the tab title
 * is the item's name.
 */
public class MainPageAdapter extends FragmentStatePagerAdapter {
    private final Context mContext;
    private final List<BaseQukuItem> mItems = new ArrayList<BaseQukuItem>();
    private final List<Fragment> mFragments = new ArrayList<Fragment>();

    public MainPageAdapter(Context context, FragmentManager fm, List<BaseQukuItem> items) {
        super(fm);
        mContext = context;
        fill(items);
    }

    /**
     * Both lists are cleared first, so a null items list leaves no tabs. Pairs whose fragment is
     * null are dropped, and the loop stops at the shorter list. For example, four items with
     * fragments [A, null, C] give two tabs: items 0 and 2.
     */
    private void fill(List<BaseQukuItem> items) {
        mItems.clear();
        mFragments.clear();
        if (items == null) {
            return;
        }
        List<Fragment> fragments = MainPageHelper.buildFragments(mContext, items);
        for (int i = 0; i < items.size() && i < fragments.size(); i++) {
            if (fragments.get(i) != null) {
                mItems.add(items.get(i));
                mFragments.add(fragments.get(i));
            }
        }
    }

    /** Replaces the tabs. */
    public void setDatas(List<BaseQukuItem> items) {
        fill(items);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // After setDatas, a fragment still in the list reports its new index, and any other
        // reports POSITION_NONE so the pager removes it.
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null name gives an empty title.
        String name = mItems.get(position).getName();
        return name == null ? "" : name;
    }
}
