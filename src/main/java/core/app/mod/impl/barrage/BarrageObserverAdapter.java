package core.app.mod.impl.barrage;

import app.core.mod.observer.MainPageObserver;
import app.core.mod.observers.DanmakuObserver;

/**
 * A bullet-comment (danmaku) and gift observer with every callback empty (DanmakuObserver's
 * defaults) that is a MainPageObserver too; subclasses override what they need.
 */
public class BarrageObserverAdapter implements DanmakuObserver, MainPageObserver {
}
