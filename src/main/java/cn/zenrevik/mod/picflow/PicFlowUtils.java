/*
 * Handles a tap on a feed item of type 2 that carries an ad URL. It sends a click statistic when
 * there is a stat URL, then opens the target chosen by adJumpType. Three targets pass the same
 * source text held in PicFlowMgrImpl.PIC_PSRC, and the template-area target passes it as well. It
 * returns true when the tap was treated as an ad click, and false for a non-ad item or an unlisted
 * jump type.
 */
package cn.zenrevik.mod.picflow;

import android.app.Activity;
import android.text.TextUtils;

import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.mod.mobilead.AdJumpUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;

import app.core.mod.manager.UserManager;

public class PicFlowUtils {
    public static boolean dealAdClick(Activity activity, PicFlowInfo picFlowInfo) {
        if (picFlowInfo == null || picFlowInfo.type != 2 || TextUtils.isEmpty(picFlowInfo.adUrl)) {
            return false;
        }
        // The statistic is sent before the jump type is checked, so it goes out even when the
        // function later returns false.
        if (!TextUtils.isEmpty(picFlowInfo.adStatUrl)) {
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, picFlowInfo.adStatUrl);
        }
        int jumpType = picFlowInfo.adJumpType;
        // Jump type 0 counts as handled without any navigation.
        if (jumpType == 0) {
            return true;
        }
        if (jumpType == 8) {
            AdJumpUtils.jumpToSongList(picFlowInfo.adUrl, picFlowInfo.adName, "图贴");
            return true;
        } else if (jumpType == 13) {
            AdJumpUtils.jumpToAlbum(picFlowInfo.adUrl, picFlowInfo.adName, "图贴");
            return true;
        } else if (jumpType == 17) {
            AdJumpUtils.jumpToOuterWeb(activity, picFlowInfo.adUrl);
            return true;
        } else if (jumpType == 27) {
            AdJumpUtils.jumpToInnerWeb(picFlowInfo.adUrl, picFlowInfo.adName, "图贴");
            return true;
        } else if (jumpType != 43) {
            if (jumpType != 52) {
                if (jumpType != 54) {
                    return false;
                }
                ToastUtils.show("请下载示例应用观看");
                return true;
            }
            AdJumpUtils.jumpToShowFragment(picFlowInfo.adShowId, AppInfo.id2);
            return true;
        } else {
            AdJumpUtils.jumpToTemplateArea(picFlowInfo.adUrl, picFlowInfo.adName, "43", "图贴");
            return true;
        }
    }
}
