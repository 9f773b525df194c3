/*
 * Builds its layout in code: a vertical box holding a 0-to-100 horizontal progress bar and a
 * percentage label. setProgress clamps the value and updates both widgets together.
 */
package cn.zenrevik.video.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog showing how far a video download got, in percent.
 */
public class DownloadProgressDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView percentText;

    public DownloadProgressDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        // ARGB color: black at alpha 0xCC, mostly opaque.
        root.setBackgroundColor(0xCC000000);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (200 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        percentText = new TextView(context);
        percentText.setTextColor(Color.WHITE);
        percentText.setGravity(Gravity.CENTER);
        root.addView(percentText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // A touch outside the box does not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Clears the window's own background so only the translucent box shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The label shows 0% from the start, not just after the first update.
        setProgress(0);
    }

    /** percent of the download done, 0 to 100. */
    public void setProgress(int percent) {
        // Clamped: -5 shows 0 and 150 shows 100, on both the bar and the label.
        int value = Math.max(0, Math.min(100, percent));
        progressBar.setProgress(value);
        percentText.setText("正在下载 " + value + "%");
    }
}
