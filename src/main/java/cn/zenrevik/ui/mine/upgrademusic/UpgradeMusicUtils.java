package cn.zenrevik.ui.mine.upgrademusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.service.DownloadProxy;

import java.io.File;
import java.util.Locale;

/**
 * Upgrading local songs to a better quality file from the library.
 */
public final class UpgradeMusicUtils {
    /** The quality local songs are upgraded to. */
    public static final DownloadProxy.Quality TARGET_QUALITY = DownloadProxy.Quality.Q_PERFECT;

    private UpgradeMusicUtils() {
    }

    /**
     * A local song that the library knows (rid &gt; 0), whose file is there and is neither lossless
     * nor already at the target quality.
     */
    public static boolean isCanUpgrade(Music music) {
        if (music == null || music.rid <= 0 || TextUtils.isEmpty(music.filePath)
                || !new File(music.filePath).isFile()) {
            return false;
        }
        String path = music.filePath.toLowerCase(Locale.US);
        if (path.endsWith(".flac") || path.endsWith(".ape") || path.endsWith(".wav")) {
            return false;
        }
        return music.downQuality == null || music.downQuality.ordinal() < TARGET_QUALITY.ordinal()
                || music.downQuality.ordinal() > DownloadProxy.Quality.Q_LOSSLESS.ordinal();
    }

    /** Tells how many songs were upgraded and offers to share it; the count is then cleared. */
    public static void showShareDialog(final Activity activity, final int successNum) {
        ConfigStore.setInt("upgrade", "successNum", 0, false);
        if (activity == null || activity.isFinishing() || successNum <= 0) {
            return;
        }
        final String message = "已成功升级" + successNum + "首歌曲的音质";
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_TEXT, message);
                        activity.startActivity(Intent.createChooser(send, "分享"));
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }
}
