package cn.zenrevik.ui.online.extra;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A screen that builds one view for each non-content state of an online page.
 */
public interface OnlineStateView {
    View onCreateLoadingView(LayoutInflater inflater);

    View onCreateFailureView(LayoutInflater inflater);

    View onCreateEmptyView(LayoutInflater inflater);

    View onCreateErrorView(LayoutInflater inflater);

    View onCreateBillBoardEmptyView(LayoutInflater inflater);

    View onCreateNetUnavailableView(LayoutInflater inflater);

    View onCreateOnlyWifiView(LayoutInflater inflater);
}
