/*
 * Drives the banner pager's auto-scroll with a KwTimer that advances one page per tick. The timer
 * starts when the pager attaches to a window or a touch ends, and it stops on detach and on touch
 * down. The constructor also swaps in a FixedSpeedScroller with a duration of 1500 for page
 * changes.
 */
package cn.zenrevik.show.adapter.Item.banner;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import cn.zenrevik.show.ui.view.FixedSpeedScroller;
import cn.zenrevik.show.ui.view.ViewPagerBanner;

import java.lang.reflect.Field;
import cn.zenrevik.base.utils.KwTimer;
import cn.zenrevik.base.utils.AppInfo2;

public class OnWindowAttachedChangedListener implements ViewPagerBanner.OnWindowAttachedChanged {
    private ViewPagerBanner viewPagerFixed;
    private KwTimer saveTimer = null;
    private BannerAdapter bannerAdapter;

    public OnWindowAttachedChangedListener(ViewPagerBanner viewPagerFixed, BannerAdapter bannerAdapter) {
        this.viewPagerFixed = viewPagerFixed;
        this.bannerAdapter = bannerAdapter;
        try {
            // Reflection replaces ViewPager's mScroller field; on any failure the stack trace is
            // printed and the pager keeps its own scroller.
            Field sField = ViewPager.class.getDeclaredField("mScroller");
            sField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(this.viewPagerFixed.getContext());
            scroller.setmDuration(1500);
            sField.set(this.viewPagerFixed, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow(ViewPagerBanner view) {
        if (saveTimer != null) {
            saveTimer.stop();
        }
    }

    @Override
    public void onAttachedToWindow(ViewPagerBanner view) {
        startScroll();
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // Touch down makes the same saveTimer.stop() call as stopScroll. Up and cancel restart
            // via startScroll.
            case MotionEvent.ACTION_DOWN:
                if (saveTimer != null) {
                    saveTimer.stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startScroll();
                break;
        }
    }

    public void startScroll() {
        if (saveTimer != null) {
            // An existing timer is reused rather than recreated: it is stopped here before the
            // start check below.
            stopScroll();
        } else {
            saveTimer = new KwTimer(new KwTimer.Listener() {
                @Override
                public void onTimer(KwTimer ac) {
                    // Ticks while AppInfo2.foreground is false leave the page unchanged.
                    if (!AppInfo2.foreground) {
                        return;
                    }
                    // The next page is the current page plus one, modulo getCount; with the
                    // endless count, page 500 goes to 501, and the page only wraps to 0 at
                    // Integer.MAX_VALUE.
                    int item = (viewPagerFixed.getCurrentItem() + 1) % bannerAdapter.getCount();
                    viewPagerFixed.setCurrentItem(item, true);
                }
            });
        }
        // start is skipped while the timer reports it is running.
        if (!saveTimer.isRunning()) {
            saveTimer.start(3000);
        }
    }

    public void stopScroll() {
        if (saveTimer != null) {
            saveTimer.stop();
        }
    }
}
