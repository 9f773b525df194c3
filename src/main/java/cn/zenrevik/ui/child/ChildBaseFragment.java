package cn.zenrevik.ui.child;

import android.view.KeyEvent;

import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * Base of the children's-zone pages (child play page, kids' videos): they draw their own colours
 * instead of the skin, and the back key closes the page.
 */
public abstract class ChildBaseFragment extends BaseFragment {

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
