/*
 * A GridView that keeps an edit-mode flag and reports finger lifts on empty grid space to a
 * listener. On ACTION_UP, if a listener is set and the touch point maps to no item, the listener's
 * return value becomes the result and the normal GridView handling is skipped. Every other event
 * goes straight to GridView.
 */
package cn.zenrevik.base.uilib.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class EditGridView extends GridView {
    /**
     * Only set and read through the methods below; the touch handling in this class does not
     * consult it.
     */
    boolean editMode = false;
    OnTouchBlankPositionListener blankListener = null;

    public EditGridView(Context context) {
        super(context);
    }

    public EditGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void enterEditMode() {
        editMode = true;
    }

    public void exitEditMode() {
        editMode = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (this.blankListener != null) {
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (position == AdapterView.INVALID_POSITION) {
                        // Returning here skips super.onTouchEvent, so GridView never sees this
                        // ACTION_UP.
                        return this.blankListener.onTouchBlankPosition();
                    }
                }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        blankListener = listener;
    }

    public interface OnTouchBlankPositionListener {
        boolean onTouchBlankPosition();
    }
}
