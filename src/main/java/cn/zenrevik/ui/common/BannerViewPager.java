package cn.zenrevik.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.ui.online.adapter.BasePagerAdapter;

/**
 * The pager of a banner carousel. The owner turns pages on a timer; the pager tells it to stop
 * while the user touches it, to start again afterwards, and to release the timer when the pager
 * leaves the window. A round {@link BasePagerAdapter} starts in the middle of its pages so the
 * user can swipe either way.
 */
public class BannerViewPager extends ViewPager {

    /** Controls the owner's carousel timer. */
    public interface OnCarouselListener {
        void startCarousel();

        void stopCarousel();

        void releaseCarousel();
    }

    private OnCarouselListener carouselListener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCarouselListener(OnCarouselListener listener) {
        carouselListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BasePagerAdapter) {
            int items = ((BasePagerAdapter<?>) adapter).getItemCount();
            int pages = adapter.getCount();
            if (items > 1 && pages > items) {
                int middle = pages / 2;
                setCurrentItem(middle - middle % items, false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (carouselListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    carouselListener.stopCarousel();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    carouselListener.startCarousel();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (carouselListener != null) {
            carouselListener.startCarousel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (carouselListener != null) {
            carouselListener.releaseCarousel();
        }
        super.onDetachedFromWindow();
    }
}
