package cn.zenrevik.mod.startheme.base;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds a weak reference to its view between attachView and detachView.
 * register and unRegister are where subclasses attach and detach their observers.
 */
public class MvpBasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /** The attached view, or null. */
    public V getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /** Attaches the presenter's observers; called when the view attaches. */
    public void register() {
    }

    /** Detaches the presenter's observers; called when the view detaches. */
    public void unRegister() {
    }
}
