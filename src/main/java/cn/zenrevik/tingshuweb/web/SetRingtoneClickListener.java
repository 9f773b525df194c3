/*
 * Click handler that starts a download of a song described by the page's json. If that song is
 * already downloaded, it instead sets the song as a ringtone at once, for the ring types the
 * bridge has collected in ringRids. It parses the json through the bridge and then branches on the
 * download manager's result code.
 */
package cn.zenrevik.tingshuweb.web;

import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.RingtoneUtils;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;

import java.util.List;

class SetRingtoneClickListener implements View.OnClickListener {
    final ActionDispatchTask this$0;

    SetRingtoneClickListener(ActionDispatchTask $outer) {
        this.this$0 = $outer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        List<Music> musicList = this.this$0.bridge.parseMusicList(this.this$0.json);
        // A null or empty list ends the click with no message. The ringRids check comes before the
        // download call, so nothing is queued when no ring type is chosen.
        if (musicList != null && !musicList.isEmpty()) {
            if (this.this$0.bridge.ringRids.isEmpty()) {
                ToastUtils.show("未选择设置铃声类型");
                return;
            }
            // Only the last parsed song is used; with three songs this is index 2.
            Music music = musicList.get(musicList.size() - 1);
            int ret = UserManager.getDownloadMgr().addTask(music, music.downQuality, true);
            // A result of 0 means a new download started, and its rid is kept in lastDownloadRid.
            if (ret == 0) {
                ToastUtils.show("开始下载");
                this.this$0.bridge.lastDownloadRid = music.rid;
            } else if (-2 == ret) {
                ToastUtils.show("歌曲文件已下载");
                MusicList musicList2 = UserManager.getListManager().getList("download.finish");
                int index = musicList2.findRid(music.rid);
                if (index != -1) {
                    int ret2 = RingtoneUtils.setRingtone(this.this$0.bridge.ringRids, musicList2.get(index));
                    if (ret2 == 0 && this.this$0.bridge.ringRids.size() > 0) {
                        AppLogger.logInfo("KwJavaScriptInterfaceEx", music.name + " set ring success");
                    }
                    // These resets run only when findRid found the song; when it returns -1,
                    // nothing is set and ringRids keeps its entries.
                    this.this$0.bridge.lastDownloadRid = -1L;
                    this.this$0.bridge.ringRids.clear();
                }
            } else {
                ToastUtils.show("下载任务已存在,请稍后重试");
            }
        }
    }
}
