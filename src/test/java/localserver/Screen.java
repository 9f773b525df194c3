package localserver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

/** What a page shows, for the tests' checks. */
public final class Screen {

    private Screen() {
    }

    /** The texts of the shown text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first shown text view under view whose text is text, or null. */
    public static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits, letting the clock run, until the start's splash no longer lies over the main screen
     * main, as a user waits for it before tapping; true once it is gone.
     */
    public static boolean splashGone(Activity main) throws Exception {
        return Wait.until(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.findViewById(R.id.welcome_iv) == null;
        });
    }

    /**
     * A finger's tap at the middle of view, given to its window as the screen gives it: whatever
     * lies on top at that place takes it. view must be shown and laid out; a scroll view holding
     * it is scrolled to it first, as the finger would.
     */
    public static void tap(View view) {
        scrollTo(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of the open menu sheet that reads text; the sheet closes as it takes the tap. */
    public static void tapMenuRow(String text) throws Exception {
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(texts(sheet.getWindow().getDecorView()).toString(), rows.size() == 1 && whole(rows.get(0)));
        tap(rows.get(0));
        assertTrue(Wait.until(() -> {
            // a list takes a tap once its row has shown pressed a moment
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !sheet.isShowing();
        }));
    }

    /**
     * Whether view is shown with a size and stands whole in the window, not cut off by the screen or
     * by a list or scroller around it.
     */
    public static boolean whole(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getWidth() > 1 && view.getHeight() > 1 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Scrolls a scroll view holding view to it, as a finger would; whether view then stands whole in the window. */
    public static boolean reachable(View view) {
        scrollTo(view);
        return whole(view);
    }

    private static void scrollTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
    }

    /** The song of the list row named name under v, or null. */
    public static Music listedSong(View v, String name) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof MusicInfo && name.equals(((MusicInfo) adapter.getItem(i)).getName())) {
                    return ((MusicInfo) adapter.getItem(i)).getMusic();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Music found = listedSong(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The rows of the open download quality dialog ("name size", "*" on the checked one); picks the
     * row named pick, then "normal download".
     */
    public static List<String> pickQualityAndDownload(String pick) {
        ShadowLooper.idleMainLooper();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = find(root, ListView.class).get(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            QualityCheckItem item = (QualityCheckItem) list.getAdapter().getItem(i);
            rows.add((item.isChecked ? "*" : "") + item.mName.trim() + (item.mSize == null ? "" : " " + item.mSize));
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((QualityCheckItem) list.getAdapter().getItem(i)).mName.trim().equals(pick)) {
                list.performItemClick(null, i, i);
            }
        }
        for (TextView button : find(root, TextView.class)) {
            if ("Button normal down".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        return rows;
    }

    /** The views of type under view, view itself included, in layout order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }
}
