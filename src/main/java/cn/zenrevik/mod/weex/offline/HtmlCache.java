/*
 * Holds the Weex config in memory. setWxConfig keeps it and also stores a non-empty host under
 * wx_host in ConfigStore. getWxHost uses the in-memory host first, then the stored value, then a
 * built-in default. getWxCacheConfig returns the config map, or null before any config is set.
 * init and release do nothing.
 */
package cn.zenrevik.mod.weex.offline;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.weex.bean.WxConfigSingleBean;
import cn.zenrevik.mod.weex.bean.WxConfigTotalBean;

import java.util.Map;

public class HtmlCache implements IHtmlCache {
    private WxConfigTotalBean mWxConfig;

    @Override
    public void init() {

    }

    @Override
    public void setWxConfig(WxConfigTotalBean config) {
        mWxConfig = config;
        if (mWxConfig != null && !TextUtils.isEmpty(mWxConfig.getHost())) {
            ConfigStore.setString("", "wx_host", mWxConfig.getHost(), false);
        }
    }

    @Override
    public Map<String, WxConfigSingleBean> getWxCacheConfig() {
        if (mWxConfig != null) {
            return mWxConfig.getConfigMaps();
        }
        return null;
    }

    @Override
    public String getWxHost() {
        if (mWxConfig != null) {
            String host = mWxConfig.getHost();
            if (!TextUtils.isEmpty(host)) {
                return host;
            }
        }
        // Reading the stored value lets a host from an earlier config still be used while no
        // config is held in memory.
        return ConfigStore.getString("", "wx_host", "http://weex.example/ixrovik/");
    }

    @Override
    public void release() {

    }
}
