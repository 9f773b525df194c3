/*
 * Supplies the pages of a view pager from a fragment list fixed at construction, with page i being
 * fragment i.
 */
package cn.zenrevik.ui.listencalendar.share;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the listen-calendar share screen, one fragment per card theme.
 */
public class LCSharePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public LCSharePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the page on screen is moved to the resumed state; the other
        // pages the pager keeps stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is kept as given.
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
}
