// The headphone burn-in observer.
package cn.zenrevik.a.d;

import cn.zenrevik.ui.burn.bean.BurnMusicBean;
import cn.zenrevik.ui.burn.bean.BurnStatus;
import cn.zenrevik.ui.burn.bean.SingleBurnInfo;

/**
 * Results of the burn-in requests (music list, task state, finish) and the end of a burn-in, sent on
 * ObserverType.OBSERVER_BURN. {@link cn.zenrevik.a.d.a.BurnObserverAdapter} does nothing for each.
 */
public interface IBurnObserver {
    void onGetMusicListSuccess(BurnMusicBean music);

    void onGetMusicListError(String msg, int errorCode);

    void onGetSingleBurnInfoSuccess(SingleBurnInfo info);

    void onGetGetSingleBurnInfoError(long burnId, int errorCode);

    void onGetFinishBurnSuccess(SingleBurnInfo info);

    void onGetFinishBurnError(long burnId, int errorCode);

    void onFinishObserver(BurnStatus.BurnInfo info);
}
