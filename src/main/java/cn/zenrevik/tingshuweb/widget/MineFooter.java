package cn.zenrevik.tingshuweb.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * Footer of the "mine" page: a line leading to help and feedback.
 */
public class MineFooter {

    /** The footer's view, to add to the list. */
    public final ViewGroup rootView;

    public MineFooter(Context context, String type) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tingshuweb_tip_view, null, false);
        TextView tipText = rootView.findViewById(R.id.tv_tip);
        tipText.setText("遇到问题？");
        TextView button = rootView.findViewById(R.id.tv_btn);
        button.setText("帮助与反馈");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.openFeedback(null);
            }
        });
    }
}
