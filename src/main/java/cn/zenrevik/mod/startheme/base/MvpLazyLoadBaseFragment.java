/*
 * Base fragment that creates its presenter on attach, binds itself to it as the view and registers
 * it, then detaches and unregisters it on detach. Subclasses supply the presenter through
 * createPresenter.
 */
package cn.zenrevik.mod.startheme.base;

import android.content.Context;

public abstract class MvpLazyLoadBaseFragment<V, P extends MvpBasePresenter<V>> extends LazyLoadFragment {
    protected Context mContext;
    public P mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // createPresenter runs on every attach, so a fragment that is attached again gets a new
        // presenter rather than the old one.
        mPresenter = createPresenter();
        mContext = context;
        if (mPresenter == null) {
            throw new RuntimeException("");
        }
        mPresenter.attachView((V) this);
        mPresenter.register();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.unRegister();
        }
    }

    protected abstract P createPresenter();

}
