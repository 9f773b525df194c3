package cn.zenrevik.mod.vipreal;

/**
 * One VIP right of the user (music VIP, luxury VIP ...): its type, state and end time.
 */
public class VipRealInfo {

    private int type;
    /** 1 while the right runs, 2 when it ended, 0 when never held. */
    private int state;
    private long endTime;
    /** Server time when the state was read. */
    private long serviceTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }
}
