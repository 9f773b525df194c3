/*
 * Builds a title-less dialog pinned to the bottom of the screen, its content a vertical layout
 * made in code. The music constructor adds the song name, an optional volume bar tied to the music
 * stream, and the shared item list from PopupMenu.addItems. The audiobook constructor adds the
 * book and chapter names and a close row. Both share newSheet, root and line, so the two sheets
 * look alike. show widens the window after it appears, and setVolume lets the caller move the bar
 * when the volume changes elsewhere.
 */
package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ui.nowplay.MenuItem;

/**
 * The "more" sheet of the playing pages, at the bottom of the screen. The music page's sheet has
 * a volume bar and the page's menu items (each item's type is its id in the click
 * listener); the audiobook page's sheet shows the book and chapter playing.
 */
public class MoreMenu {

    /**
     * Created once per instance; show and dismiss reuse it, so its content views persist between
     * showings.
     */
    private final Dialog dialog;
    /**
     * This field and audioManager stay null unless the music sheet was built with showVolume.
     */
    private SeekBar volumeBar;
    private AudioManager audioManager;

    /** The music page's sheet: optional volume bar, then items. */
    public MoreMenu(Fragment fragment, final List<MenuItem> items, final AdapterView.OnItemClickListener listener,
                    boolean showVolume, Music music) {
        // The fragment must be attached, since its activity is used as the context without a null
        // check.
        Context context = fragment.getActivity();
        dialog = newSheet(context);
        LinearLayout root = root(context);
        if (music != null) {
            root.addView(line(context, music.name, 16, 0xFF333333));
        }
        if (showVolume) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            volumeBar = new SeekBar(context);
            // The bar's range is the stream's own step count, so progress maps one-to-one to the
            // volume index: with 15 steps, progress 7 sets index 7.
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The initial setProgress and setVolume also fire this callback with fromUser
                    // false, so they never write the value back to the stream.
                    if (fromUser) {
                        // Flags 0 change the volume without showing the system volume panel or
                        // playing a sound.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(volumeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Item clicks go straight to the listener; nothing here closes the sheet on a click.
        PopupMenu.addItems(root, items, listener);
        dialog.setContentView(root);
    }

    /** The audiobook page's sheet: the book and chapter playing. */
    public MoreMenu(Activity activity, BookBean book, ChapterBean chapter) {
        dialog = newSheet(activity);
        LinearLayout root = root(activity);
        if (book != null) {
            root.addView(line(activity, book.name, 16, 0xFF333333));
        }
        if (chapter != null) {
            root.addView(line(activity, chapter.name, 14, 0xFF999999));
        }
        // The centred "关闭" (close) row dismisses the sheet; a touch outside closes it too.
        TextView close = line(activity, "关闭", 16, 0xFF333333);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        dialog.setContentView(root);
    }

    private static Dialog newSheet(Context context) {
        Dialog sheet = new Dialog(context);
        // This must come before setContentView, which each constructor calls last.
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheet.setCanceledOnTouchOutside(true);
        Window window = sheet.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        return sheet;
    }

    private static LinearLayout root(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12dp is truncated rather than rounded: 12 × 2.75 gives 33.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        return root;
    }

    private static TextView line(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        // setTextSize(float) takes sp, so sizeSp is scaled by the user's font setting.
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    public void show() {
        show(true);
    }

    /** Shows the sheet; animate is kept for the callers, the window animates as the system does. */
    public void show(boolean animate) {
        // Showing again while the sheet is visible does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // The width is set after show, once the dialog's window is in use, so the sheet
                // spans the screen width at its content's height.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Moves the volume bar to volume (in steps of the music stream). */
    public void setVolume(int volume) {
        if (volumeBar != null) {
            // SeekBar clamps the value to 0..max. The callback sees fromUser false, so the stream
            // volume is left alone.
            volumeBar.setProgress(volume);
        }
    }
}
