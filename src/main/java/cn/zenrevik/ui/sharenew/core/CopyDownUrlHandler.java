/*
 * Share handler that puts a download link on the system clipboard and then shows a fixed success
 * toast. init() binds the application context and clears the released flag. release() drops the
 * context and sets the flag again. share() does nothing unless init() has run and release() has
 * not run since.
 */
package cn.zenrevik.ui.sharenew.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.App;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

public class CopyDownUrlHandler implements IShareHandler {
    private Context mContext;
    private boolean isRelease = true;

    public CopyDownUrlHandler() {
    }

    public void init() {
        this.isRelease = false;
        this.mContext = App.getInstance();
    }

    public boolean isSupport() {
        return this.mContext != null;
    }

    public void release() {
        this.isRelease = true;
        this.mContext = null;
    }

    public void share(@NonNull ShareData shareData) {
        if (this.mContext != null && !this.isRelease) {
            String url = shareData.getCopyDownUrl();
            // Fallback order is the copy-down URL, then the copy URL; if both are null or empty,
            // the text becomes "", so the clipboard always gets a non-null string.
            if (TextUtils.isEmpty(url)) {
                url = shareData.getCopyUrl();
            }

            if (TextUtils.isEmpty(url)) {
                url = "";
            }

            ClipboardManager cmb = (ClipboardManager)this.mContext.getSystemService("clipboard");
            // With no clipboard service nothing is copied and no toast is shown.
            if (cmb == null) {
                return;
            }

            if (ImageUtils.isSdkAtLeast11()) {
                ClipboardMonitor.setPrimaryClip(cmb, ClipData.newPlainText("info", url));
            } else {
                ClipboardMonitor.setText(cmb, url);
            }

            ToastUtils.show("链接复制成功");
        }

    }
}
