package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.ui.mine.motor.bean.Carouse;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Opens the target of a promotion entry of the "mine" page.
 */
public final class JumpHelper {

    private JumpHelper() {
    }

    /**
     * Opens item's resource: a web address in the app's web page (in a separate web activity when
     * inActivity is set), any other address through the system (an app link). serviceNum is the
     * entry's service number, recorded as the page source.
     */
    public static void jump(Activity activity, Carouse item, String serviceNum, boolean inActivity) {
        if (activity == null || item == null || TextUtils.isEmpty(item.getResource())) {
            return;
        }
        String url = item.getResource().trim();
        String title = !TextUtils.isEmpty(item.getResourceDesc()) ? item.getResourceDesc() : item.getDesc();
        String psrc = "我的->" + (serviceNum == null ? "" : serviceNum);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (inActivity) {
                JumperUtils.openUrlUseWebActivity(url, title, psrc);
            } else {
                JumperUtils.JumpToWebFragment(url, title, psrc);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app handles the link; nothing to open
        }
    }
}
