/*
 * Builds the uploader-info URL from a type and an id, fetches it on a network thread and parses
 * the UTF-8 body into an uploader. The result is handed to a task run through
 * ObserverCenter.asyncRun, which shows a dialog. The dialog's lines come from whichever of the
 * music or album fields was set before the fetch, and music wins when both are set. A failed or
 * empty answer still shows the dialog, just without an uploader line.
 */
package cn.zenrevik.ui.mine.utils;

import android.app.Activity;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UGCUploaderInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.parser.OnlineParser;

import java.nio.charset.StandardCharsets;

/**
 * Shows a song's or an album's information with the user who uploaded it: the uploader is asked
 * of the UGC server, then a dialog lists name, artist, album and uploader.
 */
public class MusicUploaderUtils {
    /** Type of the id asked about. */
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_ALBUM = 2;

    private Music music;
    private AlbumInfo album;

    public MusicUploaderUtils() {
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setmAlbum(AlbumInfo album) {
        this.album = album;
    }

    /**
     * The common UGC params are appended right after the id with nothing between them; for
     * example, type 1 and id 42 give host + "/uploader/info?type=1&id=42" followed by those
     * params.
     */
    static String uploaderUrl(int type, long id) {
        return UrlManager.ugcHost + "/uploader/info?type=" + type + "&id=" + id + UrlManager.getUgcCommonParams();
    }

    /** Asks for the uploader of the song (type 1) or album (type 2) id, then shows the dialog. */
    public void fetchUploaderInfo(final int type, final long id) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                // info stays null when the request fails, is not OK or has no body, and the dialog
                // is still shown in that case.
                UGCUploaderInfo info = null;
                HttpResult result = new HttpRequest().get(uploaderUrl(type, id));
                if (result != null && result.isOk() && result.data != null) {
                    info = OnlineParser.parserUploaderInfo(new String(result.data, StandardCharsets.UTF_8));
                }
                // Copied to a final local because the anonymous task can capture only effectively
                // final variables, and info is reassigned above.
                final UGCUploaderInfo uploader = info;
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        show(uploader);
                    }
                });
            }
        });
    }

    private void show(UGCUploaderInfo uploader) {
        Activity activity = MainActivity.getInstance();
        // The network answer may arrive after the activity has gone, so nothing is shown over a
        // missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (music != null) {
            line(sb, "歌曲", music.name);
            line(sb, "歌手", music.artist);
            line(sb, "专辑", music.album);
        } else if (album != null) {
            line(sb, "专辑", album.getName());
            line(sb, "歌手", album.getArtist());
        }
        // A null uploader becomes an empty string, which line() drops, so no "上传者" line appears.
        line(sb, "上传者", uploader == null ? "" : uploader.getName());
        KwDialog dialog = new KwDialog(activity);
        // The album title is used whenever music is null, even if album is null too.
        dialog.setTitle(music != null ? "歌曲信息" : "专辑信息");
        // trim removes the newline that line() leaves after the last entry.
        dialog.setMessage(sb.toString().trim());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private static void line(StringBuilder sb, String label, String value) {
        // Null or empty values add nothing, so a missing field leaves no bare label behind.
        if (!TextUtils.isEmpty(value)) {
            sb.append(label).append("：").append(value).append('\n');
        }
    }
}
