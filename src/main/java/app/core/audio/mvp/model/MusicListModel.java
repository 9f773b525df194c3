/*
 * Supplies the music-list page. The four fixed lists and their sizes are read from the list
 * manager on each call. Created lists and collected song lists live in two cached lists that stay
 * empty until loadCreatedLists or loadFavoriteSongLists fills them. fetchFavoriteSongLists stores
 * the server's answer for the current user but leaves the cache as it is; add, remove and
 * clearUserData change only the cache.
 */
package app.core.audio.mvp.model;

import android.text.TextUtils;

import app.core.audio.mvp.contract.MusicListContract;
import app.core.base.data.db.SongListDbHelper;
import app.core.mod.manager.UserManager;
import app.main.ui.mine.contract.lists.IBoughtCountCallback;
import app.main.ui.mine.contract.lists.IFavoriteSongListCallback;
import app.main.ui.mine.contract.lists.IMusicListModel;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's music lists, read from the list manager, the collected song list store and the
 * server.
 */
public class MusicListModel implements IMusicListModel, MusicListContract.Model {
    /**
     * The getters return these same lists, not copies, so a later load or edit changes what an
     * earlier caller holds.
     */
    private final List<MusicList> createdLists = new ArrayList<MusicList>();
    private final List<SongListInfo> favoriteSongLists = new ArrayList<SongListInfo>();

    private static IListMgr lists() {
        return UserManager.getListMgr();
    }

    private static String currentUid() {
        return String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId());
    }

    /**
     * A missing list counts as 0 items.
     */
    private static int sizeOf(MusicList list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public List<MusicList> getData() {
        // Lists the manager lacks are skipped, so the result holds 0 to 4 lists in the order
        // local, downloaded, recent, liked.
        List<MusicList> data = new ArrayList<MusicList>();
        for (ListType type : new ListType[]{ListType.LIST_LOCAL_ALL, ListType.LIST_DOWNLOAD_FINISHED,
                ListType.LIST_RECENTLY_PLAY, ListType.LIST_MY_FAVORITE}) {
            MusicList list = lists().getUniqueList(type);
            if (list != null) {
                data.add(list);
            }
        }
        return data;
    }

    @Override
    public MusicList getLocalList() {
        return lists().getUniqueList(ListType.LIST_LOCAL_ALL);
    }

    @Override
    public MusicList getRecentList() {
        return lists().getUniqueList(ListType.LIST_RECENTLY_PLAY);
    }

    @Override
    public MusicList getLikedList() {
        return lists().getUniqueList(ListType.LIST_MY_FAVORITE);
    }

    @Override
    public int getLocalInfo() {
        return sizeOf(getLocalList());
    }

    @Override
    public int getDownloadInfo() {
        return sizeOf(lists().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED));
    }

    @Override
    public int getRecentInfo() {
        return sizeOf(getRecentList());
    }

    @Override
    public int getLikedInfo() {
        return sizeOf(getLikedList());
    }

    @Override
    public void loadCreatedLists() {
        // Cleared first, so a null answer leaves the cache empty rather than keeping the previous
        // user's lists.
        createdLists.clear();
        List<MusicList> list = lists().getList(ListType.LIST_USER_CREATE);
        if (list != null) {
            createdLists.addAll(list);
        }
    }

    @Override
    public List<MusicList> getCreatedLists() {
        return createdLists;
    }

    @Override
    public void loadFavoriteSongLists() {
        favoriteSongLists.clear();
        // Reads the stored lists of the current user, keyed by the user id as text.
        favoriteSongLists.addAll(SongListDbHelper.getInstance().queryUserLists(currentUid()));
    }

    @Override
    public List<SongListInfo> getFavoriteSongLists() {
        return favoriteSongLists;
    }

    /** Reads the server's "data" array of collected lists; null for an unreadable answer. */
    static List<SongListInfo> parseFavoriteSongLists(String json) {
        // Null or empty text, an answer without a "data" array, and any element that is not an
        // object all give null. Missing fields become "" through optString.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            if (data == null) {
                return null;
            }
            List<SongListInfo> result = new ArrayList<SongListInfo>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                SongListInfo info = new SongListInfo();
                info.setId(item.optString("id"));
                info.setName(item.optString("name"));
                info.setListDescript(item.optString("desc"));
                info.setImageUrl(item.optString("pic"));
                info.setTotal(item.optString("total"));
                // Every parsed list gets the digest "8", whatever the answer says.
                info.setDigest("8");
                result.add(info);
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void fetchFavoriteSongLists(final IFavoriteSongListCallback callback) {
        // The id is captured when the request is made, so the answer is stored under the user who
        // asked for it.
        final int uid = UserManager.getUserInfoMgr().getCurrentUserId();
        SimpleNetworkUtil.request(UrlManager.getPidByUidUrl(uid, 100, 0), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String json) {
                List<SongListInfo> result = parseFavoriteSongLists(json);
                // An unreadable answer reports failure and leaves the stored lists untouched.
                if (result == null) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }
                SongListDbHelper helper = SongListDbHelper.getInstance();
                // Clearing before saving replaces the user's stored lists, so lists removed on the
                // server go away locally.
                helper.clearUserLists(String.valueOf(uid));
                helper.saveUserLists(String.valueOf(uid), result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public void addFavoriteSongList(SongListInfo info) {
        if (info == null) {
            return;
        }
        // Removing first means re-adding a list moves it to the front instead of listing it twice.
        removeFavoriteSongList(info);
        favoriteSongLists.add(0, info);
    }

    @Override
    public void removeFavoriteSongList(SongListInfo info) {
        if (info == null) {
            return;
        }
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = favoriteSongLists.size() - 1; i >= 0; i--) {
            if (favoriteSongLists.get(i).getId() == info.getId()) {
                favoriteSongLists.remove(i);
            }
        }
    }

    /**
     * Asks for the bought audiobooks; their total is reported as the audiobook count, the other
     * kinds as 0.
     */
    @Override
    public void fetchBoughtCounts(final IBoughtCountCallback callback) {
        SimpleNetworkUtil.request(UrlManager.getBoughtAudiobookUrl(0, 1), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    // optInt gives 0 when "total" is missing; text that is not JSON throws and is
                    // reported as a failure.
                    int total = new JSONObject(json).optInt("total");
                    if (callback != null) {
                        // Only the third count, the audiobooks, carries a value; the other three
                        // are always 0.
                        callback.onSuccess(0, 0, total, 0);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public void clearUserData() {
        // Only the collected song lists are cleared; the created lists stay cached until the next
        // loadCreatedLists.
        favoriteSongLists.clear();
    }
}
