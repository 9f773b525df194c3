/*
 * Splits an insertion-ordered map of tab title to fragment into two parallel lists, so position i
 * yields both the i-th fragment and its title. setTabName replaces one title in place and ignores
 * positions outside the list.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailPagerAdapter extends FragmentPagerAdapter {
    private List<CharSequence> titles;
    private List<Fragment> fragments;

    public DetailPagerAdapter(FragmentManager fm, LinkedHashMap<CharSequence, Fragment> fragmentsMap) {
        super(fm);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // LinkedHashMap iteration follows insertion order, so tabs appear in the order they were
        // put, and titles are unique because they were map keys.
        Iterator<Map.Entry<CharSequence, Fragment>> iterator = fragmentsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<CharSequence, Fragment> tmp = iterator.next();
            titles.add(tmp.getKey());
            fragments.add(tmp.getValue());
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setTabName(int pos, CharSequence tabName) {
        // With three tabs, positions -1 and 3 are ignored instead of throwing.
        if (pos >= 0 && pos < getCount()) {
            titles.set(pos, tabName);
        }
    }
}
