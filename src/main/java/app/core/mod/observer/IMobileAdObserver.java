/*
 * Declares the two outcomes that an observer of mine-page ad downloads must handle: a loaded list
 * of motors, or an error code.
 */
package app.core.mod.observer;

import java.util.List;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.ui.mine.motor.bean.Motor;

/**
 * Ad downloads of the mine page (ObserverType.OBSERVER_MOBILEAD).
 */
public interface IMobileAdObserver extends ObserverBase {

    void onMineADMotorListDownloadSuccess(List<Motor> motors);

    void onAdDownloadFailed(int errorCode);
}
