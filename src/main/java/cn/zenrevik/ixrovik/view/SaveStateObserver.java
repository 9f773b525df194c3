package cn.zenrevik.ixrovik.view;

import app.core.service.observers.adapters.AppObserverAdapter;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.ixrovik.observer.ObserverEvent;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;

/**
 * Registered when {@link MainActivity} saves its state (pages may not be opened then). When the
 * app comes back to the front, pages may be opened again; the observer then takes itself off.
 */
public class SaveStateObserver extends AppObserverAdapter {

    private final MainActivity activity;

    public SaveStateObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void IAppObserver_OnForground() {
        FragmentLauncher.isSaveInstanceState = false;
        ObserverManager.getInstance().unregisterObserver(ObserverEvent.OBSERVER_APP, this);
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
        ObserverManager.getInstance().unregisterObserver(ObserverEvent.OBSERVER_APP, this);
    }
}
