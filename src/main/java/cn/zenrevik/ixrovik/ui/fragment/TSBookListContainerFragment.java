/*
 * Books one category by its hot ranking. The category comes from newInstance, or else from the
 * arguments in onCreate, and it feeds both the request URL and the title bar text.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.RankType;
import cn.zenrevik.ixrovik.ui.fragment.online.TSBookListFragment;
import cn.zenrevik.ui.common.KwTitleBar;

/**
 * Books of one category, hottest first, under a title bar with the category name.
 */
public class TSBookListContainerFragment extends TSBookListFragment {
    /** Argument holding the category. */
    public static final String CATEGORY_BEAN_KEY = "categoryBeanKey";

    private CategoryBean category;

    public static TSBookListContainerFragment newInstance(CategoryBean category, String source) {
        TSBookListContainerFragment fragment = new TSBookListContainerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, source);
        fragment.setArguments(args);
        // The category sits in a field, not in the arguments, so a fragment re-created from its
        // arguments has none here; onCreate then looks under CATEGORY_BEAN_KEY.
        fragment.category = category;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A category set by newInstance wins; the argument is only a fallback, and a value of
        // another type is ignored.
        if (category == null && args != null) {
            Object value = args.get(CATEGORY_BEAN_KEY);
            if (value instanceof CategoryBean) {
                category = (CategoryBean) value;
            }
        }
    }

    @Override
    protected String getRequestUrl() {
        // Without a category the URL is null, which the base page's fetch turns into a null answer
        // and so into the failure view.
        return category == null ? null : IxrovikUrls.getCatRequest(category.id, RankType.HOT).build();
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        }).setMainTitle(category == null ? "" : category.name);
        return titleBar;
    }
}
