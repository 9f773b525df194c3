/*
 * Builds a pipe-separated play-stop record from StopInfo, writes it to the local log and uploads
 * it under the PLAY_STOP kind. The base record holds only the stop type and reason. When the
 * package checked here is installed, it adds the current chapter and book, playback position,
 * duration and mode from the play control, VIP fields when user info exists, and the pay type when
 * it is set.
 */
package app.log;

import android.text.TextUtils;

import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import app.core.mod.manager.UserManager;
import app.modules.user.info.IUserInfo;
import app.modules.user.info.UserInfoManager;

/**
 * 播放结束日志log类
 */
public class PlayStopLogger {

    public static void logPlayStop(StopInfo info) {
        StringBuilder psb = new StringBuilder();
        psb.append("STOPTYPE:")
                .append(info.stopType)
                .append("|STOPREASON:")
                .append(info.stopReason);
        // Without that package the record is just "STOPTYPE:<type>|STOPREASON:<reason>", and no
        // play-control or user data is read.
        if (PackageUtils.isInstalled(App.getInstance(), "cn.zenrevik.ixrovik")) {
            BookBean bookItem = UserManager.getPlayControl().getCurBook();
            ChapterBean ixroVikItem = UserManager.getPlayControl().getCurChapter();
            if (ixroVikItem != null) {
                psb.append("|NA:").append(ixroVikItem.getName())
                        .append("|RID:").append(ixroVikItem.rid);
            }
            if (bookItem != null) {
                psb.append("|AL:").append(bookItem.name)
                        .append("|AID:").append(bookItem.bookId);
            }
            //基础属性
            psb
                    .append("|CURPOS:").append(UserManager.getPlayControl().getCurrentPos())//当前进度
                    .append("|CURDUR:").append(UserManager.getPlayControl().getDuration())//当前时长
                    .append("|PLAYMODE:").append(UserManager.getPlayControl().getPlayMode());//播放模式

            IUserInfo ui = UserInfoManager.getInstance().getUserInfo();
            if (ui != null) {
                psb.append("|VIPTYPE:").append(ui.getVipType())
                        .append("|VIPSTATE:").append(ui.getVipState());
            }
            // Empty or null pay types are left out. StopInfo created through the two-argument
            // constructor always has an empty pay type.
            if (!TextUtils.isEmpty(info.payType)) {
                psb.append("|PAYTYPE:").append(info.payType);
            }
        }

        String finalString = psb.toString();
        AppLogger.logMessage("PlayStopLogger", finalString);
        // The record is uploaded through LogUploader with level 0, separately from the local
        // logMessage write above.
        LogUploader.uploadLog(FeeSettings.FeeKind.PLAY_STOP.toString(), finalString, 0);
    }

    public static class StopInfo {
        private String stopType;//播放结束类型
        private String stopReason;//播放结束原因
        public String payType;

        /**
         * Defaults payType to "", so no PAYTYPE field is produced for this stop.
         */
        public StopInfo(String stopType, final String stopReason) {
            this(stopType, stopReason, "");
        }

        public StopInfo(String stopType, String stopReason, String payType) {
            this.stopType = stopType;
            this.stopReason = stopReason;
            this.payType = payType;
        }
    }
}
