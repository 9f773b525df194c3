package lib.core.mod.observers;

import cn.zenrevik.core.observers.IAutoSleepObserver;

/**
 * The sleep timer (ObserverType.OBSERVER_AUTOSLEEP).
 */
public interface AutoSleepObserver extends IAutoSleepObserver {
}
