package cn.zenrevik.base.bean.Plume;

import java.io.Serializable;

/**
 * A flower (plume) count of the show account: its kind ("60" plain, "91" gold) and count.
 */
public class Plume implements Serializable {
    private static final long serialVersionUID = 1L;

    private String count;
    private String type;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
