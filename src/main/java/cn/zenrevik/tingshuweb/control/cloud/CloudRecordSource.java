/*
 * Contract for a syncable record type: fetch cloud records, upload one, by id or all, and manage
 * local copies.
 */
package cn.zenrevik.tingshuweb.control.cloud;

import java.util.List;

public interface CloudRecordSource<T> {
    void fetchCloudRecords(boolean direct, DataCallback<T> callback);

    void uploadRecord(T record);

    void uploadRecordById(long id);

    List<T> getLocalRecords();

    void uploadAllRecords();

    void uploadLocalRecords();

    void clearLocal();
}
