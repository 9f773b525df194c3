/*
 * Shows the new-books page. It requests RequestUrls.newBooks and, in addSpecialItems, keeps the
 * "newBook" array on the tab data. createListView then shows those books in a non-scrolling list
 * whose clicks open the book through BookPlayHelper. The page has no top view and its own title
 * bar, "新书上架", whose back action closes the fragment.
 */
package cn.zenrevik.ixrovik.ui.fragment.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.CatTabData;
import cn.zenrevik.ixrovik.parser.DataSourceType;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.ui.adapter.list.NewBookAdapter;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.widget.UnScrollListView;
import cn.zenrevik.ixrovik.util.FeatureSwitch;
import cn.zenrevik.ixrovik.util.LogUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.json.JSONObject;

public class TSCatTabNewBookFragment extends TSCatTabCommonFragment {

    public static TSCatTabNewBookFragment newInstance(int catId, String catName) {
        TSCatTabNewBookFragment fragment = new TSCatTabNewBookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("catId", catId);
        bundle.putString("catName", catName);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected View createTopView(CatTabData catTabData) {
        return null;
    }

    @Override
    protected void addSpecialItems(JSONObject result, CatTabData catTabData) {
        // Unlike the other tabs this adds no groups; it replaces catTabData.newBooks with the
        // parsed list, using DataSourceType.Network as the parse type.
        if (catTabData != null) {
            catTabData.newBooks = BookListParser.parseList(result, "newBook", DataSourceType.Network);
        }
    }

    @Override
    protected View createListView(CatTabData catTabData) {
        // Reads catTabData.newBooks, so addSpecialItems must have filled it first, and catTabData
        // must not be null here.
        View listLayout = getInflater().inflate(R.layout.ixrovik_cat_exp_listview, null);
        UnScrollListView listView = (UnScrollListView) listLayout.findViewById(R.id.category_exp_item_lv);
        // Final so the click listener can look items back up by position.
        final NewBookAdapter adapter = new NewBookAdapter();
        listView.setAdapter(adapter);
        adapter.setItems(catTabData.newBooks);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing while the "KSingBaseFragment" switch is off; when it is on, a
                // null item only logs a warning, otherwise the book is launched with the source
                // "听书->新书上架更多" and title "新书上架".
                if (FeatureSwitch.isEnabled("KSingBaseFragment")) {
                    BookBean bean = adapter.getItemAt(position);
                    if (bean != null) {
                        FragmentLauncher.launch(BookPlayHelper.create(bean, "听书->新书上架更多", "新书上架"));
                    } else {
                        LogUtils.warn("KSingBaseFragment", "不能转换成书籍");
                    }
                }
            }
        });
        return listLayout;
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrls.newBooks().build();
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        }).setMainTitle("新书上架");
        return titleBar;
    }
}
