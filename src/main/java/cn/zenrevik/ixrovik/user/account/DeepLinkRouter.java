package cn.zenrevik.ixrovik.user.account;

import android.content.Intent;
import android.net.Uri;

import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

/**
 * Opens the page a link that started the app points to ("kwbook://..." or a web address). The
 * link is taken out of the intent so it is not opened twice.
 */
public final class DeepLinkRouter {

    private DeepLinkRouter() {
    }

    public static void handle(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        intent.setData(null);
        PlayLauncher.launch(uri.toString(), PsrcUtils.create("deeplink", -1));
    }
}
