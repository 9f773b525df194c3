// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfSdk): the SDK entry. It starts without a server
// and serves no ad.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();
    private static TTVfConfig config;

    public static TTVfManager getVfManager() {
        return MANAGER;
    }

    public static void init(Context context, TTVfConfig vfConfig, InitCallback callback) {
        config = vfConfig;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public interface InitCallback {

        void success();

        void fail(int code, String message);
    }
}
