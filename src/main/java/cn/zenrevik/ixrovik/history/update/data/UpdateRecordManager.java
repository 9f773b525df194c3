package cn.zenrevik.ixrovik.history.update.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.base.observers.RankListObserver;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;

/**
 * When the books of the listening history last got new chapters. {@link #updateIds(List)} asks
 * the server for the given books; when the answer is in, the records are replaced and the
 * observers of OBSERVER_RANK_LIST_CHANGED are told (the history tab then shows its red dot for
 * updates newer than the user's last visit).
 */
public final class UpdateRecordManager {

    private static final UpdateRecordManager INSTANCE = new UpdateRecordManager();

    private final Map<Long, UpdateRecord> records = new ConcurrentHashMap<>();

    private UpdateRecordManager() {
    }

    public static UpdateRecordManager getInstance() {
        return INSTANCE;
    }

    /** The known update times by book id (read-only view). */
    public Map<Long, UpdateRecord> getRecords() {
        return Collections.unmodifiableMap(records);
    }

    /** Asks for the update times of these books. */
    public void updateIds(List<Long> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            return;
        }
        int[] ids = new int[bookIds.size()];
        for (int i = 0; i < ids.length; i++) {
            Long id = bookIds.get(i);
            ids[i] = id == null ? 0 : id.intValue();
        }
        ApiRequest request = IxrovikUrls.getBookUpdate(ids);
        RequestManager.getInstance().request(request, new RequestCallbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                onAnswer(data);
            }
        }, true, null, null);
    }

    private void onAnswer(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray list = json.optJSONArray("data");
        if (list == null) {
            JSONObject data = json.optJSONObject("data");
            list = data != null ? data.optJSONArray("list") : null;
        }
        if (list == null) {
            return;
        }
        records.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            long id = item.optLong("albumId", item.optLong("bookId", item.optLong("id")));
            long time = item.optLong("updateTime", item.optLong("time"));
            if (time > 100000000000L) {
                time /= 1000; // sent in milliseconds
            }
            if (id > 0) {
                records.put(id, new UpdateRecord(id, time));
            }
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_RANK_LIST_CHANGED,
                new ObserverCenter.ObserverCallback<RankListObserver>() {
                    @Override
                    public void call() {
                        ob.onRankListChanged();
                    }
                });
    }
}
