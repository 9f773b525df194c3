/*
 * Weex image adapter. setImage defers each request to the UI thread as an ImageLoadTask, which
 * reads the option builder held here. The background load tasks call attachRgbParams to pass a
 * bitmap's colors back to the view's callback.
 */
package talvodex.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.zenrevik.ui.weex.view.KwWxImageView;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import app.core.base.image.option.ImageOptions2;
import app.core.ui.graphics.BitmapColors;

import java.util.HashMap;
import java.util.Map;
import com.facebook.drawee.drawable.ScalingUtils;

public class FrescoImageAdapter implements IWXImgLoaderAdapter {
    private static final String TAG = "TsWxFrescoImageAdapter";

    /**
     * One builder is shared by every request of this adapter, with FIT_XY as the actual scale
     * type. ImageLoadTask sets both the placeholder and the failure image in each of its branches
     * before build.
     */
    ImageOptions2.ImageOptionsBuilder requestBuilder = new ImageOptions2.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.FIT_XY);

    /**
     * The url is always sent. The rgb entry is added only when extractRgb gives a non-empty array,
     * joined with commas and no spaces; for example {12, 34, 56} becomes "12,34,56".
     */
    final void attachRgbParams(String url, Bitmap bitmap, KwWxImageView.ICallBack icb) {
        int[] rgb = BitmapColors.extractRgb(bitmap);
        Map<String, Object> params = new HashMap<>(2);
        params.put("url", url);
        if (rgb != null && rgb.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < rgb.length; i++) {
                stringBuilder.append(rgb[i]);
                if (i != rgb.length - 1) {
                    stringBuilder.append(",");
                }
            }
            params.put("rgb", stringBuilder.toString());
        }
        icb.getSendParams(params);
    }

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // quality is not used, and the view is only touched inside the posted task.
        WXSDKManager.getInstance().postOnUiThread(new ImageLoadTask(this, view, url, strategy), 0);
    }

}
