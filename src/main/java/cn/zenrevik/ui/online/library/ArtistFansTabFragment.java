/*
 * Hosts the artist's two fan lists, newest and earliest, as two tabs in a ViewPager and shows the
 * artist's name in the title bar. In onCreate it builds both list fragments from the artist id and
 * attaches a fans-count observer, which it detaches in onDestroy. The observer rewrites the
 * matching tab label with the count reported by a list page and refreshes the indicator.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.utils.TextFormatUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.lib.mod.observers.FansNumObserver;

import java.util.ArrayList;

/**
 * 艺人粉丝Tab页
 */
public class ArtistFansTabFragment extends BaseFragment {
    public static final String ARTISTID = "artistid";
    public static final String NAME = "name";
    public static final int TYPE_NEW = 0;
    public static final int TYPE_FIRST = 1;
    private String artistid;
    private String name;
    protected KwTitleBar mTitleBar;
    protected TabPageIndicator mIndicator;
    protected ViewPager mViewPager;
    /**
     * Tab labels, indexed the same way as mFragments: 0 is newest, 1 is earliest; the observer
     * overwrites them with counts.
     */
    private String[] mTabs = {"最新","最早"};
    private ArrayList<ArtistFansListFragment> mFragments = new ArrayList<>();

    public static ArtistFansTabFragment newInstance(String artistid, String name) {
        ArtistFansTabFragment instance = new ArtistFansTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARTISTID, artistid);
        bundle.putString(NAME, name);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            artistid = args.getString(ARTISTID);
            name = args.getString(NAME);
        }
        // artistid must be a decimal number string: Long.valueOf throws when it is null or not
        // numeric, for example when no arguments were given.
        mFragments.add(ArtistFansListFragment.newInstance(Long.valueOf(artistid),TYPE_NEW));
        mFragments.add(ArtistFansListFragment.newInstance(Long.valueOf(artistid),TYPE_FIRST));
        // Attached here and detached in onDestroy, so counts reported while the fragment exists
        // update the tabs.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_ARTISTFANS_NUM, artistFansNumObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.artist_fans_layout, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_ARTISTFANS_NUM, artistFansNumObserver);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = (KwTitleBar) view.findViewById(R.id.title);
        // The artist name is put into the title's format string; the back button closes this
        // fragment.
        mTitleBar.setMainTitle(String.format(getString(R.string.artist_fans_title), name))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        close();
                    }
                });
        mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Child fragment manager, because the list pages are nested inside this fragment.
        mViewPager.setAdapter(new BaseTabAdapter(getChildFragmentManager()));
        mIndicator.setViewPager(mViewPager);
    }

    class BaseTabAdapter extends FragmentPagerAdapter {
        public BaseTabAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return mTabs.length;
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in onCreate rather than creating new ones; position 0 is
            // newest and 1 is earliest.
            return mFragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }
    }
    private FansNumObserver artistFansNumObserver = new FansNumObserver() {
        @Override
        public void getNumSuccess(int num, int type) {
            // Counts above 100 are shown as 100, so a total of 250 gives the earliest tab "最早"
            // formatted with 100.
            if(num > 100) {
                num = 100;
            }
            // Any type other than TYPE_FIRST updates the newest tab.
            if(type == TYPE_FIRST){
                mTabs[1] = TextFormatUtils.formatWithNum("最早", num)
                        .toString();
            }else {
                mTabs[0] = TextFormatUtils.formatWithNum("最新", num)
                        .toString();
            }
            mIndicator.notifyDataSetChanged();
        }


    };
}
