package cn.zenrevik.sing.common;

import cn.zenrevik.mod.vipreal.VipInfoUtil;

/**
 * Makes the stored VIP state of the logged-in user available before a page reads it.
 */
public final class VipStateLoader {

    private VipStateLoader() {
    }

    /** Loads the cached VIP information of the logged-in user. */
    public static void load() {
        VipInfoUtil.loadVipInfo();
    }
}
