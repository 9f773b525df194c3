package cn.zenrevik.ixrovik.comment.model.data.bean;

/**
 * One comment of a quoted comment chain ("floors").
 */
public class Comment {

    public long id;
    public String userName;
    public String content;
    /** When it was written, in milliseconds. */
    public long time;
}
