/*
 * Records which list positions reached the screen and reports them in batches as one EXPOSURE stat
 * event. Scroll idle, a post after construction and a post after each update call collect, which
 * adds each newly visible position to both the seen set and the pending list. seen keeps a
 * position from being counted twice for one data list; pending holds what the next flush sends.
 * update with a different list object flushes and resets seen; pause flushes and blocks collect
 * until the next update.
 */
package kwlib.app.base.log.expose.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * Counts which rows of a list were seen: every time the list settles (and after each layout) the
 * rows on screen are noted once, and the noted rows are sent as one exposure log with the page's
 * source on {@link #flush()}.
 */
public class ListExposureTracker {

    private static final String EVENT = "EXPOSURE";

    private final RecyclerView recyclerView;
    private final PsrcInfo source;
    private List<?> data;
    /**
     * Positions counted for the current data list; cleared only when update gets a different list
     * object.
     */
    private final Set<Integer> seen = new HashSet<>();
    /**
     * Positions noted but not yet sent, in the order they were first seen; flush empties it.
     */
    private final List<Integer> pending = new ArrayList<>();
    private boolean paused;

    public ListExposureTracker(RecyclerView recyclerView, List<?> data, PsrcInfo source) {
        this.recyclerView = recyclerView;
        this.data = data;
        this.source = source;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        collect();
                    }
                }
            });
            // Posted so that the first count runs after the list has had a chance to lay out its
            // rows.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    collect();
                }
            });
        }
    }

    /** The list got new rows (a refresh or another page); rows seen before count again. */
    public void update(List<?> newData) {
        // Compared by identity: passing the same list object after appending a page keeps seen, so
        // rows already counted are not sent again.
        if (newData != data) {
            flush();
            seen.clear();
        }
        data = newData;
        // Counting starts again here after pause.
        paused = false;
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    collect();
                }
            });
        }
    }

    /** The page is hidden: sends what was seen and stops counting until the next update. */
    public void pause() {
        flush();
        paused = true;
    }

    /** Sends the rows seen since the last flush. */
    public void flush() {
        // With nothing pending, no event is sent, so repeated flushes cost nothing.
        if (pending.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (Integer pos : pending) {
            array.put(describe(pos));
        }
        // The positions stay in seen, so they are not sent again until update replaces the list.
        pending.clear();
        StatReporter.Builder builder = new StatReporter.Builder(EVENT).addExtra("EXP", array.toString());
        if (source != null) {
            builder.setPsrc(source.getPsrc()).setPsrcInfo(source.getPsrcInfo());
        }
        StatReporter.send(builder);
    }

    private void collect() {
        // isShown is false when the view or an ancestor is not visible, so a hidden page adds
        // nothing.
        if (paused || recyclerView == null || data == null || !recyclerView.isShown()) {
            return;
        }
        int[] range = visibleRange(recyclerView.getLayoutManager());
        if (range == null) {
            return;
        }
        // Clamped to the data size: a visible range of 3..9 over 6 items notes 3, 4 and 5, so rows
        // past the data, such as a footer, are skipped.
        for (int pos = Math.max(0, range[0]); pos <= range[1] && pos < data.size(); pos++) {
            // Set.add returns false for a position already seen, so each position goes into
            // pending once.
            if (seen.add(pos)) {
                pending.add(pos);
            }
        }
    }

    private static int[] visibleRange(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int first = llm.findFirstVisibleItemPosition();
            int last = llm.findLastVisibleItemPosition();
            // A negative first position means no row is laid out.
            return first < 0 ? null : new int[]{first, last};
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) lm;
            // Each span gives its own first and last row; the smallest first and the largest last
            // make one range over all spans. With firsts [4, -1] and lasts [7, -1] the range is
            // 4..7.
            int first = Integer.MAX_VALUE;
            int last = -1;
            for (int p : sgm.findFirstVisibleItemPositions(null)) {
                if (p >= 0) {
                    first = Math.min(first, p);
                }
            }
            for (int p : sgm.findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            // If every span's last is -1, nothing is visible. Other layout managers fall through
            // to null, so their rows are never counted.
            return last < 0 ? null : new int[]{first, last};
        }
        return null;
    }

    private JSONObject describe(int pos) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("POS", pos);
            // data may have been replaced since the position was noted, so an out-of-range
            // position logs only POS.
            Object item = data != null && pos < data.size() ? data.get(pos) : null;
            // Albums add id and name, square items their type, and any other item only its
            // position.
            if (item instanceof Album) {
                jo.put("ID", ((Album) item).getId());
                jo.put("NAME", ((Album) item).getName());
            } else if (item instanceof SquareItem) {
                jo.put("TYPE", ((SquareItem) item).getType());
            }
        } catch (Exception ignored) {
            // JSONObject.put only fails for non-finite numbers.
        }
        return jo;
    }
}
