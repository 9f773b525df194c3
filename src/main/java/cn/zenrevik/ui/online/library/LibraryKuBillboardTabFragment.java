/*
 * Shows one ranking list as a page with a description header, a head image and a single untitled
 * content pane. newInstance packs the chosen KuBillBoardInfo into arguments. onCreate reads them
 * back and rebuilds a fresh KuBillBoardInfo holding the name, id, digest, description and every
 * child TabInfo, and giveMePagerFragments passes that object to one LibraryListFragment.
 * onCreateHeadView inflates the header and keeps its description TextView, which initView then
 * fills, so the header has to exist before initView runs.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.KuBillBoardInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 排行榜详情页
 * 排行榜嵌套详情列表
 */
public class LibraryKuBillboardTabFragment extends LibraryBaseTabFragment {

    //标题
    private String mTitle;
    //来自哪一页
    private String mPsrc;
    /**
     * Digest read from the arguments and copied into the rebuilt list info.
     */
    private String mDigest;
    //简介
    private String mDesc;
    //排行榜ID
    private Long mBillboardId;
    //头图URL
    private String mHeadPicUrl;
    //描述
    private TextView mDescription;

    /**
     * Rebuilt in onCreate from the arguments and handed to the only content pane; it is null until
     * onCreate has run.
     */
    private KuBillBoardInfo mKuBillboardInfo;

    /**
     * Child entries read back from the serialized argument; null when none were stored.
     */
    private List<TabInfo> mBillboardInfos;


    /**
     * 创建排行榜详情页
     *
     * @param psrc：来源
     * @param kuBillboardInfo：排行榜信息
     */
    public static LibraryKuBillboardTabFragment newInstance(String psrc, KuBillBoardInfo kuBillboardInfo) {
        LibraryKuBillboardTabFragment fragment = new LibraryKuBillboardTabFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putString("digest", kuBillboardInfo.getDigest());
        args.putLong("id", kuBillboardInfo.getId());
        args.putString("title", kuBillboardInfo.getName());
        args.putString("desc", kuBillboardInfo.getListDescript());
        args.putString("kuimg", kuBillboardInfo.getHeadPicUrl());
        // The child list travels as one Serializable value, so the list object must be
        // serializable for this cast and the Bundle to accept it.
        args.putSerializable("kubillboard_infos", (Serializable) kuBillboardInfo.getChildList());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_SUBLIST;
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        LinkedHashMap<CharSequence, Fragment> fragments = new LinkedHashMap<CharSequence, Fragment>();
        //无标题、无tab、只有内容块
        fragments.put("", LibraryListFragment.newInstance(mPsrc, true, mKuBillboardInfo));
        return fragments;
    }

    @Override
    protected View initView(View view) {
        mDescription.setText(mDesc);
        mDescription.setTextColor(getActivity().getResources().getColor(
                R.color.kw_common_cl_white_alpha_50));
        mDescription.setVisibility(View.VISIBLE);

        // Image-loading failures are swallowed so the indicator and drag settings below are still
        // applied.
        try {
            // A remote head image shows the default picture until it loads; with no URL the
            // bundled ranking drawable is shown instead.
            if (!TextUtils.isEmpty(mHeadPicUrl)) {
                ImageLoader.getInstance().displayImage(mHeadPic, mHeadPicUrl,
                        new ImageOptions.ImageOptionsBuilder().setDefaultImage(R.drawable.mine_header_big_pic_default).build()
                );
            } else {
                ImageLoader.getInstance().displayResource(mHeadPic, R.drawable.library_kubillboard_ranking_list);
            }
        } catch (Exception e) {
        }
        // Only one page exists, so the indicator is hidden and pull-down dragging is turned off.
        mIndicator.setVisibility(View.GONE);
        mDragLayout.setPullDownEnable(false);
        return view;
    }

    @Override
    public void onBackStack() {
        FragmentNavigator.getInstance().navigateBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mTitle = b.getString("title");
            mPsrc = b.getString("psrc");
            mDigest = b.getString("digest");
            mDesc = b.getString("desc");
            mBillboardId = b.getLong("id");
            mHeadPicUrl = b.getString("kuimg");
            mBillboardInfos = (List<TabInfo>) b.getSerializable("kubillboard_infos");
        }

        // A new info object is built from what came through the Bundle rather than reusing the
        // caller's; for example id 42 is stored as the string "42".
        mKuBillboardInfo = new KuBillBoardInfo();
        mKuBillboardInfo.setName(mTitle);
        mKuBillboardInfo.setId(String.valueOf(mBillboardId));
        mKuBillboardInfo.setDigest(mDigest);
        mKuBillboardInfo.setListDescript(mDesc);
        // Children are copied one at a time in their original order, and a missing list leaves the
        // info with no items.
        if (mBillboardInfos != null) {
            final int infoSize = mBillboardInfos.size();
            for (int i = 0; i < infoSize; ++i) {
                mKuBillboardInfo.addItem(mBillboardInfos.get(i));
            }
        }

        this.mPinnedTitleView = true;
    }

    @Override
    protected View onCreateHeadView(LayoutInflater inflater, ViewGroup container) throws Exception {
        View headlayout = inflater.inflate(R.layout.album_tab_head, container, false);
        mDescription = (TextView) headlayout.findViewById(R.id.description_tv);
        return headlayout;
    }

    @Override
    protected void parseChildJsonData(JSONObject info) {
    }

    @Override
    public void onIsHidden(boolean isHidden) {
        super.onIsHidden(isHidden);
        // The title bar shows the list name only while the flag is true and is cleared otherwise.
        if (isHidden) {
            mTitleBar.setMainTitle(mTitle);
        } else {
            mTitleBar.setMainTitle("");
        }
    }

    @Override
    protected int getFrom() {
        // Fixed value, the same 141 that LibraryListFragment.getFrom returns when it holds child
        // entries.
        return 141;
    }

    @Override
    protected boolean hasNoHeadShadow() {
        return true;
    }
}
