package app.vip.charge;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.AccessMusicPayListener;

/**
 * Asks the charge server about songs (their charge information and the user's packages) or
 * about paid albums (their prices). The songs get their authInfo through MusicChargeTask.
 */
public class AlbumPayAccessor implements MusicChargeListener {

    private static final int TIMEOUT = 10000;

    private AccessMusicPayListener listener;
    private MusicChargeTask task;
    private volatile boolean cancelled;

    public AlbumPayAccessor(AccessMusicPayListener listener) {
        this.listener = listener;
    }

    /** The charge information of the songs of a list. */
    public void request(String listName, List<Music> musics) {
        requestAccess(musics);
    }

    /** The user's packages only (no songs asked about). */
    public void request(List<Music> musics) {
        requestAccess(musics);
    }

    public void start(List<Music> musics) {
        requestAccess(musics);
    }

    /** The charge information of the songs, and the user's packages. */
    public void requestAccess(List<Music> musics) {
        cancelled = false;
        List<Music> list = musics == null ? new ArrayList<Music>() : new ArrayList<Music>(musics);
        MusicChargeData data = new MusicChargeData(MusicChargeTask.PLAY_TYPE,
                PayConstants.OperationKind.BATCH_LISTEN, DownloadProxy.Quality.Q_LOW, list);
        UserInfo user = null;
        boolean temporary = false;
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        if (mgr != null && mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
            user = mgr.getUserInfo();
        } else {
            user = MusicChargeUtils.getTemporaryPayUser();
            temporary = user != null;
        }
        int uid = user == null ? -1 : user.getUid();
        String name = user == null ? null : user.getAccountName();
        task = new MusicChargeTask(uid, name, data, this, temporary);
        ThreadUtils.runTask(ThreadUtils.TaskType.IMMEDIATELY, task);
    }

    /**
     * The prices of paid albums. Asks the verify service (op=albuminfo) and puts the answer,
     * {"albums":[{"id","price","pid","point","packages":[{"pid","name"}]}]}, into each
     * album's payInfo.
     */
    public void accessPayInfo(String listName, List<Music> musics, final List<AlbumInfo> albums) {
        cancelled = false;
        if (albums == null || albums.isEmpty()) {
            fail();
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (AlbumInfo album : albums) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(album.getId());
        }
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        int uid = mgr == null ? 0 : mgr.getCurrentUserId();
        final String url = UrlManager.VIP_VERIFY_URL + "?op=albuminfo&albumids=" + ids + "&uid=" + uid;
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpRequest request = new HttpRequest();
                    request.setTimeout(TIMEOUT);
                    HttpResult result = request.get(url);
                    if (result != null && result.isOk()) {
                        fillPayInfo(result.dataToString(), albums);
                        ok = true;
                    }
                } catch (Exception e) {
                    ok = false;
                }
                if (cancelled) {
                    return;
                }
                if (ok) {
                    succeed(null, null, albums);
                } else {
                    fail();
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel();
        }
    }

    /** Cancels the request and forgets the listener (the page is gone). */
    public void release() {
        cancel();
        listener = null;
    }

    /** Songs were added to a list: their charge information is fetched. */
    public static void onListMusicAdded(String listName) {
        updateListPayInfo(listName);
    }

    public static void notifyMusicUpdated(String listName) {
        updateListPayInfo(listName);
    }

    /** Fetches the charge information of the songs of the named list. */
    public static void updateListPayInfo(String listName) {
        if (TextUtils.isEmpty(listName) || UserManager.getListMgr() == null) {
            return;
        }
        MusicList list = UserManager.getListMgr().getList(listName);
        if (list != null && list.size() > 0) {
            new AlbumPayAccessor(null).request(listName, list.toList());
        }
    }

    @Override
    public void onStart(MusicChargeData chargeData, MusicChargeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailure(MusicChargeData chargeData) {
        fail();
    }

    @Override
    public void onSuccess(MusicChargeData chargeData, List<VipUserInfo> vipUserInfos) {
        succeed(vipUserInfos, chargeData.getMusics(), null);
    }

    private void succeed(List<VipUserInfo> vipUserInfos, List<Music> musics, List<AlbumInfo> albums) {
        AccessMusicPayListener l = listener;
        if (l != null && !cancelled) {
            l.onSuccess(vipUserInfos == null ? new ArrayList<VipUserInfo>() : vipUserInfos, musics, albums);
        }
    }

    private void fail() {
        AccessMusicPayListener l = listener;
        if (l != null && !cancelled) {
            l.onFail();
        }
    }

    private static void fillPayInfo(String body, List<AlbumInfo> albums) throws Exception {
        JSONArray items = new JSONObject(body).optJSONArray("albums");
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            long id = item.optLong("id");
            for (AlbumInfo album : albums) {
                if (album.getId() != id) {
                    continue;
                }
                MusicPayInfo payInfo = new MusicPayInfo();
                payInfo.albumId = id;
                MusicPayInfo.Price price = new MusicPayInfo.Price();
                price.pid = item.optString("pid");
                price.price = item.optDouble("price", 0);
                price.point = item.optDouble("point", 0);
                payInfo.prices.add(price);
                JSONArray packages = item.optJSONArray("packages");
                if (packages != null) {
                    for (int j = 0; j < packages.length(); j++) {
                        JSONObject p = packages.getJSONObject(j);
                        MusicPayInfo.Package pack = new MusicPayInfo.Package();
                        pack.productId = p.optString("pid");
                        pack.name = p.optString("name");
                        payInfo.packages.add(pack);
                    }
                }
                album.payInfo = payInfo;
            }
        }
    }
}
