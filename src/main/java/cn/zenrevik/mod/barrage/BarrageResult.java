package cn.zenrevik.mod.barrage;

/**
 * A parsed barrage server answer: the code (200 is success), the error message otherwise, the
 * data, and for paged lists the time to load the next page from.
 *
 * @param <T> type of the data
 */
public class BarrageResult<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String errMsg;
    private T data;
    private long nextTime;

    public BarrageResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }
}
