/*
 * Shows a list's banner carousel as a ViewPager that is built on the first getView and reused
 * afterwards. Turning runs on a main-looper Handler: start posts the turn Runnable, which moves
 * one page on and reposts itself while playing is set. Detaching from the window or putting a
 * finger down removes the Runnable; lifting the finger or reattaching posts it again while
 * playing. A release within touch slop of the press reports the current banner to the listener.
 * destroy stops turning and drops the pager and adapter, so the next getView builds new ones.
 */
package cn.zenrevik.show.ui.adapter.Item.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.banner.BannerInfo;
import cn.zenrevik.show.ui.adapter.Item.AdapterItem;
import cn.zenrevik.show.ui.view.ViewPagerBanner;

/**
 * The banner carousel at the top of a list. Pages turn every few seconds while it plays; a
 * touch holds it, and a tap is reported to the banner listener.
 */
public class BannerItem extends AdapterItem implements BannerHost {

    /** Time a page stays before the next. */
    static final long TURN_MS = 3000L;

    private final Activity activity;
    private final BannerInfo bannerInfo;
    private final int style;
    /**
     * Bound to the main looper, so turns always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private BannerAdapter adapter;
    /**
     * Read at each release, so it can be set before or after getView.
     */
    private ViewPagerBanner.OnBannerClickListener bannerListener;
    /**
     * The flag that says turning is wanted. The attach and touch callbacks repost the turn only
     * while it is set.
     */
    private boolean playing;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With one banner or none, no page moves, yet the chain keeps reposting while playing.
            if (pager != null && adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            // Reposting only while playing ends the chain once stop clears the flag.
            if (playing) {
                handler.postDelayed(this, TURN_MS);
            }
        }
    };

    /**
     * @param style style of the carousel, handed to its pages
     */
    public BannerItem(Activity activity, BannerInfo bannerInfo, int style) {
        this.activity = activity;
        this.bannerInfo = bannerInfo;
        this.style = style;
    }

    public void setBannerListener(ViewPagerBanner.OnBannerClickListener listener) {
        bannerListener = listener;
    }

    @Override
    public Object getData() {
        return bannerInfo;
    }

    @Override
    public int getViewType() {
        return TYPE_BANNER;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The same pager is returned on every call, and convertView is not used.
        if (pager == null) {
            pager = new ViewPager(activity);
            // Keeps a 750:313 width-to-height ratio. For example, a 1080-pixel-wide screen gives
            // 1080 * 313 / 750 = 450 pixels after integer division.
            int height = activity.getResources().getDisplayMetrics().widthPixels * 313 / 750;
            pager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            adapter = new BannerAdapter(activity, this, style, null);
            final List<BannerInfo> banners = bannerInfo == null ? null : bannerInfo.getBannerList();
            // A missing info or list gives the adapter an empty list, while banners itself stays
            // null for the tap check.
            adapter.setItems(banners == null ? new ArrayList<BannerInfo>() : banners);
            pager.setAdapter(adapter);
            pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (playing) {
                        // Removing first keeps a second chain from starting, and the full TURN_MS
                        // wait begins again.
                        handler.removeCallbacks(turn);
                        handler.postDelayed(turn, TURN_MS);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops turning whatever playing says. The flag is kept, so reattaching
                    // resumes turning.
                    handler.removeCallbacks(turn);
                }
            });
            final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            pager.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    int action = ev.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        downX = ev.getX();
                        downY = ev.getY();
                        // A finger down holds the carousel until it lifts or the gesture is
                        // cancelled.
                        handler.removeCallbacks(turn);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // Only an ACTION_UP that stays within touchSlop of the press on both axes
                        // counts as a tap. A cancel only resumes turning.
                        if (action == MotionEvent.ACTION_UP && bannerListener != null && banners != null
                                && !banners.isEmpty() && Math.abs(ev.getX() - downX) < touchSlop
                                && Math.abs(ev.getY() - downY) < touchSlop) {
                            // The pager position is mapped back with a modulo. For example,
                            // position 7 with 3 banners selects banner 1.
                            BannerInfo info = banners.get(pager.getCurrentItem() % banners.size());
                            bannerListener.onBannerClick(v, toData(info));
                        }
                        if (playing) {
                            handler.removeCallbacks(turn);
                            handler.postDelayed(turn, TURN_MS);
                        }
                    }
                    // Returning false leaves the event to the pager, so swipes still change pages.
                    return false;
                }
            });
        }
        return pager;
    }

    private static ViewPagerBanner.BannerData toData(BannerInfo info) {
        return new ViewPagerBanner.BannerData(info.pic, info.title, info.addr, info.showType);
    }

    /** Starts turning the pages. */
    public void start() {
        // A second start keeps the running chain instead of restarting its wait.
        if (playing) {
            return;
        }
        playing = true;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, TURN_MS);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(turn);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops and lets go of the pages. */
    public void destroy() {
        // Stopping first means no turn is left posted against the pager that is being dropped.
        stop();
        if (adapter != null) {
            adapter.release();
        }
        pager = null;
        adapter = null;
    }
}
