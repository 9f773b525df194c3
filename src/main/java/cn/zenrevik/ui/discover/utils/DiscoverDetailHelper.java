package cn.zenrevik.ui.discover.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Actions of the discover detail page: its play mode, danmaku, playing, comments, adding to a
 * list, sharing and the comment list's footer.
 */
public class DiscoverDetailHelper {
    /** Play modes of a detail item. */
    public static final int MODE_NONE = 0;
    public static final int MODE_AUDIO = 1;
    public static final int MODE_VIDEO = 2;
    private static final String MV_SHARE_URL = "http://m.music.example/mv/";

    public DiscoverDetailHelper() {
    }

    /** Audio for songs, video for MVs, none for anything else. */
    public static int getPlayMode(BaseQukuItem item) {
        if (item == null) {
            return MODE_NONE;
        }
        String type = item.getQukuItemType();
        if ("music".equals(type)) {
            return MODE_AUDIO;
        }
        if ("mv".equals(type) || "video".equals(type)) {
            return MODE_VIDEO;
        }
        return MODE_NONE;
    }

    /** Loads the danmaku of the song. */
    public void openMusicDanmaku(Context context, BaseQukuItem item, String psrc) {
        if (item != null) {
            ChatDanmakuMgr.getInstance().loadBarrages(String.valueOf(item.getId()));
        }
    }

    /** Plays the item's song. */
    public void playBiBi(Context context, BaseQukuItem item) {
        if (item instanceof MusicInfo) {
            Music music = ((MusicInfo) item).getMusic();
            if (music != null) {
                TemporaryPlayUtils.playOnlineMusic(context, music, new ArrayList<>(Collections.singletonList(music)),
                        music.psrc, null, null);
            }
        }
    }

    /** Opens the comments of the item. */
    public void gotoCommentFragment(BaseQukuItem item, String digest, String psrc) {
        if (item != null) {
            JumperUtils.jumpToCommentListFragment(0, item.getName(), item.getId(), digest, "", psrc);
        }
    }

    /** Lets the user pick a list for the song. */
    public void addToMusicList(Music music) {
        Activity activity = MainActivity.getInstance();
        if (music == null || activity == null) {
            return;
        }
        List<Music> list = new ArrayList<>(1);
        list.add(music);
        OnlineDialogUtils.showAddToPlayListDialog(activity, list, false);
    }

    /** Shares the song's MV. */
    public void shareMv(Music music) {
        if (music == null) {
            return;
        }
        ShareMsgInfo info = new ShareMsgInfo(music.name, music.artist, MV_SHARE_URL + music.rid, music.imageUrl);
        ShareUtils.getInstance().shareMsgInfo(info, false);
    }

    /** The footer under the item's comments. */
    public View createFooter(Activity activity, BaseQukuItem item) {
        TextView footer = new TextView(activity);
        footer.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dip2px(activity, 16);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("没有更多评论了");
        return footer;
    }
}
