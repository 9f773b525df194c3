package cn.zenrevik.show.base.bean.audiolive;

import java.io.Serializable;

/**
 * A user in the voice-chat (mic) queue of a voice room and what the user asked for.
 */
public class JoinUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String nickName;
    public String pic;
    public int joinType;
}
