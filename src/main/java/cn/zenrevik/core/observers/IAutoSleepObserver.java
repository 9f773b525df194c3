/*
 * Three abstract sleep timer callbacks, for start, progress and cancel; none has a default, so an
 * implementer writes all three.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The sleep timer (ObserverType.OBSERVER_AUTOSLEEP).
 */
public interface IAutoSleepObserver extends ObserverBase {

    void IAutoSleepObserver_onStart(int state, int time);

    void IAutoSleepObserver_onProgress(int left, int start, int mode);

    void IAutoSleepObserver_onCancel(int state);
}
