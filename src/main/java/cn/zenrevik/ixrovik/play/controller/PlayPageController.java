package cn.zenrevik.ixrovik.play.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.widget.seekbar.PlaySeekBar;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.mod.playcontrol.IPlayControl;

/**
 * Drives the seek bar of an audiobook play page: shows the play position and the buffered part
 * once a second, shows the time under the thumb while the user drags, and seeks the player when
 * the user lets go. The ticking stops while the seek bar is off the window.
 */
public class PlayPageController {

    /** A play page showing the seek bar. */
    public interface PlayPageListener {

        /** The user started dragging: show the floating time. */
        void showSeekFloat();

        /** The user let go: hide the floating time. */
        void hideSeekFloat();

        /** The thumb was dragged to current (of total); by default {@link #updateSeekText}. */
        default void onSeekByUser(String current, String total) {
            updateSeekText(current, total);
        }

        default void updateSeekText(String current, String total) {
        }

        /** Play position and buffered part (0..{@link #MAX}); by default {@link #updateProgress}. */
        default void onProgressUpdate(String current, String total, int progress, int secondary) {
            updateProgress(current, total, progress, secondary);
        }

        default void updateProgress(String current, String total, int progress, int secondary) {
        }
    }

    /** Seek bar range. */
    public static final int MAX = 1000;

    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaySeekBar seekBar;
    private PlayPageListener listener;
    private boolean dragging;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** Attaches the seek bar of a page; a bar bound before is left alone from now on. */
    public void bind(PlaySeekBar bar, PlayPageListener pageListener) {
        handler.removeCallbacks(tick);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
        seekBar = bar;
        listener = pageListener;
        dragging = false;
        if (bar == null) {
            return;
        }
        bar.setMax(MAX);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    int duration = player().getDuration();
                    listener.onSeekByUser(format((long) duration * progress / MAX), format(duration));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                dragging = true;
                if (listener != null) {
                    listener.showSeekFloat();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                dragging = false;
                if (listener != null) {
                    listener.hideSeekFloat();
                }
                int duration = player().getDuration();
                if (duration > 0) {
                    player().seek((int) ((long) duration * s.getProgress() / MAX));
                }
                refresh();
            }
        });
        bar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v == seekBar) {
                    handler.removeCallbacks(tick);
                    handler.post(tick);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v == seekBar) {
                    handler.removeCallbacks(tick);
                }
            }
        });
        if (bar.getWindowToken() != null) {
            handler.post(tick);
        }
    }

    public void bindSeekBar(PlaySeekBar bar, PlayPageListener pageListener) {
        bind(bar, pageListener);
    }

    private void refresh() {
        if (dragging || listener == null) {
            return;
        }
        IPlayControl p = player();
        int duration = Math.max(0, p.getDuration());
        int pos = Math.max(0, p.getCurrentPos());
        int progress = 0;
        int secondary = 0;
        if (duration > 0) {
            progress = (int) Math.min(MAX, (long) pos * MAX / duration);
            secondary = (int) Math.min(MAX, (long) Math.max(0, p.getBufferingPos()) * MAX / duration);
        }
        listener.onProgressUpdate(format(pos), format(duration), progress, secondary);
    }

    private static IPlayControl player() {
        return UserManager.getPlayer();
    }

    /** Milliseconds as "mm:ss". */
    private static String format(long ms) {
        return TextFormatter.formatTime(ms / 1000);
    }
}
