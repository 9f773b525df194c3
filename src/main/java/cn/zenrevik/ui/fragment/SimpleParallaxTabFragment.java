package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.TabTitle;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.widget.indicator.base.IPagerContainer;
import cn.zenrevik.ui.widget.indicator.base.KwIndicator;
import cn.zenrevik.ui.widget.indicator.ui.simple.SimpleContainer;

/**
 * A page made of a title bar, a header, a sticky tab strip and a pager of tab pages. Subclasses
 * give the layout, the three parts and the pages; the tab strip follows the pager.
 */
public abstract class SimpleParallaxTabFragment extends BaseFragment {

    protected ViewPager mViewPager;
    protected KwIndicator mIndicator;
    protected BaseTabAdapter mTabAdapter;
    protected KwTitleBar mTitleBar;

    /** The layout holding the title bar and the header, sticky and content containers. */
    protected int getContentLayoutResId() {
        return R.layout.fragment_simple_parallax_tab;
    }

    /** The tab strip shown in the indicator; null for the default one. */
    @Nullable
    protected IPagerContainer getIndicatorContainer() {
        return null;
    }

    /** The pages of the pager. */
    protected abstract BaseTabAdapter getPageAdapter();

    /** Sets up the title bar; by default its back button closes the page. */
    protected void initKwTitleBar(KwTitleBar kwTitleBar) {
        if (kwTitleBar != null) {
            kwTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
                @Override
                public void onBackStack() {
                    close();
                }
            });
        }
    }

    /** The header scrolled away above the tab strip; null for none. */
    protected View onCreateHeaderView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean attachToRoot) {
        return null;
    }

    /** The part that stays on top (normally holding {@link #mIndicator}); null for none. */
    protected View onCreateStickyView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean attachToRoot) {
        return null;
    }

    /** The content (normally holding {@link #mViewPager}). */
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean attachToRoot) {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getContentLayoutResId(), container, false);
        mTitleBar = root.findViewById(R.id.title_bar);
        initKwTitleBar(mTitleBar);
        addPart(root.findViewById(R.id.header_container), inflater, 0);
        addPart(root.findViewById(R.id.sticky_container), inflater, 1);
        addPart(root.findViewById(R.id.content_container), inflater, 2);
        return root;
    }

    private void addPart(View holder, LayoutInflater inflater, int part) {
        if (!(holder instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) holder;
        View view;
        if (part == 0) {
            view = onCreateHeaderView(inflater, group, false);
        } else if (part == 1) {
            view = onCreateStickyView(inflater, group, false);
        } else {
            view = onCreateContentView(inflater, group, false);
        }
        if (view != null && view.getParent() == null) {
            group.addView(view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabAdapter = getPageAdapter();
        if (mViewPager != null && mTabAdapter != null) {
            mViewPager.setAdapter(mTabAdapter);
        }
        bindIndicator();
    }

    private void bindIndicator() {
        if (mIndicator == null || mViewPager == null) {
            return;
        }
        IPagerContainer container = getIndicatorContainer();
        if (container == null) {
            container = new SimpleContainer(getContext());
        }
        if (container instanceof SimpleContainer && mTabAdapter != null) {
            ((SimpleContainer) container).setTitles(mTabAdapter.getTitles());
        }
        mIndicator.setContainer(container);
        mIndicator.bind(mViewPager);
    }

    /** Appends pages after the present ones and refreshes the tab strip. */
    protected void addMoreFragments(LinkedHashMap<TabTitle, Fragment> fragments) {
        if (mTabAdapter == null || fragments == null || fragments.isEmpty()) {
            return;
        }
        mTabAdapter.addAll(fragments);
        bindIndicator();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pages keyed by their tab title, in insertion order. Keys are {@link TabTitle}s (their title,
     * else their name, is shown) or any object whose text is shown.
     */
    public static class BaseTabAdapter<T> extends FragmentPagerAdapter {

        private final List<T> keys = new ArrayList<>();
        private final List<Fragment> fragments = new ArrayList<>();

        public BaseTabAdapter(FragmentManager fm, LinkedHashMap<T, Fragment> tabs) {
            super(fm);
            if (tabs != null) {
                putAll(tabs);
            }
        }

        private void putAll(Map<T, Fragment> tabs) {
            for (Map.Entry<T, Fragment> entry : tabs.entrySet()) {
                keys.add(entry.getKey());
                fragments.add(entry.getValue());
            }
        }

        /** Appends pages and tells the pager. */
        public void addAll(LinkedHashMap<T, Fragment> tabs) {
            putAll(tabs);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < 0 || position >= keys.size()) {
                return "";
            }
            return titleOf(keys.get(position));
        }

        /** The tab titles in page order. */
        public List<String> getTitles() {
            List<String> titles = new ArrayList<>(keys.size());
            for (T key : keys) {
                titles.add(titleOf(key));
            }
            return titles;
        }

        public T getKey(int position) {
            return position >= 0 && position < keys.size() ? keys.get(position) : null;
        }

        private static String titleOf(Object key) {
            if (key instanceof TabTitle) {
                TabTitle tabTitle = (TabTitle) key;
                if (tabTitle.title != null && tabTitle.title.length() > 0) {
                    return tabTitle.title.toString();
                }
                return tabTitle.name != null ? tabTitle.name.toString() : "";
            }
            return key != null ? String.valueOf(key) : "";
        }
    }
}
