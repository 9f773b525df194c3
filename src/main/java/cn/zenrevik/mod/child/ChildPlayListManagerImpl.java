package cn.zenrevik.mod.child;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;

/**
 * The children's section: plays the song lists its web pages hand over, and counts the songs a
 * child listened to in a visit as experience.
 */
public final class ChildPlayListManagerImpl {
    /** "from" of the children's main web page. */
    public static final String CHILD_TO_WEB_MAIN = "child_to_web_main";
    /** "from" of another children's web page. */
    public static final String CHILD_TO_WEB_OTHER = "child_to_web_other";
    /** "from" of another children's web page that shows a back button. */
    public static final String CHILD_TO_WEB_OTHER_HAS_BACK = "child_to_web_other_has_back";

    private static final String SECTION = "child";
    private static final String KEY_EXPERIENCE = "experience";
    private static final ChildPlayListManagerImpl INSTANCE = new ChildPlayListManagerImpl();

    private final MusicListMem childList = new MusicListMem(ListType.LIST_CHILD_TEACH);
    /** Songs started in the current visit of the children's pages. */
    private int playedInVisit;

    private ChildPlayListManagerImpl() {
        childList.setName(ListType.LIST_CHILD_TEACH.getListName());
        childList.setShowName("儿童");
    }

    public static ChildPlayListManagerImpl getInstance() {
        return INSTANCE;
    }

    public MusicList getChildList() {
        return childList;
    }

    /**
     * Plays the list of a page: {"list":[{"rid","name","artist","album","duration"}...],
     * "index":n}; psrc is the page's source path.
     */
    public synchronized void playByChildJSON(JSONObject json, String psrc) {
        if (json == null) {
            return;
        }
        JSONArray items = json.optJSONArray("list");
        if (items == null) {
            items = json.optJSONArray("musiclist");
        }
        if (items == null || items.length() == 0) {
            return;
        }
        childList.clear();
        childList.setLsrc(psrc);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Music music = new Music();
            music.rid = item.optLong("rid", item.optLong("id"));
            music.name = item.optString("name");
            music.artist = item.optString("artist");
            music.album = item.optString("album");
            music.duration = item.optInt("duration");
            childList.add(music);
        }
        playChildInNum(json.optInt("index", json.optInt("pos", 0)));
    }

    /** Plays the song at position of the children's list. */
    public synchronized void playChildInNum(int position) {
        if (position < 0 || position >= childList.size()) {
            return;
        }
        IPlayControl control = UserManager.getPlayControl();
        if (control != null && control.play(childList, position)) {
            playedInVisit++;
        }
    }

    /** The playing child song as JSON: rid, name, artist, index and whether it plays. */
    public synchronized String getNowPlayInfo() {
        JSONObject info = new JSONObject();
        IPlayControl control = UserManager.getPlayControl();
        try {
            Music music = control != null ? control.getNowPlayingMusic() : null;
            boolean isChild = control != null && control.getNowPlayingList() == childList;
            info.put("ischild", isChild);
            if (music != null) {
                info.put("rid", music.rid);
                info.put("name", music.name);
                info.put("artist", music.artist);
                info.put("index", control.getNowPlayMusicIndex());
            }
            info.put("playing", control != null && control.getStatus() == PlayProxy.Status.PLAYING);
        } catch (JSONException e) {
            // the fields are plain values
        }
        return info.toString();
    }

    /** Empties the children's list, stopping it when it plays. */
    public synchronized void resetMusic() {
        IPlayControl control = UserManager.getPlayControl();
        if (control != null && control.getNowPlayingList() == childList) {
            control.clearChildPlayList();
        }
        childList.clear();
    }

    /** Adds the songs of this visit to the child's experience. */
    public synchronized void addExperience() {
        if (playedInVisit > 0) {
            ConfigStore.setInt(SECTION, KEY_EXPERIENCE, getExperience() + playedInVisit, false);
        }
    }

    public int getExperience() {
        return ConfigStore.getInt(SECTION, KEY_EXPERIENCE, 0);
    }

    /** Ends the visit. */
    public synchronized void clean() {
        playedInVisit = 0;
    }
}
