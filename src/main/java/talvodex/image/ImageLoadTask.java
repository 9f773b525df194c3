/*
 * Runs on the UI thread for one Weex image request. It checks the view, normalizes the URL, and
 * chooses placeholder, rounding and blur options before starting one of three loads. Network URLs
 * go to ImageLoader with a RemoteImageListener and may also start a CacheLoadTask or NetLoadTask
 * on a NET thread. Local files use LocalImageListener and resource names use
 * ResourceImageListener, and each listener reports to the strategy's listener with the unmodified
 * url.
 */
package talvodex.image;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.weex.component.KwWxImage;
import cn.zenrevik.ui.weex.view.KwWxImageView;

import com.taobao.weex.common.WXImageStrategy;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.core.lib.image.util.BlurPostprocessor;
import cn.zenrevik.base.utils.UriUtils;
import app.image.ImageHelper;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

class ImageLoadTask implements Runnable {
    final ImageView view;
    final String url;
    final WXImageStrategy strategy;
    final FrescoImageAdapter adapter;

    ImageLoadTask(FrescoImageAdapter adapter, ImageView view, String url, WXImageStrategy strategy) {
        this.adapter = adapter;
        this.view = view;
        this.url = url;
        this.strategy = strategy;
    }

    @Override
    public void run() {
        // Without a view or layout params no size is known, so nothing is loaded and the view is
        // left as it is.
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        // A null or empty URL clears the previous image instead of keeping it.
        if (TextUtils.isEmpty(url)) {
            view.setImageBitmap(null);
            return;
        }
        String newUrl = url;
        // protocol-relative URL
        if (newUrl.startsWith("//")) {
            newUrl = "http:" + url;
        }
        // A width or height of zero or less stops the load, and this includes MATCH_PARENT (-1)
        // and WRAP_CONTENT (-2).
        if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
            return;
        }
        // Only a KwWxImageView carries the blur, callback and component used below; other views
        // are ignored.
        if (!(view instanceof KwWxImageView)) {
            return;
        }
        final KwWxImageView kwWxImageView = (KwWxImageView) view;
        boolean isLongImage = ImageHelper.isLongImage(kwWxImageView);
        // This is the default placeholder. An unknown loadingImage name keeps it, and "nothing"
        // sets 0 to mean no placeholder.
        int loadingResId = R.drawable.wx_album;
        if (strategy != null && !TextUtils.isEmpty(strategy.loadingImage)) {
            String loadingImage = strategy.loadingImage;
            if (loadingImage.equalsIgnoreCase("banner")) {
                loadingResId = R.drawable.wx_banner;
            } else if (loadingImage.equalsIgnoreCase("album")) {
                loadingResId = R.drawable.wx_album;
            } else if (loadingImage.equalsIgnoreCase("avatar")) {
                loadingResId = R.drawable.wx_avatar;
            } else if (loadingImage.equalsIgnoreCase("circle")) {
                loadingResId = R.drawable.wx_circle;
            } else if (loadingImage.equalsIgnoreCase("nothing")) {
                loadingResId = 0;
            }
        }

        ImageOptions2 imageOptions;
        // Long images and "nothing" clear both the placeholder and the failure drawable. Otherwise
        // the chosen resource is used for both, center-cropped.
        if (isLongImage || loadingResId == 0) {
            imageOptions = adapter.requestBuilder.setPlaceholderDrawable(null)
                    .setFailureDrawable(null)
                    .build();
        } else {
            imageOptions = adapter.requestBuilder.setPlaceholderImage(loadingResId, ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(loadingResId, ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
        }
        KwWxImage image = kwWxImageView.getComponent();
        if (image != null) {
            // Corner radii come from the component in index order 0 to 3. Without a component, no
            // rounding is set here.
            imageOptions.roundingParams = RoundingParams.fromCornersRadii(image.getRadius(0), image.getRadius(1), image.getRadius(2), image.getRadius(3));
        }
        if (newUrl.startsWith("http") || newUrl.startsWith("https")) {
            // The postprocessor is set either way, so blur is applied only when the view's blur is
            // positive.
            if (kwWxImageView.blur > 0) {
                imageOptions.postprocessor = new BlurPostprocessor(kwWxImageView.blur);
            } else {
                imageOptions.postprocessor = null;
            }
            ImageLoader.getInstance().loadUrl(kwWxImageView, newUrl, imageOptions, new RemoteImageListener(this, kwWxImageView));
            // A long image without blur gets a CacheLoadTask, which also sets the bitmap on the
            // view. Otherwise, a callback alone gets a NetLoadTask, which only reports colors.
            // With neither, only ImageLoader runs.
            final KwWxImageView.ICallBack icb = kwWxImageView.icb;
            if (isLongImage && kwWxImageView.blur <= 0) {
                ThreadUtils.runThread(ThreadUtils.TaskType.NET, new CacheLoadTask(this, newUrl, icb, kwWxImageView));
            } else if (icb != null) {
                ThreadUtils.runThread(ThreadUtils.TaskType.NET, new NetLoadTask(this, newUrl, icb));
            }
        } else {
            // not a network URL: try it as a local path, then without its first character
            if (FileUtils.isLocalFile(newUrl)) {
                ImageLoader.getInstance().loadUri(kwWxImageView, UriUtils.fileUri(newUrl), null, new LocalImageListener(this, kwWxImageView));
            } else if (newUrl.length() > 1 && FileUtils.isResourceName(newUrl.substring(1, newUrl.length()))) {
                ImageLoader.getInstance().loadUri(kwWxImageView, UriUtils.resourceUri(newUrl.substring(1, newUrl.length())), null, new ResourceImageListener(this, kwWxImageView));
            }

        }
    }
}
