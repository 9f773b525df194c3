/*
 * Base for the burn screens that gives subclasses one shared loading dialog. The dialog is created
 * on the first show, cannot be closed by touching outside, and is reused for every later call.
 */
package cn.zenrevik.ui.burn;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.base.uilib.KwProgressDialog;

/**
 * 煲机界面 基类
 */
public class BurnBaseFragment extends BaseFragment {

    private KwProgressDialog mProgressDialog;

    protected void showProgressDialog() {
        // Without an attached activity, nothing is created or shown.
        if (getActivity() == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new KwProgressDialog(getActivity());
            mProgressDialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.loading));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("请稍候");
        }
        mProgressDialog.show();
    }

    protected void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The dialog is not dismissed once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            mProgressDialog.dismiss();
        }
    }

}
