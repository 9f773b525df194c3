/*
 * Builds the entry list for one downloaded song, shows it in an ActionMenu, and turns a tapped
 * entry into an action on that song. The inherited fields music, item, menu, mMenuItemList and
 * mMenuClickListener carry state between calls. inflatMenuItems must run before showMenu, because
 * showMenu hands the menu the list and song that inflatMenuItems set. A delete tells both the
 * download adapter and the page listener.
 */
package cn.zenrevik.ui.menu;

import android.view.View;
import android.widget.AdapterView;

import app.vip.charge.MusicChargeManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mine.download.KwDownloadItemAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MenuItem;

/**
 * The options menu of a downloaded song: play next, add to a list, like, share, the song's
 * details, and removing it from the downloads.
 */
public class DownloadItemMenuController extends BaseMusicMenuController {
    /**
     * These numbers are the ids of the menu entries, and onCommand switches on them.
     */
    private static final int CMD_INTERCUT = 1;
    private static final int CMD_ADD_TO = 2;
    private static final int CMD_FAVORITE = 3;
    private static final int CMD_SHARE = 4;
    private static final int CMD_INFO = 5;
    private static final int CMD_MV = 6;
    private static final int CMD_TOSINGER = 7;
    private static final int CMD_TOALBUM = 8;
    private static final int CMD_DELETE = 9;

    /** The download page: told when the menu removed a song. */
    public interface IMusicListChangedListener {
        void onMusicDeleted();

        /** Gives the page a footer to show under an empty list. */
        void addNoMsgFootView(View view);
    }

    private final KwDownloadItemAdapter adapter;
    private final IMusicListChangedListener listener;

    /** position packs the group and child row of the song: group << 8 | child. */
    public DownloadItemMenuController(KwDownloadItemAdapter adapter, int position, IMusicListChangedListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        setPosition(position);
    }

    /**
     * The list is cleared first, so refilling it for another song does not stack entries. A song
     * gets six to nine entries. MV is added only when the song has one, and the singer and album
     * entries only when rid > 0. For example, a song with no MV and rid 0 gets play next, add,
     * like, share, info and delete.
     */
    @Override
    public void inflatMenuItems(Music music) {
        this.music = music;
        mMenuItemList.clear();
        mMenuItemList.add(new MenuItem(R.drawable.play_intercut_big_selector, "下一首播放", CMD_INTERCUT));
        mMenuItemList.add(new MenuItem(R.drawable.play_add_big_selector, "添加到", CMD_ADD_TO));
        // The like entry shows the unlike label and icon when the song is already a favourite.
        if (MineUtility.isFavorite(music)) {
            mMenuItemList.add(new MenuItem(R.drawable.play_like_big_after_selector, "取消喜欢", CMD_FAVORITE));
        } else {
            mMenuItemList.add(new MenuItem(R.drawable.play_like_big_selector, "喜欢", CMD_FAVORITE));
        }
        mMenuItemList.add(new MenuItem(R.drawable.play_share_big_selector, "分享", CMD_SHARE));
        if (music.hasMv) {
            mMenuItemList.add(new MenuItem(R.drawable.play_mv_big_selector, "MV", CMD_MV));
        }
        mMenuItemList.add(new MenuItem(R.drawable.play_song_info_selector, "歌曲信息", CMD_INFO));
        if (music.rid > 0) {
            mMenuItemList.add(new MenuItem(R.drawable.nowplay_menu_artist_selector, "查看歌手", CMD_TOSINGER));
            mMenuItemList.add(new MenuItem(R.drawable.go_to_album_selector, "查看专辑", CMD_TOALBUM));
        }
        mMenuItemList.add(new MenuItem(R.drawable.play_delete_big_selector, "删除", CMD_DELETE));
    }

    /**
     * This overload uses showArtist = false.
     */
    @Override
    public void showMenu(BaseQukuItem item, boolean isNet) {
        showMenu(item, isNet, false);
    }

    @Override
    public void showMenu(BaseQukuItem item, boolean isNet, boolean showArtist) {
        this.item = item;
        // The click listener is made once and reused, but a new ActionMenu is built on each show,
        // so it always holds the current list and song.
        if (mMenuClickListener == null) {
            mMenuClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The menu's row id is used as the command number. An id that matches no
                    // constant falls to default, which only dismisses the menu.
                    onCommand((int) id);
                }
            };
        }
        menu = new ActionMenu(MainActivity.getInstance(), mMenuItemList, mMenuClickListener, showArtist, music);
        menu.setCancelable(true);
        menu.show(isNet);
    }

    private void onCommand(int cmd) {
        // A null song, such as one tapped before inflatMenuItems ran, makes every command do
        // nothing and leaves the menu open.
        if (music == null) {
            return;
        }
        switch (cmd) {
            case CMD_INTERCUT:
                MusicChargeManager.getInstance().downloadMusic(music);
                break;
            case CMD_ADD_TO:
                // When addToMusicList returns true, the method returns before the dismiss below,
                // so the menu stays up.
                if (addToMusicList(music)) {
                    return;
                }
                break;
            case CMD_FAVORITE:
                MineUtility.favoriteSong(music, true, 2);
                break;
            case CMD_SHARE:
                MineUtility.share(music);
                break;
            case CMD_INFO:
                showMusicInfo(music);
                break;
            case CMD_MV:
                showMVFragment(music);
                break;
            case CMD_TOSINGER:
                showSingerFragment(music);
                break;
            case CMD_TOALBUM:
                showAlbumFragment(music);
                break;
            // The downloads are told in order: first the rows are redrawn, then the page is told a
            // song went.
            case CMD_DELETE:
                ListHelp.deleteRelatedMusic(music);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onMusicDeleted();
                }
                break;
            default:
                break;
        }
        // All other commands end here and close the menu.
        if (menu != null) {
            menu.dismiss();
        }
    }
}
