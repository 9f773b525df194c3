package cn.zenrevik.ui.mine.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.ui.mine.fragment.CreateListFragment;
import cn.zenrevik.ui.mine.fragment.MineBaseFragment;
import cn.zenrevik.ui.mine.fragment.ScanFragment;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * Song actions shared by the music screens: download (through the charge check and the quality
 * dialog), favourite, share, collect into a list, create a list and go to the scan page.
 */
public final class MineUtility {

    /** Told how a favourite or unfavourite went: the list manager's insert result, 1 = removed. */
    public interface OnFavoriteMusicListener {
        void onFavoritedEvent(int code);

        void onUnfavoritedEvent(int code);
    }

    /** Told the name of the list songs were added to. */
    public interface AddToListListener {
        void onAddToList(String listName);
    }

    /** Told the name of a list the user has just created (or renamed). */
    public interface CreateListListener {
        void onCreateList(String listName);
    }

    /** Result code of an unfavourite that removed the song. */
    public static final int UNFAVORITE_OK = 1;
    public static final int UNFAVORITE_FAILED = 0;

    private static final String FAVORITE_LIST_NAME = "我喜欢听";

    private MineUtility() {
    }

    // ---- download ----

    public static void downloadMusic(Music music) {
        downloadMusic(music, false);
    }

    /**
     * Downloads one song: the charge check decides whether it may go on, then the quality dialog
     * adds the task.
     */
    public static void downloadMusic(Music music, boolean goDownloading) {
        if (music == null || !checkSDCard()) {
            return;
        }
        MusicChargeManager.getInstance().checkMusicLimit(music, goDownloading, -1);
    }

    /** Downloads songs that went through the batch charge check; ownedCount of them are owned. */
    public static void downloadMusic(List<Music> musics, int ownedCount) {
        downloadMusic(musics, false, ownedCount);
    }

    /**
     * Opens the batch quality dialog for songs the charge check let through. The dialog marks the
     * songs still to be paid for and leaves them out; closeAfter closes the current screen once
     * the tasks are added.
     */
    public static void downloadMusic(List<Music> musics, boolean closeAfter, int ownedCount) {
        List<Music> list = onlineMusics(musics);
        if (list.isEmpty() || !checkSDCard()) {
            return;
        }
        UIUtils.showDownloadQualityDialog(null, list, closeAfter, -1);
    }

    /** Batch download after a successful charge: the dialog uses the paid charge data. */
    public static void downloadMusic(MusicChargeData chargeData, List<Music> musics, boolean closeAfter) {
        List<Music> list = onlineMusics(musics);
        if (list.isEmpty() || !checkSDCard()) {
            return;
        }
        DownloadChargeData data = chargeData instanceof DownloadChargeData ? (DownloadChargeData) chargeData : null;
        UIUtils.showDownloadQualityDialog(data, list, closeAfter, -1);
    }

    /**
     * Download of one song that passed the charge check: shows its quality dialog.
     *
     * @param isRing   the song is downloaded as a ringtone
     * @param data     the charge data when the song was paid for, else null
     * @param listType where the download comes from (-1 for none)
     */
    public static void downloadMusicInner(Music music, boolean isRing, MusicChargeData data, int listType) {
        if (music == null || !checkSDCard()) {
            return;
        }
        UIUtils.showDownloadQualityDialog(music, isRing, listType, data);
    }

    /** The single paid song of a charge: its quality dialog with the charge data. */
    public static void singleDownMusic(Music music, MusicChargeData data, int listType) {
        downloadMusicInner(music, false, data, listType);
    }

    private static List<Music> onlineMusics(List<Music> musics) {
        List<Music> list = new ArrayList<Music>();
        if (musics != null) {
            for (Music music : musics) {
                if (music != null && music.rid > 0) {
                    list.add(music);
                }
            }
        }
        return list;
    }

    // ---- storage ----

    /** The storage can be written; otherwise says so. */
    public static boolean checkSDCard() {
        if (checkSDCardNoToast()) {
            return true;
        }
        ToastUtils.show("存储卡不可用，无法保存歌曲");
        return false;
    }

    public static boolean checkSDCardNoToast() {
        return SdCardUtils.isSdCardAvailable();
    }

    /** The storage songs download to can be written. */
    public static boolean checkMusicDownSDCard() {
        return checkSDCardNoToast();
    }

    // ---- favourite ----

    public static boolean isFavorite(Music music) {
        if (music == null) {
            return false;
        }
        IListMgr listMgr = UserManager.getListMgr();
        return listMgr != null && listMgr.isFavoriteMusic(music);
    }

    public static void favoriteMusic(Music music, OnFavoriteMusicListener listener, boolean canCancel) {
        favoriteMusic(music, listener, canCancel, -1);
    }

    /**
     * Favourites the song through the charge check, or, when it is a favourite already and
     * canCancel is set, takes it out of the favourites.
     *
     * @param from where the action comes from, for the statistics
     */
    public static void favoriteMusic(Music music, OnFavoriteMusicListener listener, boolean canCancel, int from) {
        if (music == null) {
            return;
        }
        if (isFavorite(music)) {
            if (!canCancel) {
                return;
            }
            boolean removed = UserManager.getListMgr().deleteMusic(FAVORITE_LIST_NAME, music);
            if (listener != null) {
                listener.onUnfavoritedEvent(removed ? UNFAVORITE_OK : UNFAVORITE_FAILED);
            }
            return;
        }
        MusicChargeManager.getInstance().favoriteMusic(music, listener);
    }

    public static void favoriteSong(Music music, boolean showToast) {
        favoriteSong(music, showToast, -1);
    }

    /** Toggles the song's favourite state, with toasts for the outcome when asked. */
    public static void favoriteSong(Music music, final boolean showToast, int from) {
        favoriteMusic(music, new OnFavoriteMusicListener() {
            @Override
            public void onFavoritedEvent(int code) {
                if (!showToast) {
                    return;
                }
                if (code == -1) {
                    ToastUtils.show("喜欢失败");
                } else if (code == -2) {
                    ToastUtils.show("喜欢失败，列表已达到上限");
                } else {
                    ToastUtils.show("已添加到我喜欢听");
                }
            }

            @Override
            public void onUnfavoritedEvent(int code) {
                if (showToast) {
                    ToastUtils.show(code == UNFAVORITE_OK ? "已取消喜欢" : "取消喜欢失败");
                }
            }
        }, true, from);
    }

    // ---- lists ----

    /**
     * Collects songs into the user list named listName (created when missing). Called once the
     * charge check allows it; listId is the id the songs were collected from.
     */
    public static void realCollectSongs(String listId, List<Music> musics, String listName) {
        if (musics == null || musics.isEmpty() || TextUtils.isEmpty(listName)) {
            ToastUtils.show("没有可以收藏的歌曲");
            return;
        }
        IListMgr listMgr = UserManager.getListMgr();
        String name = listName;
        if (listMgr.getList(name) == null) {
            String created = listMgr.insertList(ListType.LIST_USER_CREATE, name);
            if (TextUtils.isEmpty(created)) {
                ToastUtils.show("收藏失败");
                return;
            }
            name = created;
        }
        int result = listMgr.insertMusic(name, musics);
        if (result == -2) {
            ToastUtils.show("收藏失败，列表已达到上限");
        } else {
            ToastUtils.show("收藏成功");
        }
    }

    /**
     * Collects an online song list as a user list: checks the name, creates the list with the
     * picture and adds the songs through the charge check.
     */
    public static void collectSongList(String listName, List<Music> musics, Activity activity,
                                       boolean replace, String picUrl) {
        if (musics == null || musics.isEmpty()) {
            ToastUtils.show("没有可以收藏的歌曲");
            return;
        }
        IListMgr listMgr = UserManager.getListMgr();
        IListMgr.NameErrorType error = listMgr.vaildListName(listName);
        if (error == IListMgr.NameErrorType.EXISTS_NAME && replace) {
            listMgr.deleteList(listName);
            error = listMgr.vaildListName(listName);
        }
        if (error != IListMgr.NameErrorType.OK && error != IListMgr.NameErrorType.EXISTS_NAME) {
            showNameErrorToast(error, listName);
            return;
        }
        if (listMgr.getList(listName) == null) {
            listMgr.insertList(ListType.LIST_USER_CREATE, listName);
        }
        MusicList list = listMgr.getList(listName);
        if (list != null && !TextUtils.isEmpty(picUrl)) {
            list.setPicturePath(picUrl);
        }
        MusicChargeManager.getInstance().isSongInList(listName, listName, new ArrayList<Music>(musics));
    }

    /** Opens the create-list page; the listener gets the new list's name. */
    public static void createList(CreateListListener listener) {
        CreateListFragment fragment = CreateListFragment.newInstance("");
        fragment.setCreateListListener(listener);
        FragmentNavigator.getInstance().showFragment(fragment);
    }

    public static void showNameErrorToast(IListMgr.NameErrorType type, String name) {
        if (type == null) {
            return;
        }
        switch (type) {
            case EMPTY:
                ToastUtils.show("名字为空");
                break;
            case TOO_LONG:
                ToastUtils.show("名字太长");
                break;
            case ILLEGAL_CHAR:
                ToastUtils.show("包含错误字符");
                break;
            case EXISTS_NAME:
                ToastUtils.show("歌单\"" + name + "\"已存在");
                break;
            default:
                break;
        }
    }

    // ---- others ----

    public static boolean isNowPlayingSong(Music music) {
        if (music == null || UserManager.getPlayControl() == null) {
            return false;
        }
        Music playing = UserManager.getPlayControl().getNowPlayingMusic();
        if (playing == null) {
            return false;
        }
        if (music.rid > 0) {
            return music.rid == playing.rid;
        }
        return music.equalsMusic(playing);
    }

    public static void share(Music music) {
        if (music != null) {
            ShareUtils.getInstance().shareMusic(music, false);
        }
    }

    /** Opens the scan page for the local songs. */
    public static void naviToScan() {
        naviToScan(null);
    }

    /** Opens the scan page; the songs found go to the list when one is given. */
    public static void naviToScan(MusicList musicList) {
        ScanFragment fragment = new ScanFragment();
        fragment.musicList = musicList;
        MineBaseFragment.navigateToMainFragment(fragment, ScanFragment.class.getName());
    }
}
