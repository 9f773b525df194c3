/*
 * Five int badge levels drive the boolean checks and the one-line label text; each badge counts as
 * held when its level is above zero. loadFromCache overwrites all five levels from ConfigStore.
 * save writes all five under the same keys that loadFromCache reads.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.config.ConfigStore;

import java.io.Serializable;

/**
 * The talent badges of a user: musician, song list talent, comment talent, K-sing talent and
 * broadcaster. The logged-in user's badges are kept in the config store between runs.
 */
public class TalentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String SECTION = "";
    private static final String KEY_MUSICIAN = "login_talent_musician";
    private static final String KEY_MENU = "login_talent_menu";
    private static final String KEY_COMMENT = "login_talent_comment";
    private static final String KEY_SING = "login_talent_sing";
    private static final String KEY_BROADCASTER = "login_talent_broadcaster";

    /**
     * Any positive value counts as a badge; zero or a negative value means none.
     */
    private int kuwoMusician;
    private int menuTalent;
    private int commentTalent;
    private int singTalent;
    private int broadcaster;

    public void setKuwoMusician(int kuwoMusician) {
        this.kuwoMusician = kuwoMusician;
    }

    public void setMenuTalent(int menuTalent) {
        this.menuTalent = menuTalent;
    }

    public void setCommentTalent(int commentTalent) {
        this.commentTalent = commentTalent;
    }

    public void setSingTalent(int singTalent) {
        this.singTalent = singTalent;
    }

    public void setBroadcaster(int broadcaster) {
        this.broadcaster = broadcaster;
    }

    public boolean isMusician() {
        return kuwoMusician > 0;
    }

    public boolean isSongListTalent() {
        return menuTalent > 0;
    }

    public boolean isCommentTalent() {
        return commentTalent > 0;
    }

    public boolean isKSingTalent() {
        return singTalent > 0;
    }

    public boolean isBroadcaster() {
        return broadcaster > 0;
    }

    /** Holds at least one badge. */
    public boolean isTalent() {
        return isMusician() || isSongListTalent() || isCommentTalent() || isKSingTalent() || isBroadcaster();
    }

    public boolean hasTalent() {
        return isTalent();
    }

    /** The badges as one line, e.g. "音乐人 | 评论达人"; "" without any. */
    public String getTalentIntro() {
        // Labels are added in a fixed order. With only broadcaster above zero, the result is "主播"
        // with no separator.
        StringBuilder sb = new StringBuilder();
        append(sb, isMusician(), "音乐人");
        append(sb, isSongListTalent(), "歌单达人");
        append(sb, isCommentTalent(), "评论达人");
        append(sb, isKSingTalent(), "K歌达人");
        append(sb, isBroadcaster(), "主播");
        return sb.toString();
    }

    private static void append(StringBuilder sb, boolean has, String text) {
        if (!has) {
            return;
        }
        // The separator goes only before the second and later labels, so the line never starts or
        // ends with " | ".
        if (sb.length() > 0) {
            sb.append(" | ");
        }
        sb.append(text);
    }

    /** Fills this from the saved badges of the logged-in user and returns it. */
    public TalentInfo loadFromCache() {
        // 0 is passed as the default for each key. All five fields of this instance are replaced,
        // whatever they held before.
        kuwoMusician = ConfigStore.getInt(SECTION, KEY_MUSICIAN, 0);
        menuTalent = ConfigStore.getInt(SECTION, KEY_MENU, 0);
        commentTalent = ConfigStore.getInt(SECTION, KEY_COMMENT, 0);
        singTalent = ConfigStore.getInt(SECTION, KEY_SING, 0);
        broadcaster = ConfigStore.getInt(SECTION, KEY_BROADCASTER, 0);
        // Returns this, so a new instance can be filled and used in one expression.
        return this;
    }

    /** Saves the logged-in user's badges; null clears them. */
    public static void save(TalentInfo info) {
        // Null is replaced by a fresh instance with all five levels at 0, so saving null writes 0
        // under every key.
        TalentInfo t = info == null ? new TalentInfo() : info;
        ConfigStore.setInt(SECTION, KEY_MUSICIAN, t.kuwoMusician, false);
        ConfigStore.setInt(SECTION, KEY_MENU, t.menuTalent, false);
        ConfigStore.setInt(SECTION, KEY_COMMENT, t.commentTalent, false);
        ConfigStore.setInt(SECTION, KEY_SING, t.singTalent, false);
        ConfigStore.setInt(SECTION, KEY_BROADCASTER, t.broadcaster, false);
    }
}
