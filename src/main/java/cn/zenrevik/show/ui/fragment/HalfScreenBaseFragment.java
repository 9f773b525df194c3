package cn.zenrevik.show.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import cn.zenrevik.show.ui.utils.LayoutUtil;

/**
 * A panel that covers the lower part of a live room. The page behind shows through a dim layer;
 * back closes the panel. Content is built through initContent/initView/initData and
 * createView/createItemView, each falling through to the next.
 */
public class HalfScreenBaseFragment extends BaseFragment {

    private static final int DIM_COLOR = 0x66000000;

    private boolean dimEnabled = true;
    private boolean panelHidden;

    public HalfScreenBaseFragment() {
        noTitleBar = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyDim();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    protected void initContent(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        View view = createView(getInflater(), null, null);
        if (view != null) {
            setContentView(view);
        }
    }

    protected View createView(LayoutInflater inflater, Object data, List list) {
        return createItemView(inflater, data, list);
    }

    protected View createItemView(LayoutInflater inflater, Object data, List list) {
        return createContentView(inflater, data, list);
    }

    /** Shows or removes the dim layer behind the panel. */
    public void setDimEnabled(boolean enabled) {
        dimEnabled = enabled;
        applyDim();
    }

    /** Hides the panel content without closing the page. */
    public void setPanelHidden(boolean hidden) {
        if (panelHidden == hidden) {
            return;
        }
        panelHidden = hidden;
        View view = getView();
        if (view != null) {
            view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
        if (hidden) {
            onActionHidden();
        }
    }

    public boolean isPanelHidden() {
        return panelHidden;
    }

    /** Called once the panel has gone out of sight. */
    public void onActionHidden() {
    }

    /**
     * Called when the user leaves the panel: on hide (finished is false) and when the page is
     * destroyed (finished is true). The soft keyboard is put away either way.
     */
    protected void onLeave(boolean finished) {
        View view = getView();
        if (view != null) {
            LayoutUtil.hideSoftInput(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        setPanelHidden(true);
        super.close();
    }

    private void applyDim() {
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(dimEnabled ? DIM_COLOR : 0);
        }
    }
}
