/*
 * Builds a skin screen with three tabs: a title bar, and a ViewPager whose pages come from a
 * fragment list built in onCreateView. A tab indicator is bound to the pager and opens at the page
 * index passed through newInstance. The title bar's right text button opens the highlight-color
 * screen, but only when the current skin is not external or a star theme is active. That check
 * runs at setup and again each time the observer hears a highlight-color change. The observer is
 * attached in onCreate and detached in onDestroy, and resetSkin restyles the title bar from a
 * stored theme type. Each view creation also sends an entry statistics request.
 */
package cn.zenrevik.mod.startheme.view;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.messages.PageListener;
import cn.zenrevik.core.observer.SkinObserverAdapter;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.settings.ChangeHighColorFragment;
import cn.zenrevik.ui.settings.ChangeSkinFragment;
import cn.zenrevik.ui.settings.SkinManageFragment;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import com.kuwo.skin.loader.SkinLoader;

import java.util.ArrayList;

public class ChangeThemeFragment extends BaseFragment {
    /**
     * Tab titles. The pager's page count comes from this array's length, so it must stay in step
     * with the fragments added in initFragments.
     */
    private String[] mTitles = new String[]{"主题换肤", "背景换肤", "我的皮肤"};
    /**
     * Tab selected at start, read from the arguments in onCreateView; it stays zero when no
     * arguments are set.
     */
    private int pageIndex;
    private ArrayList<Fragment> mFragments = new ArrayList();
    private static final String PAGE_INDEX = "pageindex";
    private KwTitleBar titleBar;

    /**
     * On a highlight-color change, clears the right button text for an external non-star skin and
     * restores it otherwise, using the same test as initTitle and the click handler. It relies on
     * titleBar, which is assigned only in initTitle.
     */
    private PageListener mSkinChangedOb = new SkinObserverAdapter() {
        @Override
        public void onSkinHighColorChanged() {
            if (SkinLoader.getInstance().isExternalSkin() && !StarThemeUtil.isStarTheme())
                titleBar.setRightTextBtn("");
            else
                titleBar.setRightTextBtn("按钮换色");
        }
    };


    /**
     * Adds pages in tab order (index 0 star themes, 1 skin change, 2 skin management) so
     * getItem(pos) lines up with mTitles[pos].
     */
    private void initFragments() {
        StarThemeFragment starThemeFragment = new StarThemeFragment();
        mFragments.add(starThemeFragment);
        ChangeSkinFragment changeSkinFragment = new ChangeSkinFragment();
        mFragments.add(changeSkinFragment);
        SkinManageFragment skinManageFragment = new SkinManageFragment();
        mFragments.add(skinManageFragment);
    }

    private void initTitle(View root) {
        titleBar = (KwTitleBar) root.findViewById(R.id.title);
        titleBar.setMainTitle("换肤")
                .setRightTextBtnSize(1, 12)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        ChangeThemeFragment.this.close();
                    }
                })
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        // Same test that decides whether the label is shown, so a tap does nothing
                        // while the button has no text.
                        if (!SkinLoader.getInstance().isExternalSkin() || StarThemeUtil.isStarTheme()) {
                            FragmentControl.getInstance().showMainFrag(ChangeHighColorFragment.newInstance(false), ChangeHighColorFragment.class.getName());

                        }

                    }
                });
        // Only sets the label here; clearing it after a skin change is left to the observer.
        if (!SkinLoader.getInstance().isExternalSkin() || StarThemeUtil.isStarTheme()) {
            titleBar.setRightTextBtn("按钮换色");
        }
    }

    private void initView(View root) {
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        TabPageIndicator indicator = (TabPageIndicator) root.findViewById(R.id.indicator);
        // The title must be set up before the pager, because initTitle is what assigns titleBar
        // for the observer and resetSkin.
        initTitle(root);
        initViewPager(viewPager, indicator);
    }

    private void initViewPager(ViewPager viewPager, TabPageIndicator indicator
    ) {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int pos) {
                return mFragments.get(pos);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        // With only three pages, a limit of 3 keeps every tab fragment alive, so switching tabs
        // never rebuilds them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Selects the starting tab through the indicator; for example, newInstance(2) opens on the
        // third tab.
        indicator.setCurrentItem(pageIndex);
    }

    public static ChangeThemeFragment newInstance(int pageIndex) {
        ChangeThemeFragment fragment = new ChangeThemeFragment();
        Bundle args = new Bundle();
        // Stored as a boxed Integer through putSerializable, so onCreateView reads it back with
        // getSerializable and a cast.
        args.putSerializable(PAGE_INDEX, pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private void sendEntryStatistics() {
        String statisticsUrl = StarThemeUtil.getEntryStatisticsUrl();
        SimpleNetworkUtil.request(statisticsUrl, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the detach in onDestroy so the observer stays registered only for the
        // fragment's lifetime.
        ObserverManager.getInstance().attach(ObserverIds.OBSERVER_CHANGE_THEME, mSkinChangedOb);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_theme, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageIndex = (Integer) bundle.getSerializable(PAGE_INDEX);
        }
        initFragments();
        initView(root);
        // Runs on every view creation, so the request is sent again whenever this fragment's view
        // is rebuilt.
        sendEntryStatistics();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().detach(ObserverIds.OBSERVER_CHANGE_THEME, mSkinChangedOb);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void resetSkin() {
        super.resetSkin();
        // Reads the stored theme type from the "theme" config, falling back to 4 when unset. Only
        // the value 6 passes true to the title bar style; every other value passes false.
        int type = ConfigStore.getIntValue("theme", "pure_type", 4);
        if (type == 6) {
            titleBar.setStyleByThemeType(true);
        } else {
            titleBar.setStyleByThemeType(false);
        }
    }
}
