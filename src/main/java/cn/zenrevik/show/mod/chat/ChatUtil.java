package cn.zenrevik.show.mod.chat;

import org.json.JSONObject;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.ui.room.adapter.ChatRecordAdapter;
import cn.zenrevik.show.ui.room.widget.NameSpan;
import cn.zenrevik.show.ui.utils.ItemNavigator;

/** Taps in the room chat: a tapped line or name shows the card of its user. */
public final class ChatUtil {

    private ChatUtil() {
    }

    /**
     * A chat line was tapped: the card of its sender shows. publicChat tells the public chat from
     * the private one; source names the chat view.
     */
    public static void handlerItemClick(ChatRecordAdapter adapter, int position, boolean publicChat, int source) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        JSONObject line = adapter.getItem(position);
        if (line == null) {
            return;
        }
        String id = line.optString("fid", line.optString("id", ""));
        if (id.length() == 0) {
            return;
        }
        showUser(id, line.optString("fn", line.optString("nickname", "")));
    }

    /** A user name in the chat was tapped: the card of the user shows. */
    public static void showUserDialog(NameSpan span) {
        if (span != null && span.getUserId() != null && span.getUserId().length() > 0) {
            showUser(span.getUserId(), span.getUserName());
        }
    }

    private static void showUser(String id, String name) {
        AnchorInfo user = new AnchorInfo();
        user.setId(id);
        user.setNickname(name);
        user.setName(name);
        ItemNavigator.showUserInfo(user);
    }
}
