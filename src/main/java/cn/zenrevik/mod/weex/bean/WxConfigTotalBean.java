package cn.zenrevik.mod.weex.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The weex offline configuration: script version, page path and the cached pages by name.
 */
public class WxConfigTotalBean {

    private String jsVersion;
    private String path;
    private final Map<String, WxConfigSingleBean> configMaps = new HashMap<String, WxConfigSingleBean>();

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Host of the page path ("scheme://host"), or null without a path. */
    public String getHost() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    public Map<String, WxConfigSingleBean> getConfigMaps() {
        return configMaps;
    }
}
