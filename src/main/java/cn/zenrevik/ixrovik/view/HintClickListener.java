/*
 * Hides the hint picture on a tap and detaches its listener, so the picture reacts only once.
 */
package cn.zenrevik.ixrovik.view;

import android.view.View;
import android.widget.ImageView;

/** A tap on the hint picture of {@link MainActivity} closes it. */
public class HintClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final ImageView hint;

    public HintClickListener(MainActivity activity, ImageView hint) {
        this.activity = activity;
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        if (hint != null) {
            hint.setVisibility(View.GONE);
            // Dropping the drawable lets the hidden picture's image be freed while the view stays
            // in the layout.
            hint.setImageDrawable(null);
            hint.setOnClickListener(null);
        }
    }
}
