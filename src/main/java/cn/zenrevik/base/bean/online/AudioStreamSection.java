package cn.zenrevik.base.bean.online;

/**
 * Section of an audio-stream (short video) feed page. Besides the items it carries the paging
 * signature of the page, the number of items asked for and the tip to show at the end of the feed.
 */
public class AudioStreamSection extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    private String sig;
    private int reqNum;
    private String toast;

    public AudioStreamSection() {
        super();
    }

    /** The paging signature the server gave this page; the next page is asked for with it. */
    public String getSignature() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    /** The tip shown when the user reaches the end of the feed. */
    public String getEndTip() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
