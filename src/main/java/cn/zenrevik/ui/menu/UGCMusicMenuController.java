/*
 * Builds the action menu for one music item and handles taps on it. inflatMenuItems must run
 * before showMenu. It stores the track in the shared music field and rebuilds mMenuItemList, which
 * showMenu passes to a new MusicMenuDialog along with a click listener that is created once. The
 * listener turns the tapped row id into a CMD_ value, calls the matching helper for the stored
 * track, and then closes the dialog.
 */
package cn.zenrevik.ui.menu;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.MusicMenuDialog;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.mod.ModMgr;
import app.vip.charge.MusicChargeManager;

public class UGCMusicMenuController extends BaseMusicMenuController {

    /**
     * onItemClick casts the row id to int and matches it against these values, so each action
     * needs a distinct number here.
     */
    private static final int CMD_MV = 1;
    private static final int CMD_INFO = 2;
    private static final int CMD_SHARE = 3;
    private static final int CMD_ADD_TO = 5;
    private static final int CMD_DOWNLOAD = 6;
    private static final int CMD_FAVORITE = 7;
    private static final int CMD_INTERCUT = 8;
    private static final int CMD_CAILING = 9;
    private static final int CMD_SIMILAR = 10;
    private static final int CMD_TOSINGER = 12;
    private static final int CMD_COMMENT = 14;
    private static final int CMD_TOALBUM = 15;

    @Override
    public void inflatMenuItems(Music music) {
        this.music = music;
        // Clearing the list first keeps items from a previous track from piling up; the order of
        // the add calls below is the order the items appear in.
        mMenuItemList.clear();
        // For CD content the play-next item is built with an extra false argument; all other
        // content uses the three-argument constructor.
        if (ModMgr.getPlayControl().getContentType() == PlayDelegate.PlayContent.CD) {
            mMenuItemList.add(new MenuItem(R.drawable.play_intercut_big_selector, "下一首播放", CMD_INTERCUT,
                    false));
        } else {
            mMenuItemList.add(new MenuItem(R.drawable.play_intercut_big_selector, "下一首播放", CMD_INTERCUT));
        }
        mMenuItemList.add(new MenuItem(R.drawable.play_add_big_selector, "添加到", CMD_ADD_TO));
        // Both variants share CMD_FAVORITE; only the icon and label follow the track's current
        // favorite state.
        if (!MineUtility.isFavorite(music)) {
            mMenuItemList.add(new MenuItem(R.drawable.play_like_big_selector, "喜欢", CMD_FAVORITE));
        } else {
            mMenuItemList.add(new MenuItem(R.drawable.play_like_big_after_selector, "取消喜欢", CMD_FAVORITE));
        }
        mMenuItemList.add(new MenuItem(R.drawable.play_download_white_big_selector, "下载", CMD_DOWNLOAD));
        mMenuItemList.add(new MenuItem(R.drawable.play_share_big_selector, "分享", CMD_SHARE));

        // The singer, comment and similar items need songId above zero; the same test gates the
        // album item at the end.
        if (music.songId > 0) {
            mMenuItemList.add(new MenuItem(R.drawable.nowplay_menu_artist_selector, "查看歌手", CMD_TOSINGER));
            mMenuItemList.add(new MenuItem(R.drawable.music_menu_comment_selector, "评论", CMD_COMMENT, true));
            mMenuItemList.add(new MenuItem(R.drawable.nowplay_menu_similar_selector, "相似推荐", CMD_SIMILAR));
        }
        if (music.hasMv) {
            mMenuItemList.add(new MenuItem(R.drawable.play_mv_big_selector, "MV", CMD_MV));
        }

        //彩铃是否满足条件
        ShieldInfo shieldInfo = ModMgr.getNetStateCtrl().getShieldInfo();
        // A null ShieldInfo counts as not hidden, so the ringtone item is shown by default, and
        // the ad event is sent each time the menu is built with it.
        if (shieldInfo == null || !shieldInfo.isHideCaiLing()) {
            mMenuItemList.add(new MenuItem(R.drawable.play_cailing_selector, "设置彩铃", CMD_CAILING));
            ModMgr.getAdMgr().sendGameClickStaticSquare("text_ad_3304");
        }
        mMenuItemList.add(new MenuItem(R.drawable.play_song_info_selector, "歌曲信息", CMD_INFO));

        if (music.songId > 0) {
            mMenuItemList.add(new MenuItem(R.drawable.go_to_album_selector, "查看专辑", CMD_TOALBUM, true));
        }
    }

    @Override
    public void showMenu(BaseQukuItem baseQukuItem, boolean isWaitExit) {
        // Same as the three-argument form with onclick_anim set to false.
        showMenu(baseQukuItem, isWaitExit, false);
    }

    @Override
    public void showMenu(BaseQukuItem baseQukuItem, boolean isWaitExit, boolean onclick_anim) {
        // One listener is reused across calls; it reads the controller's music field when tapped,
        // so it always acts on the track from the latest inflatMenuItems.
        if (mMenuClickListener == null) {
            mMenuClickListener = new MusicMenuClickListener();
        }

        // A new dialog is built on every call and kept in menu so the listener can dismiss it
        // after handling a tap.
        menu = new MusicMenuDialog(MainActivity.getInstance(), mMenuItemList, mMenuClickListener, onclick_anim, music);
        menu.showMenu(isWaitExit);
    }

    private class MusicMenuClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            final Music music_ = music;
            switch ((int) (id)) {
                case CMD_MV:
                    showMVFragment(music);
                    break;
                case CMD_INFO:
                    showMusicInfo(music);
                    break;
                case CMD_SHARE:
                    MineUtility.share(music_);
                    break;
                case CMD_ADD_TO:
                    // When addToMusicList returns true the method returns at once and skips the
                    // dismissal below.
                    if (addToMusicList(music_)) return;
                    break;
                case CMD_FAVORITE:
                    MineUtility.favoriteSong(music, true);
                    break;
                case CMD_INTERCUT:
                    MusicChargeManager.getInstance().downloadMusic(music_);
                    break;
                case CMD_DOWNLOAD:
                    downloadMusic(music_);
                    break;
                case CMD_CAILING:
                    showCaiLing(music_);
                    break;
                case CMD_TOSINGER:
                    showSingerFragment(music_);
                    break;
                case CMD_TOALBUM:
                    showAlbumFragment(music_);
                    break;
                case CMD_COMMENT:
                    // Apart from the track's name and songId, the arguments are fixed for every
                    // comment jump from this menu.
                    JumperUtils.jumpToCommentListFragment(101, music.name, music.songId, "15", "单曲", -1, "我的上传");
                    break;
                case CMD_SIMILAR:
                    getSimilarMusic(music_);
                    break;
            }
            // Runs after every case, including ids with no matching case, so any tap closes the
            // dialog unless the add-to case returned early.
            MusicMenuDialog menu_ = (MusicMenuDialog) UGCMusicMenuController.this.menu;
            if (menu_ != null) {
                menu_.dismissMenu();
            }
        }
    }
}
