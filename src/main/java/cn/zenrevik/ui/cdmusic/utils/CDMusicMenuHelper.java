/*
 * Builds and shows a dialog menu for the CD playing page and sends the chosen row to a screen.
 * showMenu assembles parallel lists of command codes and labels, leaving out the album row when no
 * album was given, and the click handler maps the tapped row index back through the command list
 * to run. Construct with the activity and the current album and track, then call showMenu.
 */
package cn.zenrevik.ui.cdmusic.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ui.cdmusic.CDDetailFragment;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The "more" menu of the CD playing page: the album's details (when an album plays), the CD
 * downloads and the sound effects.
 */
public class CDMusicMenuHelper {

    /**
     * Command codes are independent of row positions; without an album, row 0 is downloads, not
     * CMD_ALBUM.
     */
    private static final int CMD_ALBUM = 0;
    private static final int CMD_DOWNLOADS = 1;
    private static final int CMD_EFFECT = 2;

    private final Activity activity;
    private final CDAlbum album;
    private final CDMusicInfo music;

    public CDMusicMenuHelper(Activity activity, CDAlbum album, CDMusicInfo music) {
        this.activity = activity;
        this.album = album;
        this.music = music;
    }

    /** Opens the menu; the title is the track playing. */
    public void showMenu() {
        // Nothing is shown without an activity or while it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // commands and names are filled in step, so which indexes both; with no album, which 0
        // maps to CMD_DOWNLOADS.
        final List<Integer> commands = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (album != null) {
            commands.add(CMD_ALBUM);
            names.add("专辑详情");
        }
        commands.add(CMD_DOWNLOADS);
        names.add("CD下载管理");
        commands.add(CMD_EFFECT);
        names.add("音效");
        new AlertDialog.Builder(activity)
                .setTitle(music != null ? music.getName() : null)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the new screen opens.
                        dialog.dismiss();
                        run(commands.get(which));
                    }
                })
                .show();
    }

    private void run(int command) {
        switch (command) {
            case CMD_ALBUM:
                // Reached only with a non-null album, since CMD_ALBUM is added only then.
                FragmentNavigator.getInstance().showFragment(CDDetailFragment.getInstance(album));
                break;
            case CMD_DOWNLOADS:
                JumperUtils.JumpToCDDownloadWithState();
                break;
            case CMD_EFFECT:
                JumperUtils.JumpToMusic3d();
                break;
            default:
                break;
        }
    }
}
