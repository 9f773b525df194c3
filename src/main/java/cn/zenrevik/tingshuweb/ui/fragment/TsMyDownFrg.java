/*
 * Hosts the two download pages as tabs under a "我的下载" title bar. giveMePagerFragments logs a
 * statistics event, starts chapter data loading if it isn't ready, styles the tab indicator and
 * returns the downloaded and downloading pages in that order. Once the pager adapter is set,
 * onViewPagerSetAdapterFinish selects the tab given to newInstance and then overwrites the
 * argument with -1, so later calls leave the current tab alone.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.UiUtils;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.sing.ui.fragment.base.KSingTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.log.StatLogger;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.util.LinkedHashMap;

public class TsMyDownFrg extends KSingTabFragment {
    /**
     * Bundle key holding the requested start tab.
     */
    private static final String ARG_DOWN_TYPE = "my_down_type";
    private static final String TAG = "TSMyDownFragment";

    /**
     * 已下载
     */
    public static final int TAB_DOWNLOADED = 0;
    /**
     * 正在下载
     */
    public static final int TAB_DOWNLOADING = TAB_DOWNLOADED + 1;

    /**
     * @param tab 0:已下载 1 正在下载
     */
    public static TsMyDownFrg newInstance(int tab) {
        // Stores the tab index in the arguments; onViewPagerSetAdapterFinish reads it once the
        // pager is ready.
        TsMyDownFrg f = new TsMyDownFrg();
        Bundle args = new Bundle();
        args.putInt(ARG_DOWN_TYPE, tab);
        f.setArguments(args);
        return f;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleBar = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        ((KwTitleBar) titleBar).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                TsMyDownFrg.this.close();
            }
        }).setMainTitle("我的下载");
        // mRootView can still be null while the title view is built, so the shadow is hidden only
        // when it exists.
        if (mRootView != null) {
            mRootView.findViewById(R.id.title_shadow).setVisibility(View.GONE);
        }
        return titleBar;
    }

    @Override
    protected LinkedHashMap<String, Fragment> giveMePagerFragments() {
        StatLogger.logEvent("听书首页->我的->我的下载", 15L);

        // Chapter data is loaded here only when not already ready, so repeat visits don't reload
        // it.
        if (!ChapterDataManager.getInstance().isDataReady()) {
            ChapterDataManager.getInstance().loadData();
        }

        TabPageIndicator indicator = getIndicator();
        indicator.setSkin(false);
        indicator.setForceWhite(true);
        indicator.setTsDownTab();
        indicator.setPadding(UiUtils.dp(25.0F), 0, UiUtils.dp(25.0F), 0);
        // The indicator gets a fixed orange background, and setSkin(false) keeps skinning out of
        // it.
        indicator.setBackgroundColor(Color.parseColor("#FF6D3B"));

        // LinkedHashMap keeps insertion order, so tab index 0 is the downloaded page and 1 the
        // downloading page, matching TAB_DOWNLOADED and TAB_DOWNLOADING.
        LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<>(2);
        fragments.put("已下载", TsDownloadedFrg.newInstance());
        fragments.put("正在下载", TsDownloadingFrg.newInstance());
        return fragments;
    }

    @Override
    protected void onViewPagerSetAdapterFinish(String fragmentClass) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so the default tab is downloaded.
            int currentTab = bundle.getInt(ARG_DOWN_TYPE);
            // Only 0 and 1 select a tab; for example, 1 selects the downloading page, while -1 or
            // any out-of-range value changes nothing.
            if (currentTab > -1 && currentTab < 2) {
                if (currentTab == TAB_DOWNLOADED) {
                    getIndicator().setCurrentItem(0);
                } else {
                    getIndicator().setCurrentItem(1);
                }
                // 去掉参数
                bundle.putInt(ARG_DOWN_TYPE, -1);
            }
        }
    }
}
