/*
 * Tracks red-dot visibility per type in an in-memory map. The download dot is persisted as a bit
 * in a stored mask, and the recent-activity dot is stored together with its server id. init
 * restores the download bit, fetches server red-dot data asynchronously and subscribes to download
 * reports; release unsubscribes. Every change updates the map and then notifies red-point
 * observers with the type and its visibility.
 */
package cn.zenrevik.mod.redpoint;

import android.util.SparseBooleanArray;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.base.observers.RedPointObserver;
import app.ixrovik.api.IxrovikUrls;

import org.json.JSONObject;

public class TsRedPointMgrImpl implements ITsRedPointMgr {

    /**
     * Visibility per type; a type that was never set reads as false.
     */
    private SparseBooleanArray redPointStates = new SparseBooleanArray();


    private DownloadObserverAdapter mDownloadObserver = new DownloadObserverAdapter() {
        @Override
        public void onReport_State(DownloadBean bean, DownloadState2 state) {
            /**
             * 下载完成后显示下载红点
             */
            if (state == DownloadState2.COMPLETED) {
                // Other states leave the dot as it is; only cleanRedPoint hides it again.
                saveLocalState(ITsRedPointMgr.TYPE_DOWNLOAD, true);
            }
        }
    };


    /**
     * Holder class, so the singleton is created once, on the first getInstance call.
     */
    private static class Inner {
        private static ITsRedPointMgr iTsRedPointMgr = new TsRedPointMgrImpl();
    }

    private void cleanState(int type) {
        if (type == ITsRedPointMgr.TYPE_DOWNLOAD) {
            int pool = ConfigStore.getInt("", "red_point_mask", 0);
            // The type value is itself the bit, so a mask of 4 gives 4 & ~4 = 0; other types have
            // nothing stored here.
            int value = pool & (~type);
            ConfigStore.setInt("", "red_point_mask", value, false);
        } else if (type == ITsRedPointMgr.TYPE_RECENT_ACTIVE) {
            ConfigStore.setBoolean("", "recent_active_point_state", false, false);
        }
    }

    public static ITsRedPointMgr getInstance() {
        return Inner.iTsRedPointMgr;
    }

    private void saveLocalState(final int type, boolean isShow) {
        if (type == ITsRedPointMgr.TYPE_DOWNLOAD) {
            int pool = ConfigStore.getInt("", "red_point_mask", 0);
            // For example, a mask of 0 becomes 0 | 4 = 4, so setLocalRedPointState restores the
            // dot after a restart.
            int value = pool | type;
            ConfigStore.setInt("", "red_point_mask", value, false);
        }
        redPointStates.put(type, isShow);
        final boolean finalIsShow = isShow;
        // The final copies let the anonymous callback capture the type and the visibility.
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_RED_POINT, new ObserverCenter.ObserverCallback<RedPointObserver>() {
            @Override
            public void call() {
                ob.onRedPointChanged(type, finalIsShow);
            }
        });
    }

    private void saveNetState(final int type, int id, boolean isShow) {
        if (type == ITsRedPointMgr.TYPE_RECENT_ACTIVE) {
            int localId = ConfigStore.getInt("", "recent_active_point", -1);
            // With an id seen before, the stored state wins: id 7, cleared earlier, stays hidden
            // even if the server still sends redDot true. A new id, say 8, stores both that id and
            // the server's flag.
            if (id == localId) {
                isShow = ConfigStore.getBoolean("", "recent_active_point_state", false);
            } else {
                ConfigStore.setInt("", "recent_active_point", id, false);
                ConfigStore.setBoolean("", "recent_active_point_state", isShow, false);
            }
        }
        redPointStates.put(type, isShow);
        final boolean finalIsShow = isShow;
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_RED_POINT, new ObserverCenter.ObserverCallback<RedPointObserver>() {
            @Override
            public void call() {
                ob.onRedPointChanged(type, finalIsShow);
            }
        });

    }

    private void setLocalRedPointState() {
        int pool = ConfigStore.getInt("", "red_point_mask", 0);
        // Only the download bit is restored from storage; the recent-activity dot waits for the
        // network response.
        boolean downloadRedPoint = (pool & ITsRedPointMgr.TYPE_DOWNLOAD) != 0;
        redPointStates.put(ITsRedPointMgr.TYPE_DOWNLOAD, downloadRedPoint);
    }

    private void setNetRedPointState() {
        SimpleNetworkUtil.request(IxrovikUrls.getRedDotUrl(), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // If id is absent, optInt gives 0. A missing data object or bad JSON is
                    // caught, and no state changes.
                    int id = dataObject.optInt("id");
                    boolean redDot = dataObject.optBoolean("redDot", false);
                    saveNetState(ITsRedPointMgr.TYPE_RECENT_ACTIVE, id, redDot);
                } catch (Exception e) {
                }

            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
            }
        });
    }


    @Override
    public void cleanRedPoint(final int type) {
        if (redPointStates != null) {
            // The map is cleared first, then storage, then observers are told; types without
            // stored data change only in the map.
            redPointStates.put(type, false);
        }
        cleanState(type);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_RED_POINT, new ObserverCenter.ObserverCallback<RedPointObserver>() {
            @Override
            public void call() {
                ob.onRedPointChanged(type, false);
            }
        });
    }

    @Override
    public boolean getRedPointState(int type) {
        if (redPointStates != null) {
            // Reads only the map, so results reflect init and later updates.
            return redPointStates.get(type, false);
        }
        return false;
    }

    @Override
    public void init() {
        // The download bit is set synchronously, while the server result arrives later through
        // saveNetState.
        setLocalRedPointState();
        setNetRedPointState();
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_TS_DOWNLOAD, mDownloadObserver);

    }

    @Override
    public void release() {
        // Only detaches the download listener; the map contents and stored flags remain.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_TS_DOWNLOAD, mDownloadObserver);
    }
}
