/*
 * Shows a popup carrying the given message, inflated from batch_download_pop, centered relative to
 * targetView through the shared AnimationPopupWindow instance. The click listener is installed on
 * that same instance after the popup is shown.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.AnimationPopupWindow;

public class AnimationPopupUtils {

    public static void showBatchDownloadPop(Context context, View targetView, String toastContent, AnimationPopupWindow.OnClickListener onClickListener) {
        View popView = LayoutInflater.from(context).inflate(
                R.layout.batch_download_pop, null);
        TextView tip = popView.findViewById(R.id.tv_tip);
        tip.setText(toastContent);
        // 展示弹出框
        AnimationPopupWindow.getInstance()
                .showMenuAtLocation(popView, targetView, 0, 0,
                        Gravity.CENTER, 2000);
        AnimationPopupWindow.getInstance().setOnClickListener(onClickListener);
    }
}
