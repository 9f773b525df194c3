/*
 * Shows the library radio screen as a category list next to a child container. onCreate checks the
 * id and digest and builds mExtra and the source path, and getUrl requests the category data.
 * onCreateContentView parses that data, lists only the items whose digest is "5" and loads the
 * first category into the child container. Clicking a category replaces the child
 * LibraryListFragment through showFragment and updates mSelectedIndex and the adapter's highlight.
 * The list has a header row and a footer row, so each click position is one higher than its
 * adapter index.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.quku.adapter.RadioCategoryAdapter;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.log.BehaviorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乐库电台Fragment
 */
public class LibraryRadioFragment extends OnlineFragment {

    /**
     * ListView显示一级分类
     */
    private ListView mCatListView;

    /**
     * 分类Adapter
     */
    private RadioCategoryAdapter mCateAdapter;

    private OnlineExtra mExtra;

    private OnlineRootInfo mRootInfo;

    private long mId;

    private String mPsrc;

    private String mTitle;

    private String mDigest;

    // 当前选中 position
    private int mSelectedIndex = 0;

    /**
     * True when embedded; then skinning and the title bar are skipped.
     */
    private boolean mInnerFragment;

    @Override
    public boolean isNeedSkin() {
        return !mInnerFragment;
    }

    /**
     * item must not be null; its id, name and digest become the request identity that onCreate
     * reads back.
     */
    public static LibraryRadioFragment newInstance(String psrc, BaseQukuItemList item, boolean innerFragment) {
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", item.getId());
        bundle.putString("title", item.getName());
        bundle.putString("digest", item.getDigest());
        bundle.putBoolean("innerFragment", innerFragment);

        LibraryRadioFragment fragment = new LibraryRadioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getLong("id", 0);
            mPsrc = args.getString("psrc");
            mTitle = args.getString("title");
            mDigest = args.getString("digest");
            mInnerFragment = args.getBoolean("innerFragment");
        }
        // A missing id or digest marks the fragment as failed, but mExtra is still built below.
        if (mId == 0 || TextUtils.isEmpty(mDigest)) {
            setFragmentStateError();
        }
        mExtra = OnlineExtra.createOnlineExtra(mId, mDigest, getOnlineType());

        String title = OnlineUtils.getDefaultString(mTitle, "未知");
        // Example: psrc null and title "电台" give "其他->电台"; setTitle below still gets the raw
        // title, which may be null.
        mPsrc = OnlineUtils.getDefaultString(mPsrc, "其他") + "->" + title;
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(mTitle);
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_SUBLIST;
    }

    @Override
    protected String getUrl() {
        // The fixed arguments keep the URL stable, so it also serves as the QUKU_CACHE key deleted
        // on failure.
        return OnlineUrlUtils.getQukuRequestV3(mExtra, 0, 30);
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String jSonStr) {
        View view = inflater.inflate(R.layout.online_radio_fragment, getContentContainer(), false);
        mCatListView = view.findViewById(R.id.online_radio_listview_v3);
        try {
            mRootInfo = OnlineParser.parse(getActivity(), jSonStr);
            List<Map<String, String>> cateList = getCatList(mRootInfo);
            mCateAdapter = new RadioCategoryAdapter(getActivity(), cateList);

            // Header and footer share one layout; together they shift click positions by one,
            // which CatListClickListener corrects.
            View footerView = inflater.inflate(R.layout.item_radio_category_header, null);
            View headerView = inflater.inflate(R.layout.item_radio_category_header, null);
            // 底部视图使用单独的图标
            ImageView imageView = (ImageView) footerView.findViewById(R.id.radio_cate_unselected_icon);
            imageView.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.radio_runner_selected_footer));

            mCatListView.addFooterView(footerView);
            mCatListView.addHeaderView(headerView);

            mCatListView.setAdapter(mCateAdapter);
            mCatListView.setOnItemClickListener(new CatListClickListener());

            // 默认选中第一项 由于Header的存在，position=1;
            BaseQukuItemList info = new BaseQukuItemList();
            // The first adapter row is shown by default, matching mSelectedIndex starting at 0, so
            // a later click on that row is ignored.
            info.setId(String.valueOf(mCateAdapter.getItemId(0)));
            // An exception here, such as one from an empty first section, ends in the catch below
            // and shows the error state.
            info.setDigest(getFirstItemDigest(mRootInfo, 0));
            info.setName(mCateAdapter.getCatName(0));
            LibraryListFragment fragment = LibraryListFragment.newInstance(mPsrc, true, info);
            showFragment(fragment);
        } catch (Exception e) {
            AppLogger.logException(e);
            showOnlineView(OnlineFragmentState.ERROR);
            // Deleting the cached response keeps the same failing JSON from being parsed again.
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            view = null;
        }
        return view;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        if (mInnerFragment) {
            return null;
        }
        return super.onCreateTitleView(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取指定项的digest值，用来确认请求二级列表时携带的digest值
     *
     * @param rootInfo {@link OnlineRootInfo}
     * @param index    项的位置
     * @return digest值
     */
    private String getFirstItemDigest(OnlineRootInfo rootInfo, int index) {
        // Only the first section is read; if its item list is empty, get(0) throws.
        List<BaseQukuItem> sublist = rootInfo.getFirstSection().getItems();
        if (sublist.get(0) instanceof BaseQukuItemList) {
            BaseQukuItemList item = (BaseQukuItemList) sublist.get(index);
            return item.getDigest();
        }
        return "";
    }

    /**
     * Keeps, in order, only the BaseQukuItemList items whose digest is "5", each as a map with
     * "id" and "name". Other items are skipped, so adapter indexes can differ from positions in
     * the section.
     */
    private List<Map<String, String>> getCatList(OnlineRootInfo onlineRootInfo) {
        List<BaseQukuItem> list = onlineRootInfo.getFirstSection().getItems();
        List<Map<String, String>> catList = new ArrayList<Map<String, String>>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) instanceof BaseQukuItemList && "5".equals(((BaseQukuItemList) list.get(i)).getDigest())) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", String.valueOf(list.get(i).getId()));
                map.put("name", list.get(i).getName());
                catList.add(map);
            }
        }
        return catList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 在内部容器中替换展示子Fragment
     *
     * @param fragment 下一个展示的fragment
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.online_radio_content_v3, fragment);
        // commitAllowingStateLoss does not throw after the state has been saved, as a plain commit
        // would; the replacement may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private class CatListClickListener implements AdapterView.OnItemClickListener {

        /**
         * Example: with the header at position 0 and three categories, positions 1 to 3 map to
         * indexes 0 to 2. Position 0 gives -1 and the footer at 4 gives 3, and both are ignored. A
         * click on the index already selected returns early.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            //加了header之后，position减1即为被点击项在Adapter中的index
            int index = position - 1;
            //对二级电台Fragment的刷新做一次限制
            if (mSelectedIndex == index) return;
            //header及footer不做响应
            if (index >= 0 && mCateAdapter != null && index < mCateAdapter.getCount()) {
                // Built from the adapter entry at index. The digest is that of the clicked
                // category, which getCatList only keeps when it is "5".
                BaseQukuItemList item = new BaseQukuItemList();
                item.setId(String.valueOf(mCateAdapter.getItemId(index)));
                item.setDigest("5");
                item.setName(mCateAdapter.getCatName(index));
                // Each accepted click builds a new child fragment, and the replace drops the
                // previous one.
                LibraryListFragment fragment = LibraryListFragment.newInstance(mPsrc, true, item);
                showFragment(fragment);
                mSelectedIndex = index;
                mCateAdapter.setSelectedItem(index);
                mCateAdapter.notifyDataSetChanged();
                // Logs the click with the source path extended by the category name.
                BehaviorLogger.logBehavior("CLICK", 16, mPsrc + "->" + item.getName(), item.getId(), item.getName(), "");
            }
        }

    }

    @Override
    protected int getFrom() {
        // Fixed from value for this screen; unlike in the main fragment, it is not copied onto
        // mExtra here.
        return 120;
    }
}
