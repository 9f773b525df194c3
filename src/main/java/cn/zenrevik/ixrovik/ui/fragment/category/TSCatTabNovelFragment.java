/*
 * Shows the novel category tab. It requests RequestUrls.novelCategory(4), fills groups from the
 * "Books" array and displays them through a NovelAdapter. Above the groups a recommendation strip
 * shows up to five categories from catTabData.categories in one grid row, each opening the full
 * novel list. addSpecialItems may insert a promotion group at index 3. The base list view is only
 * built when the "ServerInterfaceVersion" stat value is "2".
 */
package cn.zenrevik.ixrovik.ui.fragment.category;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.BookGroup;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.CatTabData;
import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.TopListSource;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ui.online.adapter.ListAdapter;
import cn.zenrevik.ixrovik.ui.adapter.group.BaseBookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.group.NovelAdapter;
import cn.zenrevik.ixrovik.ui.fragment.online.TSNovelAllListFrg;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.widget.UnScrollGridView;
import cn.zenrevik.ixrovik.user.data.UserDataManager;
import cn.zenrevik.ixrovik.util.StatsUtil;

import java.util.List;

import org.json.JSONObject;

public class TSCatTabNovelFragment extends TSCatTabCommonFragment {

    public static TSCatTabNovelFragment newInstance(int catId, String catName) {
        TSCatTabNovelFragment fragment = new TSCatTabNovelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("catId", catId);
        bundle.putString("catName", catName);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected void addExtraViews(LinearLayout topContainer, CatTabData catTabData) {
        topContainer.addView(createRecommendView(catTabData));
    }

    @Override
    protected void parseItems(JSONObject result, BookGroup items) {
        List<BookBean> books = BookListParser.parseList(result, "Books", TopListSource.get());
        if (books != null && books.size() > 0) {
            items.addAll(books);
        }
    }

    @Override
    protected void addSpecialItems(JSONObject result, CatTabData catTabData) {
        // The type-100 promotion group is inserted only with more than three groups, a logged-out
        // user and a positive "NovelCategory" config value; with 5 groups it becomes the fourth of
        // 6.
        if (catTabData.size() > 3 && !UserDataManager.getInstance().isLogin()
                && AppConfig.getValue("NovelCategory").intValue() > 0) {
            BookGroup special = new BookGroup<>();
            special.type = 100;
            special.title = "推广";
            special.moreText = "查看>>";
            special.add(new BookBean());
            catTabData.add(3, special);
        }
    }

    @Override
    protected View createListView(CatTabData catTabData) {
        View listView = null;
        // With the default "2" the base list view is built; any other value returns null.
        if ("2".equals(StatsUtil.getValue("ServerInterfaceVersion", "2"))) {
            listView = super.createListView(catTabData);
        }
        return listView;
    }

    protected View createRecommendView(CatTabData catTabData) {
        View recommendView = getInflater().inflate(R.layout.ixrovik_cat_add_catgv_novel, null);
        recommendView.findViewById(R.id.go_all_novel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentLauncher.launch(TSNovelAllListFrg.newInstance("小说页推荐栏所有", 0));
            }
        });
        final UnScrollGridView gridView = (UnScrollGridView) recommendView.findViewById(R.id.novel_recomm_gv);
        // defNum is both the column count and the item cap, so the grid holds at most one row of
        // five.
        final int defNum = 5;
        gridView.setNumColumns(defNum);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        final ListAdapter<CategoryBean> adapter = new ListAdapter<CategoryBean>() {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                CategoryBean item = getItem(pos);
                // A new TextView is made on each call; convertView is not reused.
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // resources come from the adapter itself
                textView.setTextColor(getResources().getColorStateList(R.color.ixrovik_gray8_blue_selector));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_24));
                textView.setGravity(Gravity.CENTER);
                // Each cell but the last gets the spacing drawable on its right as a divider;
                // setBounds is needed because setCompoundDrawables draws nothing without bounds.
                if (pos != getCount() - 1) {
                    Drawable spacingRes = getResources().getDrawable(
                            R.drawable.ixrovik_novel_recomm_spacing);
                    spacingRes.setBounds(0, 0, spacingRes.getMinimumWidth(), spacingRes.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, spacingRes, null);
                }
                if (item != null) {
                    textView.setText(item.name);
                }
                return textView;
            }
        };
        List<CategoryBean> recommendCategories = catTabData.categories;
        if (recommendCategories != null && recommendCategories.size() != 0) {
            recommendView.setVisibility(View.VISIBLE);
            // Shows min(size, 5) categories: 3 categories show all 3, 8 show the first 5; subList
            // is a view onto catTabData.categories.
            adapter.setItems(recommendCategories.subList(0, recommendCategories.size() < defNum ? recommendCategories.size() : defNum));
        } else {
            // With no categories the whole strip is hidden and the adapter stays empty.
            recommendView.setVisibility(View.GONE);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the full novel list filtered by the tapped category's id, whereas the
                // "go_all_novel" link opens it with id 0.
                CategoryBean bean = adapter.getItem(position);
                if (bean != null) {
                    String title = "小说页推荐栏" + bean.name;
                    FragmentLauncher.launch(TSNovelAllListFrg.newInstance("小说页推荐栏所有", bean.id));
                }
            }
        });
        return recommendView;
    }

    @Override
    protected BaseBookAdapter createAdapter() {
        return new NovelAdapter(catName);
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrls.novelCategory(4).build();
    }
}
