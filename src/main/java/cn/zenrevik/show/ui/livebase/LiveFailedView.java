package cn.zenrevik.show.ui.livebase;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.livebase.listener.LiveErrorListener;

/**
 * The page shown over a room that failed to play: the reason, its error code and buttons to
 * retry or leave.
 */
public class LiveFailedView {

    private final ViewGroup container;
    private final View view;
    private final TextView messageView;
    private final TextView codeView;
    private LiveErrorListener listener;

    public LiveFailedView(ViewGroup container) {
        this.container = container;
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_live_failed, container, false);
        LinearLayout column;
        if (page instanceof LinearLayout) {
            column = (LinearLayout) page;
        } else {
            column = new LinearLayout(container.getContext());
        }
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setBackgroundColor(0xCC000000);
        column.setClickable(true);
        messageView = text(column, 16);
        codeView = text(column, 12);
        Button retry = new Button(container.getContext());
        retry.setText("重试");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        column.addView(retry);
        Button close = new Button(container.getContext());
        close.setText("退出");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        column.addView(close);
        view = column;
        view.setVisibility(View.GONE);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return view;
    }

    public void setListener(LiveErrorListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** The error code, shown small under the message. */
    public void setCode(String code) {
        codeView.setText(TextUtils.isEmpty(code) ? "" : "(" + code + ")");
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void release() {
        listener = null;
        if (view.getParent() == container) {
            container.removeView(view);
        }
    }

    private static TextView text(LinearLayout column, int sizeSp) {
        TextView text = new TextView(column.getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setGravity(Gravity.CENTER);
        column.addView(text);
        return text;
    }
}
