/*
 * Bottom dialog with a one-line input and a send button. Sending trims the text, needs a non-empty
 * text and a playing chapter, and hands the text with the play position and the chapter id to
 * ChatDanmakuMgr, then closes.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;

/**
 * Input for a danmaku (bullet comment) on the playing chapter: the text is sent at the current
 * play position.
 */
public class DanmakuDialog extends BaseDialog {
    /**
     * Colour value passed with every danmaku.
     */
    private static final int COLOR_WHITE = 0xFFFFFF;

    private EditText input;

    public DanmakuDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        input = new EditText(context);
        input.setHint("发条弹幕吧");
        input.setSingleLine(true);
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void send() {
        // A null text counts as empty, and surrounding spaces are trimmed.
        final String text = input.getText() == null ? "" : input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            // Empty input keeps the dialog open and shows a toast.
            ToastUtils.show("请输入弹幕内容");
            return;
        }
        ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
        // With no current chapter there is nothing to attach the danmaku to, so the dialog closes
        // without sending.
        if (chapter == null) {
            dismiss();
            return;
        }
        // The position is divided by 1000 into a float: 12500 becomes 12.5.
        float time = UserManager.getPlayControl().getCurrentPos() / 1000f;
        // the chat danmaku of the play page, on the chapter id its list is loaded by
        ChatDanmakuMgr.getInstance().send(time, String.valueOf(chapter.id), text, COLOR_WHITE);
        dismiss();
    }
}
