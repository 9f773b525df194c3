/*
 * Contract for setting up, querying, clearing and releasing red-dot badge flags keyed by numeric
 * type.
 */
package cn.zenrevik.mod.redpoint;

public interface ITsRedPointMgr {
    int TYPE_DOWNLOAD = 4;
    int TYPE_SIGN = 5;
    int TYPE_RECENT_ACTIVE = 3001;

    void cleanRedPoint(int type);

    boolean getRedPointState(int type);

    void init();

    void release();
}
