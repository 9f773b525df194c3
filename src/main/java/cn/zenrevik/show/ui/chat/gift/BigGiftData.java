package cn.zenrevik.show.ui.chat.gift;

import android.text.TextUtils;

import java.io.File;

import cn.zenrevik.show.ShowApp;

/**
 * Where the animation resources of the big gifts are kept: one folder per gift and version.
 */
public final class BigGiftData {

    private static final String DIR = "biggift";

    private BigGiftData() {
    }

    /** Folder of the animation of the gift in the given version. */
    public static File getGiftDir(String giftId, int version) {
        File base = new File(ShowApp.getInstance().getApplicationContext().getFilesDir(), DIR);
        return new File(base, giftId + "_" + version);
    }

    /** Whether the animation of the gift in that version has been downloaded. */
    public static boolean checkGiftDirStatus(String giftId, int version) {
        if (TextUtils.isEmpty(giftId)) {
            return false;
        }
        File dir = getGiftDir(giftId, version);
        String[] files = dir.list();
        return dir.isDirectory() && files != null && files.length > 0;
    }
}
