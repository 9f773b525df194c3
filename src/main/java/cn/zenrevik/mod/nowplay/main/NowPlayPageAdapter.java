/*
 * Serves a fixed list of page fragments to a view pager, page i being the i-th fragment of the
 * list.
 */
package cn.zenrevik.mod.nowplay.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the now-playing page (lyrics, similar songs), in the order given.
 */
public class NowPlayPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public NowPlayPageAdapter(FragmentManager fm, List<Fragment> pages) {
        // With this behaviour only the page on screen is resumed, and the other pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The given list is kept as it is, not copied, and a null list gives zero pages.
        this.pages = pages == null ? new ArrayList<Fragment>() : pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
