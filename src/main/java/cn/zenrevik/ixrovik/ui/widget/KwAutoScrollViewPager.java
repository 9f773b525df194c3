/*
 * Shows a paging carousel of slide items with dot indicators and moves it forward on a timer.
 * setDataList gives the items to the inner adapter, builds one dot per real item and resets to
 * page 0. startAutoPlay posts a delayed message, and its handler calls moveToNext and posts the
 * message again, so paging repeats until stopAutoPlay removes the pending message. In infinite
 * mode the adapter reports 500 times the real count and maps positions back by modulo; selection
 * changes update the dots the same way. Touches pause the timer, resume it on release and decide
 * whether the parent may take the gesture, while a reflected-in scroller gives page scrolls a
 * fixed duration.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ad.AdManager;
import cn.zenrevik.ixrovik.bean.SlideItemBean;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动动态切换的ViewPager
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class KwAutoScrollViewPager extends LinearLayout {
    /**
     * The default interval to scroll to the next view (5 sec)
     */
    private static final int DEFAULT_INTERVAL_MS = 5 * 1000;

    /**
     * The direction to scroll to the left
     */
    public static final int LEFT_DIRECTION = 0;

    /**
     * The direction to scroll to the right
     */
    public static final int RIGHT_DIRECTION = 1;

    /**
     * Dot diameter in dp, also used as the gap before each dot; createIndicators converts it to
     * pixels.
     */
    private static final int DOT_SIZE_DP = 6;

    /**
     * Border modes compared in dispatchTouchEvent. SLIDE_BORDER_NONE and SLIDE_BORDER_LEFT share
     * the value 0, so with either one the border block is skipped.
     */
    public static final int SLIDE_BORDER_LEFT = 0;
    public static final int SLIDE_BORDER_RIGHT = 1;
    public static final int SLIDE_BORDER_BOTH = 2;
    public static final int SLIDE_BORDER_NONE = 0;

    private Context context;
    private ViewPager pager;
    private RecyclingPagerAdapter adapter;
    private LinearLayout indicatorLayout;
    /**
     * Delay between automatic moves, and also the first delay used by startAutoPlay.
     */
    private long interval = DEFAULT_INTERVAL_MS;
    /**
     * moveToNext goes back only for LEFT_DIRECTION; any other value moves forward.
     */
    private int direction = RIGHT_DIRECTION;
    /**
     * Message what 0 is the only one posted or removed, and it means "advance one page".
     */
    private Handler handler;
    /**
     * setInfinite keeps this in step with the adapter's own flag: moveToNext's wrap-around reads
     * this one, the page count reads the adapter's.
     */
    private boolean infinite = true;

    /**
     * 触碰ViewPager的时候停止滚动，手指离开继续滚动,默认为true
     */
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = SLIDE_BORDER_NONE;
    /**
     * True from start until stop; startAutoPlay checks it so that repeated calls do not restart
     * the delay, and touch-down checks it before pausing.
     */
    private boolean running = false;
    // 是否触摸
    private boolean touchPaused = false;
    private float touchX = .0f; // 手指滑动时候的x坐标
    /**
     * Updated only inside the border-mode branch of dispatchTouchEvent.
     */
    private float downX = .0f; // 手指按下的时候的x坐标
    /**
     * startX and startY are recorded on every down, whatever the border mode, for the
     * vertical-drag test.
     */
    private float startX = .0f; // 手指按下的时候的x坐标（不分边界模式）
    private float startY = .0f; // 手指按下的时候的y坐标

    /**
     * One dot per real item, indexed by real position; left empty when there is at most one item.
     */
    List<View> dotViews = new ArrayList<View>();

    /**
     * Stays null if the reflection in initScroller fails.
     */
    private FixedSpeedScroller scroller = null;

    public KwAutoScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public KwAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwAutoScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The pager and indicator come from the inflated layout, so they must be looked up before the
     * adapter, listener and scroller are attached to them.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ixrovik_autoscroll_viewpager_view, this, true);
        pager = (ViewPager) this.findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) this.findViewById(R.id.adver_viewpager_indicator);
        adapter = new RecyclingPagerAdapter(this.context);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        handler = new ScrollHandler();

        // init scroll speed
        initScroller();
    }

    /**
     * 创建指示器
     */
    private void createIndicators() {
        // Example: density 3.0 gives 3.0 * 6 + 0.5 = 18.5, cast to 18 px; the added 0.5 rounds to
        // the nearest pixel.
        int size = (int) (context.getResources().getDisplayMetrics().density * DOT_SIZE_DP + 0.5f);
        // Old dots are cleared before the early returns, so a list with zero or one item shows no
        // indicator at all.
        indicatorLayout.removeAllViews();
        dotViews.clear();

        if (pager == null || pager.getAdapter() == null) {
            return;
        }

        int count = ((RecyclingPagerAdapter) pager.getAdapter()).getRealCount();
        if (count <= 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size;
            dot.setLayoutParams(params);

            // The first dot starts selected, which matches resetPosition moving to page 0.
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.ixrovik_slideshow_selected);
            } else {
                dot.setBackgroundResource(R.drawable.ixrovik_slideshow_default);
            }
            dotViews.add(dot);
            indicatorLayout.addView(dot);
        }
    }

    /**
     * With more than one item in infinite mode, looping simply restarts from page 0. Otherwise,
     * including when infinite is already off, infinite is switched off so the adapter count
     * becomes the real count and only the real pages exist.
     */
    public void resetPosition() {
        if (infinite && adapter.getRealCount() > 1) {
            pager.setCurrentItem(0);// 从0开始，左右循环
            updateIndicator(0);
        } else {
            setInfinite(false);
            pager.setCurrentItem(0);
            updateIndicator(0);
        }

    }

    /**
     * Start to auto scroll The first scroll will be delayed for
     * {@link #getInterval()}ms
     */
    public void startAutoPlay() {
        // Needs more than one real item and no running timer.
        if (this.adapter.getRealCount() > 1 && !this.running) {
            running = true;
            scheduleNext(interval);
        }
    }

    /**
     * Start auto scroll with a custom delay.
     */
    public void startAutoPlayDelayed(int delayMs) {
        // Unlike startAutoPlay, this ignores running and replaces any pending message, so it can
        // also reschedule a timer that is already active.
        if (this.adapter.getRealCount() > 1) {
            running = true;
            scheduleNext(delayMs);
        }
    }

    /**
     * Stop auto scroll
     */
    public void stopAutoPlay() {
        // Only handleMessage posts again, so clearing the pending message ends the loop.
        running = false;
        handler.removeMessages(0);

    }

    /**
     * Set the next item to be displayed after interval
     *
     * @param interval interval in milliseconds
     */
    private void scheduleNext(long interval) {
        // Removing before sending keeps at most one advance message pending.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    /**
     * Reads ViewPager's private mScroller and static sInterpolator fields by reflection, builds a
     * FixedSpeedScroller with the same interpolator and puts it in the pager. Any exception, such
     * as a missing field, is printed and the pager keeps its own scroller.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            scroller = new FixedSpeedScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Move to the next item.
     */
    public void moveToNext() {
        // Works on the full adapter count, copies included. Example with 3 items in infinite mode,
        // count 1500: moving right from 1499 gives 1500 == count and jumps to 0, and moving left
        // from 0 gives -1 and jumps to 1499. With infinite off the page stays put at either end,
        // while the timer keeps firing.
        PagerAdapter adapter = pager.getAdapter();
        int currentItem = pager.getCurrentItem();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = direction == LEFT_DIRECTION ? --currentItem : ++currentItem;
        if (next < 0) {
            if (infinite) {
                pager.setCurrentItem(count - 1);
            }
        } else if (next == count) {
            if (infinite) {
                pager.setCurrentItem(0);
            }
        } else {
            try {
                // An OutOfMemoryError while building pages is printed and swallowed, so the
                // handler still schedules the next tick.
                pager.setCurrentItem(next, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action lets events from extra pointers compare as their base actions.
        final int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
        }

        // A down while running stops the timer and marks touchPaused. A later up with that mark
        // calls startAutoPlay, which waits a full interval before the next move.
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && running) {
                touchPaused = true;
                stopAutoPlay();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && touchPaused) {
                startAutoPlay();
            }
        }

        // Triggers on the first page when the finger has not moved left of downX, or on the last
        // page when it has not moved right. BOTH lets the parent take the gesture. RIGHT jumps to
        // the mirror page pageCount - currentItem - 1 (5 pages: 0 goes to 4, 4 goes to 0) and
        // keeps the gesture. Both return before the vertical test.
        if (slideBorderMode == SLIDE_BORDER_BOTH || slideBorderMode == SLIDE_BORDER_RIGHT) {
            touchX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = touchX;
            }

            int currentItem = pager.getCurrentItem();
            PagerAdapter adapter = pager.getAdapter();
            // A null adapter gives 0 pages, so pageCount - 1 is -1 and only the first-page test
            // can match.
            int pageCount = adapter == null ? 0 : adapter.getCount();
            // 拖到首页或末页边界时，按边界模式处理
            if ((currentItem == 0 && downX <= touchX) || (currentItem == pageCount - 1 && downX >= touchX)) {
                if (slideBorderMode == SLIDE_BORDER_BOTH) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        pager.setCurrentItem(pageCount - currentItem - 1);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // Mostly vertical drags may go to the parent. Otherwise the parent may not intercept, so
        // horizontal drags stay with the pager.
        boolean vertical = action == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - startY) > Math.abs(ev.getX() - startX);
        // Example: a move with dx 10 and dy 30 counts as vertical, so false is passed and the
        // parent may intercept. Every non-move event passes true.
        getParent().requestDisallowInterceptTouchEvent(!vertical);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each what 0 message moves one page and then posts the next one, which forms the auto-play
     * loop.
     */
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                moveToNext();
                // interval is read on each tick, so a setInterval call takes effect from the next
                // scheduling.
                scheduleNext(interval);
            }
        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Passes the raw virtual position; updateIndicator reduces it to a dot index.
            updateIndicator(position);
        }
    }

    /**
     * Get the interval(in milliseconds)
     *
     * @return The interval(in milliseconds)
     */
    public long getInterval() {
        return interval;
    }

    /**
     * Set the interval (in milliseconds)
     *
     * @param interval
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Get the direction
     */
    public int getDirection() {
        // Reports any value other than LEFT_DIRECTION as RIGHT_DIRECTION, the same way moveToNext
        // treats it.
        return (direction == LEFT_DIRECTION ? LEFT_DIRECTION : RIGHT_DIRECTION);
    }

    /**
     * Set the direction
     *
     * @param direction
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 是否循环滚动，默认开启
     *
     * @param infinite
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        adapter.setInfinite(infinite);
    }

    public boolean isInfinite() {
        return infinite;
    }

    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    /**
     * 手指触碰时停止滚动，手指离开继续滚动，默认为true
     *
     * @param stopScrollWhenTouch
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * 设置轮播的数据
     *
     * @param datas
     */
    public void setDataList(List<SlideItemBean> datas, ItemClickListener itemClickListener) {
        // Order matters: createIndicators reads the adapter's new real count, and resetPosition
        // then highlights dot 0 among the fresh dots.
        this.adapter.setDataList(datas);
        this.adapter.setItemClickListener(itemClickListener);
        createIndicators();
        resetPosition();
    }

    /**
     * @Description:更新indicator
     */
    private void updateIndicator(int position) {
        // No dots exist for zero or one item, so nothing is updated.
        if (dotViews == null || dotViews.size() <= 0) {
            return;
        }

        // Example: 3 dots and virtual position 7 give 7 % 3 = 1, so the second dot is selected.
        int pos = position % dotViews.size();
        for (int i = 0; i < dotViews.size(); i++) {
            if (pos == i) {
                dotViews.get(pos).setBackgroundResource(R.drawable.ixrovik_slideshow_selected);
            } else {
                dotViews.get(i).setBackgroundResource(R.drawable.ixrovik_slideshow_default);
            }
        }
    }

    /**
     * 轮播点击监听
     */
    public interface ItemClickListener {
        public void onItemClick(int position, View view);
    }

    /**
     * Each page object is the page view itself. Views removed in destroyItem go into one of two
     * pools by kind and are reused by instantiateItem, so ad containers and image views are
     * recycled separately.
     */
    public class RecyclingPagerAdapter extends PagerAdapter {
        private List<SlideItemBean> dataList = new ArrayList<>();
        private boolean infinite = true;
        private ItemClickListener listener;
        private Context context;

        // 回收的View
        private List<ViewGroup> recycledViews;
        private List<SimpleDraweeView> recycledDrawees;

        public RecyclingPagerAdapter(Context context) {
            this.context = context;
            this.recycledViews = new ArrayList<>();
            this.recycledDrawees = new ArrayList<>();
        }

        public void setDataList(List<SlideItemBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public int getRealCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public int getCount() {
            // Example: 4 items give 2000 pages in infinite mode; 0 items give 0 either way.
            return infinite ? (getRealCount() * 500) : getRealCount();
        }

        public boolean isInfinite() {
            return infinite;
        }

        public void setInfinite(boolean infinite) {
            this.infinite = infinite;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Maps the virtual position to a real item; for example, position 7 with 3 items uses
            // item 1.
            final int realPosition = position % dataList.size();
            SlideItemBean data = dataList.get(realPosition);
            ViewGroup adView = null;
            SimpleDraweeView view = null;
            // Comparing from the literal means a null type takes the image branch.
            final boolean outerLink = "outterlink".equals(data.getType());
            if (outerLink) {
                if (recycledViews.isEmpty()) {
                    adView = new FrameLayout(context);
                } else {
                    // Reuses the oldest pooled container, which destroyItem has already detached.
                    adView = recycledViews.remove(0);
                }

                if (adView == null) {
                    return createImageView();
                }
                // An empty ad id becomes 0; a non-numeric one makes parseInt throw
                // NumberFormatException.
                int id = (TextUtils.isEmpty(data.getAdId())) ? 0 : Integer.parseInt(data.getAdId());
                AdManager.getInstance().getAdLoader().loadAd(context, adView, id);
            } else {
                if (recycledDrawees.isEmpty()) {
                    view = createImageView();
                } else {
                    view = recycledDrawees.remove(0);
                }

                // Reports the real position and the clicked view; setDataList sets the listener
                // together with the data.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(realPosition, view);
                    }
                });
                ImageLoader.loadImage(data.getImageUrl(), view, ImageLoader.getOptions(2));
            }
            View itemView = outerLink ? adView : view;
            // A failing addView is printed, and the view is still returned as the page object.
            try {
                container.addView(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }

        @NonNull
        private SimpleDraweeView createImageView() {
            SimpleDraweeView view;
            view = new SimpleDraweeView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setImageResource(R.drawable.ixrovik_default_focus_img);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drawee views go to the drawee pool, and any other object is cast to ViewGroup and
            // pooled as an ad container. Removing it from the container means a pooled view has no
            // parent when it is reused.
            if (null != object) {
                if (object instanceof SimpleDraweeView) {
                    SimpleDraweeView view = (SimpleDraweeView) object;
                    recycledDrawees.add(view);
                } else {
                    ViewGroup group = (ViewGroup) object;
                    recycledViews.add(group);
                }
                container.removeView((View) object);
            }
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Both startScroll overloads replace the requested duration with this field, 800 ms unless
     * setDuration changes it, so every scroll the pager runs through it takes the same time.
     */
    public class FixedSpeedScroller extends Scroller {

        private int duration = 800;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

    }

}
