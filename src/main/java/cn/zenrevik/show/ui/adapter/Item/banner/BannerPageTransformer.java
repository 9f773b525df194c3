/*
 * Styles a carousel where the centered page is full size and its neighbours shrink to 0.9 and
 * slide inward to show at its edges, overlapping it by 20px on API 21 and above. transformPage
 * measures the page width on its first call, then sets scale and translation from each page's
 * offset. While transforming the current page it also raises that page above its neighbours and
 * toggles their view_overlay children. Pages are found by findViewWithTag with the pager's current
 * item index, so it relies on pages tagged with their Integer position.
 */
package cn.zenrevik.show.ui.adapter.Item.banner;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.lib.R;

public class BannerPageTransformer implements ViewPager.PageTransformer {

    // 中间的ViewPager
    private ViewPager viewPager;
    // 两侧卡片的平移距离
    private float pivotX = 0.0f;
    // ViewPager 页面宽度
    private float pageWidth = 0.0f;
    // 最大放大倍数
    private float maxScale = 1.f;

    private int overlapOffset;

    // 最小放大倍数
    private float minScale = 0.9f;
    /**
     * 构造函数，保存ViewPager，并在 API 21 及以上设置重叠偏移量
     */
    public BannerPageTransformer (ViewPager viewPager) {
        this.viewPager = viewPager;
        // Below API 21 overlapOffset stays 0, so side pages close the gap but do not overlap the
        // center page.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            overlapOffset = 20;
        }
    }

    @Override
    public void transformPage(View page, float position) {
        // view:当前page
        // position -1 ~ 1
        if (pageWidth == 0.0f) {
            pageWidth = page.getWidth();
            // Half the width lost by scaling from 1 to 0.9 about the page centre: with a 1000px
            // page this is 50px, the gap that shrinking opens on each side.
            pivotX = (2.f - maxScale - minScale) * pageWidth / 2.f;
        }

        // A page one or more positions to the left is shifted right by pivotX plus the overlap,
        // 70px for a 1000px page, the same value the middle branch reaches at -1.
        if (position <= -1) {
            // 最左边
            page.setTranslationX(pivotX + overlapOffset);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        } else if (position <= 1.0) {

            // 中间的放大倍数 1.f ~ 0.9
            float scale = (maxScale - minScale) * Math.abs(1 - Math.abs(position)) + minScale;
            // 偏移量
            float transX = -pivotX * position;

            // Overlap is ramped in only over the outer half: at -0.75 transX is 37.5 + 10 = 47.5
            // for a 1000px page, reaching 70 at -1; between -0.5 and 0.5 only the linear shift
            // applies.
            if (position <= -0.5) {
                // 中间偏左的平移曲线
                transX += overlapOffset * Math.abs(Math.abs(position) - 0.5f) / 0.5f;
            }else if (position <= 0.f) {
                // 中间偏左阶段的平移曲线
                // 标准偏移量 -> 重叠偏移量
            }else if (position >= 0.5) {
                // 中间偏右的平移曲线
                transX -= overlapOffset * Math.abs(Math.abs(position) - 0.5f) / 0.5f;
            }else if (position >= 0) {
                // 中间偏右阶段的平移曲线
                // 重叠偏移量 -> 标准偏移量
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(transX);

        }else {
            // 最右边
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setTranslationX(-pivotX - overlapOffset);
        }

        if (viewPager != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
            // Only the current page's transform runs the Z-order update, so it happens once per
            // pass rather than once per page.
            if (currentView == null || page != currentView) {
                return;
            }

            // 设置当前View的Z轴
            if (currentView != null) {
                // The current page sits at Z 1 with its overlay hidden; pages at the current index
                // ±1 drop to Z 0 and show their overlay.
                currentView.setTranslationZ(1.0f);
                View overlay = currentView.findViewById(R.id.view_overlay);
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
            }

            // 设置前一页的Z轴
            View previousView = viewPager.findViewWithTag(viewPager.getCurrentItem() - 1);
            if (previousView != null) {
                previousView.setTranslationZ(0);
                View overlay = previousView.findViewById(R.id.view_overlay);
                if (overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }

            // 设置后一页的Z轴
            View nextView = viewPager.findViewWithTag(viewPager.getCurrentItem() + 1);
            if (nextView != null) {
                nextView.setTranslationZ(0);
                View overlay = nextView.findViewById(R.id.view_overlay);
                if (overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }

        }

        if (android.os.Build.VERSION.SDK_INT < 19){
            page.getParent().requestLayout();
        }
    }
}
