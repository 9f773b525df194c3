/*
 * Receives an item id together with the handler to use, plus a cancel signal.
 */
package cn.zenrevik.ui.sharenew.core;

import androidx.annotation.NonNull;

public interface ISharePlug {
    void share(int itemId, @NonNull IShareHandler shareHandler);

    void cancel();
}
