package cn.zenrevik.ui.audioeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of choices (the equalizer presets), one selected. A tap on a child selects it; the
 * listener hears the new and old position.
 */
public class HorizontalChooseView extends LinearLayout {

    /**
     * Told of a new choice.
     *
     * @param isUser            the choice comes from the user (or is to be handled as such)
     * @param needCheckStrength the choice was tapped, so other effects must be checked first
     */
    public interface OnChangeListener {
        void onChanged(int newId, int oldId, boolean isUser, boolean needCheckStrength);
    }

    private int currId;
    private OnChangeListener listener;

    public HorizontalChooseView(Context context) {
        this(context, null);
    }

    public HorizontalChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrId() {
        return currId;
    }

    /** Selects the choice; the listener hears of it when it differs from the current one. */
    public void setCurrId(int id, boolean isUser) {
        select(id, isUser, false);
    }

    private void select(int id, boolean isUser, boolean needCheckStrength) {
        if (id == currId) {
            return;
        }
        int old = currId;
        currId = id;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == id);
        }
        if (listener != null) {
            listener.onChanged(id, old, isUser, needCheckStrength);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(indexOfChild(v), true, true);
            }
        });
    }
}
