/*
 * A grid that lets the user long-press a cell and drag a bitmap copy of it while other cells slide
 * with translate animations and the backing list is reordered. On DOWN, onInterceptTouchEvent
 * records the touch point and installs click and long-click listeners. The long click starts the
 * jiggle animations and startDrag, which snapshots the cell into a floating ImageView added
 * through the WindowManager. onTouchEvent then moves that view on MOVE and calls shiftItems to
 * animate neighbours. On UP or CANCEL it removes the floating view and has the adapter rebuild.
 * The grid's adapter must be a DragAdapter2, since it is cast on use; it reorders the list when
 * the target cell's shift ends and reports changes through DragCallBack.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.util.AppLog;

import java.util.List;

public class DragGridView extends GridView {

    /**
     * Five tilt angles used in turn, one per started jiggle, so neighbouring cells wobble out of
     * step.
     */
    private static final float ROTATE_ANGLE_1 = 1.8f;
    private static final float ROTATE_ANGLE_2 = -2.0f;
    private static final float ROTATE_ANGLE_3 = 2.0f;
    private static final float ROTATE_ANGLE_4 = -1.5f;
    private static final float ROTATE_ANGLE_5 = 1.5f;
    private static final int JIGGLE_DURATION = 80;

    /**
     * The last DOWN point in grid coordinates. startDrag subtracts the cell's left and top from it
     * to find where inside the cell the finger grabbed.
     */
    public int lastDownX;
    public int lastDownY;

    /**
     * The position treated as the dragged cell. INVALID_POSITION makes onTouchEvent behave like a
     * plain GridView.
     */
    public int dragPosition;
    public int downX;
    public int downY;
    int rawOffsetX;
    int rawOffsetY;
    /**
     * Fixed at four columns. rowCount and lastRowRemainder are derived from it in startDrag.
     */
    private int columnCount = 4;
    private int downPosition;
    private int itemWidth;
    private int itemHeight;
    private int rowCount;
    private int itemCount;
    private int lastRowRemainder;
    /**
     * The finger's offset inside the grabbed cell, subtracted from raw coordinates so the floating
     * copy stays at the same spot under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    private int targetPosition;
    private View dragView = null;
    private ViewGroup dragItem = null;
    private WindowManager windowManager = null;
    private android.view.WindowManager.LayoutParams dragLayoutParams = null;
    /**
     * True while a shift animation runs. MOVE events skip shiftItems until the target cell's
     * animation ends.
     */
    private boolean isShifting = false;
    /**
     * The floating copy is drawn 1% larger than the cell.
     */
    private double scale = 1.01D;
    /**
     * Extra spacing added to each one-cell shift. The constructors convert shiftX from dp to
     * pixels; shiftY is used as given.
     */
    private int shiftX = 15;
    private int shiftY = 15;
    /**
     * isJiggling keeps the swing loop going. jiggleStarted blocks a second start and makes getView
     * start the jiggle on newly built cells.
     */
    private boolean isJiggling = false;
    private boolean jiggleStarted = false;
    private int jiggleIndex = 0;
    private float density;
    /**
     * Holds the toString of the target cell's shift animation, so only that animation's end
     * callback commits the move.
     */
    private String animationTag;
    private int shiftIndex;

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWindowManager(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindowManager(context);
    }

    public DragGridView(Context context) {
        super(context);
        initWindowManager(context);
    }

    /**
     * With dragging false, the getView pass after a moveItem shows the moved slot as an empty
     * selected placeholder.
     */
    private void resetAdapterDragging() {
        DragAdapter2 adapter = (DragAdapter2) getAdapter();
        adapter.setDragging(false);
    }

    private boolean startDrag(int position, MotionEvent ev) {
        int itemX = (int) ev.getX();
        int itemY = (int) ev.getY();
        downPosition = position;
        dragPosition = position;
        // getChildAt counts only visible children, hence the subtraction of the first visible
        // position.
        ViewGroup viewGroup = (ViewGroup) getChildAt(position - getFirstVisiblePosition());

        //设置选中状态
        TextView textView = viewGroup.findViewById(R.id.text_item);
        // The selected, disabled look lasts until the adapter rebuilds the cell, because getView
        // resets both states.
        textView.setSelected(true);
        textView.setEnabled(false);

        itemHeight = viewGroup.getHeight();
        itemWidth = viewGroup.getWidth();
        itemCount = getCount();
        // Example: 10 items in 4 columns gives 10 / 4 = 2 full rows with remainder 2, so rowCount
        // becomes 3.
        rowCount = itemCount / columnCount;
        lastRowRemainder = itemCount % columnCount;
        if (lastRowRemainder != 0) {
            rowCount++;
        }
        if (dragPosition != AdapterView.INVALID_POSITION) {
            touchOffsetX = lastDownX - viewGroup.getLeft();
            touchOffsetY = lastDownY - viewGroup.getTop();
            rawOffsetX = (int) (ev.getRawX() - itemX);
            rawOffsetY = (int) (ev.getRawY() - itemY);
            dragItem = viewGroup;
            // The drawing cache is destroyed and re-enabled so the snapshot shows the cell as it
            // looks now.
            viewGroup.destroyDrawingCache();
            viewGroup.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(viewGroup.getDrawingCache());
            showDragView(bm, (int) ev.getRawX(), (int) ev.getRawY());
            resetAdapterDragging();
            // Hiding the real cell leaves a gap while the floating copy stands in for it.
            viewGroup.setVisibility(View.INVISIBLE);
            isShifting = false;
            // This stops parent views from taking over the gesture mid-drag. The flag is cleared
            // again on UP or CANCEL.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /**
     * Only the raw screen coordinates place the window. For example, raw x 500 with a touch offset
     * of 40 puts the window's left edge at 460.
     */
    private void updateDragView(int itemX, int itemY, int rawX, int rawY) {
        if (dragView != null) {
            dragLayoutParams.x = rawX - touchOffsetX;
            dragLayoutParams.y = rawY - touchOffsetY;
            windowManager.updateViewLayout(dragView, dragLayoutParams);
        }
    }

    /**
     * dragging true means the rebuild shows no placeholder. getView inflates new cells, which
     * replace the hidden original.
     */
    private void dropItem(int itemX, int itemY) {
        targetPosition = pointToPosition(itemX, itemY);
        DragAdapter2 adapter = (DragAdapter2) getAdapter();
        adapter.setDragging(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * jiggleIndex grows on every call, so the angles cycle 1.8, -2.0, 2.0, -1.5, 1.5; for example,
     * index 7 gives 7 % 5 = 2, so the cell swings between 2.0 and -2.0. Each 80 ms swing's end
     * listener starts the opposite swing while isJiggling is true, so the loop runs until
     * stopJiggling.
     */
    private void startJiggleAnimation(final View viewGroup) {
        int index = jiggleIndex++;
        float angle = ROTATE_ANGLE_1;
        if (index % 5 == 0) {
            angle = ROTATE_ANGLE_1;
        } else if (index % 5 == 1) {
            angle = ROTATE_ANGLE_2;
        } else if (index % 5 == 2) {
            angle = ROTATE_ANGLE_3;
        } else if (index % 5 == 3) {
            angle = ROTATE_ANGLE_4;
        } else {
            angle = ROTATE_ANGLE_5;
        }
        
        final RotateAnimation forward = new RotateAnimation(angle, -angle, (viewGroup.getWidth()
                * density) / 2, (viewGroup.getHeight() * density) / 2);
        final RotateAnimation backward = new RotateAnimation(-angle, angle,
                (viewGroup.getWidth() * density) / 2, (viewGroup.getHeight() * density) / 2);
        forward.setDuration(80);
        backward.setDuration(80);

        forward.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isJiggling) {
                    // Each animation is reset before its partner starts, so it can run again from
                    // the beginning on the next turn.
                    forward.reset();
                    viewGroup.startAnimation(backward);
                }
            }
        });
        backward.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isJiggling) {
                    backward.reset();
                    viewGroup.startAnimation(forward);
                }
            }
        });
        viewGroup.startAnimation(forward);
    }

    /**
     * Does nothing when no floating view exists, so showDragView, the drop and detaching can all
     * call it.
     */
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * Finds the cell under the finger and slides every cell between the dragged slot and that cell
     * one slot toward the dragged slot. A cell that wraps across a row edge moves three columns
     * sideways and one row up or down. Example with 4 columns, dragging from 2 to 5: cell 3 slides
     * left, cell 4 (4 % 4 == 0, new row) moves 3 widths right and one row up, and cell 5 slides
     * left.
     */
    public void shiftItems(int itemX, int itemY) {
        final int newPosition = pointToPosition(itemX, itemY);

        if (newPosition == AdapterView.INVALID_POSITION || newPosition == dragPosition) {
            return;
        }
        targetPosition = newPosition;
        if (dragPosition != downPosition) {
            dragPosition = downPosition;
        }

        boolean positionChanged = (dragPosition != downPosition && dragPosition == targetPosition);
        int interval = positionChanged ? 0 : targetPosition - dragPosition;
        if (interval == 0) {
            return;
        }
        int last = Math.abs(interval);

        if (newPosition != dragPosition) {
            ((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);

            // Deltas are in cell sizes plus spacing: with shiftX 30 px and itemWidth 150, x_vlaue
            // = 30 / 150 + 1 = 1.2 cell widths.
            final float x_vlaue = ((float) shiftX) / itemWidth + 1;
            final float y_vlaue = ((float) shiftY) / itemHeight + 1;
            AppLog.d("x_vlaue", "x_vlaue = " + x_vlaue);
            ViewGroup item = null;
            float x = 0.0f;
            float y = 0.0f;
            Animation ani = null;

            for (int i = 0; i < last; i++) {
                if (interval > 0) {
                    shiftIndex = dragPosition + i + 1;
                    if (((dragPosition / columnCount) == (shiftIndex / columnCount))
                            || (shiftIndex % 4) != 0) {
                        x = -x_vlaue;
                        y = 0.0f;
                    } else {
                        x = x_vlaue * 3;
                        y = -y_vlaue;
                    }
                } else {
                    shiftIndex = dragPosition - i - 1;
                    if (((dragPosition / columnCount) == (shiftIndex / columnCount))
                            || (((shiftIndex + 1) % 4) != 0)) {
                        x = x_vlaue;
                        y = 0.0f;
                    } else {
                        x = -x_vlaue * 3;
                        y = y_vlaue;
                    }
                }
                item = (ViewGroup) getChildAt(shiftIndex);
                ani = createShiftAnimation(x, y);
                item.startAnimation(ani);
                // Only the target cell's animation is tagged, because the move must be committed
                // once, after the furthest cell has landed.
                if (shiftIndex == targetPosition) {
                    animationTag = ani.toString();
                }

                ani.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isShifting = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the target cell's shift ends, the list is reordered and both
                        // positions are rebased onto the target, so the next shift is measured
                        // from the new slot. moveItem ignores position 0, and the rebase also
                        // requires both positions to be above 0.
                        if (animation.toString().equalsIgnoreCase(animationTag)) {
                            DragAdapter2 adapter = (DragAdapter2) getAdapter();
                            adapter.moveItem(downPosition, targetPosition);
                            if (downPosition > 0 && targetPosition > 0) {
                                downPosition = targetPosition;
                                dragPosition = targetPosition;
                            }
                            // Clearing the flag lets the next MOVE start another shift.
                            isShifting = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Deltas are fractions of the cell's own size. fillAfter keeps the cell at its shifted spot
     * after the 300 ms animation, until the adapter rebuilds the views.
     */
    public Animation createShiftAnimation(float toXDelta, float toYDelta) {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toYDelta);
        ta.setFillAfter(true);
        ta.setDuration(300);
        return ta;
    }

    /**
     * Each constructor calls this once, so shiftX is converted from dp to pixels once. density is
     * used for the jiggle pivot.
     */
    public void initWindowManager(Context context) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        shiftX = DensityUtils.dip2px(shiftX);
    }

    public boolean isJiggling() {
        return isJiggling;
    }

    /**
     * On every DOWN the listeners are reinstalled so the long-click handler holds this DOWN event,
     * whose coordinates startDrag uses.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            lastDownX = (int) event.getX();
            lastDownY = (int) event.getY();
            setOnItemClickListener(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry,
        // makes the grid measure all its rows and report their full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a floating view or a valid drag position, touches go through normal GridView
        // handling.
        if (dragView == null || dragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        super.onTouchEvent(ev);
        int itemX = (int) ev.getX();
        int itemY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                lastDownX = (int) ev.getX();
                downY = (int) ev.getY();
                lastDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateDragView(itemX, itemY, (int) ev.getRawX(), (int) ev.getRawY());
                // While a shift animation runs, MOVE only repositions the floating copy.
                if (!isShifting) {
                    shiftItems(itemX, itemY);
                }
                pointToPosition(itemX, itemY);
                break;
            case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled as a drop at the last reported point.
            case MotionEvent.ACTION_UP:
                removeDragView();
                dropItem(itemX, itemY);
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view added through the WindowManager stays until it is removed, so the floating copy
        // is taken down before the grid detaches.
        removeDragView();
        super.onDetachedFromWindow();
    }

    public void setCallBack(DragCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Installs both listeners each time it is called. The long-click one captures the given DOWN
     * event for startDrag.
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    callBack.onItemClick(position);
                }

            }

        });

        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback hears of the drag before jiggling and the drag start. Returning
                // true consumes the long press, so no item click follows it.
                if (callBack != null) {
                    callBack.onDragStarted(position);
                }
                startJiggling();
                startDrag(position, ev);
                return true;
            }
        });

    }

    /**
     * Creates a window at screen coordinates less the grab offset, 1% larger than the bitmap; a
     * 150×100 cell gives a 151×101 window. NOT_FOCUSABLE and NOT_TOUCHABLE let touches keep
     * reaching the grid. LAYOUT_IN_SCREEN makes x and y relative to the whole screen. Setting
     * windowAnimations to 0 turns off enter and exit animations.
     */
    public void showDragView(Bitmap bm, int x, int y) {
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        dragLayoutParams.x = x - touchOffsetX;
        dragLayoutParams.y = y - touchOffsetY;
        dragLayoutParams.width = (int) (scale * bm.getWidth());
        dragLayoutParams.height = (int) (scale * bm.getHeight());
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager.addView(iv, dragLayoutParams);
        dragView = iv;
    }

    /**
     * Index 0 is skipped, matching moveItem, which never moves position 0.
     */
    public void startJiggling() {
        if (!jiggleStarted) {
            isJiggling = true;
            jiggleStarted = true;
            int cnt = getCount();
            for (int i = 1; i < cnt; i++) {
                startJiggleAnimation(getChildAt(i));
            }
        }
    }

    public void stopJiggling() {
        // Clearing the flag first stops the end listeners from starting the next swing.
        // clearAnimation then ends the current swing.
        isJiggling = false;
        jiggleStarted = false;
        int cnt = getCount();
        for (int i = 1; i < cnt; i++) {
            getChildAt(i).clearAnimation();
        }
    }

    private DragCallBack callBack;

    /**
     * An inner class: it reads the grid's jiggleStarted, callBack and startJiggleAnimation, so it
     * must be created from a DragGridView instance. It works on the list it is given, so its
     * changes show in the caller's list.
     */
    public class DragAdapter2 extends BaseAdapter {
        private Context context;
        /**
         * The destination of the last move. getView blanks it once as a placeholder while
         * positionChanged is set.
         */
        private int endPosition;
        private TextView itemText;
        private boolean dragging = false;
        private boolean positionChanged = false;
        /**
         * Set by add, move and removal, and not cleared here, so callers can tell the list was
         * edited.
         */
        private boolean dataChanged = false;
        /**
         * When false, getView draws the last item as an empty selected slot.
         */
        boolean lastSlotEnabled = true;
        private static final String TAG = "DragAdapter";
        public List<CategoryBean> items;

        public DragAdapter2(Context context, List<CategoryBean> items) {
            this.context = context;
            this.items = items;
        }

        public void addItem(CategoryBean item) {
            items.add(item);
            dataChanged = true;
            notifyDataSetChanged();
        }

        public void moveItem(int startPosition, int endPosition) {
            // Positions of 0 or below are ignored, so the first item stays fixed.
            if (startPosition <= 0 || endPosition <= 0) {
                return;
            }
            this.endPosition = endPosition;
            // 获取拖动的Item对应的在数据集中的item
            CategoryBean dragItem = getItem(startPosition);
            AppLog.d(TAG, "startPostion="+startPosition+";endPosition="+endPosition);
            // Forward example on [A,B,C,D,E], moving 1 to 3: inserting at 4 gives [A,B,C,D,B,E],
            // and removing index 1 gives [A,C,D,B,E]. Backward, moving 3 to 1: inserting at 1
            // gives [A,D,B,C,D,E], and removing index 4 gives [A,D,B,C,E].
            if (startPosition < endPosition) {
                items.add(endPosition + 1, dragItem);// 在第endPosition位置插入拖动的item
                items.remove(startPosition);
            } else {
                items.add(endPosition, dragItem);// 在第endPosition位置插入拖动的item
                items.remove(startPosition + 1);
            }
            positionChanged = true;
            dataChanged = true;
            notifyDataSetChanged();
            // The callback fires after the grid has been told to rebuild with the new order.
            if (callBack != null) {
                callBack.onOrderChanged();
            }

        }

        public List<CategoryBean> getItems() {
            return items;
        }

        public CategoryBean getItem(int position) {
            // Returns null for a null or empty list or a position at or past the end.
            if (items == null || items.size() == 0 || items.size() <= position) {
                return null;
            }
            return items.get(position);
        }

        public boolean isDataChanged() {
            return dataChanged;
        }

        public boolean isLastSlotEnabled() {
            return lastSlotEnabled;
        }

        public void removeHiddenItem() {
            // setHidePosition must have set a valid index first. The int overload of remove is
            // used, and hidePosition goes back to -1 afterwards.
            items.remove(hidePosition);
            hidePosition = -1;
            dataChanged = true;
            notifyDataSetChanged();
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            int count = 0;
            if (items != null) {
                count = items.size();
            }
            return count;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is never reused, so state set
            // on old cells, such as the hidden drag cell, goes away on each rebuild. The default
            // text and state are applied first, and the placeholder rules below override them.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ixrovik_item_cat_child_main_drag, null);
            itemText = convertView.findViewById(R.id.text_item);
            CategoryBean item = getItem(position);
            itemText.setText(item.name);

            //重置选中状态
            itemText.setSelected(false);
            itemText.setEnabled(true);

            // The moved slot is blanked once, only while a drag is still in progress, and
            // positionChanged is consumed here.
            if (positionChanged && (position == endPosition) && !dragging) {
                itemText.setText("");
                itemText.setSelected(true);
                itemText.setEnabled(true);
                positionChanged = false;
            }
            if (!lastSlotEnabled && (position == items.size() - 1)) {
                itemText.setText("");
                itemText.setSelected(true);
                itemText.setEnabled(true);
            }
            if (hidePosition == position) {
                itemText.setText("");
            }

            // Newly built cells join the jiggle while it is active.
            if (jiggleStarted) {
                startJiggleAnimation(itemText);
            }

            return convertView;
        }

        /**
         * This does not notify the grid; call notifyDataSetChanged to show the new list.
         */
        public void setItems(List<CategoryBean> items) {
            this.items = items;
        }

        public int hidePosition = -1;

        /**
         * Blanks that cell's text on the next rebuild without removing its item.
         */
        public void setHidePosition(int position) {
            hidePosition = position;
            notifyDataSetChanged();
        }

        public void setDragging(boolean dragging) {
            this.dragging = dragging;
        }

        public void setLastSlotEnabled(boolean enabled) {
            this.lastSlotEnabled = enabled;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    /**
     * 回调
     */
    public interface DragCallBack {
        void onItemClick(int position);

        /**
         * Fired on long click, before jiggling and the drag begin.
         */
        void onDragStarted(int position);

        /**
         * Fired after moveItem has reordered the list and asked the grid to rebuild.
         */
        void onOrderChanged();
    }
}
