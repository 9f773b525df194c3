package app.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A voice or clipboard command was checked (ObserverType.OBSERVER_COMMAND).
 */
public interface CommandObserver extends ObserverBase {

    void onCommandChecked();
}
