/*
 * Hosts the "我的下载" screen as two tabs, "已下载" and "正在下载". The page set up here makes sure the
 * download manager is initialised before the pages are built. After the pager gets its adapter,
 * the "type" argument picks the starting tab once. The argument is then overwritten so later calls
 * don't move the tab back.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.app.managers.PlayerManager;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.statistics.TsStatistics;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.util.LinkedHashMap;

/**
 * 听书 - 我的 - 下载：包含“已下载”、“正在下载”
 */

public class TsMyDownFragment extends KSingTabFragment {
    private static final String TAG = "TSMyDownFragment";
    private static final String TYPE_KEY = "my_down_type";
    private static final int TYPE_DOWNLOADED = 0;
    private static final int TYPE_DOWNLOADING = 1;

    public static TsMyDownFragment newInstance(int type) {
        TsMyDownFragment fragment = new TsMyDownFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建titlebar，显示标题“我的下载”
     */
    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup swipeLayout) {
        // The back button closes this fragment. The title shadow is hidden only if the root view
        // already exists.
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, swipeLayout, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        }).setMainTitle("我的下载");
        if (mRootView != null)
            mRootView.findViewById(R.id.title_shadow).setVisibility(View.GONE);
        return titleBar;
    }

    @Override
    protected LinkedHashMap<String, Fragment> giveMePagerFragments() {
        //添加统计
        TsStatistics.sendPageShow("听书首页->我的->我的下载", 15L);

        // The download manager is initialised on demand before the tab pages that list downloads
        // are created.
        if (!PlayerManager.getDownloadManager().isInitialized()) {
            PlayerManager.getDownloadManager().init();
        }
        //tab
        TabPageIndicator indicator = getIndicator();
        indicator.setSkin(false);
        indicator.setForceWhite(true);
        indicator.setTsDownTab();
        indicator.setPadding(DisplayUtils.dip2px(25.0F), 0, DisplayUtils.dip2px(25.0F), 0);

        // Insertion order is tab order: index 0 is "已下载" (TYPE_DOWNLOADED) and index 1 is "正在下载"
        // (TYPE_DOWNLOADING).
        LinkedHashMap<String, Fragment> fragmentMap = new LinkedHashMap<>(2);
        fragmentMap.put("已下载", TsDownloaded.newInstance());
        fragmentMap.put("正在下载", TsDownloading.newInstance());
        return fragmentMap;
    }

    @Override
    protected void onViewPagerSetAdapterFinish(String fragTag) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, which opens "已下载"; values outside 0 to 1, including the
            // reset -1, leave the current tab.
            int type = bundle.getInt(TYPE_KEY);
            if (type > -1 && type < 2) {
                if (type == TYPE_DOWNLOADED) {
                    getIndicator().setCurrentItem(0);
                } else {
                    getIndicator().setCurrentItem(1);
                }
                //重置type,仅打开一次
                bundle.putInt(TYPE_KEY, -1);
            }
        }
    }
}
