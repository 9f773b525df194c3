// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfConfig): the app's SDK settings.
package com.bykv.vk.openvk;

public class TTVfConfig {
    private final String appId;
    private final String appName;
    private final boolean debug;

    private TTVfConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TTVfConfig build() {
            return new TTVfConfig(this);
        }
    }
}
