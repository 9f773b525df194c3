package app.core.mod.observer;

import cn.zenrevik.core.observers.ICarControlObserver;

/**
 * Car control observer with empty callbacks.
 */
public class CarControlObserver implements ICarControlObserver {
}
