package cn.zenrevik.show.mod.room;

/** The outcomes and kinds of the live room's rank and audience requests. */
public final class RankTypes {

    private RankTypes() {
    }

    /** Outcome of loading a rank list. */
    public enum LoadResult {
        SUCCESS,
        FAILED
    }

    /** Outcome of a request of the room. */
    public enum Result {
        SUCCESS,
        FAILED
    }

    /** Outcome of a status request. */
    public enum ResultCode {
        SUCCESS,
        FAILED
    }

    /** Outcome of a follow request. */
    public enum Status {
        SUCCESS,
        FAILED
    }

    /** Outcome of loading the audience. */
    public enum RequestState {
        SUCCESS,
        FAILED
    }

    /** Outcome of refreshing the contribution and audience ranks. */
    public enum RAND_ENTER {
        SUCCESS,
        FAILED
    }

    /** The span of the contribution rank. */
    public enum RankScope {
        WEEK,
        MONTH,
        ALL
    }

    /** The tabs of the fans rank: this live, this week, this month. */
    public enum RankTab {
        CURRENT,
        WEEK,
        MONTH
    }

    /** The period of the room header's fans rank. */
    public enum Period {
        CURRENT,
        WEEK,
        MONTH
    }

    /** What a family rank ranks. */
    public enum RankCategory {
        SINGER,
        FANS
    }
}
