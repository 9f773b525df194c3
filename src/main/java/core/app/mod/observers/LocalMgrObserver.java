package core.app.mod.observers;

import cn.zenrevik.core.observers.ILocalMgrObserver;

/**
 * Local music scan events (ObserverType.OBSERVER_LOCAL).
 */
public interface LocalMgrObserver extends ILocalMgrObserver {
}
