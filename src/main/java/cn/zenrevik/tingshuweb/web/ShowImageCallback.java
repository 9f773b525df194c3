/*
 * Permission callback that, once access is granted, shows an image from the dispatching task's
 * json through DensityUtils.setBitmap on the MainActivity instance; a denial only shows a toast.
 */
package cn.zenrevik.tingshuweb.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.codec.Base64Utils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.player.activities.MainActivity;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

class ShowImageCallback extends PermissionCallback {
    final ActionDispatchTask this$0;
    final String val$type;

    ShowImageCallback(ActionDispatchTask $outer, String str) {
        this.this$0 = $outer;
        this.val$type = str;
    }

    @Override // cn.zenrevik.base.utils.permission.PermissionCallback
    public void onFail(int requestCode, String[] permissions, int[] grantResults) {
        ToastUtils.show("无法获取权限");
    }

    @Override // cn.zenrevik.base.utils.permission.PermissionCallback
    public void onSuccess(int requestCode) {
        // Type "1" decodes the imgbase64 field in memory. Any other value, null included because
        // the literal is compared first, loads the url field instead.
        if ("1".equals(this.val$type)) {
            String base64 = this.this$0.json.optString("imgbase64");
            try {
                // An OutOfMemoryError during decoding is caught and dropped, so setBitmap is
                // skipped for that image.
                byte[] bytes = Base64Utils.decode(base64);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                DensityUtils.setBitmap(MainActivity.getInstance(), bitmap);
            } catch (OutOfMemoryError e) {
            }
        } else {
            String url = this.this$0.json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                // The image is requested at 400 by 400, and SetBitmapCallback applies it when
                // loading succeeds; a missing or empty url loads nothing.
                ImageLoader.getInstance().loadImage(url, 400, 400, new SetBitmapCallback(this));
            }
        }
    }
}
