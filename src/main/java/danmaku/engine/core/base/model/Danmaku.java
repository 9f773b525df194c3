package danmaku.engine.core.base.model;

import android.util.SparseArray;

/**
 * One bullet comment (danmaku): its text and look, who sent it, and the play time (ms) it shows
 * at. Danmakus added to a dispatcher share its timer, against which they time out.
 */
public class Danmaku {
    /** How long a danmaku shows when no duration is given, in ms. */
    public static final long DEFAULT_DURATION = 4000;

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Fixed at the bottom. */
    public static final int TYPE_FIX_BOTTOM = 4;
    /** Fixed at the top. */
    public static final int TYPE_FIX_TOP = 5;
    /** Drawn by its own rules. */
    public static final int TYPE_SPECIAL = 7;

    /** How it moves: one of the TYPE_ constants. */
    public int type = TYPE_SCROLL_RL;

    /** Text shown. */
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    /** Colour of the frame drawn around the text; 0 for none. */
    public int borderColor;
    /** Text size in px. */
    public float textSize;
    /** Space between text and frame, in px. */
    public int padding;
    /** Who sent it (user id, or the speaker's role in dialogues). */
    public String userId;
    /** Danmakus with a higher priority are shown first; 1 marks the user's own. */
    public int priority;
    /** Index of the danmaku in its list. */
    public int index;

    private int id;
    private long time;
    private long duration;
    private DanmakuTimer timer;
    private SparseArray<Object> tags;

    public Danmaku() {
        this(DEFAULT_DURATION);
    }

    public Danmaku(long duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The play time it shows at, in ms. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    /** Its time has passed on its timer (false without a timer). */
    public boolean isTimeOut() {
        return timer != null && timer.currMillisecond - time > duration;
    }

    /** Extra values of the danmaku, kept by key. */
    public void setTag(int key, Object value) {
        if (tags == null) {
            tags = new SparseArray<Object>();
        }
        tags.put(key, value);
    }

    public Object getTag(int key) {
        return tags == null ? null : tags.get(key);
    }

    @Override
    public String toString() {
        return "Danmaku{id=" + id + ", time=" + time + ", userId=" + userId + ", text=" + text + '}';
    }
}
