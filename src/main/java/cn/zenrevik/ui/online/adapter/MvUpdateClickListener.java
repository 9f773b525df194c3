/*
 * Handles a WifiLimitHelper connect-network click for one item by asynchronously notifying
 * MV-update observers, in the same way as MvRecommendAdapter.doUpdate. The network is checked when
 * the callback runs. If it is available, the item is flagged as a similar-feed MV and passed to
 * IUpdate with true. If not, a skin_download_unavailable toast is shown. The adapter is used only
 * to reach a context for the toast string.
 */
package cn.zenrevik.ui.online.adapter;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.messager.observers.IMvUpdateObserver;

class MvUpdateClickListener extends WifiLimitHelper.onClickConnnetNetworkListener{

    final MvRecommendAdapter adapter;
    final BaseQukuItem item;
    MvUpdateClickListener(MvRecommendAdapter adapter, BaseQukuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClickConnnet() {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MV_UPDATE, new ObserverCenter.ObserverCallback<IMvUpdateObserver>() {
            @Override
            public void call() {
                // This check runs when the callback runs, not when the click happens.
                if(NetworkStateUtil.isAvailable()) {
                    item.isSimilarFeedMv = true;
                    ob.IUpdate(item, true);
                }else {
                    ToastUtils.show(adapter.getContext().getResources().getString(R.string.skin_download_unavailable));
                }
            }
        });
    }
}
