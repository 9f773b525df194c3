/*
 * Backs the main tab pager with a fixed list of fragments. The pager reports its primary page
 * through setPrimaryItem, which is remembered in current. Pause() and Resume() then forward the
 * page-level hooks to that one tab, and only while it is added.
 */
package cn.zenrevik.ui.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the main tabs. Pause() and Resume() forward the page-level hooks to the tab
 * currently shown.
 */
public class HomePageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private Fragment current;

    public HomePageAdapter(FragmentManager fm, List<Fragment> fragments) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the setUserVisibleHint calls on tabs instead of
        // limiting off-screen tabs' lifecycle.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // A null list becomes empty, so getCount returns 0 and the pager shows no tabs.
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** The tab at index, or null when out of range. */
    public Fragment getFragment(int index) {
        // For example, getFragment(-1) or getFragment(getCount()) returns null rather than
        // throwing.
        return index >= 0 && index < fragments.size() ? fragments.get(index) : null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // current stays null until the pager first reports a primary page, so Pause() and Resume()
        // do nothing before that.
        current = (Fragment) object;
    }

    public void Pause() {
        // isAdded skips a tab whose fragment is not attached, so the hook runs only on an attached
        // tab.
        if (current instanceof BaseFragment && current.isAdded()) {
            ((BaseFragment) current).Pause();
        }
    }

    public void Resume() {
        if (current instanceof BaseFragment && current.isAdded()) {
            ((BaseFragment) current).Resume();
        }
    }
}
