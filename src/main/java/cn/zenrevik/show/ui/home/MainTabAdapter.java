/*
 * Backs a pager with a list of BaseFragment pages that callers append through addFragment, and
 * getItem and getCount read straight from that list. Resume and Pause pass those custom lifecycle
 * calls to every page in list order. destroyAllItem removes the added pages from the
 * FragmentManager that was given to the constructor.
 */
package cn.zenrevik.show.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class MainTabAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    public ArrayList<BaseFragment> dataList = new ArrayList<BaseFragment>(2);

    public MainTabAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public void addFragment(BaseFragment fragment) {
        dataList.add(fragment);
    }

    /**
     * Returns null for any position at or past the list size, so position 2 of a two-page list
     * gives null. Negative positions are not checked here.
     */
    public BaseFragment getFragment(int position) {
        if (position >= dataList.size())
            return null;
        return dataList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= dataList.size())
            return null;
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public void Resume() {
        for (BaseFragment item : dataList) {
            item.Resume();
        }
    }

    public void Pause() {
        for (BaseFragment item : dataList) {
            item.Pause();
        }
    }
    public void destroyAllItem() {
        if (dataList == null)
            return;

        FragmentTransaction t = fm.beginTransaction();

        for (Fragment f : dataList) {
            if (f != null && f.isAdded()) {
                t.remove(f);
            }
        }

        // One commit covers all removals, and pages that are null or not added are skipped.
        t.commit();
    }
}
