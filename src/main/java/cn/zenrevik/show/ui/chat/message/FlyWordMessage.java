package cn.zenrevik.show.ui.chat.message;

import org.json.JSONObject;

/**
 * A flying word of a room ("notifyflyword"): a paid chat line that flies over the video. It holds
 * who sent it and its text, read the way {@link MessageParser} reads chat lines.
 */
public class FlyWordMessage {

    private String fromId = "";
    private String fromName = "";
    private String content = "";

    public FlyWordMessage() {
    }

    public void parse(JSONObject json) {
        MessageParser parser = new MessageParser();
        parser.parse(json);
        fromId = parser.getFromId();
        fromName = parser.getFromName();
        content = parser.getContent();
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getContent() {
        return content;
    }
}
