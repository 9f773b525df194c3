package messagemgr.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * App-wide events, sent on ObserverType.OBSERVER_APP.
 */
public interface IAppObserver extends ObserverBase {

    /** App start-up has finished. */
    void IAppObserver_InitFinished();

    void IAppObserver_NetworkStateChanged(boolean available, boolean wifi);

    /** The app is about to exit. */
    void IAppObserver_PrepareExitApp();

    void IAppObserver_OnForground();

    void IAppObserver_OnBackground();

    void IAppObserver_PlayStateUpdate();

    void IAppObserver_OnTabClicked(int position);

    void IAppObserver_OnNowplayingShow(boolean show);

    void IAppObserver_SDCardStateChanged(boolean mounted);

    void IAppObserver_OnLowMemory();

    void IAppObserver_OnUpdateDatabase();
}
