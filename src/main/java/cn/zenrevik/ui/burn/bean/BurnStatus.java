package cn.zenrevik.ui.burn.bean;

import java.io.Serializable;

/**
 * Earphone burn-in ("煲机") tasks as the server reports them.
 */
public class BurnStatus implements Serializable {

    /** The plan a burn-in follows. */
    public static class BurnPlan implements Serializable {
        /** Plan kind: 0 quick, 1 standard, 2 thorough. */
        public int type;
        /** Length of the whole plan in seconds. */
        public int totalTime;
    }

    /** One burn-in task of a user's earphone. */
    public static class BurnInfo implements Serializable {
        public long id;
        public int userId;
        public String userBrandName;
        public String userBrandModuleName;
        /** Picture of the earphone. */
        public String pic;
        /** Comma-separated music kinds the burn-in plays ("0,1,2"). */
        public String userBurnInType;
        /** Seconds burned so far. */
        public int userBurnInTime;
        /** Progress the earphone has reached, in percent. */
        public int performanceNum;
        /** Progress that makes the burn-in worthwhile, in percent. */
        public int worthNum;
        public BurnPlan burnPlan = new BurnPlan();
    }
}
