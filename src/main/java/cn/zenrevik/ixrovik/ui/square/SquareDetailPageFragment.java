package cn.zenrevik.ixrovik.ui.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * Template of the square detail pages (topic detail): a collapsing head over a content area with
 * a title bar on top. Subclasses supply the title, head and content views and the head height.
 */
public abstract class SquareDetailPageFragment extends BaseFragment {
    protected AppBarLayout appBarLayout;
    /** Container of the head; its height is the head height. */
    protected View headContainer;
    /** Image behind the head, tinted from the cover by subclasses. */
    protected ImageView headBackgroundView;
    /** Image that shows the blurred cover behind the head; the head picture itself. */
    protected ImageView blurBackgroundView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_details_tab, container, false);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        headBackgroundView = view.findViewById(R.id.detail_page_head_pic);
        blurBackgroundView = headBackgroundView;
        headContainer = view.findViewById(R.id.detail_page_head_root);
        ViewGroup.LayoutParams params = headContainer.getLayoutParams();
        params.height = getHeadHeight();
        headContainer.setLayoutParams(params);

        FrameLayout headRoot = view.findViewById(R.id.detail_page_headInfo_root);
        onCreateHeadView(inflater, headRoot);
        FrameLayout titleRoot = view.findViewById(R.id.detail_page_sticky_root);
        onCreateTitleView(inflater, titleRoot);
        FrameLayout contentRoot = view.findViewById(R.id.detail_page_content_root);
        onCreateContentView(inflater, contentRoot);
        initView(view);
        return view;
    }

    /** Inflates the title bar into parent. */
    protected abstract View onCreateTitleView(LayoutInflater inflater, ViewGroup parent);

    /** Inflates the head into parent. */
    protected abstract View onCreateHeadView(LayoutInflater inflater, ViewGroup parent);

    /** Inflates or attaches the content into parent. */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup parent);

    /** Binds the views of the whole page once they are created. */
    protected void initView(View contentView) {
    }

    /** Height of the head in pixels. */
    protected abstract int getHeadHeight();

    /** The color with its alpha set to alpha (0 to 1). */
    protected static int applyAlpha(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (a << 24) | (color & 0x00ffffff);
    }
}
