/*
 * Contract for one share target; the handlers that implement it here act only between init() and
 * release().
 */
package cn.zenrevik.ui.sharenew.core;

import androidx.annotation.NonNull;

public interface IShareHandler {
    void init();

    boolean isSupport();

    void release();

    void share(@NonNull ShareData shareData);
}
