package cn.zenrevik.mod.show.lib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.show.SingerRequest;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.message.ObserverCenter;

/**
 * A request of the show's lists: loads one address on a worker thread, lets the subclass read
 * the answer, and tells the delegate on the main thread. A cancelled request tells nobody.
 */
public abstract class ShowListRequest extends SingerRequest {

    /** Tries of one load. */
    static final int TRIES = 2;

    /**
     * Loads {@code url}. Without network the delegate hears onNetUnavailable; with the answer it
     * hears onFinish(read, false), where read is what {@link #read(JSONObject)} returned.
     */
    protected void load(final String url) {
        if (!NetworkStateUtil.isAvailable()) {
            final ResultDelegate target = delegate;
            if (target != null) {
                ObserverCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onNetUnavailable(false);
                    }
                });
            }
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject json = requestJsonObject(url, TRIES);
                final boolean ok = json != null && json.optInt("status", COM_SUCCESS) == COM_SUCCESS && read(json);
                ObserverCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onFinish(ok, false);
                        }
                    }
                });
            }
        });
    }

    /** Reads the answer into the request; false when it holds nothing usable. */
    protected abstract boolean read(JSONObject json);

    /** The singers of an array of the answer. */
    public static List<Singer> readSingers(JSONArray array) {
        List<Singer> singers = new ArrayList<>();
        if (array == null) {
            return singers;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                singers.add(parseSinger(item));
            }
        }
        return singers;
    }

    /** A singer of an answer ("id", "name", "rid", "pic", "livemethod" ...). */
    public static Singer parseSinger(JSONObject json) {
        Singer singer = new Singer();
        singer.setId(json.optLong("id", 0L));
        singer.setName(getDecode(json.optString("name", "")));
        singer.setRid(json.optString("rid", json.optString("roomid", "")));
        singer.setOwnerid(json.optString("ownerid", ""));
        singer.setPic(json.optString("pic", ""));
        singer.setLogo(json.optString("logo", ""));
        singer.setLivestatus(json.optString("livestatus", ""));
        singer.setOnlineCnt(json.optString("onlinecnt", ""));
        singer.setLiveMethod(json.optString("livemethod", ""));
        singer.setAudioshow(json.optInt("audioshow", 0));
        return singer;
    }
}
