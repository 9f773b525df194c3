package cn.zenrevik.sing.ui.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of tabs under a head view (a user's header, a chart's banner): a title bar, the head
 * view in headerContainer, a tab indicator and a pager of the fragments that
 * giveMePagerFragments names, titled by the map's keys. The arguments "id", "title",
 * "parentPsrc" and "sourceKey" fill mId, mTitleName, mParentPsrc and mSource.
 */
public abstract class KSingParallaxTabFragment extends BaseFragment {

    protected long mId;
    protected String mTitleName;
    protected String mParentPsrc;
    /** Holds the head view; subclasses size it in onCreateHeadView. */
    protected FrameLayout headerContainer;
    /** An "upload" entry at the bottom of the page, hidden until a subclass shows it. */
    protected View mUploadLayout;

    private LayoutInflater mInflater;
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    private KSingTabFragment.TabAdapter mAdapter;
    private int mIndicatorVisibility = View.VISIBLE;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private boolean mHeadCreated;

    /** The tab pages in order, keyed by their titles. */
    protected abstract Map<? extends CharSequence, ? extends Fragment> giveMePagerFragments();

    /** The head view shown above the tabs. */
    protected abstract View onCreateHeadView(LayoutInflater inflater) throws Exception;

    /** Sets up the title bar (title, back, right button); by default the page's title and back. */
    protected void initKwTitleBar(KwTitleBar titleBar) {
        titleBar.setMainTitle(mTitleName).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        });
    }

    /** Called once the whole page (title, head, tabs) is built, with its root view. */
    protected void initOtherContentView(View rootView) {
    }

    /** Whether the title bar takes the skin's colours. */
    protected boolean getIsSetByTheme() {
        return false;
    }

    /** The page was hidden (true) or shown again (false) while its views exist. */
    public void onIsHidden(boolean hidden) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getLong("id", mId);
            if (args.containsKey("title")) {
                mTitleName = args.getString("title");
            }
            if (args.containsKey("parentPsrc")) {
                mParentPsrc = args.getString("parentPsrc");
            }
            if (args.containsKey("sourceKey")) {
                mSource = args.getString("sourceKey");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, root, false);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!getIsSetByTheme()) {
            titleBar.setStyleByThemeType(false);
        }
        initKwTitleBar(titleBar);

        headerContainer = new FrameLayout(inflater.getContext());
        root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeadCreated = false;
        try {
            View headView = onCreateHeadView(inflater);
            if (headView != null) {
                headerContainer.addView(headView);
                mHeadCreated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIndicator = new TabPageIndicator(inflater.getContext());
        mIndicator.setId(R.id.indicator);
        mIndicator.setVisibility(mIndicatorVisibility);
        root.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * inflater.getContext().getResources().getDisplayMetrics().density)));
        mViewPager = new ViewPager(inflater.getContext());
        mViewPager.setId(R.id.pager);
        root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView upload = new TextView(inflater.getContext());
        upload.setText("上传");
        upload.setGravity(Gravity.CENTER);
        upload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        upload.setVisibility(View.GONE);
        mUploadLayout = upload;
        root.addView(upload, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * inflater.getContext().getResources().getDisplayMetrics().density)));

        Map<? extends CharSequence, ? extends Fragment> pages = giveMePagerFragments();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        List<Fragment> fragments = new ArrayList<Fragment>();
        if (pages != null) {
            for (Map.Entry<? extends CharSequence, ? extends Fragment> entry : pages.entrySet()) {
                titles.add(entry.getKey());
                fragments.add(entry.getValue());
            }
        }
        mAdapter = new KSingTabFragment.TabAdapter(getChildFragmentManager(), titles, fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        mIndicator.setViewPager(mViewPager);
        if (mPageChangeListener != null) {
            mIndicator.setOnPageChangeListener(mPageChangeListener);
        }
        initOtherContentView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        mHeadCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mHeadCreated && getView() != null) {
            onIsHidden(hidden);
        }
    }

    /** "name count", or the name alone for no count. */
    public static String getTabText(String name, int count) {
        return count > 0 ? name + " " + count : name;
    }

    /** Renames tab index. */
    public void setTabName(int index, String name) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setPageTitle(index, name);
        mAdapter.notifyDataSetChanged();
        int current = mViewPager.getCurrentItem();
        mIndicator.notifyDataSetChanged();
        mIndicator.setCurrentItem(current);
    }

    /** Shows or hides the tab indicator (View.VISIBLE, View.GONE …); may be called before the view exists. */
    public void setIndicatorVisibility(int visibility) {
        mIndicatorVisibility = visibility;
        if (mIndicator != null) {
            mIndicator.setVisibility(visibility);
        }
    }

    /** Listens to the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
        if (mIndicator != null) {
            mIndicator.setOnPageChangeListener(listener);
        }
    }

    /** Listens to the pager's page changes, for callers of the support library's listener. */
    public void setOnPageChangeListener(final android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        setOnPageChangeListener(listener == null ? null : new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public LayoutInflater getInflater() {
        if (mInflater == null && getActivity() != null) {
            mInflater = LayoutInflater.from(getActivity());
        }
        return mInflater;
    }

    /** Whether the page can still change its views: attached to a running activity. */
    public final boolean isFragmentAlive() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded() && !isDetached();
    }

    /** Statistics source of the page: the opener's source followed by this page's title. */
    protected String getPsrc() {
        if (TextUtils.isEmpty(mParentPsrc)) {
            return mTitleName;
        }
        return TextUtils.isEmpty(mTitleName) ? mParentPsrc : mParentPsrc + "->" + mTitleName;
    }
}
