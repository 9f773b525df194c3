/*
 * Shows the editor-recommended book list under the title "编辑神推荐", using RecommendAdapter and the
 * URL from RequestUrls.editorRecommend(). On top of the TSBookListFragment behaviour, tapping an
 * item's tag view opens a TSBookListContainerFragment for that tag, but only while the feature
 * switch keyed by this class's log tag is enabled.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.ui.adapter.book.BookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.BookListAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.RecommendAdapter;
import cn.zenrevik.ixrovik.ui.fragment.TSBookListContainerFragment;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.util.FeatureSwitch;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * 推荐
 */
public class TSRecommendFragment extends TSBookListFragment {
    /**
     * Bundle key under which newInstance stores the category passed in.
     */
    public static final String CATEGORY_BEAN_KEY = "categoryBeanKey";
    /**
     * Also used as the key for FeatureSwitch.isEnabled in onChildClick, so changing it changes
     * which switch gates tag clicks.
     */
    private final String logTag = "BookListFragment";

    public static TSRecommendFragment newInstance(String key, CategoryBean categoryBean) {
        TSRecommendFragment fragment = new TSRecommendFragment();
        Bundle args = new Bundle();
        args.putString("sourceKey", key);
        args.putParcelable(CATEGORY_BEAN_KEY, categoryBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BookListAdapter createAdapter() {
        // Routes through createBookAdapter, which returns a RecommendAdapter here.
        return createBookAdapter();
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup ct) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, ct, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }

        }).setMainTitle("编辑神推荐");
        return titleBar;
    }

    @Override
    protected void onChildClick(View child, BookAdapter bookAdapter) {
        // When the switch is off, all child clicks are ignored.
        if (!FeatureSwitch.isEnabled(this.logTag)) {
            return;
        }
        int id = child.getId();
        if (id == R.id.item_tag_tv) {
            // The tag view's tag must hold the item's adapter position as an Integer, so that it
            // maps back to the BookBean.
            int position = (int) child.getTag();
            BookBean bookBean = bookAdapter.getItem(position);
            // Tags with id 0 or an empty name do not open a page.
            if (bookBean.tagId != 0 && !bookBean.tagName.isEmpty()) {
                CategoryBean bean = new CategoryBean();
                // The tag becomes a CategoryBean with the tag's id cast to int, its name, and type
                // 2, then opens in a container fragment.
                bean.id = (int) bookBean.tagId;
                bean.name = bookBean.tagName;
                bean.type = 2;
                TSBookListContainerFragment containerFragment = TSBookListContainerFragment.newInstance(bean, "编辑推荐itme" + "Tag");
                FragmentLauncher.show(containerFragment);
            }
        }
    }

    @Override
    protected BookAdapter createBookAdapter() {
        return new RecommendAdapter();
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrls.editorRecommend().getUrl();
    }
}
