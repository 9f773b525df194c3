package cn.zenrevik.tingshuweb.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * The hint under an empty downloads ("down") or subscriptions ("sub") list, with a button that
 * goes to the listening home to find books.
 */
public class DownloadTipView {

    /** The hint's view, to add to the empty state. */
    public final ViewGroup rootView;
    /** The same view. */
    public final ViewGroup view;

    public DownloadTipView(Context context, String type) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tingshuweb_tip_view, null, false);
        view = rootView;
        TextView tipText = rootView.findViewById(R.id.tv_tip);
        tipText.setText("sub".equals(type) ? "订阅的节目有更新会第一时间告诉你" : "下载的节目可以在没有网络时收听");
        TextView button = rootView.findViewById(R.id.tv_btn);
        button.setText("去找好节目");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.switchTab(0);
            }
        });
    }
}
