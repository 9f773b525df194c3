/*
 * Shows theme preview images at full size in a swipeable pager, with a current/total page counter.
 * newInstance packs the image paths and the start position into arguments, and onCreate reads them
 * back. onCreateView then inflates the layout and builds the pager with a StarThemeDetailAdapter
 * in big mode. Tapping any image closes the fragment.
 */
package cn.zenrevik.mod.startheme.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.ViewPagerCompat;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题大图预览页面
 */

public class StarThemeBigPicFragment extends BaseFragment {

    private TextView mPageNumb;
    /**
     * Starting image index from the arguments; it also sets the first counter value.
     */
    private int mPosition;
    private static final String THEME_PIC_POSITION = "theme_pic_position";
    private static final String THEME_PREVIEW_PATH = "theme_preview_path";
    /**
     * Paths shared with the adapter; their count is the total shown in the counter.
     */
    private List<String> mThemePreviewPath;

    private void initView(View root) {
        // Inherited flag, cleared before the view is built.
        bSpecialLayer = false;
        mPageNumb = (TextView) root.findViewById(R.id.page_no);
        ViewPagerCompat viewPagerCompat = (ViewPagerCompat) root.findViewById(R.id.theme_detail_cover);
        StarThemeDetailAdapter starThemeDetailAdapter = new StarThemeDetailAdapter(getActivity(), mThemePreviewPath, true);
        starThemeDetailAdapter.setOnItemClickListener(new StarThemeDetailAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                close();
            }
        });
        viewPagerCompat.setAdapter(starThemeDetailAdapter);
        // Shows the starting counter directly; after that, the page listener keeps it current as
        // the user swipes.
        setPageNumb(mPosition);
        viewPagerCompat.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                setPageNumb(i);
            }
        });
        viewPagerCompat.setCurrentItem(mPosition);
    }

    public StarThemeBigPicFragment() {
    }

    public static StarThemeBigPicFragment newInstance(List<String> themePreviewPaths, int position) {
        StarThemeBigPicFragment fragment = new StarThemeBigPicFragment();
        Bundle args = new Bundle();
        args.putInt(THEME_PIC_POSITION, position);
        // The cast requires the caller to pass an ArrayList, because Bundle stores only ArrayList
        // string lists.
        args.putStringArrayList(THEME_PREVIEW_PATH, (ArrayList<String>) themePreviewPaths);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Turns the zero-based position into one-based text; for example, position 2 of five images
     * shows "3/5".
     */
    private void setPageNumb(int position) {
        int size = mThemePreviewPath.size();
        mPageNumb.setText((position + 1) + "/" + size);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPosition = bundle.getInt(THEME_PIC_POSITION);
            mThemePreviewPath = bundle.getStringArrayList(THEME_PREVIEW_PATH);
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_star_theme_big_pic, container, false);
        initView(root);
        return root;
    }

}
