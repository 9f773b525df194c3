package cn.zenrevik.tingshuweb.control.cloud;

import java.util.List;

import cn.zenrevik.ixrovik.bean.RecentBean;

/**
 * The listening history that is synced with the cloud, as the Weex pages read it.
 */
public final class RecentCloudManager {

    private static final RecentCloudManager INSTANCE = new RecentCloudManager();

    private RecentCloudManager() {
    }

    public static RecentCloudManager getInstance() {
        return INSTANCE;
    }

    public List<RecentBean> getRecentList() {
        return RecentCloudRecordSource.getInstance().getLocalRecords();
    }
}
