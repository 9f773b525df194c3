package cn.zenrevik.ixrovik.ui.square.publish.topic;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the topic editor, with the signature of {@link View.OnKeyListener}.
 */
public interface OnKeyListener extends View.OnKeyListener {

    @Override
    boolean onKey(View v, int keyCode, KeyEvent event);
}
