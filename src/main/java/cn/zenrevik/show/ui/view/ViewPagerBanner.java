package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager of a banner carousel. It tells its owner when it comes and goes from the window
 * and when it is touched (so the carousel pauses), and reports taps on a page.
 */
public class ViewPagerBanner extends ViewPager {

    /** What a banner page stands for. */
    public static class BannerData {
        public String pic;
        public String title;
        public String addr;
        public int type;

        public BannerData() {
        }

        public BannerData(String pic, String title, String addr, int type) {
            this.pic = pic;
            this.title = title;
            this.addr = addr;
            this.type = type;
        }
    }

    /** A tap on a banner page. */
    public interface OnBannerClickListener {
        void onBannerClick(View view, BannerData banner);
    }

    /** The pager came to or left the window, or is touched. */
    public interface OnWindowAttachedChanged {
        void onAttachedToWindow(ViewPagerBanner view);

        void onDetachedFromWindow(ViewPagerBanner view);

        void onTouchEvent(MotionEvent ev);
    }

    private final int touchSlop;
    private OnWindowAttachedChanged windowListener;
    private OnBannerClickListener bannerClickListener;
    private List<BannerData> bannerData = new ArrayList<>();
    private float downX;
    private float downY;

    public ViewPagerBanner(Context context) {
        this(context, null);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnWindowAttachedChanged(OnWindowAttachedChanged listener) {
        windowListener = listener;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    /** The data of the pages, in order; the pager may repeat them. */
    public void setBannerData(List<BannerData> data) {
        bannerData = data == null ? new ArrayList<BannerData>() : data;
    }

    /** The data of the page shown, or null. */
    public BannerData getCurrentBanner() {
        if (bannerData.isEmpty()) {
            return null;
        }
        return bannerData.get(getCurrentItem() % bannerData.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowListener != null) {
            windowListener.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (windowListener != null) {
            windowListener.onDetachedFromWindow(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (windowListener != null) {
            windowListener.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && bannerClickListener != null) {
                    BannerData banner = getCurrentBanner();
                    if (banner != null) {
                        bannerClickListener.onBannerClick(this, banner);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
