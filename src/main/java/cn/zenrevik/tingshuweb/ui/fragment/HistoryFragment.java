/*
 * Hosts the history pages in a ViewPager whose page list comes from an ItemMapperPresenter.
 * onViewCreated creates the presenter before calling initView, because initView immediately asks
 * it to convert the source into pages. Those pages come back through showPages into
 * HistoryPagerAdapter. Resume is forwarded to each page that is a BaseFragment, then the status
 * bar is updated for the current activity.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;
import cn.zenrevik.ui.fragment.BaseFragment;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;
import app.mine.ixrovik.presenter.ItemMapperPresenter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements HistoryContract.View, View.OnClickListener {
    private ViewPager viewPager;

    /**
     * Requires presenter to be set already. The adapter uses the child fragment manager, so the
     * page fragments are nested under this fragment.
     */
    private void initView(View contentView) {
        viewPager = contentView.findViewById(R.id.viewpager_history_root);
        pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        presenter.convertAndShow(source);
        contentView.findViewById(R.id.iv_search).setOnClickListener(this);
    }

    public static HistoryFragment newInstance(PsrcInfo source) {
        HistoryFragment historyFragment = new HistoryFragment();
        historyFragment.source = source;
        return historyFragment;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public void Resume() {
        if (pagerAdapter != null && pagerAdapter.getPages() != null) {
            for (Pair pair : pagerAdapter.getPages()) {
                if (pair.second instanceof BaseFragment) {
                    ((BaseFragment) pair.second).Resume();
                }
            }
        }
        NotificationUtils2.updateStatusBar(MainActivity.getCurrentActivity());
    }

    /**
     * 清空云端历史记录
     */
    public void clearCloudHistory() {
        RecentCloudRecordSource.getInstance().clearHistory(null);
    }

    private HistoryPagerAdapter pagerAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                LoginHelper.openWithSource(PsrcUtils.buildPsrc(source, "", 0), "", "");
                break;
        }
    }

    /**
     * Pages are (title, fragment) pairs. The count, the fragment for a position and the tab title
     * are all read from one list, so replacing that list through setPages keeps the three
     * consistent.
     */
    static class HistoryPagerAdapter extends FragmentPagerAdapter {
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private List<Pair<String, Fragment>> pages = new ArrayList<>();

        /**
         * Returns the stored list itself; Resume iterates over it.
         */
        public List<Pair<String, Fragment>> getPages() {
            return pages;
        }

        public void setPages(List<Pair<String, Fragment>> pages) {
            // Stores the given list as is, then calls notifyDataSetChanged so the pager reads the
            // new count.
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position).second;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).first;
        }
    }

    private HistoryContract.Presenter presenter;
    private PsrcInfo source;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.history_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here, before initView, because initView calls the presenter immediately.
        presenter = new ItemMapperPresenter(this);
        initView(view);
    }

    @Override
    public void showPages(List<Pair<String, Fragment>> items) {
        pagerAdapter.setPages(items);
    }

    /**
     * Does nothing while there is no content view yet. Otherwise it keeps the left, top and right
     * padding and replaces only the bottom padding.
     */
    public void setBottomPadding(int bottomPadding) {
        final View content = getContentView();
        if (content == null) {
            return;
        }
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(),
                bottomPadding);
    }
}
