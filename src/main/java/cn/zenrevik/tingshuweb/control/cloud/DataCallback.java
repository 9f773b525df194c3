/*
 * Receives fetched records with their lastAccessTime, or a failure notice.
 */
package cn.zenrevik.tingshuweb.control.cloud;

import java.util.List;

public interface DataCallback<T> {
    void onLoaded(List<T> records, int lastAccessTime);

    void onFailed();
}
