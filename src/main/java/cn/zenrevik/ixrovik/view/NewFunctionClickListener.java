/*
 * Hides the new-function guide on a tap; the null check skips a guide that was never passed in.
 */
package cn.zenrevik.ixrovik.view;

import android.view.View;

/** A tap on the new-function guide of {@link MainActivity} closes it. */
public class NewFunctionClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final View guideLayout;

    public NewFunctionClickListener(MainActivity activity, View guideLayout) {
        this.activity = activity;
        this.guideLayout = guideLayout;
    }

    @Override
    public void onClick(View v) {
        if (guideLayout != null) {
            guideLayout.setVisibility(View.GONE);
            // With the listener removed, a later tap on the hidden guide does nothing.
            guideLayout.setOnClickListener(null);
        }
    }
}
