package cn.zenrevik.tingshuweb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * The hint under an empty play history, with a button that goes to the listening home.
 */
public class HistoryLayout {

    /** The hint's view, to add to the empty state. */
    public final ViewGroup rootView;

    public HistoryLayout(Context context, String type) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tingshuweb_tip_view, null, false);
        TextView tipText = rootView.findViewById(R.id.tv_tip);
        tipText.setText("听过的节目会记录在这里");
        TextView button = rootView.findViewById(R.id.tv_btn);
        button.setText("去听听看");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.switchTab(0);
            }
        });
    }
}
