// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfManager): makes ad loaders.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTVfManager {
    /** Pangle's "no ad" error code. */
    public static final int NO_AD = 20001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Both loaders ignore the slot and only post onError(NO_AD); the real SDK requests ads from
     * its server.
     */
    public TTVfNative createVfNative(Context context) {
        return new TTVfNative() {
            @Override
            public void loadVfList(VfSlot slot, final VfListListener listener) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(NO_AD, "no ad");
                    }
                });
            }

            @Override
            public void loadRdVideoVr(VfSlot slot, final RdVideoVfListener listener) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(NO_AD, "no ad");
                    }
                });
            }
        };
    }
}
