package cn.zenrevik.ixrovik.cyansdk.core.api.model;

/**
 * The profile an author is registered with at the comment service.
 */
public class CyanAuthorInfo {
    public String userId;
    public String nickName;
    public String headPic;
}
