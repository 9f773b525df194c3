/*
 * Contract for VIP checks: whether VIP can be used, the cache ceiling, a download permission code
 * from VipConstants for a given quality, and a sync of VIP counters that reports success.
 */
package app.vip;

import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.service.DownloadProxy;

import app.core.mod.manager.UserInfoSource;

/**
 * VIP信息管理器
 */


public interface VipManager extends UserInfoSource{
    /**
     * 是否允许使用VIP功能
     *
     * @param isToast 为true时只判断VIP是否可用
     */
    public boolean isVipAvailable(boolean isToast);

    /**
     * 获取音乐缓存的数量限制
     */
    public int getCacheLimit();

    /**
     * 获取下载权限
     *
     * @param quality 下载音质
     */
    public int getDownloadPermission(DownloadProxy.Quality quality);

    /**
     * 同步VIP余额
     */
    public boolean syncVipInfo(IUserInfoMgr userInfoMgr);

    void setQualityLevel(int mQualityLevel);

    void onReady();
}
