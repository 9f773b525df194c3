/*
 * Base class for user-center online fragments. It passes false to setOnlyWifiNeedGoSingSong after
 * the base onCreate runs, and it supplies its own network-unavailable view. On that view, the top
 * button retries by calling executeInOnCreateView, but only once a connection is present;
 * otherwise it shows a toast.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

public abstract class UserCenterOnlinFragment<T> extends KSingOnlineFragment<T> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnlyWifiNeedGoSingSong(false);
    }

    @Override
    public View onCreateNetUnavailableView(LayoutInflater inflater,
                                           ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        final KwTipView tip = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tip.showTip(R.drawable.net_unavailable, R.string.net_unavailable,
                -1, R.string.set_net_connection, -1);
        tip.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {

            @Override
            public void onTopButtonClick(View v) {
                // Checks the connection before retrying, so a tap while offline only shows the
                // toast and the tip view stays.
                if (!NetworkStateUtil.isNetworkConnected()) {
                    ToastUtils.show(getString(R.string.network_no_available));
                    return;
                }
                executeInOnCreateView();
            }

            @Override
            public void onBottomButtonClick(View v) {

            }
        });
        return view;
    }
}
