/*
 * Hosts a two-tab pager with a user's follow list and fan list, plus a title bar and a tab
 * indicator. newInstance packs the source info, starting tab, self flag and user ids into
 * arguments, and onCreate reads them back. onCreateView builds the page adapter before the
 * indicator, because the indicator's titles are read from that adapter. onViewCreated then
 * switches to the requested tab.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.TabTitle;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.SimpleParallaxTabFragment;
import cn.zenrevik.ui.widget.indicator.base.IPagerContainer;
import cn.zenrevik.ui.widget.indicator.base.KwIndicator;
import cn.zenrevik.ui.widget.indicator.ui.extsimple.PersonalCenterContainer;
import cn.zenrevik.ui.widget.indicator.ui.simple.SimpleContainer;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.LinkedHashMap;

/**
 * 我的关注、粉丝主界面, 可滑动的tab (我的关注，粉丝)
 */
public class TsFollowMainFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate; both must use the same names.
     */
    private static final String KEY_PSRC_INFO = "psrcInfo";
    private static final String KEY_PAGE_NUM = "pageNum";
    private static final String KEY_IS_SELF = "isSelf";
    private static final String KEY_ID_INFO = "idInfo";

    private ViewPager viewPager;
    private PsrcInfo psrcInfo;
    private int pageNum; // 打开的缺省tab
    private boolean isSelf; // 是否是本人
    private SimpleParallaxTabFragment.BaseTabAdapter pagerAdapter;
    private PersonalIdInfo idInfo;

    /**
     * Use this factory, since the fields are restored only from arguments. PsrcInfo and
     * PersonalIdInfo must be Serializable to go into the Bundle.
     */
    public static Fragment newInstance(PsrcInfo psrcInfo, int pageNum, boolean isSelf, PersonalIdInfo idInfo) {
        Fragment fragment = new TsFollowMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PSRC_INFO, psrcInfo);
        bundle.putInt(KEY_PAGE_NUM, pageNum);
        bundle.putBoolean(KEY_IS_SELF, isSelf);
        bundle.putSerializable(KEY_ID_INFO, idInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected IPagerContainer getIndicatorContainer() {
        // Titles come from the adapter when it has pages and fall back to the container's own
        // titles otherwise. pagerAdapter is read each time a title is requested.
        PersonalCenterContainer indicatorContainer = new PersonalCenterContainer(getContext()) {
            @Override
            protected CharSequence provideIndicatorTitle(int itemPosition) {
                if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                    return pagerAdapter.getPageTitle(itemPosition);
                }

                return super.provideIndicatorTitle(itemPosition);
            }
        };
        indicatorContainer.setTextSize(15f);
        indicatorContainer.setTabMode(1);
        return indicatorContainer;
    }

    protected SimpleParallaxTabFragment.BaseTabAdapter getPageAdapter() {
        // A LinkedHashMap keeps insertion order, so the follow tab is page 0 and the fan tab is
        // page 1, the indices that pageNum refers to.
        LinkedHashMap<TabTitle, Fragment> tabs = new LinkedHashMap<>();

        // The follow tab uses TsMyFollowFragment and the fan tab uses TsFollowTabFragment; both
        // get the same source info and user ids.
        Fragment myFollowFragment = new TsMyFollowFragment(psrcInfo, TsFollowTabFragment.TYPE_FOLLOW, idInfo);
        TabTitle title = new TabTitle();
        // Titles say "我的" on the user's own page and "Ta的" when viewing someone else.
        title.title = isSelf ? "我的关注" : "Ta的关注";
        tabs.put(title, myFollowFragment);

        Fragment fanFragment = new TsFollowTabFragment(psrcInfo, TsFollowTabFragment.TYPE_FAN, idInfo);
        TabTitle title2 = new TabTitle();
        title2.title = isSelf ? "我的粉丝" : "Ta的粉丝";
        tabs.put(title2, fanFragment);

        return new SimpleParallaxTabFragment.BaseTabAdapter(getChildFragmentManager(), tabs);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: page 0, not self, and null source and
        // ids.
        if (arguments != null) {
            psrcInfo = (PsrcInfo) arguments.getSerializable(KEY_PSRC_INFO);
            pageNum = arguments.getInt(KEY_PAGE_NUM);
            isSelf = arguments.getBoolean(KEY_IS_SELF);
            idInfo = (PersonalIdInfo) arguments.getSerializable(KEY_ID_INFO);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_main, container, false);
        KwTitleBar titleBar = view.findViewById(R.id.rl_header);
        viewPager = view.findViewById(R.id.viewpager);
        // A limit of 3 exceeds the two pages, so both tab fragments stay alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        KwIndicator indicator = view.findViewById(R.id.indicator);
        titleBar.setMainTitle(getString(R.string.follow_title))
                .setMainTitleSize(18)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().navigateBack();
                    }
                });

        titleBar.setMainTitleBolder();

        // The adapter must exist before the indicator container is built and bound, because the
        // container's titles come from the adapter.
        pagerAdapter = getPageAdapter();
        viewPager.setAdapter(pagerAdapter);
        IPagerContainer container1 = getIndicatorContainer();
        if (container1 instanceof SimpleContainer) {
            ((SimpleContainer) container1).setTitles(pagerAdapter.getTitles());
        }
        indicator.setContainer(container1);
        indicator.bind(viewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager already has its adapter from onCreateView, so pageNum can select the tab; for
        // example, 1 opens the fan list.
        viewPager.setCurrentItem(pageNum);
        setSwipeBackEnable(false);
    }
}
