/*
 * No-op SubscribeListener: a subclass can override just the events it handles and inherit empty
 * bodies for the rest.
 */
package cn.zenrevik.mod.subscribe;

import app.core.base.observers.SubscribeListener;

public class SubscribeObserver implements SubscribeListener {
    @Override
    public void onLoadSuccess(int total) {
    }

    @Override
    public void onSubscribeSuccess(int behavior, long... bookId) {
    }

    @Override
    public void onSubscribeFailed(int behavior, long... bookId) {
    }
}
