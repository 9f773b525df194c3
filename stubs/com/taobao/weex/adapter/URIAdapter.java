// Stand-in for the Weex SDK (com.taobao.weex.adapter.URIAdapter): rewrites the URIs a page uses.
package com.taobao.weex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;

public interface URIAdapter {
    String BUNDLE = "bundle";
    String IMAGE = "image";
    String WEB = "web";
    String FONT = "font";

    /**
     * @param type what the URI is for: bundle, image, web, font ...
     */
    Uri rewrite(WXSDKInstance instance, String type, Uri uri);
}
