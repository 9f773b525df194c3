/*
 * Keeps the artists each user follows. Each user's list is cached in a map keyed by user id,
 * loaded from a serialized file in the data folder on first use, and rewritten after a change.
 * Every public method runs, directly or by delegation, in a method synchronized on the single
 * instance. All of them reach the map through list, which creates the entry on its first call;
 * save writes that cached list back to the file. A null uid shares the list and file of the empty
 * id.
 */
package app.core.data.cache.attention;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.DefaultSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The artists each user follows, kept per user id in memory and in a file of the app's data
 * folder, so the list shows without the network.
 */
public final class AttentionManager {
    private static final AttentionManager INSTANCE = new AttentionManager();

    /**
     * Each list here is the one object that every method edits for that user; it is put in the map
     * even when the file was missing or unreadable.
     */
    private final Map<String, List<ArtistInfo>> artists = new HashMap<>();

    private AttentionManager() {
    }

    public static AttentionManager getInstance() {
        return INSTANCE;
    }

    private static File file(String uid) {
        return new File(AppPathProvider.getPath(AppPathProvider.DATA), "attention_" + uid + ".dat");
    }

    @SuppressWarnings("unchecked")
    private List<ArtistInfo> list(String uid) {
        String key = uid == null ? "" : uid;
        List<ArtistInfo> list = artists.get(key);
        // First use of this uid: read the file if there is one, so later calls never read it
        // again.
        if (list == null) {
            list = new ArrayList<>();
            File f = file(key);
            if (f.isFile()) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(f));
                    list.addAll((List<ArtistInfo>) in.readObject());
                } catch (IOException | ClassNotFoundException | ClassCastException e) {
                    // A read that failed part way is cleared, so a bad file counts as no followed
                    // artists; the unchecked cast does not check the element types.
                    list.clear();
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
            artists.put(key, list);
        }
        return list;
    }

    private void save(String uid) {
        String key = uid == null ? "" : uid;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            // Writes a snapshot ArrayList of the cached list, not the list object itself.
            out.writeObject(new ArrayList<>(list(key)));
        } catch (IOException e) {
            // On a write error the file is deleted so a partial file is not loaded later, while
            // the in-memory list keeps the change.
            file(key).delete();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static String idOf(ArtistInfo info) {
        // Ids are compared as text, so a given artistId must equal String.valueOf(getId()) to
        // match.
        return info == null ? "" : String.valueOf(info.getId());
    }

    /** Replaces the user's list with the one the server sent. */
    public synchronized void saveAttentionArtists(String uid, List<ArtistInfo> list) {
        // Cleared in place so the cached list object stays the one held in the map.
        List<ArtistInfo> mine = list(uid);
        mine.clear();
        if (list != null) {
            mine.addAll(list);
        }
        save(uid);
    }

    /** The user's followed artists as one section; empty when there are none. */
    public synchronized OnlineRootInfo loadAttentionArtists(String uid) {
        OnlineRootInfo root = new OnlineRootInfo();
        List<ArtistInfo> mine = list(uid);
        // No followed artists gives a root with no section at all, rather than an empty section.
        if (!mine.isEmpty()) {
            DefaultSection section = new DefaultSection();
            section.addAll(mine);
            root.addSection(section);
        }
        return root;
    }

    public OnlineRootInfo getArtistRootInfo(String uid) {
        return loadAttentionArtists(uid);
    }

    public synchronized boolean isAttention(String uid, String artistId) {
        if (TextUtils.isEmpty(artistId)) {
            return false;
        }
        for (ArtistInfo info : list(uid)) {
            if (artistId.equals(idOf(info))) {
                return true;
            }
        }
        return false;
    }

    /** Follows an artist (first in the list); following twice keeps one entry. */
    public synchronized void addAttention(String uid, ArtistInfo info) {
        if (info == null) {
            return;
        }
        // Removing entries with the same id first, then inserting at index 0, moves a re-followed
        // artist to the front with a single entry.
        removeFromList(uid, idOf(info));
        list(uid).add(0, info);
        save(uid);
    }

    public void addArtist(String uid, ArtistInfo info) {
        addAttention(uid, info);
    }

    public synchronized void removeAttention(String uid, String artistId) {
        // Saves only when something was removed, so an unknown id causes no file write.
        if (removeFromList(uid, artistId)) {
            save(uid);
        }
    }

    public void removeArtist(String uid, String artistId) {
        removeAttention(uid, artistId);
    }

    /**
     * Called only from synchronized methods. It removes every entry with the id, not just the
     * first; a null artistId matches nothing, because idOf never returns null.
     */
    private boolean removeFromList(String uid, String artistId) {
        boolean removed = false;
        for (Iterator<ArtistInfo> it = list(uid).iterator(); it.hasNext(); ) {
            if (idOf(it.next()).equals(artistId)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
