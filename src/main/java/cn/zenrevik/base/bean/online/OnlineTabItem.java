package cn.zenrevik.base.bean.online;

import java.io.Serializable;

/**
 * One tab of an online tab grid: its id (0 for an empty filler cell) and its name.
 */
public class OnlineTabItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tabId;
    private String tabName;

    public OnlineTabItem() {
    }

    public OnlineTabItem(long tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    public long getTabId() {
        return tabId;
    }

    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
