/*
 * Shows a user's listening ranking as a two-tab pager, one tab for the last week and one for all
 * time, each backed by a detail fragment asked for the "week" or "all" period. onCreateView reads
 * the arguments, decides whether the user is the logged-in one, builds the two detail fragments,
 * then the title bar and pager, and finally sends an entry statistics request. Tab titles and
 * fragments are parallel lists matched by index.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.settings.ChangeHighColorFragment;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import com.kuwo.skin.loader.SkinLoader;

import java.util.ArrayList;

public class UserListenMusicsRankTabFragment  extends BaseFragment {
    private static final String PAGE_INDEX = "pageindex";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String PSRC = "psrc";
    private int pageIndex;
    private long userID;
    private String userName;
    private boolean isSelf;
    /**
     * Order must match mFragments: index 0 is the weekly rank and index 1 the all-time rank; the
     * adapter's page count comes from this array's length.
     */
    private String[] mTitles = {"最近一周", "所有时间"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private KwTitleBar titleBar;
    private String psrc;

    public static UserListenMusicsRankTabFragment newInstance(String parentPSRC, int pageindex, long userId, String userName) {
        UserListenMusicsRankTabFragment fragment = new UserListenMusicsRankTabFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable and read back by casting to Integer.
        bundle.putSerializable(PAGE_INDEX, pageindex);
        bundle.putLong(USER_ID, userId);
        bundle.putString(PSRC, parentPSRC);
        bundle.putString(USER_NAME, userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_theme, container, false);
        Bundle arguments = getArguments();
        // Without arguments, pageIndex and userID stay 0 and psrc and userName stay null.
        if (arguments != null) {
            pageIndex = (Integer) arguments.getSerializable(PAGE_INDEX);
            userID = arguments.getLong(USER_ID);
            psrc = arguments.getString(PSRC);
            userName = arguments.getString(USER_NAME);
        }
        isSelf = SingUserHelper.isSelf(userID);
        // Must come before initView, because the pager adapter reads mFragments by position.
        initFragments();
        initView(view);

        // 进入的时候也要发送统计
        sendEntryStatistics();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View root) {
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        TabPageIndicator tabPageIndicator = (TabPageIndicator) root.findViewById(R.id.indicator);
        initTitle(root);
        initViewPager(viewPager, tabPageIndicator);
    }
    private void initViewPager(ViewPager viewPager, TabPageIndicator tabPageIndicator) {
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        // A limit of 2 keeps both rank pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabPageIndicator.setViewPager(viewPager);
        // Opens on the tab chosen by the caller's page index.
        tabPageIndicator.setCurrentItem(pageIndex);
    }

    private void initFragments() {
        UserListenMusicsRankDetailFragment fragment1=UserListenMusicsRankDetailFragment.newInstance(psrc+"->听歌排行", userID, "week");
        mFragments.add(fragment1);
        UserListenMusicsRankDetailFragment fragment2 =UserListenMusicsRankDetailFragment.newInstance(psrc+"->听歌排行", userID, "all");
        mFragments.add(fragment2);
    }


    private void initTitle(View root) {
        titleBar = (KwTitleBar) root.findViewById(R.id.title);
        // Other users' names are joined with the suffix under a limit of 22.
        titleBar.setMainTitle(isSelf ? "我的听歌排行" : SingUserHelper.joinNameWithLimit(userName, "的听歌排行", 22))
                .setRightTextBtnSize(1, 12)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        close();
                    }
                })
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        if (!SkinLoader.getInstance().isCustomSkin() || StarThemeUtil.isStarTheme()) {//非换肤或者明星主题，处理点击效果
                            FragmentControl.getInstance().showMainFrag(ChangeHighColorFragment.newInstance(false), ChangeHighColorFragment.class.getName());
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
      发送皮肤页entry统计
     */
    private void sendEntryStatistics() {
        // The statistics URL is fetched from StarThemeUtil and requested with a null second
        // argument.
        String url = StarThemeUtil.getEntryStatisticsUrl();
        SimpleNetworkUtil.request(url, null);
    }

    @Override
    protected void resetSkin() {
        super.resetSkin();

        // The stored pure_type defaults to 4 when unset; only the value 6 selects the true style
        // for the title bar.
        if (ConfigStore.getIntValue("theme","pure_type", 4)==6){
            titleBar.setStyleByThemeType(true);
        }else {
            titleBar.setStyleByThemeType(false);
        }
    }
}
