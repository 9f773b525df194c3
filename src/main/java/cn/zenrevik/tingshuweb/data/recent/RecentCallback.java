package cn.zenrevik.tingshuweb.data.recent;

/**
 * Hears that a change of the listening history ended.
 */
public interface RecentCallback {

    void onComplete(boolean success);
}
