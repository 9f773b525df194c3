/*
 * Base fragment for a detail page with a collapsing header; subclasses provide the request URL, a
 * parser for H and the views placed in each area of a shared layout. onCreateView inflates that
 * layout, grows the header and toolbar by the status bar height and asks subclasses to fill the
 * head-info, sticky, content and bottom areas. Once the view exists, it requests the URL, parses
 * the response with a new parser and, on success, loads the item's image to give the header a
 * palette-derived background before calling showDetail. An app bar listener slides the title in or
 * fades it out as the bar's state changes.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.core.kit.image.callback.ImageCallback;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.user.social.ColorUtils;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.module.detail.net.ResponseParser;
import cn.zenrevik.ixrovik.module.palette.PaletteHelper;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.google.android.material.appbar.AppBarLayout;

/**
 * H is the type the subclass's parser produces and showDetail receives.
 */
public abstract class DetailPageBaseFragment<H> extends BaseFragment {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_PSRC_INFO = "key_psrc_info";
    protected PsrcInfo psrcInfo;
    private ImageView headImage;
    protected AppBarLayout appBarLayout;
    protected TextView mainTitleView;
    protected View headRoot;
    private View headInfoView;
    private Toolbar toolbar;
    private View titleContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_details_tab, container, false);
        headImage = view.findViewById(R.id.detail_page_head_pic);
        toolbar = view.findViewById(R.id.toolbar_layout);
        headRoot = view.findViewById(R.id.detail_page_head_root);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener());
        titleContainer = view.findViewById(R.id.ll_title_container);
        mainTitleView = view.findViewById(R.id.tv_main_title);

        // Must run before applyHeadInfoPadding, which reads the toolbar height this call has just
        // enlarged.
        adjustViewHeight();
        // process head info view;
        FrameLayout headInfoRoot = view.findViewById(R.id.detail_page_headInfo_root);
        // The returned view is kept and padded right away, so createHeadInfoView must not return
        // null.
        headInfoView = createHeadInfoView(inflater, headInfoRoot);
        applyHeadInfoPadding();

        FrameLayout stickyRoot = view.findViewById(R.id.detail_page_sticky_root);
        // The return value is discarded here and for the content and bottom views, so an
        // override's view appears only if it is added to container.
        createStickyView(inflater, stickyRoot);

        FrameLayout contentRoot = view.findViewById(R.id.detail_page_content_root);
        createContentView(inflater, contentRoot);

        FrameLayout bottomRoot = view.findViewById(R.id.detail_page_bottom_sticky);
        createBottomStickyView(inflater, bottomRoot);
        // Runs last, after every root area has been filled, so overrides can look up views created
        // by the other hooks.
        onExtraViewsCreated(view, inflater, savedInstanceState);
        return view;
    }

    private void applyHeadInfoPadding() {
        // Toolbar height (already including the status bar) plus 6dp in pixels, so the head info
        // begins just below the toolbar; the other three paddings are kept.
        int padding = toolbar.getLayoutParams().height + DensityUtils.dipToPx(6.0F);
        headInfoView.setPadding(headInfoView.getPaddingLeft(), padding, headInfoView.getPaddingRight(), headInfoView.getPaddingBottom());
    }

    /**
     * 显示详情内容
     */
    protected abstract void showDetail(H data);

    /**
     * 获取详情数据的请求地址
     */
    protected abstract String getRequestUrl();

    protected abstract ResponseParser<H> createParser();

    protected void onExtraViewsCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {

    }

    /**
     * 创建展示item对应的内容
     */
    protected abstract View createContentView(LayoutInflater inflater, FrameLayout container);

    protected View createStickyView(LayoutInflater inflater, FrameLayout container) {
        return null;
    }

    protected abstract View createHeadInfoView(LayoutInflater inflater, FrameLayout container);

    protected abstract View createBottomStickyView(LayoutInflater inflater, FrameLayout container);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, so showDetail and onDetailFailed can touch
        // views.
        loadDetailData();
    }

    protected void loadDetailData() {
        DataLoader<H> loader = new DataLoader<>();
        // Each call builds a new loader and sends a new request, so calling it again reloads the
        // page.
        loader.load(getRequestUrl(), new DetailDataCallback());
    }

    private class DetailDataCallback extends JsonCallback<H> {
        @Override
        public void onFailed(int errorNo) {
            onDetailFailed(errorNo);
        }

        @Override
        public H onParse(String json) throws Exception {
            // A new parser is created for every response.
            return createParser().parse(json);
        }

        @Override
        public void onSuccess(H data) {
            // A null host means the fragment is no longer attached, so the result is dropped
            // without touching views.
            if (getHost() == null) {
                return;
            }
            // Only BaseQukuItem results trigger the header image; other H types go straight to
            // showDetail.
            if (data instanceof BaseQukuItem) {
                String headUrl = ((BaseQukuItem) data).getImageUrl();
                loadHeaderImage(headUrl);
            }
            showDetail(data);
        }
    }

    /**
     * 加载背景图
     */
    private void loadHeaderImage(String headUrl) {
        // Progress and failure are ignored, so on a failed load the header keeps its background
        // from the layout.
        ImageLoader.getInstance().loadBitmap(headUrl, new ImageCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                applyPaletteBackground(bitmap, headImage);
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    protected abstract void onDetailFailed(int errorNo);

    private void adjustViewHeight() {
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = DensityUtils.getStatusBarHeight();
            // The status bar value is passed through dipToPx, so it is treated as dp before being
            // added.
            statusBarHeight = DensityUtils.dipToPx(statusBarHeight);
            ViewGroup.LayoutParams lp = headRoot.getLayoutParams();
            // Adds to the stored height value, which relies on the layout giving the header and
            // toolbar fixed heights rather than match or wrap constants.
            lp.height = lp.height + statusBarHeight;
            headRoot.setLayoutParams(lp);
            ViewGroup.LayoutParams lp1 = toolbar.getLayoutParams();
            lp1.height = lp1.height + statusBarHeight;
            toolbar.setLayoutParams(lp1);
        }
    }

    protected void setAppBarExpanded(boolean expanded) {
        appBarLayout.setExpanded(expanded, false);
    }

    private int applyColorAlpha(float alpha, int baseColor) {
        int alphaInt = (int) (255 * alpha);
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        return Color.argb(alphaInt, red, green, blue);
    }

    /**
     * 根据图片提取背景色
     */
    private void applyPaletteBackground(Bitmap bitmap, ImageView imageView) {
        PaletteHelper.extractColor(bitmap, new PaletteHelper.ColorCallback() {
            @Override
            public void onColorExtracted(int colorVibrantDark) {
                // The colour is applied to the view first, then passed to onHeaderColorChanged so
                // subclasses can tint other views to match.
                int bgColor = ColorUtils.toBackgroundColor(colorVibrantDark);
                imageView.setBackground(new ColorDrawable(bgColor));
                onHeaderColorChanged(bgColor);
            }
        });
    }

    protected void onHeaderColorChanged(int color) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // psrcInfo stays null when there are no arguments or the key is missing.
            psrcInfo = (PsrcInfo) bundle.getSerializable(KEY_PSRC_INFO);
        }
    }

    /**
     * Drives the title bar from app bar callbacks: kind 1 slides the title in and selects the main
     * title, and kind 2 with a rising state fades it out.
     */
    private class AppBarStateListener extends AppBarStateChangeListener2 {
        private ValueAnimator slideInAnimator;
        private ValueAnimator fadeOutAnimator;
        /**
         * -1 marks that no callback has arrived yet.
         */
        private int lastState = -1;

        @Override
        public void onStateChanged(int kind, int state, float offset) {

            // Repeats of the same state are ignored, so animations start only on a change.
            if (lastState == state) {
                return;
            }
            int lastStateTmp = lastState;
            // On the first callback the title is only hidden, made transparent and scrolled up by
            // its own height, and the main title's selection is left untouched.
            if (lastStateTmp == -1) {
                titleContainer.setAlpha(0);
                // Posted so getHeight is read on a later UI pass rather than at once.
                titleContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        titleContainer.setScrollY(-titleContainer.getHeight());
                    }
                });
            } else {
                if (kind == 1) {
                    // Slides in only when no slide is running and the title is fully hidden; with
                    // a 120 px container, scrollY runs from -120 to 0 over 100 ms.
                    if ((slideInAnimator == null || !slideInAnimator.isRunning()) && (titleContainer.getScrollY() == -titleContainer.getHeight())) {
                        titleContainer.setAlpha(1);
                        slideInAnimator = ValueAnimator.ofInt(-titleContainer.getHeight(), 0);
                        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int tmp = (Integer) animation.getAnimatedValue();
                                titleContainer.setScrollY(tmp);
                            }
                        });
                        slideInAnimator.setDuration(100);
                        slideInAnimator.start();
                    }
                } else if (kind == 2) {
                    // Fades only when the new state is greater than the last one and the title is
                    // fully slid in.
                    if (lastStateTmp < state) {
                        if ((fadeOutAnimator == null || !fadeOutAnimator.isRunning()) &&
                                (titleContainer.getScrollY() == 0)) {
                            fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
                            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float alpha = (float) animation.getAnimatedValue();
                                    titleContainer.setAlpha(alpha);
                                    if (alpha <= 0) {
                                        // At zero alpha the title is scrolled back up, which
                                        // restores the condition the next slide-in checks for.
                                        titleContainer.setScrollY(-titleContainer.getHeight());
                                    }
                                }
                            });
                            fadeOutAnimator.setDuration(100);
                            fadeOutAnimator.start();
                        }
                    }
                }
                if (kind == 1) {
                    mainTitleView.setSelected(true);
                } else {
                    mainTitleView.setSelected(false);
                }
            }
            // Updated on every call that gets past the repeat check, including the first one.
            lastState = state;
        }
    }
}
