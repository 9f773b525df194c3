/*
 * Loads images for Weex image views on the UI thread. Each request is posted with zero delay, then
 * dropped unless the view has a positive laid-out size and is a KwWxImageView. Protocol-relative
 * URLs get an http scheme. http(s) URLs load through ImageLoader with the shared config, whose
 * corner radii come from the view's component. Existing files and sub-paths load by ImageUri with
 * null options.
 */
package cn.zenrevik.ui.weex.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.ui.weex.component.KwWxImage;
import cn.zenrevik.ui.weex.view.KwWxImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.ImageLoadConfig;
import app.common.lib.image.util.ImageUri;

public class KwWxFrescoImageAdapter implements IWXImgLoaderAdapter {

    /**
     * One config shared by every request of this adapter; its roundingParams is overwritten by
     * each request whose view has a component.
     */
    private ImageLoadConfig config = new ImageLoadConfig.Builder().build();


    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {

        // Runs on the UI thread because it reads layout params and sets the view's image; the 0
        // delay only queues it.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }


                String str = url;
                if (TextUtils.isEmpty(url)) {
                    // A null or empty URL clears the current image instead of leaving a stale one.
                    view.setImageBitmap(null);
                    return;
            }
            if (str.startsWith("//")) {
                        str = "http:" + url;
            }
                if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                    // 还没有设置LayoutParams，设置了就有值
                    return;
                }
                if (!(view instanceof KwWxImageView)) {
                    return;
                }
                ImageView imageView = view;
                KwWxImageView kwWxImageView = (KwWxImageView) imageView;

                KwWxImage kwWxImage = kwWxImageView.getComponent();

                if (null != kwWxImage) {
                    // Component radii 0 to 3 are passed in the order fromCornersRadii takes:
                    // top-left, top-right, bottom-right, bottom-left.
                    config.roundingParams = RoundingParams.fromCornersRadii(
                                    kwWxImage.getRadius(
                            0), kwWxImage.getRadius(1), kwWxImage.getRadius(2),
                                    kwWxImage.getRadius(3));
                }

                if (str.startsWith("http") || str.startsWith("https")) {
                    ImageLoader.getInstance().loadUrl(kwWxImageView, str, KwWxFrescoImageAdapter.this.config);
                } else if (FileUtils.isFileExist(str)) {
                    // Local file paths are loaded with null options, so the rounding set above is
                    // not passed here.
                    ImageLoader.getInstance().load(kwWxImageView, ImageUri.ofPath(str), null, null);
                } else {

                    // Otherwise the first character is dropped and the rest is tried as a
                    // sub-path, e.g. "/img/a.png" tries "img/a.png"; if that is not valid, the
                    // view is left untouched.
                    if (str.length() > 1 && FileUtils.isPathValid(str.substring(1, str.length()))) {

                        ImageLoader.getInstance()
                                .load(kwWxImageView, ImageUri.ofSubPath(str.substring(1, str.length())), null, null);
                    }

                }
            }
        }, 0);


    }



}
