/*
 * Plain holder for one push message's fields, filled through setters and read through getters,
 * with no checks or conversions in between. Every field keeps Java's default of 0 or null until it
 * is set, and any combination of values is accepted.
 */
package cn.zenrevik.mod.push;

import java.util.Date;

/**
 * One push message as it arrives from a push channel.
 */
public class PushMsgBody {
    /**
     * A long id, the same type as the pushId that PushWindowActivity and PushLog carry.
     */
    private long mMsgID;
    private int mType;
    private String mTitle;
    private String mText;
    private String mContent;
    private int mPriority;
    private String mPic;
    private String mNtitle;
    /**
     * uiType and pushType are plain ints; nothing here limits their values.
     */
    private int uiType;
    private int pushType;
    private String mCenterPic;
    /**
     * Both dates are stored and returned as the very Date objects passed in, so changing such a
     * Date after setting it also changes this message.
     */
    private Date mPushTime;
    private Date mEndTime;

    public long getmMsgID() {
        return mMsgID;
    }

    public void setmMsgID(long id) {
        this.mMsgID = id;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int type) {
        this.mType = type;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        this.mTitle = title;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String text) {
        this.mText = text;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String content) {
        this.mContent = content;
    }

    public int getmPriority() {
        return mPriority;
    }

    public void setmPriority(int priority) {
        this.mPriority = priority;
    }

    public String getmPic() {
        return mPic;
    }

    public void setmPic(String pic) {
        this.mPic = pic;
    }

    public String getmNtitle() {
        return mNtitle;
    }

    public void setmNtitle(String ntitle) {
        this.mNtitle = ntitle;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getmCenterPic() {
        return mCenterPic;
    }

    public void setmCenterPic(String pic) {
        this.mCenterPic = pic;
    }

    public Date getmPushTime() {
        return mPushTime;
    }

    public void setmPushTime(Date time) {
        this.mPushTime = time;
    }

    public Date getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(Date time) {
        this.mEndTime = time;
    }
}
