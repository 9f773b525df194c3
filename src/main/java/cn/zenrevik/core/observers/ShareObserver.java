package cn.zenrevik.core.observers;

import cn.zenrevik.show.core.observers.ShareListener;

/**
 * Hears share results: the live pages' {@link ShareListener} calls (with the platform), the
 * older IShare_ calls, and the plain success of the listen-calendar pages. Override what you
 * need; every method does nothing here.
 */
public abstract class ShareObserver implements ShareListener {

    @Override
    public void onShareSuccess(int type) {
    }

    @Override
    public void onShareFailed(int type) {
    }

    @Override
    public void onShareCancel() {
    }

    /** A share succeeded, platform unknown. */
    public void onShareSuccess() {
    }

    public void IShare_onSuccess(int type) {
    }

    public void IShare_onFailed(int type) {
    }

    public void IShare_onUserCancel() {
    }
}
