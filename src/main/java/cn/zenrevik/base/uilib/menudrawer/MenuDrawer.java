/*
 * Slides the activity's content sideways to uncover a menu that lies beneath it. The content
 * container is translated by an offset clamped between 0 and menuSize. applyOffset derives the
 * translation, the menu's visibility, both dim levels and the listener's slide callback from that
 * one value. moveTo sets that value either at once or through a 250 ms animation, while setState
 * reports the closing, opening, closed and open states. Touch handling claims horizontal drags
 * that start where the touch mode allows and head toward the other state. It follows the finger,
 * then settles open or closed depending on whether more than half the menu is shown.
 */
package cn.zenrevik.base.uilib.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu that lies behind the activity's content: opening it slides the content aside by
 * the menu size and uncovers the menu. attach() wraps the activity's current content; the menu
 * comes from setMenuView. Dragging follows the touch mode (none, bezel, full screen).
 */
public class MenuDrawer extends FrameLayout {

    /** How the menu is laid out relative to the content. Only BEHIND is drawn by this drawer. */
    public enum Type {
        BEHIND,
        STATIC,
        OVERLAY
    }

    /** Listener of the drawer's state and of each drag step. */
    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    /**
     * State values are distinct bits, and state holds exactly one of them at a time.
     */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    /**
     * Read by canStartDrag: NONE never drags, BEZEL needs the touch to start at the menu's edge,
     * FULLSCREEN accepts any start point.
     */
    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    public static final int MENU_DRAG_CONTENT = 0;
    public static final int MENU_DRAG_WINDOW = 1;

    private static final int ANIMATION_DURATION = 250;
    /**
     * Width of the edge strip in dp; canStartDrag multiplies it by the display density.
     */
    private static final int BEZEL_SIZE_DP = 24;

    private final FrameLayout menuContainer;
    private final FrameLayout contentContainer;
    /**
     * Black layer over the content, dimmed in step with the open ratio. A tap on it closes the
     * menu.
     */
    private final View contentOverlay;
    private final Type type;
    private final Position position;
    private final int touchSlop;

    private int menuSize;
    private int dropShadowSize;
    private boolean drawOverlay;
    private boolean drawContentOverlay;
    private int touchMode = TOUCH_MODE_BEZEL;
    private int state = STATE_CLOSED;
    /**
     * Pixels the content is shifted toward the menu's far side: 0 when closed, menuSize when fully
     * open.
     */
    private float offset;
    private ValueAnimator animator;
    private OnDrawerStateChangeListener listener;

    /**
     * Gesture tracking: the down point decides where and which way a drag starts, and lastX feeds
     * the per-move delta.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public MenuDrawer(Context context) {
        this(context, Type.BEHIND, Position.START);
    }

    public MenuDrawer(Context context, Type type, Position position) {
        super(context);
        this.type = type;
        this.position = position;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Defaults to 80% of the display width, for example 864 px on a 1080 px wide screen.
        menuSize = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        menuContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        contentOverlay = new View(context);
        contentOverlay.setBackgroundColor(Color.BLACK);
        contentOverlay.setAlpha(0f);
        contentOverlay.setVisibility(GONE);
        contentOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The menu is added before the content, so the content draws above it and hides it until
        // translated.
        addView(menuContainer, new LayoutParams(menuSize, LayoutParams.MATCH_PARENT, gravity()));
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentContainer.addView(contentOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Kept invisible at offset 0; applyOffset shows it as soon as the offset is above 0.
        menuContainer.setVisibility(INVISIBLE);
    }

    /**
     * Creates a drawer and puts it in place of the activity's content; the content views already
     * set move into the drawer's content container.
     */
    public static MenuDrawer attach(Activity activity, Type type, Position position, int dragMode) {
        MenuDrawer drawer = new MenuDrawer(activity, type, position);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Children are copied first, because removing them while indexing the root would skip
        // every other one.
        List<View> children = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            children.add(root.getChildAt(i));
        }
        for (View child : children) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            root.removeView(child);
            // Inserting at childCount - 1 places each view below contentOverlay, which stays the
            // last child, and keeps the view's original layout params.
            drawer.contentContainer.addView(child, drawer.contentContainer.getChildCount() - 1, lp);
        }
        root.addView(drawer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return drawer;
    }

    private boolean isEnd() {
        // Both END and RIGHT count as the end side: the menu gets END gravity, and the content
        // moves by a negative translation.
        return position == Position.END || position == Position.RIGHT;
    }

    private int gravity() {
        return isEnd() ? android.view.Gravity.END : android.view.Gravity.START;
    }

    public Type getType() {
        return type;
    }

    public Position getPosition() {
        return position;
    }

    public ViewGroup getMenuContainer() {
        return menuContainer;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void setMenuView(int layoutResId) {
        menuContainer.removeAllViews();
        // Inflated straight into the menu container, so its root layout params apply there.
        LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
    }

    public void setMenuView(View view) {
        menuContainer.removeAllViews();
        menuContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenuView() {
        return menuContainer.getChildCount() > 0 ? menuContainer.getChildAt(0) : null;
    }

    /** Replaces the content (the overlay used while the menu is open stays on top). */
    public void setContentView(View view) {
        // removeAllViews also drops the overlay, so it is added back last to stay above the new
        // content.
        contentContainer.removeAllViews();
        contentContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentContainer.addView(contentOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuSize(int size) {
        menuSize = size;
        ViewGroup.LayoutParams lp = menuContainer.getLayoutParams();
        lp.width = size;
        menuContainer.setLayoutParams(lp);
        // An open menu re-applies the new size so the content's edge lines up with the resized
        // menu.
        if (state == STATE_OPEN) {
            applyOffset(size);
        }
    }

    public int getMenuSize() {
        return menuSize;
    }

    public void setDropShadowSize(int size) {
        dropShadowSize = size;
        // The size becomes the content container's elevation in pixels, lifting it above the menu.
        contentContainer.setElevation(size);
    }

    public int getDropShadowSize() {
        return dropShadowSize;
    }

    /** Whether the menu is dimmed while it is not fully open. */
    public void setDrawOverlay(boolean draw) {
        drawOverlay = draw;
    }

    /** Whether the content is dimmed while the menu is open. */
    public void setDrawContentOverlay(boolean draw) {
        drawContentOverlay = draw;
        // Re-applies the current offset so the overlay appears or disappears at once.
        applyOffset(offset);
    }

    /** TOUCH_MODE_NONE, TOUCH_MODE_BEZEL or TOUCH_MODE_FULLSCREEN. */
    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener l) {
        listener = l;
    }

    public int getDrawerState() {
        return state;
    }

    public boolean isMenuVisible() {
        return state == STATE_OPEN || state == STATE_OPENING;
    }

    public void toggleMenu() {
        toggleMenu(true);
    }

    public void toggleMenu(boolean animate) {
        if (isMenuVisible()) {
            closeMenu(animate);
        } else {
            openMenu(animate);
        }
    }

    public void openMenu() {
        openMenu(true);
    }

    public void openMenu(boolean animate) {
        moveTo(menuSize, animate);
    }

    public void closeMenu() {
        closeMenu(true);
    }

    public void closeMenu(boolean animate) {
        moveTo(0, animate);
    }

    private void moveTo(final float target, boolean animate) {
        // Cancelling fires the old animation's cancel and end callbacks; its canceled flag keeps
        // that end from touching the new animator or state.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Jumps straight to the target without animating, and sets CLOSED or OPEN, when animation
        // is off, the view is not in a window, or the offset is already there.
        if (!animate || !isAttachedToWindow() || target == offset) {
            applyOffset(target);
            setState(target == 0 ? STATE_CLOSED : STATE_OPEN);
            return;
        }
        // For example, opening from 0 sets OPENING and animates 0 to menuSize over 250 ms; the end
        // callback then sets OPEN.
        setState(target == 0 ? STATE_CLOSING : STATE_OPENING);
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an animation that ran to its end snaps to the exact target and records the
                // final state.
                if (!canceled) {
                    animator = null;
                    applyOffset(target);
                    setState(target == 0 ? STATE_CLOSED : STATE_OPEN);
                }
            }
        });
        animator.start();
    }

    private void applyOffset(float value) {
        // Clamps to the menu size: with menuSize 864, a value of 900 becomes 864 and -20 becomes
        // 0.
        offset = Math.max(0, Math.min(menuSize, value));
        contentContainer.setTranslationX(isEnd() ? -offset : offset);
        menuContainer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        float ratio = menuSize > 0 ? offset / menuSize : 0f;
        // With drawOverlay, the menu's alpha grows from 0.5 when closed to 1 when open; a ratio of
        // 0.5 gives 0.75.
        menuContainer.setAlpha(drawOverlay ? 0.5f + ratio / 2f : 1f);
        if (drawContentOverlay && offset > 0) {
            contentOverlay.setVisibility(VISIBLE);
            contentOverlay.setAlpha(0.3f * ratio);
            // The overlay's alpha goes up to 0.3 at full open, and bringToFront keeps it above any
            // content views.
            contentOverlay.bringToFront();
        } else {
            contentOverlay.setVisibility(GONE);
        }
        if (listener != null) {
            listener.onDrawerSlide(ratio, (int) offset);
        }
    }

    private void setState(int newState) {
        // Repeated states are not reported; the listener hears only real changes.
        if (newState != state) {
            int old = state;
            state = newState;
            if (listener != null) {
                listener.onDrawerStateChange(old, newState);
            }
        }
    }

    private boolean canStartDrag(float x) {
        if (touchMode == TOUCH_MODE_NONE) {
            return false;
        }
        // An open or opening menu can be dragged shut from anywhere; otherwise the bezel rule
        // applies.
        if (isMenuVisible() || touchMode == TOUCH_MODE_FULLSCREEN) {
            return true;
        }
        // With a density of 3, the strip is 72 px wide, measured from the left edge for START and
        // from the right edge for the end side.
        int bezel = (int) (BEZEL_SIZE_DP * getResources().getDisplayMetrics().density);
        return isEnd() ? x > getWidth() - bezel : x < bezel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A drag needs a move past the touch slop that is more horizontal than vertical
                // and that began at an allowed point.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(downX)) {
                    boolean opening = isEnd() ? dx < 0 : dx > 0;
                    // Only a drag toward the other state starts: a hidden menu can only be pulled
                    // open, and a visible one only pushed closed.
                    if (opening != isMenuVisible()) {
                        dragging = true;
                        lastX = ev.getX();
                        setState(STATE_DRAGGING);
                    }
                }
                // Returning true steals the rest of the gesture from the children, so later moves
                // reach onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Claims the down event when a drag could start there, so the following moves are
                // delivered to this view.
                return canStartDrag(ev.getX()) || super.onTouchEvent(ev);
            }
            // Moves not yet dragging reuse the intercept test. Once it passes, dragging is true
            // and the move falls through to the drag code below.
            if (action != MotionEvent.ACTION_MOVE || !onInterceptTouchEvent(ev)) {
                return super.onTouchEvent(ev);
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves the offset by the change since the last event, reversed on the end side;
                // applyOffset clamps it.
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                applyOffset(offset + (isEnd() ? -dx : dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Settles on release by the half-way mark: with menuSize 864, letting go at 500
                // opens the menu and at 400 closes it.
                if (offset > menuSize / 2f) {
                    openMenu(true);
                } else {
                    closeMenu(true);
                }
                return true;
            default:
                return true;
        }
    }
}
