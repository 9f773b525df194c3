/*
 * Keeps the skin list and the star themes of the device on disk. loadNetSkin rebuilds the skin
 * list under the object lock from the skin folder, and getSkin, getSkins, getCurrentSkinPos and
 * the list step of deleteSkin read or change it under that same lock. Star theme install, listing
 * and deletion work on the theme folders found through StarThemeUtil and report to
 * OBSERVER_CHANGE_THEME listeners through notifyTheme. The two background bitmaps are cached in
 * fields, decoded on first use and freed together by recycleSpecialBmp.
 */
package cn.zenrevik.mod.skinmgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.kuwo.skin.loader.SkinLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.SkinManagerObserverAdapter;
import cn.zenrevik.core.observers.ThemeChangeObserver;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.mod.startheme.bean.StarTheme;
import cn.zenrevik.player.App;

/**
 * The skin list of ISkinManager. Downloaded packs are the *.skin files of the "skin" folder of the
 * app's home directory; their ids follow SkinLoader.SKIN_PACK_FIRST_ID in file name order.
 * <p>
 * It also keeps the star themes on the device (see StarThemeUtil for where they live; each unpacked
 * theme keeps its description in theme.dat) and the skin background bitmaps.
 */
public class SkinMgrImpl implements ISkinManager {

    /**
     * writeThemeInfo writes the serialized StarTheme under this name after an install, and
     * readThemeInfo reads it back, so a theme folder without this file is left out of
     * getLocalStarThemeList.
     */
    private static final String THEME_INFO_FILE = "theme.dat";

    /**
     * Guarded by this; getSkins hands out a copy, so callers never iterate the live list while
     * loadNetSkin or deleteSkin changes it.
     */
    private final ArrayList<SkinPack> skins = new ArrayList<>();
    private Bitmap defaultSkinImg;
    /**
     * Holds the background decoded for the skin id in curBkSkinId; -1 there means nothing is
     * cached, so the next getCurBkImage looks the pack up again.
     */
    private Bitmap curBkImage;
    private int curBkSkinId = -1;

    public SkinMgrImpl() {
        // Filling the list here lets getSkin and getCurrentSkinPos work on a new instance without
        // a separate loadNetSkin call.
        loadNetSkin();
    }

    @Override
    public synchronized void loadNetSkin() {
        // Starting from an empty list drops packs whose files are gone and hands out all pack ids
        // anew.
        skins.clear();
        skins.add(new SkinPack(SkinLoader.SKIN_DEFAULT, "默认", true, ""));
        skins.add(new SkinPack(SkinLoader.SKIN_PURE_WHITE, "纯白", true, ""));
        // listFiles gives null when the folder is missing or unreadable; then only the two
        // built-in skins remain.
        File[] files = new File(AppPathProvider.getPath(AppPathProvider.HOME), "skin").listFiles();
        if (files != null) {
            // Sorting by path fixes the id order, since listFiles returns files in no defined
            // order.
            java.util.Arrays.sort(files);
            // Example: files a.skin, b.txt and c.skin become ids SKIN_PACK_FIRST_ID and
            // SKIN_PACK_FIRST_ID + 1 named "a" and "c"; b.txt takes no id, and the substring cuts
            // the five characters of ".skin". After a pack is deleted and the list is read again,
            // each later pack's id drops by one.
            int id = SkinLoader.SKIN_PACK_FIRST_ID;
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(".skin")) {
                    skins.add(new SkinPack(id++, name.substring(0, name.length() - 5), false, file.getAbsolutePath()));
                }
            }
        }
    }

    @Override
    public synchronized SkinPack getSkin(int pos) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return pos >= 0 && pos < skins.size() ? skins.get(pos) : null;
    }

    @Override
    public synchronized ArrayList<SkinPack> getSkins() {
        return new ArrayList<>(skins);
    }

    @Override
    public int getCurrentSkinId() {
        return SkinLoader.getInstance().getSkinId();
    }

    @Override
    public synchronized int getCurrentSkinPos() {
        int id = getCurrentSkinId();
        for (int i = 0; i < skins.size(); i++) {
            if (skins.get(i).skinID == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void deleteSkin(int pos) {
        SkinPack pack;
        // The lock covers only the lookup and the removal, so the check that pos is a downloaded
        // pack and its removal cannot be split by a concurrent loadNetSkin; the file and skin work
        // below runs outside it.
        synchronized (this) {
            pack = getSkin(pos);
            if (pack == null || pack.bSystemSkin) {
                return;
            }
            skins.remove(pos);
        }
        // For a downloaded pack this path is the .skin file itself, as set in loadNetSkin, so the
        // pack file is removed from disk.
        if (pack.strSmallPath != null) {
            new File(pack.strSmallPath).delete();
        }
        if (pack.skinID == getCurrentSkinId()) {
            SkinLoader.getInstance().restoreDefaultSkin();
        }
        // Listeners of OBSERVER_SKINMANAGER are told asynchronously, after the list has already
        // changed.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SKINMANAGER,
                new ObserverCenter.ObserverCallback<SkinManagerObserverAdapter>() {
                    @Override
                    public void call() {
                        ob.ISkinManagerOb_DeleteSkin();
                    }
                });
    }

    /** The star themes unpacked on this device, the one in use marked STATE_USING. */
    public List<StarTheme> getLocalStarThemeList() {
        List<StarTheme> themes = new ArrayList<>();
        // getThemeDir("") is the startheme folder itself, so its entries are the theme folders and
        // the .zip packages beside them.
        File[] dirs = StarThemeUtil.getThemeDir("").listFiles();
        if (dirs == null) {
            return themes;
        }
        java.util.Arrays.sort(dirs);
        String current = StarThemeUtil.getCurrentStarThemeId();
        for (File dir : dirs) {
            // Packages and folders without a readable theme.dat give null and are skipped.
            StarTheme theme = dir.isDirectory() ? readThemeInfo(dir) : null;
            if (theme != null) {
                // The in-use mark comes from the stored current id, not from the state in
                // theme.dat, which installStarTheme saves as STATE_USING.
                theme.setState(dir.getName().equals(current) ? StarTheme.STATE_USING : StarTheme.STATE_DOWNLOADED);
                themes.add(theme);
            }
        }
        return themes;
    }

    /**
     * Unpacks the downloaded package of theme when needed and makes it the theme in use. Listeners of
     * OBSERVER_CHANGE_THEME hear changeTheme() when done, or obDownloadState(theme, STATE_INSTALL_FAILED)
     * when the package is missing or broken.
     */
    public void installStarTheme(final StarTheme theme) {
        // Without an id there is no folder or package to use, so nothing runs and no listener is
        // told.
        if (theme == null || theme.getId() == null) {
            return;
        }
        ThreadUtils.runThread(new Runnable() {
            @Override
            public void run() {
                String id = theme.getId();
                // && binds before ||, so unzip runs only when the theme folder is missing or empty
                // or the server offers a newer version; for example a filled folder with stored
                // version 2 and offered version 3 is unpacked again from the package.
                boolean ok = StarThemeUtil.isLocalStarThemeUseable(id) && !StarThemeUtil.isLocalStarThemeNeedUpdate(id)
                        || unzip(StarThemeUtil.getThemeZip(id), StarThemeUtil.getThemeDir(id));
                if (ok) {
                    theme.setState(StarTheme.STATE_USING);
                    theme.setProgress(1f);
                    // Written after the state and progress are set, so theme.dat holds STATE_USING
                    // and progress 1.
                    writeThemeInfo(theme);
                    StarThemeUtil.setCurrentStarThemeId(id);
                    StarThemeUtil.sendRealLog(theme.getName(), 1);
                    // A null theme selects changeTheme in notifyTheme.
                    notifyTheme(null, 0, false);
                } else {
                    theme.setState(StarTheme.STATE_INSTALL_FAILED);
                    notifyTheme(theme, StarTheme.STATE_INSTALL_FAILED, false);
                }
            }
        });
    }

    /** Deletes the unpacked theme and its package; the default skin returns if it was in use. */
    public boolean deleteStarThemeById(String id) {
        // An empty id would make getThemeDir point at the whole startheme folder, so it is refused
        // here.
        if (id == null || id.length() == 0) {
            return false;
        }
        File dir = StarThemeUtil.getThemeDir(id);
        if (!dir.exists() && !StarThemeUtil.isLocalZipFileExist(id)) {
            return false;
        }
        deleteFile(dir);
        StarThemeUtil.getThemeZip(id).delete();
        // The current id is cleared before listeners hear changeTheme, so isStarTheme already
        // reports a plain skin; listeners then also hear deleteTheme.
        if (id.equals(StarThemeUtil.getCurrentStarThemeId())) {
            StarThemeUtil.setCurrentStarThemeId("");
            notifyTheme(null, 0, false);
        }
        notifyTheme(null, 0, true);
        // The result reflects only the folder; whether the package was deleted does not change it.
        return !dir.exists();
    }

    /** The background picture of the skin pack in use (the pack file's .jpg beside it), or null. */
    public synchronized Bitmap getCurBkImage() {
        int id = getCurrentSkinId();
        // The decode runs once per skin id; a null decode is cached for that id too, until the
        // skin changes or recycleSpecialBmp resets curBkSkinId.
        if (id != curBkSkinId) {
            curBkImage = null;
            curBkSkinId = id;
            SkinPack pack = null;
            // The loop does not stop at a match, so with duplicate ids the last pack wins.
            for (SkinPack sp : skins) {
                if (sp.skinID == id) {
                    pack = sp;
                }
            }
            // Built-in skins, whose path is empty, are excluded; example: "/home/skin/blue.skin"
            // becomes "/home/skin/blue.jpg".
            if (pack != null && !pack.bSystemSkin && pack.strSmallPath != null && pack.strSmallPath.endsWith(".skin")) {
                String path = pack.strSmallPath.substring(0, pack.strSmallPath.length() - 5) + ".jpg";
                if (new File(path).isFile()) {
                    curBkImage = BitmapFactory.decodeFile(path);
                }
            }
        }
        return curBkImage;
    }

    /** The background of the default skin; never null. */
    public synchronized Bitmap getDefaultSkinImg() {
        // A bitmap already recycled by recycleSpecialBmp is decoded again instead of being
        // returned.
        if (defaultSkinImg == null || defaultSkinImg.isRecycled()) {
            defaultSkinImg = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.menu_bg);
            if (defaultSkinImg == null) {
                // When the resource cannot be decoded, a 1x1 black bitmap keeps the result
                // non-null.
                defaultSkinImg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                defaultSkinImg.eraseColor(Color.BLACK);
            }
        }
        return defaultSkinImg;
    }

    /** Frees the background bitmaps; they are read again on the next use. */
    public synchronized void recycleSpecialBmp() {
        if (curBkImage != null && !curBkImage.isRecycled()) {
            curBkImage.recycle();
        }
        curBkImage = null;
        // Resetting to -1 makes the next getCurBkImage decode again even when the skin id has not
        // changed.
        curBkSkinId = -1;
        if (defaultSkinImg != null && !defaultSkinImg.isRecycled()) {
            defaultSkinImg.recycle();
        }
        defaultSkinImg = null;
    }

    /**
     * deleted takes priority; otherwise a non-null theme reports state through obDownloadState,
     * and a null theme means changeTheme.
     */
    private static void notifyTheme(final StarTheme theme, final int state, final boolean deleted) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CHANGE_THEME,
                new ObserverCenter.ObserverCallback<ThemeChangeObserver>() {
                    @Override
                    public void call() {
                        if (deleted) {
                            ob.deleteTheme();
                        } else if (theme != null) {
                            ob.obDownloadState(theme, state);
                        } else {
                            ob.changeTheme();
                        }
                    }
                });
    }

    private static StarTheme readThemeInfo(File dir) {
        File file = new File(dir, THEME_INFO_FILE);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (StarTheme) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    private static void writeThemeInfo(StarTheme theme) {
        File dir = StarThemeUtil.getThemeDir(theme.getId());
        // Makes the folder when unzip was skipped and the folder no longer exists.
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, THEME_INFO_FILE)))) {
            out.writeObject(theme);
        } catch (IOException ignored) {
            // the theme is still applied; it only misses from the local list
        }
    }

    private static boolean unzip(File zip, File dir) {
        if (!zip.isFile()) {
            return false;
        }
        // Clearing the old folder first keeps files of an earlier version from mixing with the new
        // ones.
        deleteFile(dir);
        dir.mkdirs();
        byte[] buf = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator keeps a sibling folder whose name merely starts with dir's
            // name from passing the check below.
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Entries whose resolved path leaves dir, such as names with "..", are skipped
                // without failing the unpack.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // File entries can come without their directory entries, so the parent folders are
                // made here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // in.read returns -1 at the end of the current entry, so only this entry's
                    // bytes are copied.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // The partly written folder is removed, so isLocalStarThemeUseable, which only checks
            // that the folder has any entry, does not accept it.
            deleteFile(dir);
            return false;
        }
    }

    private static void deleteFile(File file) {
        // listFiles is null for plain files, which ends the recursion; children go first because
        // File.delete removes only empty directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
