package cn.zenrevik.show.ui.chat.message;

import org.json.JSONObject;

/**
 * A gift or chat message of a room together with the kind of room it came from. Gifts with a
 * head effect animate the sender's head picture instead of playing over the video.
 */
public class ChatMessage {

    /** Where the room is streamed from. */
    public enum ChatMessageType {
        PC,
        MOBILE,
        AUDIO
    }

    private final ChatMessageType type;
    private final MessageParser parser = new MessageParser();
    private String giftId = "";
    private int count;
    private String headPic = "";
    private boolean headEffect;

    public ChatMessage(ChatMessageType type) {
        this.type = type;
    }

    public void parse(JSONObject json) {
        parser.parse(json);
        if (json == null) {
            return;
        }
        giftId = json.optString("gid", "");
        count = json.optInt("cnt", 1);
        headPic = json.optString("headpic", "");
        headEffect = json.optInt("headeffect", 0) > 0;
    }

    public ChatMessageType getType() {
        return type;
    }

    public boolean hasHeadEffect() {
        return headEffect;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getCount() {
        return count;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getFromId() {
        return parser.getFromId();
    }

    public String getFromName() {
        return parser.getFromName();
    }

    public String getContent() {
        return parser.getContent();
    }
}
