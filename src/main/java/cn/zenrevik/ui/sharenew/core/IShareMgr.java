/*
 * Entry points for sharing, either directly by item id or through a menu, each fed by ShareData or
 * an ISharePlug.
 */
package cn.zenrevik.ui.sharenew.core;

import androidx.annotation.NonNull;

public interface IShareMgr {
    void share(int itemId, @NonNull ShareData shareData);

    void share(int itemId, @NonNull ISharePlug sharePlug);

    void shareWithMenu(@NonNull IShareMenu shareMenu, @NonNull ShareData shareData);

    void shareWithMenu(@NonNull IShareMenu shareMenu, @NonNull ISharePlug sharePlug);
}
