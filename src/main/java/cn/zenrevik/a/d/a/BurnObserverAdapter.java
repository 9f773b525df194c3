// The adapter of the headphone burn-in observer.
package cn.zenrevik.a.d.a;

import cn.zenrevik.a.d.IBurnObserver;
import cn.zenrevik.ui.burn.bean.BurnMusicBean;
import cn.zenrevik.ui.burn.bean.BurnStatus;
import cn.zenrevik.ui.burn.bean.SingleBurnInfo;

/**
 * Burn-in observer that does nothing: override the results you need.
 */
public class BurnObserverAdapter implements IBurnObserver {

    /**
     * Each body is empty, so any result a subclass does not override, errors included, is silently
     * dropped.
     */
    @Override
    public void onGetMusicListSuccess(BurnMusicBean music) {
    }

    @Override
    public void onGetMusicListError(String msg, int errorCode) {
    }

    @Override
    public void onGetSingleBurnInfoSuccess(SingleBurnInfo info) {
    }

    /**
     * The burn-info and finish errors carry the burnId, so a subclass can tell which burn-in
     * failed; the music-list error carries a msg instead.
     */
    @Override
    public void onGetGetSingleBurnInfoError(long burnId, int errorCode) {
    }

    @Override
    public void onGetFinishBurnSuccess(SingleBurnInfo info) {
    }

    @Override
    public void onGetFinishBurnError(long burnId, int errorCode) {
    }

    @Override
    public void onFinishObserver(BurnStatus.BurnInfo info) {
    }
}
