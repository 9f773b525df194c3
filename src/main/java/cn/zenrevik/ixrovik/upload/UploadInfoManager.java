/*
 * Keeps the per-user upload list in the shared App.getContext().uploadbean. It loads that list
 * from a JSON cache, appends one chapter per selected file to the album matching a book id,
 * filters out file paths that are already queued, and writes the list back to the cache.
 * addAblum2UploadInfo, delRepeatName and getUpCacheToApp load the cache themselves when needed.
 * saveToLocal persists the in-memory list under the current session uid after resetting active
 * statuses. The static size field is only a scratch match counter for addAblum2UploadInfo.
 */
package cn.zenrevik.ixrovik.upload;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.cache.CacheManager;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.user.data.UserSession;
import cn.zenrevik.ixrovik.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadInfoManager {

    /**
     * Only an exact "" from JsonManager counts as unavailable, so a null return is reported as
     * available.
     */
    public static boolean isLocalAvailable(String uid) {
        boolean isAvailable = true;

        String json = JsonManager.getInstance().getJsonByTag(uid);
        if ("".equals(json))
            isAvailable = false;

        return isAvailable;
    }

    /**
     * Adds one chapter per file to the album whose id equals booKInfo "bid", creating the album
     * when none matches. If the in-memory list belongs to another uid, it is replaced by that
     * uid's cached list, or an empty one, without saving.
     */
    public static void addAblum2UploadInfo(String uid, Bundle booKInfo,
                                           List<String> filePaths) {

        // The list is reloaded only when none is loaded or it belongs to another uid; otherwise
        // the in-memory list, with any unsaved changes, is kept.
        if (App.getContext().uploadbean == null || !uid.equals(App.getContext().uploadbean.getUid())) {
            String uploadBeanStr = JsonManager.getInstance().getJsonByTag(uid);
            // TextUtils.isEmpty treats both null and "" as no cached list.
            if (!TextUtils.isEmpty(uploadBeanStr)) {
                App.getContext().uploadbean = UploadBeanParser.parse(uploadBeanStr);
            } else {
                App.getContext().uploadbean = new UploadBean();
                App.getContext().uploadbean.setUid(uid);
            }
        }

        int size = App.getContext().uploadbean.getAblums().size();// 本地原有专辑数

        // Reset on each call; because the loop breaks after the first matching album, it ends as 0
        // or 1.
        UploadInfoManager.size = 0;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // booKInfo must contain a non-null "bid", or this comparison throws.
                if (booKInfo.getString("bid").equals(
                        App.getContext().uploadbean.getAblums().get(i)
                                .getAblumid())) {
                    UploadInfoManager.size++;
                    // 有相同专辑

                    // 把本次新增集的数据写入已有专辑中相同的专辑
                    for (int k = 0; k < filePaths.size(); k++) {
                        // Chapter is an inner class, so each one needs a throwaway UploadBean as
                        // its enclosing instance.
                        UploadBean.Chapter chapter = new UploadBean().new Chapter();
                        // Status "1" is the waiting state in the adapter's label mapping.
                        chapter.setStatus("1");
                        // The name is the file name without its extension, e.g.
                        // "/sdcard/a/ep01.mp3" gives "ep01"; each path needs a "." after its last
                        // separator or substring throws.
                        chapter.setName(filePaths.get(k).substring(
                                filePaths.get(k).lastIndexOf(File.separator) + 1,
                                filePaths.get(k).lastIndexOf(".")));
                        chapter.setFilepath(filePaths.get(k));
                        // Stored as a millisecond string; chapters added in the same call can
                        // share a value.
                        chapter.setUpTime(System.currentTimeMillis() + "");
                        App.getContext().uploadbean.getAblums().get(i)
                                .getChapters().add(chapter);
                    }

                    // Stops at the first album with this id, so duplicates further on are never
                    // extended.
                    break;
                }
            }

            // No album matched, so a new one is built from the bundle's metadata keys and appended
            // at the end.
            if (UploadInfoManager.size == 0) {
                // 本次上传的是新专辑
                UploadBean.Ablum ablum = new UploadBean().new Ablum();
                ablum.setAblumid(booKInfo.getString("bid"));
                ablum.setName(booKInfo.getString("productorName"));
                ablum.setTalker(booKInfo.getString("productorTalker"));
                ablum.setAblumDescription(booKInfo
                        .getString("productorIntro"));
                ablum.setAuthor(booKInfo.getString("productorNovel"));
                ablum.setImageurl(booKInfo.getString("imageUrl"));
                for (int k = 0; k < filePaths.size(); k++) {
                    UploadBean.Chapter chapter = new UploadBean().new Chapter();
                    chapter.setStatus("1");
                    chapter.setName(filePaths.get(k).substring(
                            filePaths.get(k).lastIndexOf(File.separator) + 1,
                            filePaths.get(k).lastIndexOf(".")));
                    chapter.setFilepath(filePaths.get(k));
                    chapter.setUpTime(System.currentTimeMillis() + "");
                    ablum.getChapters().add(chapter);
                }
                App.getContext().uploadbean.getAblums().add(ablum);
            }
        } else {
            // 本次上传的是全新专辑
            UploadBean.Ablum ablum = new UploadBean().new Ablum();
            // With an empty list, the album is built exactly as in the no-match branch above.
            ablum.setAblumid(booKInfo.getString("bid"));
            ablum.setName(booKInfo.getString("productorName"));
            ablum.setTalker(booKInfo.getString("productorTalker"));
            ablum.setAblumDescription(booKInfo.getString("productorIntro"));
            ablum.setAuthor(booKInfo.getString("productorNovel"));
            ablum.setImageurl(booKInfo.getString("imageUrl"));
            for (int i = 0; i < filePaths.size(); i++) {
                UploadBean.Chapter chapter = new UploadBean().new Chapter();
                chapter.setStatus("1");
                chapter.setName(filePaths.get(i).substring(
                        filePaths.get(i).lastIndexOf(File.separator) + 1,
                        filePaths.get(i).lastIndexOf(".")));
                chapter.setFilepath(filePaths.get(i));
                chapter.setUpTime(System.currentTimeMillis() + "");
                ablum.getChapters().add(chapter);
            }
            App.getContext().uploadbean.getAblums().add(ablum);
        }
    }

    private static int size = 0;

    /**
     * Removes from the caller's own list, which must be mutable, every path equal to a chapter
     * file path in album bid, and returns that same list; it returns names untouched when no list
     * can be loaded.
     */
    public static List delRepeatName(String bid, List<String> names) {
        if (App.getContext().uploadbean == null) {
            LogUtil.log("delRepeatName", "App.getContext().uploadbean为空---");
            // Tries the cache first; if the list is still null afterwards, nothing can be
            // filtered.
            UploadInfoManager.getUpCacheToApp();
            if (App.getContext().uploadbean == null) {
                return names;
            }
        }
        for (int i = 0; i < App.getContext().uploadbean.getAblums().size(); i++) {
            if (bid.equals(App.getContext().uploadbean.getAblums().get(i)
                    .getAblumid())) {
                ArrayList<UploadBean.Chapter> s = App.getContext()
                        .uploadbean.getAblums().get(i)
                        .getChapters();
                for (int j = 0; j < s.size(); j++) {
                    for (int k = 0; k < names.size(); k++) {
                        // Matches on the full file path, not on the chapter name derived from it.
                        if (names.get(k).equals(s.get(j).getFilepath())) {
                            names.remove(k);
                        }
                    }
                }
            }
        }
        return names;
    }

    public static void saveToLocal() {
        System.out.println("保存上传列表状态");
        if (App.getContext().uploadbean != null) {
            // 把等待中、上传中、正在重试的集状态统一改为3
            for (int i = 0; i < App.getContext().uploadbean.getAblums().size(); i++) {
                for (int j = 0; j < App.getContext().uploadbean.getAblums().get(i)
                        .getChapters().size(); j++) {
                    // Only statuses 1, 2 and 8 are rewritten; failed (5, 6), paused (7) and
                    // finished (3, 4) chapters keep their status.
                    if ("2".equals(App.getContext().uploadbean.getAblums().get(i)
                            .getChapters().get(j).getStatus())
                            || "1".equals(App.getContext().uploadbean.getAblums().get(i)
                            .getChapters().get(j).getStatus())
                            || "8".equals(App.getContext().uploadbean.getAblums().get(i)
                            .getChapters().get(j).getStatus())) {
                        App.getContext().uploadbean.getAblums().get(i)
                                .getChapters().get(j).setStatus("3");
                    }
                }
            }
            JsonManager.object2Json(App.getContext().uploadbean);
            // Saved under the session uid, not under the bean's own uid; when no list is loaded,
            // nothing is written.
            CacheManager.getInstance().saveCache(UserSession.getInstance().getUid(),
                    JsonManager.object2Json(App.getContext().uploadbean));
        }
    }

    /**
     * Any exception from reading or parsing is swallowed, and since the assignment never happens,
     * the previous list stays in place.
     */
    public static void getUpCacheToApp() {
        try {
            App.getContext().uploadbean = UploadBeanParser.parse(CacheManager.getInstance()
                    .getCache(UserSession.getInstance().getUid()));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live shared object, which may be null, so callers see and make changes without
     * copying.
     */
    public static UploadBean getUploadBean() {
        return App.getContext().uploadbean;
    }

    public static CategoryBean categoryBean = null;
}
