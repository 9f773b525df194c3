/*
 * Builds in code a focusable popup with a text field and a button. The button trims the input and
 * shows a toast if it is empty; otherwise it sends the song through orderSong and closes.
 * orderSong can also be called on its own: it builds a request URL from the current room id, song
 * and artist, sends it with LiveRequest, and toasts the outcome on the main thread.
 */
package cn.zenrevik.show.ui.artistlive.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.json.JSONObject;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.manager.LiveRequest;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.ui.utils.XCToastUtils;

/**
 * Asks the singer for a song the viewer types in.
 */
public class SelectSongDialog {

    private final Context context;
    private final PopupWindow popup;
    private final EditText input;

    public SelectSongDialog(Context context) {
        this.context = context;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        input = new EditText(context);
        input.setHint("输入想听的歌曲");
        input.setSingleLine(true);
        box.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button ok = new Button(context);
        ok.setText("点歌");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = input.getText().toString().trim();
                // Trimming first means input made only of spaces is rejected too.
                if (TextUtils.isEmpty(name)) {
                    XCToastUtils.showToast(SelectSongDialog.this.context, "请输入歌曲名");
                    return;
                }
                orderSong(SelectSongDialog.this.context, name, "");
                // The popup closes right after sending, before the result arrives, and the result
                // toast uses the stored context instead.
                popup.dismiss();
            }
        });
        box.addView(ok);
        // The popup must be focusable so the EditText can receive keyboard input and the back key
        // can close it.
        popup = new PopupWindow(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets outside touches dismiss the popup on older platform versions.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
    }

    /** Opens the dialog at the bottom of the anchor's window. */
    public void show(View anchor) {
        // An anchor without a window token is not attached, and showAtLocation would fail on it.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Sends the request of the song to the singer of the current room. */
    public static void orderSong(final Context context, String name, String artist) {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        // With no current room, the request is still sent, with an empty room id.
        String roomId = room == null ? "" : room.getRoomId();
        LiveRequest.get(AppConfig.buildUrl("selectsong", "rid", roomId, "song", name, "artist",
                artist == null ? "" : artist), new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, final JSONObject json) {
                // The toast is posted to the main thread, so the thread the callback runs on does
                // not matter.
                ObserverCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, a non-empty statusdesc from the server is shown, otherwise
                        // the default failure text. On success the body is ignored.
                        String message = json == null ? "" : json.optString("statusdesc", "");
                        XCToastUtils.showToast(context, ok ? "点歌成功" : TextUtils.isEmpty(message) ? "点歌失败" : message);
                    }
                });
            }
        });
    }
}
