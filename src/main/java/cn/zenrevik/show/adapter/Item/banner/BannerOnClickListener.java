/*
 * Routes a tap on a banner to a screen chosen by the banner's type, with addr as the target and
 * centent as extra text for web pages. In full-app mode it handles URL, ranking, live-room and
 * sign-in types; the other mode only opens URLs through XCJumperUtils. The banner is fixed at
 * construction and read again on every click.
 */
package cn.zenrevik.show.adapter.Item.banner;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.AppSwitches;
import cn.zenrevik.show.adapter.Item.utils.LiveRoomJump;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import app.core.mod.manager.UserManager;

public class BannerOnClickListener implements View.OnClickListener {

    private Banner banner = null;

    public BannerOnClickListener(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        // The AppSwitches.showInFullApp flag selects the full set of jump types. Otherwise only type 1 (open URL) is
        // handled.
        if (AppSwitches.showInFullApp) {
            mainBannerClick();
        } else {
            childBannerClice();
        }
    }

    private void mainBannerClick() {
        // Any type other than 1, 2, 3, 5 and 6 falls through every branch and does nothing.
        if (banner.type == 1) { // 1:跳url

            JumperUtils.jumpToShowWebFragment(banner.addr, banner.centent);

        } else if (banner.type == 3) {
            // 按榜单编号跳转，未知编号进入总榜
            switch (banner.addr) {
                case "00":
                    JumperUtils.JumpToRankingMainFrament();
                    break;
                // The codes "01" to "04" pass their own number as an int, e.g. "03" opens ranking
                // 3.
                case "01":
                    JumperUtils.JumpToRankingFrament(1);
                    break;
                case "02":
                    JumperUtils.JumpToRankingFrament(2);
                    break;
                case "03":
                    JumperUtils.JumpToRankingFrament(3);
                    break;
                case "04":
                    JumperUtils.JumpToRankingFrament(4);
                    break;
                default:
                    JumperUtils.JumpToRankingMainFrament();
                    break;
            }

        } else if (banner.type == 2) {
            // 进入直播间
            Singer singer = new Singer();
            // addr must hold a decimal number here, because Long.valueOf parses it into the id,
            // while the raw string is kept as rid.
            singer.setName("");
            singer.setId(Long.valueOf(banner.addr));
            singer.setRid(banner.addr);
            LiveRoomJump.jumpToShowWithAlert(singer, 1);
        } else if (banner.type == 6) {
            // Type 6 builds the same Singer and makes the same jump as type 2.
            Singer singer = new Singer();
            singer.setName("");
            singer.setId(Long.valueOf(banner.addr));
            singer.setRid(banner.addr);
            LiveRoomJump.jumpToShowWithAlert(singer, 1);
        } else if (banner.type == 5) {

            // Only addr "12" is acted on; any other addr for type 5 does nothing.
            switch (banner.addr) {
                case "12": // 前往签到
                    // Only the UserInfo.STATUS_LOGGED_IN login status opens the sign page. Every other status
                    // shows the login dialog instead.
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
                        JumperUtils.JumpToSignFrament();
                    } else {
                        JumperUtils.JumpToShowLoginDialog();
                    }
                    break;
            }

        }
    }

    private void childBannerClice() {
        if (banner.type == 1) {//URL打开链接
            // This mode uses XCJumperUtils rather than JumperUtils and passes an extra false
            // argument.
            XCJumperUtils.jumpToShowWebFragment(banner.addr, banner.centent, false);
        }
    }
}
