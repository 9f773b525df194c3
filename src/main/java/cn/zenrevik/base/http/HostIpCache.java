package cn.zenrevik.base.http;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Fallback addresses of the app's hosts: when a host cannot be reached by name, downloads retry
 * at the address remembered for it (setting section "host_ip", key the host name).
 */
public final class HostIpCache {
    private static final String SECTION = "host_ip";
    private static final HostIpCache INSTANCE = new HostIpCache();

    /** A host and its fallback address ("ip" or "ip:port"). */
    public static class ServerItem {
        public String host;
        public String address;

        public ServerItem(String host, String address) {
            this.host = host;
            this.address = address;
        }
    }

    private HostIpCache() {
    }

    public static HostIpCache getInstance() {
        return INSTANCE;
    }

    /** The fallback of host, or null when none is known. */
    public ServerItem getServer(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String address = ConfigStore.getString(SECTION, host, "");
        return TextUtils.isEmpty(address) ? null : new ServerItem(host, address);
    }

    /** Remembers the fallback address of host. */
    public void putServer(String host, String address) {
        if (!TextUtils.isEmpty(host)) {
            ConfigStore.setString(SECTION, host, address == null ? "" : address, false);
        }
    }
}
