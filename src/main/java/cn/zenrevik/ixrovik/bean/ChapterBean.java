package cn.zenrevik.ixrovik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.IContent;

/**
 * One chapter (one episode) of an audiobook: what it is, how it plays, its charge rights for the
 * current user and its download state.
 */
public class ChapterBean implements Serializable, Parcelable, IContent {

    private static final long serialVersionUID = 1L;

    /** How a chapter may be had. */
    public enum ChapterPayType {
        /** Free. */
        NORMAL,
        /** Free for VIP members. */
        VIP,
        /** Bought with money. */
        MONEY,
        /** Cannot be downloaded. */
        DISABLE
    }

    /** A state checked for one user: valid only while that user is the current one. */
    public static class UserState implements Serializable {
        private static final long serialVersionUID = 1L;

        public int state;
        public int userId = -1;

        public void update(int state, int userId) {
            this.state = state;
            this.userId = userId;
        }

        /** The state holds for this user. */
        public boolean isValidFor(int userId) {
            return this.userId == userId && state != 0;
        }
    }

    /** A purchase of the chapter: its type and the user who bought it. */
    public static class ChargeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 1 when bought. */
        public int type;
        public int userId = -1;
    }

    /** Where playback of the chapter starts, as an offset in milliseconds. */
    public static class ProgressInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private int offset;

        public ProgressInfo() {
        }

        public ProgressInfo(int offset) {
            this.offset = offset;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    /** The chapter id (the music id of the file). */
    public long id;
    public int chapterId;
    public long rid;
    public long musicId;
    public long songId;

    public long bookId;
    public long albumId;
    public String bookName;
    public String albumName;
    public String bookImgUrl;

    public String name;
    public String title;
    public String artist;
    public String coverUrl;
    public String coverImg;

    /** Length in seconds. */
    public int duration;
    /** Position in the book's chapter list. */
    public int index;
    public int chapterPos;
    public int track;
    public int trackNo;
    public float score;
    public int cnt;
    public int playCount;
    public String recordTime;
    public int ratingCount;
    public float ratingScore;

    public String url;
    public String resPath;
    public String filePath;
    /** Path of the downloaded file, when downloaded. */
    public String mDownFilePath;
    public int fileType;
    public int extraFlag;
    public int songType;
    /** 2 opened from a web page, otherwise from the app. */
    public int fromType;
    /** The file ships inside the app. */
    public boolean isInner;

    /** 0 not downloaded, 1 downloading, 2 downloaded. */
    public int downloadState;
    public int downloadStatus;
    /** 1 when the user asked for the download. */
    public int downloadFlag;
    public boolean downloaded;
    /** A download is waiting for its charge check. */
    public boolean pending;
    public boolean failed;

    public boolean playing;
    public int playProgress;
    public ProgressInfo mProgressInfo;
    public boolean isPreview;

    // charge
    public int payType;
    public boolean needPay;
    public boolean isCharge;
    public boolean isVipOnly;
    public boolean limitFree;
    public boolean playable;
    public boolean downable;
    public boolean playRight;
    public boolean downRight;
    public int policyType;
    public long policy;
    public boolean hasAdvert;
    /** End of the free-for-a-while time, in seconds. */
    public long endTime;
    /** End of the time the chapter is unlocked by an ad, in seconds. */
    public long mUnlockExpireTime;
    public int white;
    public int whiteList;
    /** Copyrighted content: its ad video plays in landscape. */
    public boolean copyrighted;
    public boolean showPayTip;
    public final UserState verifyState = new UserState();
    public final UserState ownerInfo = new UserState();
    public final ChargeInfo chargeInfo = new ChargeInfo();

    private String traceId;
    private boolean firstAd;
    /** Reward-ad data of the current play; not copied with the chapter. */
    private transient Object rewardData;
    private boolean rewarding;
    private BookBean book;

    @Override
    public String getName() {
        return name;
    }

    /** The announcer, shown as the performer line. */
    @Override
    public String getSonger() {
        return artist;
    }

    /** The book name, shown as the extra line. */
    @Override
    public String getInfo() {
        return bookName;
    }

    public String getTitle() {
        return title != null ? title : name;
    }

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    /** How the chapter may be had. */
    public ChapterPayType getPayType() {
        if (!downable && verifyState.state != 0 && !downRight) {
            return ChapterPayType.DISABLE;
        }
        if (isVipOnly) {
            return ChapterPayType.VIP;
        }
        if (needPay || isCharge) {
            return ChapterPayType.MONEY;
        }
        return ChapterPayType.NORMAL;
    }

    /** Trace id of the ad that unlocked the chapter. */
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setRewardTraceId(String traceId) {
        setTraceId(traceId);
    }

    public String getTransId() {
        return traceId == null ? "" : traceId;
    }

    /** The unlocking ad was the first ad shown. */
    public boolean isFirstAd() {
        return firstAd;
    }

    public void setFirstAd(boolean firstAd) {
        this.firstAd = firstAd;
    }

    public void setRewardAdFirst(boolean first) {
        setFirstAd(first);
    }

    public Object getRewardData() {
        return rewardData;
    }

    public void setRewardData(Object rewardData) {
        this.rewardData = rewardData;
    }

    public boolean isRewarding() {
        return rewarding;
    }

    public void setRewarding(boolean rewarding) {
        this.rewarding = rewarding;
    }

    /** Plays this chapter alone. */
    public void play() {
        List<ChapterBean> list = new ArrayList<ChapterBean>();
        list.add(this);
        UserManager.getPlayControl().play(book, list, 0, 0, false);
    }

    // ------------------------------------------------------------------ parcel

    /** The chapter goes into a parcel whole (as its serialized form), so a copy is deep. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChapterBean> CREATOR = new Creator<ChapterBean>() {
        @Override
        public ChapterBean createFromParcel(Parcel in) {
            return (ChapterBean) in.readSerializable();
        }

        @Override
        public ChapterBean[] newArray(int size) {
            return new ChapterBean[size];
        }
    };
}
