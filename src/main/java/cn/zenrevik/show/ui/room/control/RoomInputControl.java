/*
 * Drives a room's chat input bar. It finds the bar, the text field and the emoticon panel inside
 * the resizable chat frame, opens and closes the bar together with the soft keyboard, and sends
 * the typed text either to the chat manager or as a private message handed to the chat observers.
 * The arrival and departure of the keyboard are inferred from the frame's height changes, which
 * also hide or restore the registered views and close the bar. Pausing closes the bar and blocks
 * reopening until resume; release cancels delayed opens and drops the resize and keyboard
 * listeners.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observers.ChatMgrObserver;
import cn.zenrevik.show.ui.room.widget.ResizeLayout;

/**
 * The input bar of a room's chat: opens the soft keyboard, addresses a chosen user ("@name"),
 * sends the text and tells the room when the keyboard comes and goes.
 */
public class RoomInputControl {

    /** Keyboard and sending events of the bar. */
    public interface SoftKeyboardListener {
        /**
         * Called with true when the frame shrinks enough to count as the keyboard opening, and
         * with false when it grows back.
         */
        void onSoftKeyBoardChange(boolean show);

        /**
         * Called after every send attempt with the trimmed text, including the empty and too-long
         * ones that are rejected.
         */
        void onSendMsg(boolean success, String msg);
    }

    /** Longest chat message in characters. */
    public static final int MAX_LENGTH = 50;

    private final Context context;
    private final ResizeLayout chatFrame;
    private final RoomMenuController menuController;
    private final RoomController roomController;
    private final boolean publicChat;
    private final boolean audioRoom;
    /**
     * Main-looper handler for delayed opens; release removes all of its pending posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View inputBar;
    private EditText editText;
    private View emoticonView;
    /**
     * Starts as an empty array, so the loop in setKeyboardViewsVisible never meets a null array.
     */
    private View[] keyboardViews = new View[0];
    private SoftKeyboardListener keyboardListener;
    private UserInfo selectUser;
    private boolean inputShown;
    private boolean priViewShown;
    private boolean paused;
    /**
     * Stays zero until the first resize that counts as the keyboard opening.
     */
    private int keyboardHeight;

    /**
     * @param publicChat messages go to the whole room
     * @param audioRoom  the bar belongs to an audio room
     */
    public RoomInputControl(Context context, ResizeLayout chatFrame, RoomMenuController menuController,
                            RoomController roomController, boolean publicChat, boolean audioRoom) {
        this.context = context;
        this.chatFrame = chatFrame;
        this.menuController = menuController;
        this.roomController = roomController;
        this.publicChat = publicChat;
        this.audioRoom = audioRoom;
        if (chatFrame != null) {
            inputBar = chatFrame.findViewById(R.id.liveroom_input_rl);
            editText = (EditText) chatFrame.findViewById(R.id.liveroom_chat_edittext);
            emoticonView = chatFrame.findViewById(R.id.ll_facechoose);
            // The frame reports its size changes here, and onFrameResized turns them into keyboard
            // events.
            chatFrame.setOnResizeListener(new ResizeLayout.OnResizeListener() {
                @Override
                public void onResize(int width, int height, int oldWidth, int oldHeight) {
                    onFrameResized(height, oldHeight);
                }
            });
        }
        if (editText != null) {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Both the send and the done actions of the keyboard send the text; any other
                    // action returns false and falls through to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                        sendMsg(editText.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        }
        if (inputBar != null) {
            // The bar starts hidden and is opened only through showInputView.
            inputBar.setVisibility(View.GONE);
        }
    }

    public void setKeyboardListener(SoftKeyboardListener listener) {
        keyboardListener = listener;
    }

    /** Views that move out of the way while the keyboard is up. */
    public void setOnKeyboardShowHideView(View... views) {
        // A null argument becomes an empty array; the array passed in is kept as it is.
        keyboardViews = views == null ? new View[0] : views;
    }

    /** The user the next message is addressed to; null addresses the room. */
    public void setSelectUser(UserInfo user) {
        selectUser = user;
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /** Whether the private chat panel is open; messages then go to the chosen user only. */
    public void setPriViewIsShow(boolean shown) {
        priViewShown = shown;
    }

    public void showInputView() {
        showInputView(true);
    }

    /** Opens the bar after {@code delayMs}, once the room has settled. */
    public void showInputView(int delayMs) {
        // Pausing does not cancel this post, but showInputView checks paused when the post runs,
        // so a paused room stays closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputView(true);
            }
        }, delayMs);
    }

    /** Opens the bar; the keyboard opens with it when asked. */
    public void showInputView(boolean withKeyboard) {
        // Nothing opens without the bar or the field, or while the room is paused.
        if (inputBar == null || editText == null || paused) {
            return;
        }
        if (menuController != null) {
            // Any open room menu is closed before the bar appears.
            menuController.closeMenu();
        }
        inputBar.setVisibility(View.VISIBLE);
        inputShown = true;
        if (roomController != null) {
            roomController.onInputViewShow(false);
        }
        if (withKeyboard) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Focus is requested first because the input method is shown for the focused view;
                // SHOW_IMPLICIT asks for the keyboard without forcing it.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public boolean isShowInputView() {
        return inputShown;
    }

    public void closInputView() {
        // Returns early when the bar is already closed, so repeated calls from pause, release and
        // resize do no work.
        if (!inputShown) {
            return;
        }
        inputShown = false;
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            editText.clearFocus();
        }
        if (inputBar != null) {
            inputBar.setVisibility(View.GONE);
        }
    }

    public boolean isShowEmticon() {
        return emoticonView != null && emoticonView.getVisibility() == View.VISIBLE;
    }

    public void closEmticonView() {
        if (emoticonView != null) {
            emoticonView.setVisibility(View.GONE);
        }
    }

    /** Height of the soft keyboard when it was last seen, in pixels. */
    public int getKeyBoardHeight() {
        return keyboardHeight;
    }

    /**
     * Sends the text. Public messages go to the room's chat server; a message to the chosen user
     * while the private chat is open is put in the private chat. The listener hears whether it
     * went out.
     */
    public void sendMsg(String text) {
        // Null becomes empty and surrounding spaces are trimmed, so text of spaces only is
        // rejected; for example "  hi  " is sent as "hi", while 51 characters are refused.
        String msg = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(msg) || msg.length() > MAX_LENGTH) {
            notifySent(false, msg);
            return;
        }
        boolean sent;
        // Takes the private route when a user is chosen and either the private panel is open or
        // the bar is not for public chat; otherwise the text goes to the room.
        if (selectUser != null && (priViewShown || !publicChat)) {
            sent = postPrivate(msg);
        } else {
            // In public chat a chosen user is addressed inside the text: the nickname "x" and the
            // text "hi" give "@x hi".
            String line = selectUser == null ? msg : "@" + selectUser.getNickname() + " " + msg;
            sent = LiveManager.getChatMgr().sendMessage(line);
        }
        // The field is cleared only on success, so a failed send keeps the text for another try.
        if (sent && editText != null) {
            editText.setText("");
        }
        notifySent(sent, msg);
    }

    /**
     * Builds the private line locally and notifies the chat observers with it; the result is true
     * whenever the JSON builds, and what the observers do with the line does not change it.
     */
    private boolean postPrivate(String msg) {
        final JSONObject line = new JSONObject();
        try {
            line.put("cmd", "primsg");
            line.put("fn", "我");
            line.put("value", msg);
            line.put("tid", selectUser.getId());
            line.put("tn", selectUser.getNickname());
            line.put("audio", audioRoom ? 1 : 0);
        } catch (JSONException e) {
            // If put throws a JSONException, the send fails and no observer is told.
            return false;
        }
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_CHAT_MGR, new ObserverCenter.EventTask<ChatMgrObserver>() {
            @Override
            public void call() {
                observer.onReceivePrivateMsg(line);
            }
        });
        return true;
    }

    private void notifySent(boolean sent, String msg) {
        if (keyboardListener != null) {
            keyboardListener.onSendMsg(sent, msg);
        }
    }

    public void onPause() {
        paused = true;
        // Closing the bar together with setting the paused flag keeps it shut until onResume.
        closInputView();
    }

    public void onResume() {
        paused = false;
    }

    public void release() {
        // A null token removes every pending delayed open posted through this handler.
        handler.removeCallbacksAndMessages(null);
        closInputView();
        if (chatFrame != null) {
            chatFrame.setOnResizeListener(null);
        }
        keyboardListener = null;
    }

    /**
     * Example: the height shrinks from 1600 to 900, so diff is 700, which is more than 400, and
     * the keyboard counts as shown with a height of 700. Growing from 900 back to 1600 makes -diff
     * 700, which is more than 1600/4 = 400, so the keyboard counts as hidden. A change smaller
     * than a quarter of the relevant height fires nothing.
     */
    private void onFrameResized(int height, int oldHeight) {
        int diff = oldHeight - height;
        boolean shown = diff > oldHeight / 4;
        boolean hidden = -diff > height / 4;
        if (shown) {
            keyboardHeight = diff;
            setKeyboardViewsVisible(false);
            if (keyboardListener != null) {
                keyboardListener.onSoftKeyBoardChange(true);
            }
        } else if (hidden) {
            setKeyboardViewsVisible(true);
            if (keyboardListener != null) {
                keyboardListener.onSoftKeyBoardChange(false);
            }
            // The bar closes with the keyboard, so dismissing the keyboard also hides the input
            // bar.
            closInputView();
        }
    }

    private void setKeyboardViewsVisible(boolean visible) {
        for (View view : keyboardViews) {
            if (view != null) {
                // INVISIBLE rather than GONE keeps the space of these views in the layout while
                // the keyboard is up.
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
