/*
 * Carries the uploader's uid, session id, nickname, head picture link and level in final fields
 * that only the constructor sets; the getters return them as given, with no check, so null or
 * empty values pass through unchanged.
 */
package cn.zenrevik.sing.bean;

import java.io.Serializable;

/**
 * The logged-in user as an uploader of works: id, session, nickname, head picture and level.
 */
public class KSingUploaderInfo implements Serializable {

    /**
     * A fixed stream version, so serialized objects still read back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private final long uid;
    private final String sid;
    private final String nickname;
    private final String headImageUrl;
    private final String level;

    public KSingUploaderInfo(long uid, String sid, String nickname, String headImageUrl, String level) {
        this.uid = uid;
        this.sid = sid;
        this.nickname = nickname;
        this.headImageUrl = headImageUrl;
        this.level = level;
    }

    public long getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getLevel() {
        return level;
    }
}
