/*
 * Fades and shifts the now-playing ViewPager pages by scroll position. Pages beyond one page width
 * go fully transparent. Within [-1,1], the lyric page and the nowplay_simailar_fragment_root page
 * fade, and the lyric page's alpha is also passed to a listener so the main page can fade with it.
 */
package cn.zenrevik.mod.nowplay.anim;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.ixrovik.R;

public class NowPlayViewPageTransformer implements ViewPager.PageTransformer {

    private IPageTransformerListener mListener;

    public NowPlayViewPageTransformer(IPageTransformerListener listener) {
        mListener = listener;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setAlpha(0);
        } else if (position > 1) {
            page.setAlpha(0);
        } else if (position <= 1) {
            // [-1,1]
            handlePageMoving(page, position);
        }
    }

    private void handlePageMoving(View page, float position) {
        if (page.getId() == R.id.nowplay_lyric_fragment_root) {
            // For the lyric page, x is set to -width*position and alpha to 1+position: at position
            // -0.5 on a 1000px page, x becomes 500, alpha 0.5, and the listener also gets 0.5.
            ViewCompat.setX(page, -page.getWidth() * position);
            ViewCompat.setAlpha(page, 1 + position);
            if (null != mListener) {
                mListener.handleMainPageToTransparent(1 + position);
            }
        } else if (page.getId() == R.id.nowplay_simailar_fragment_root) {
            // Alpha 1-position makes this page opaque at 0, half faded at 0.5 and transparent at
            // 1.
            ViewCompat.setAlpha(page, 1 - position);
        }

        // Only a page resting exactly at position 0 accepts clicks, so a partly scrolled page
        // ignores taps.
        page.setClickable(position == 0);
    }

    public interface IPageTransformerListener {
        /** 主页面需要透明 */
        void handleMainPageToTransparent(float alpha);
    }
}
