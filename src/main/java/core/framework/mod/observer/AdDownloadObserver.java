package core.framework.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The main ad configuration could not be had (ObserverType.OBSERVER_MOBILEAD): errorCode is
 * IAdMgr.ERROR_PARSER (1) when it did not parse, IAdMgr.ERROR_DOWNLOAD (2) when there was none.
 */
public interface AdDownloadObserver extends ObserverBase {

    void onAdDownloadFailed(int errorCode);
}
