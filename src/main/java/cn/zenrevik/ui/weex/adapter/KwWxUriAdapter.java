package cn.zenrevik.ui.weex.adapter;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.weex.ass.FileManager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.DefaultUriAdapter;

import java.util.List;

/**
 * weex路由分发
 *
 */
public class KwWxUriAdapter extends DefaultUriAdapter {

    private static final String LOCAL_SCHEME = "kwlocal";

    /**
     * For kwlocal it returns a new scheme-less builder with bundle dir, host and path; otherwise
     * it mutates and returns sb, the caller's uri.buildUpon().
     */
    private Uri.Builder buildRelativeURI(Uri.Builder sb, Uri bundleUri, Uri relativeUri) {
        if (LOCAL_SCHEME.equalsIgnoreCase(relativeUri.getScheme())) {

            Uri.Builder lu = new Uri.Builder();
		ConfigStore.getBoolean("", "hot_refresh", false);

		// Leading characters are cut because appendEncodedPath adds its own separators, so a
		// double slash is avoided.
		lu.appendEncodedPath(FileManager.getBundleDir().toString().substring(1));
	        lu.appendEncodedPath(relativeUri.getHost());
        	    lu.appendEncodedPath(relativeUri.getPath().substring(1));

            return lu;



        } else if (relativeUri.getAuthority() != null) {
            // Absolute path
            return sb.scheme(bundleUri.getScheme());
        } else {
            // Relative path
            sb.encodedAuthority(bundleUri.getEncodedAuthority()).scheme(bundleUri.getScheme()).path(null);

            // A root-relative path replaces the bundle's whole path.
            if (relativeUri.getPath().startsWith("/")) {
                sb.appendEncodedPath(relativeUri.getEncodedPath().substring(1));
            } else {
                // The bundle's directory is used: all segments if its path ends in "/", else all
                // but the last; e.g. bundle /app/index.js with a.png gives /app/a.png.
                List<String> segments = bundleUri.getPathSegments();
                boolean dir = bundleUri.getPath().endsWith("/");
                int count = (dir)?segments.size():segments.size() - 1;
                for (int i = 0; i < count; i++) {
                    sb.appendEncodedPath(segments.get(i));
                }
                sb.appendEncodedPath(relativeUri.getEncodedPath());
            }
            return sb;
        }
    }

    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {

        // Without a bundle URL nothing can be resolved, so the URI is returned as-is.
        if (TextUtils.isEmpty(instance.getBundleUrl())) {
            return uri;
        }

        Uri bundleURI = Uri.parse(instance.getBundleUrl());
        Uri.Builder lu = uri.buildUpon();




	String scheme = uri.getScheme();
	boolean hotRefresh = ConfigStore.getBoolean("", "hot_refresh", false);
	if(LOCAL_SCHEME.equalsIgnoreCase(scheme)){
	    if(hotRefresh){
	        String hotPath = ConfigStore.getString("", "hot_path", "");
	        Uri.Builder lu1 = new Uri.Builder();
	        lu1.appendEncodedPath(uri.getHost());
	        lu1.appendEncodedPath(uri.getPath().substring(1));
	        return Uri.parse(hotPath+lu1.toString().substring(1));
	    }
	}	


        // kwlocal URIs fall through here when hot refresh is off.
        if ((!uri.isRelative() && !LOCAL_SCHEME.equalsIgnoreCase(uri.getScheme()))) {
            return uri;
        }


        // An empty path means the bundle itself, except an image whose URI string is empty, which
        // stays empty.
        if (uri.getEncodedPath().length() == 0) {

            if ("image".equals(type)
                && TextUtils.isEmpty(uri.toString())) {
                return uri;
            }

            return bundleURI;
        }


        if ("web".equals(type)) {

            Uri built = buildRelativeURI(lu, bundleURI, uri).build();
            // A scheme-less result, such as a kwlocal mapping, is treated as a local file path.
            return built.getScheme() == null ? Uri.parse("file://" + built.toString()) : built;

        }

        if ("font".equals(type)) {
            if(LOCAL_SCHEME.equalsIgnoreCase(uri.getScheme())){
                return Uri.parse("file://" + buildRelativeURI(lu, bundleURI, uri).build().toString());
            }

            return Uri.parse( "local://" + uri.getPath().substring(1));

        }
        // Other types, images included, use the resolved builder as-is, so kwlocal gives a
        // scheme-less path here.
        Uri.Builder  lua = buildRelativeURI(lu, bundleURI, uri);

        return lua.build();
    }
}
