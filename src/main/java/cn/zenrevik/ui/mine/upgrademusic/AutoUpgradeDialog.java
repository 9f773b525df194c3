/*
 * Offers to upgrade a copied list of songs in a confirm dialog, and on acceptance queues them at
 * UpgradeMusicUtils.TARGET_QUALITY in the upgrade download manager and starts every task. An empty
 * list skips the dialog and tells the upgrade-music observers, asynchronously, that nothing can be
 * upgraded.
 */
package cn.zenrevik.ui.mine.upgrademusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.core.mod.manager.UserManager;
import app.core.mod.observer.UpgradeMusicObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.download.IUpgradeMusicDownloadMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers to upgrade the local songs that can be upgraded, and starts the upgrade when accepted.
 */
public class AutoUpgradeDialog {
    private final Activity activity;
    private final List<Music> musics;

    public AutoUpgradeDialog(Activity activity, List<Music> musics) {
        this.activity = activity;
        // The copy keeps later changes to the caller's list out of the count shown and the songs
        // queued; null becomes empty.
        this.musics = musics == null ? new ArrayList<Music>() : new ArrayList<>(musics);
    }

    public void show() {
        // This check comes before the activity check, so observers still hear "nothing to upgrade"
        // when the activity is gone.
        if (musics.isEmpty()) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_UPGRADE_MUSIC,
                    new ObserverCenter.ObserverCallback<UpgradeMusicObserver>() {
                        @Override
                        public void call() {
                            ob.onNoUpgradeMusic();
                        }
                    });
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(musics.size() + "首本地歌曲可以升级为高品质音质，是否升级？")
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upgrade();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Queues the songs at the target quality and starts the queue. */
    public void upgrade() {
        IUpgradeMusicDownloadMgr upgradeMgr = UserManager.getUpgradeMgr();
        // The queue starts only when addTasks reports success; a null manager does nothing.
        if (upgradeMgr != null && upgradeMgr.addTasks(musics, UpgradeMusicUtils.TARGET_QUALITY)) {
            upgradeMgr.startAllTasks(true);
        }
    }
}
