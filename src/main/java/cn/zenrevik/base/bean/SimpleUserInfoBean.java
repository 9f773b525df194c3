package cn.zenrevik.base.bean;

/**
 * The few user details a page about another user needs: id, name and picture.
 */
public class SimpleUserInfoBean {

    private final long uid;
    private final String name;
    private final String pic;

    public SimpleUserInfoBean(UserInfo userInfo) {
        this(userInfo == null ? 0 : userInfo.getUid(),
                userInfo == null ? null : userInfo.getNickName(),
                userInfo == null ? null : userInfo.getHeadPic());
    }

    /** A user known by id and picture; the name stays empty until the page loads it. */
    public SimpleUserInfoBean(long uid, String pic) {
        this(uid, null, pic);
    }

    private SimpleUserInfoBean(long uid, String name, String pic) {
        this.uid = uid;
        this.name = name == null ? "" : name;
        this.pic = pic;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
