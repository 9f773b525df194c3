package app.common.core.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Common type of the observers of the barrage channel (ObserverType.OBSERVER_DANMAKU); the events
 * themselves are declared by {@link app.core.mod.observers.DanmakuObserver}.
 */
public interface BarrageObserver extends ObserverBase {
}
