package cn.zenrevik.show.ui.chat.command;

import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;

/**
 * A paid bullet (danmaku) message: its text and its sender.
 */
public class BulletCmd {

    private final String msg;
    private final SimpleUserInfo sender;

    public BulletCmd(String msg, SimpleUserInfo sender) {
        this.msg = msg;
        this.sender = sender;
    }

    public String msg() {
        return msg;
    }

    public SimpleUserInfo srcUserInfo() {
        return sender;
    }
}
