/*
 * No-op share handler: every call does nothing, and isSupport() always reports true, so a support
 * check never rejects it.
 */
package cn.zenrevik.ui.sharenew.core;

import androidx.annotation.NonNull;

public class EmptyShareHandler implements IShareHandler {
    public EmptyShareHandler() {
    }

    public void init() {
    }

    public void release() {
    }

    public void share(@NonNull ShareData shareData) {
    }

    public boolean isSupport() {
        return true;
    }
}
