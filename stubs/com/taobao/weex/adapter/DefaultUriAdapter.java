// Stand-in for the Weex SDK (com.taobao.weex.adapter.DefaultUriAdapter): resolves relative URIs against the
// page's bundle URL.
package com.taobao.weex.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;

import java.util.List;

public class DefaultUriAdapter implements URIAdapter {
    private static final DefaultUriAdapter INSTANCE = new DefaultUriAdapter();

    public static DefaultUriAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        return rewrite(instance.getBundleUrl(), type, uri);
    }

    public Uri rewrite(String bundleUrl, String type, Uri uri) {
        if (TextUtils.isEmpty(bundleUrl) || !uri.isRelative()) {
            return uri;
        }
        Uri base = Uri.parse(bundleUrl);
        if (uri.getEncodedPath() == null || uri.getEncodedPath().length() == 0) {
            return IMAGE.equals(type) && TextUtils.isEmpty(uri.toString()) ? uri : base;
        }
        Uri.Builder builder = uri.buildUpon().scheme(base.getScheme());
        if (uri.getAuthority() != null) {
            // protocol-relative "//host/path"
            return builder.build();
        }
        builder.encodedAuthority(base.getEncodedAuthority()).path(null);
        if (uri.getPath().startsWith("/")) {
            builder.appendEncodedPath(uri.getEncodedPath().substring(1));
        } else {
            List<String> segments = base.getPathSegments();
            int count = base.getPath() != null && base.getPath().endsWith("/") ? segments.size() : segments.size() - 1;
            for (int i = 0; i < count; i++) {
                builder.appendEncodedPath(segments.get(i));
            }
            builder.appendEncodedPath(uri.getEncodedPath());
        }
        return builder.build();
    }
}
