/*
 * Keeps in-memory throttling state for sending and reporting comments inside one synchronized
 * singleton. getCurSendComment builds a SendCheckComment for a send. checkComment then tests it
 * against a window of at most ten cached entries that addToComment fills. Reports go through
 * checkReportTime, and addToReportTime records them. A burst of reports also writes a ban
 * timestamp to ConfigStore, and the one-hour ban is read back from there. Every public instance
 * method locks the singleton.
 */
package cn.zenrevik.mod.comment;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.crypto.DigestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentFilter {
    public static final int RESULT_SAME = 1;
    public static final int RESULT_QUICK = 2;
    public static final int RESULT_SUCCESS = 3;
    public static final int REPORT_RESULT_CODE_FAST = 1;// report too fast
    public static final int REPORT_RESULT_CODE_BAN = 2;// 一小时禁止举报
    private final int MIN_REPORT_COUNT = 3;
    /**
     * One hour in milliseconds (3,600,000): how long a stored ban timestamp blocks reports.
     */
    private final long BAN_TIME = 1* 60 * 60 * 1000;
    private static final int MIN_COUNT = 10;
    /** 60秒内, 最多10个评论 */
    private static final long MAX_TIME = 1 * 60 * 1000;
    private Comparator<SendCheckComment> comparator = new Comparator<CommentFilter.SendCheckComment>() {

        @Override
        public int compare(SendCheckComment lhs, SendCheckComment rhs) {
            if (lhs.sendTime > rhs.sendTime) {
                return 1;
            } else if (lhs.sendTime == rhs.sendTime) {
                return 0;
            } else {
                return 1;
            }
        }

    };
    private static CommentFilter instance;

    /**
     * Holds at most MIN_COUNT (10) entries; addToComment removes from index 0 to make room.
     */
    private List<SendCheckComment> cacheComment = new ArrayList<SendCheckComment>(MIN_COUNT);
    /**
     * Keeps only the three most recent report times, removing from the front before each add.
     */
    private List<Long> cacheReportTime = new ArrayList<Long>(MIN_REPORT_COUNT);
    private String takeSofaBody = null;

    private CommentFilter() {
    }

    public synchronized static CommentFilter getInstanse() {
        if (instance == null) {
            instance = new CommentFilter();
        }
        return instance;
    }

    public synchronized void addToComment(SendCheckComment comment) {
        if (comment == null)
            return;

        if (cacheComment.size() < MIN_COUNT) {
            cacheComment.add(comment);
        } else {
            while (cacheComment.size() >= MIN_COUNT) {
                cacheComment.remove(0);
            }
            cacheComment.add(comment);
        }
        Collections.sort(cacheComment, comparator);
    }

    public synchronized void addToReportTime() {
        long curTime = System.currentTimeMillis();
        while (cacheReportTime.size() >= MIN_REPORT_COUNT) {
            cacheReportTime.remove(0);
        }
        cacheReportTime.add(curTime);
    }

    public synchronized int checkComment(SendCheckComment comment) {
        if (comment == null)
            return RESULT_SUCCESS;

        // Matching uses SendCheckComment.equals, so the same text, digest, cid and uid count as a
        // repeat whatever the sendTime is.
        if (cacheComment.contains(comment)) {
            return RESULT_SAME;
        }

        // The rate check applies only once ten entries are cached. Example: the entry at index 0
        // was sent at T and the new one is stamped T+45,000 ms. Then off is 45,000, which is below
        // 60,000, so the result is RESULT_QUICK. At T+60,000 the check passes.
        if (cacheComment.size() >= MIN_COUNT) {
            // 列表中取最小时间
            long minTime = cacheComment.get(0).sendTime;
            long curTime = comment.sendTime;
            long off = curTime - minTime;
            if (minTime > 0 && off < MAX_TIME) {
                return RESULT_QUICK;
            }
        }

        return RESULT_SUCCESS;
    }

    public synchronized int checkReportTime() {
        long curTime = System.currentTimeMillis();
        long banTime = ConfigStore.getLong("", "ban_report_comment_time", 0);
        // A stored ban time within the last hour blocks reports. off must be positive, so a stored
        // time ahead of the clock does not block.
        if (banTime > 0) {
            long off = curTime - banTime;
            if (off <= BAN_TIME && off > 0) {
                return REPORT_RESULT_CODE_BAN;
            }
        }

        // Example: three reports are cached and the first was at T. A check at T+50,000 ms gives
        // off 50,000, which is below MAX_TIME. It stores the current time as the ban start and
        // returns FAST. After that, calls within the next hour return BAN from the branch above.
        if(cacheReportTime.size() >= MIN_REPORT_COUNT) {
            long firstTime = cacheReportTime.get(0);
            long off = curTime - firstTime;
            if(firstTime > 0 && off > 0 && off < MAX_TIME){
                ConfigStore.setLong("", "ban_report_comment_time", curTime, false);
                return REPORT_RESULT_CODE_FAST;
            }
        }

        // 0 means reporting is allowed.
        return 0;
    }

    public synchronized void setTakeSofaBody(String body) {
        // Empty input leaves the stored body unchanged.
        if (!TextUtils.isEmpty(body)) {
            takeSofaBody = body;
        }
    }

    public synchronized boolean isTakeSofaSame(String body) {
        // False until a non-empty body has been stored.
        return !TextUtils.isEmpty(takeSofaBody) && takeSofaBody.equals(body);
    }

    public synchronized SendCheckComment getCurSendComment(String comment, String digest, long sid, long uid) {
        SendCheckComment sc = new SendCheckComment();
        // sendTime is stamped here, when the record is created, and checkComment compares these
        // creation times.
        sc.sendTime = System.currentTimeMillis();
        sc.digest = digest;
        sc.cid = sid;
        sc.uid = uid;
        if (!TextUtils.isEmpty(DigestUtils.md5(comment))) {
        }
        sc.commentMD5 = comment;
        return sc;
    }

    public static class SendCheckComment {
        public long sendTime;
        public String digest;
        public String commentMD5;
        public long cid;
        public long uid;

        public boolean equals(Object o) {
            if (o != null && (o instanceof SendCheckComment)) {
                SendCheckComment s = (SendCheckComment) o;

                // Returns false whenever this entry's commentMD5 or digest is null, even when
                // compared with itself.
                if (commentMD5 != null && digest != null) {
                    if (commentMD5.equals(s.commentMD5) && digest.equals(s.digest) && cid == s.cid && uid == s.uid) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
