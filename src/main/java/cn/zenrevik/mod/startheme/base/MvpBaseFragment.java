package cn.zenrevik.mod.startheme.base;

import android.os.Bundle;

import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * Base of the fragments that are the view of a presenter: the presenter is made in onCreate,
 * attached to this fragment and registered; it is unregistered and detached in onDestroy.
 *
 * @param <V> the view interface the fragment implements
 * @param <P> the presenter
 */
public abstract class MvpBaseFragment<V, P extends MvpBasePresenter<V>> extends BaseFragment {

    protected P mPresenter;

    /** Makes the fragment's presenter. */
    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            mPresenter.register();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.unRegister();
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
