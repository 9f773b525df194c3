package cn.zenrevik.show.mod.onlinelist;

/** The states of the live show's online-list requests (followed singers, gift ranks ...). */
public final class OnlineListMgrDefine {

    private OnlineListMgrDefine() {
    }

    /** The outcome of an online-list request. */
    public enum RequestStatus {
        SUCCESS,
        FAILED
    }
}
