package cn.zenrevik.sing.ui.fragment.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

/**
 * A page whose data comes from the device (database, files, settings): executeInBackground runs
 * on a worker thread while the loading view shows, then the content view, the empty view (on an
 * {@link KSingBaseFragment.EmptyResultException}) or the failure view (on any other exception)
 * replaces it. Pages without data to load keep the default, which hands null to
 * onCreateContentView.
 *
 * @param <T> what executeInBackground loads
 */
public abstract class KSingLocalFragment<T> extends KSingBaseFragment<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LoadingDialog mProgressDialog;

    @Override
    protected void executeInOnCreateView() {
        if (isFragmentAlive()) {
            showContentView(onCreateLoadingView(getInflater(), getContentContainer()), OnlineFragmentState.LOADING);
        }
        ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                T data = null;
                OnlineFragmentState state = OnlineFragmentState.SUCCESS;
                try {
                    data = executeInBackground();
                } catch (EmptyResultException e) {
                    state = OnlineFragmentState.EMPTY;
                } catch (Exception e) {
                    e.printStackTrace();
                    state = OnlineFragmentState.FAILURE;
                }
                final T result = data;
                final OnlineFragmentState resultState = state;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(resultState, result);
                    }
                });
            }
        });
    }

    private void showResult(OnlineFragmentState state, T data) {
        if (!isFragmentAlive()) {
            return;
        }
        View view;
        if (state == OnlineFragmentState.SUCCESS) {
            view = onCreateContentView(getInflater(), getContentContainer(), data);
        } else if (state == OnlineFragmentState.EMPTY) {
            view = onCreateEmptyView(getInflater(), getContentContainer());
        } else {
            view = onCreateFailureView(getInflater(), getContentContainer());
        }
        showContentView(view, state);
    }

    /**
     * Loads the page's data on a worker thread. Throw an EmptyResultException (or one of its
     * kinds) for the empty view, any other exception for the failure view.
     */
    protected T executeInBackground() throws Exception {
        return null;
    }

    /** Shows a modal spinner with message while the page works. */
    protected final void showProcess(String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(activity);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected final void hideProcess() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideProcess();
        super.onDestroy();
    }
}
