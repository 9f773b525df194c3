// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfNative): loads ads. The stand-in SDK serves no ad,
// so every load ends in the listener's onError with NO_AD.
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {

    void loadVfList(VfSlot slot, VfListListener listener);

    void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener);

    interface VfListListener {

        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> ads);
    }

    interface RdVideoVfListener {

        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();
    }
}
