package cn.zenrevik.show.mod.room;

/** The kinds and states of the live room's requests. */
public final class RoomDefine {

    private RoomDefine() {
    }

    /** The outcome of a room request. */
    public enum RequestStatus {
        SUCCESS,
        FAILED
    }

    /** The periods of the room's fans rank: this live, 30 days, this week. */
    public enum RankType {
        CURRENT,
        THIRTY,
        WEEK
    }

    /** The periods of the active-user rank. */
    public enum ActiveRankType {
        WEEK,
        MONTH,
        ALL
    }

    /** The family top lists: of fans, of singers. */
    public enum FamilyTopRankType {
        FANS,
        SINGER
    }
}
