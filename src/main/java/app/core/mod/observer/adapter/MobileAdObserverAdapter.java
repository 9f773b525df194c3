/*
 * Implements both IMobileAdObserver callbacks as no-ops, so a subclass overrides only the ad
 * download success or failure it reacts to.
 */
package app.core.mod.observer.adapter;

import java.util.List;

import app.core.mod.observer.IMobileAdObserver;
import cn.zenrevik.ui.mine.motor.bean.Motor;

/**
 * Ad downloads of the mine page; empty callbacks.
 */
public class MobileAdObserverAdapter implements IMobileAdObserver {

    @Override
    public void onMineADMotorListDownloadSuccess(List<Motor> motors) {
    }

    @Override
    public void onAdDownloadFailed(int errorCode) {
    }
}
