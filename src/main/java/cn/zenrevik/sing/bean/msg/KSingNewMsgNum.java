package cn.zenrevik.sing.bean.msg;

/**
 * Unread counts of the message centre, by kind of message.
 */
public class KSingNewMsgNum {
    public int commentNum;
    public int likeNum;
    public int followNum;
    public int systemNum;
}
