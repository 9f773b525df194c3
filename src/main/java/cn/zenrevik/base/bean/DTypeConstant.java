package cn.zenrevik.base.bean;

/**
 * The names statistics give the items of the community pages: the kind of item and its id
 * ("moment_123", "album_45", "topic_7" …), as they are appended to a psrc path.
 */
public final class DTypeConstant {
    public static final String MOMENT = "moment";
    public static final String ALBUM = "album";
    public static final String MUSIC = "music";
    public static final String USER = "user";
    public static final String TOPIC = "topic";
    public static final String ARTIST = "artist";
    public static final String BANNER = "banner";
    public static final String VOTE = "vote";

    private DTypeConstant() {
    }

    /** kind and id as one name, "kind_id". */
    public static String of(String kind, Object id) {
        return kind + "_" + (id == null ? "" : String.valueOf(id));
    }

    public static String momentType(Object id) {
        return of(MOMENT, id);
    }

    public static String getDType(Object id) {
        return momentType(id);
    }

    public static String getMomentDType(Object id) {
        return momentType(id);
    }

    public static String forMoment(Object id) {
        return momentType(id);
    }

    public static String albumType(Object id) {
        return of(ALBUM, id);
    }

    public static String musicType(Object id) {
        return of(MUSIC, id);
    }

    public static String userType(Object id) {
        return of(USER, id);
    }

    public static String topicType(Object id) {
        return of(TOPIC, id);
    }

    public static String getTopicDType(Object id) {
        return topicType(id);
    }

    public static String getTopicPsrc(Object id) {
        return topicType(id);
    }

    /** A topic named by its name. */
    public static String formatTopic(Object name) {
        return topicType(name);
    }

    /** The name of a topic vote. */
    public static String getTypeName(Object id) {
        return of(VOTE, id);
    }

    public static String ofArtist(Object id) {
        return of(ARTIST, id);
    }

    public static String ofBanner(Object desc) {
        return of(BANNER, desc);
    }
}
