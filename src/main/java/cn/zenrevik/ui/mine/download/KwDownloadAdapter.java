/*
 * Serves the download page's fragments from tab beans copied in setDatas, so later changes to the
 * caller's list are ignored until setDatas runs again; a null list empties the pager.
 */
package cn.zenrevik.ui.mine.download;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the download page: one per tab, titled by the tab.
 */
public class KwDownloadAdapter extends FragmentPagerAdapter {
    private final List<KwDownloadBean> datas = new ArrayList<>();

    public KwDownloadAdapter(FragmentManager fm) {
        // With this behavior only the page on screen is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setDatas(List<KwDownloadBean> tabs) {
        datas.clear();
        if (tabs != null) {
            datas.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return datas.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getTitle();
    }
}
