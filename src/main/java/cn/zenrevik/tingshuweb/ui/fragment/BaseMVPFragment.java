package cn.zenrevik.tingshuweb.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * Base of the listening-app pages built on a presenter: the page inflates getLayoutId, makes its
 * presenter (createPresenter), attaches itself to it and takes the presenter's model.
 *
 * @param <P> the presenter, as the page calls it
 * @param <M> the model, as the page reads it
 */
public abstract class BaseMVPFragment<P, M> extends BaseFragment {

    protected P presenter;
    protected M model;
    protected Context context;
    protected Context mContext;
    protected View rootView;
    private BasePresenter basePresenter;
    private boolean presenterCreated;

    /** The page's layout. */
    public abstract int getLayoutId();

    /** Makes the page's presenter. */
    public abstract BasePresenter createPresenter();

    /** Binds the views of the inflated layout. */
    public void initView(View view, @Nullable Bundle savedInstanceState) {
    }

    /** Reads the page's arguments; pages name this hook readArguments, initArguments or parseArguments. */
    public void readArguments(Bundle args) {
        initArguments(args);
    }

    public void initArguments(Bundle args) {
        parseArguments(args);
    }

    public void parseArguments(Bundle args) {
    }

    /** Fills the views once the presenter is attached. */
    public void initData() {
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        mContext = ctx;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            readArguments(args);
        }
        basePresenter = createPresenter();
        if (basePresenter != null) {
            presenter = (P) basePresenter;
            basePresenter.attachView(this);
            model = (M) basePresenter.getModel();
            onModelReady();
        }
    }

    /** The model is set; subclasses keep it under their own names. */
    protected void onModelReady() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (basePresenter != null && !presenterCreated) {
            presenterCreated = true;
            basePresenter.onCreate();
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null && presenterCreated) {
            presenterCreated = false;
            basePresenter.onDestroy();
        }
    }

    /** The presenter as made by createPresenter. */
    protected BasePresenter getBasePresenter() {
        return basePresenter;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View parent, int id) {
        return parent != null ? (T) parent.findViewById(id) : null;
    }

    /** Whether the page is attached and its activity alive, so its views may be touched. */
    public boolean isAlive() {
        return isAdded() && !isDetached() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean isFragmentAlive() {
        return isAlive();
    }

    /** Whether the page is alive and has its views. */
    public boolean isViewAlive() {
        return isAlive() && getView() != null;
    }

    /** Whether the page is alive and shown. */
    public boolean isFragmentShowing() {
        return isViewAlive() && isVisible();
    }
}
