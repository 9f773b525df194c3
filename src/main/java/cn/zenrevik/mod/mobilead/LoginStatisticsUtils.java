/*
 * Records where a login was started and reports show and click events through the ad manager's
 * statistics call. saveLoginFrom stores an origin code. When the login-success action is logged,
 * the stored code is read back and attached as a "pathstas=" parameter, so saveLoginFrom has to be
 * called before success is reported. Any other action is sent without that parameter.
 */
package cn.zenrevik.mod.mobilead;

import cn.zenrevik.base.config.ConfigStore;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;

/**
 * 登录相关的统计
 *
 */
public class LoginStatisticsUtils {

    /**
     * Type codes accepted by both sendLog methods; any other value makes them send nothing.
     */
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLICK = 2;

    /**
     * Origin codes stored by saveLoginFrom; LOGIN_FROM_NONE is also the read default and
     * suppresses the success report.
     */
    public static final int LOGIN_FROM_NONE = 0; // 默认值
    public static final int LOGIN_FROM_MENU = 1; // 侧滑栏
    public static final int LOGIN_FROM_MINE = 2; // 我的页面
    public static final int LOGIN_FROM_PLAY_LOSSLESS = 3; // 播放界面开通包月领取无损音质

    public static final int LOGIN_FROM_PLAY_PERFECT = 4;
    public static final int LOGIN_FROM_DOWNLOAD_LOSSLESS = 5; // 下载无损音质
    public static final int LOGIN_FROM_DOWNLOAD_PERFECT = 6; // 下载超品音质
    public static final int LOGIN_FROM_DOWNLOAD_MV = 7; // 下载mv
    public static final int LOGIN_FROM_KSING = 8;

    public static final int LOGIN_FROM_PAY_DOWNLOAD = 9;  // 付费下载
    public static final int LOGIN_PATH_QQ = 1;
    public static final int LOGIN_PATH_WX = 2;
    public static final int LOGIN_PATH_SINA = 3;

    public static final int LOGIN_USER_INFO_IMG = 1;  // 完善user信息，头像
    public static final int LOGIN_USER_INFO_NAME = 2; // 完善user信息，名字
    public static final int LOGIN_USER_INFO_GENDER = 3; // 完善user信息，男、女
    public static final int LOGIN_USER_INFO_BIRTHDAY = 4; // 完善user信息，有生日，无生日

    public static final int LOGIN_FROM_LYRICS = 12;
    public static final int LOGIN_FROM_LIST = 13;
    public static final int LOGIN_FROM_LYRICS_MORE = 14;
    public static final int LOGIN_FROM_MY_FAV = 15;
    public static final int LOGIN_FROM_CHANGE_SKIN = 16;
    public static final int LOGIN_FROM_MINE_BUY_MUSICBAG = 17;
    public static final int LOGIN_FROM_CHILD_LIKE = 18;
    public static final int LOGIN_FROM_COLLECT_SONG_LIST = 20;
    public static final int LOGIN_FROM_COMMENT = 21;
    public static final int LOGIN_FROM_ADD_SONGLIST = 22;
    public static final int LOGIN_FLLOW_SINGER = 23;
    public static final int LOGIN_FROM_KSING_FOLLOW = 24;
    public static final int LOGIN_FROM_DOWN_ALL = 25;
    public static final int LOGIN_FROM_MAIN_TAB = 26;
    public static final int LOGIN_FROM_DANMAKU_PAGE = 27;
    /**
     * Like-origin codes, numbered separately from the LOGIN_FROM codes.
     */
    public static final int LIKE_FROM_LYRICS = 1;
    public static final int LIKE_FROM_LIST = 2;
    public static final int LIKE_FROM_LYRICS_MORE = 3;
    public static final int LIKE_FROM_CHILD_PLAY = 4;
    public static final int LIKE_FROM_OTHERS = 99;

    public static final String ACTION_LOGIN = "text_ad_4046"; // 登录打点action
    public static final String ACTION_REGIST_INFO = "text_ad_4228"; // 注册填写资料打点action
    public static final String ACTION_THREE_REGIST_BIND = "text_ad_4227"; // 第三方登录绑定手机页打点action

    public static final String ACTION_BIND_PHONE_PAGE = "text_ad_4341";//绑定手机页加载完成打点上报

    public static final String ACTION_EDITINFO_PAGE = "text_ad_4342";//编辑资料页加载完成打点上报

    public static final String ACTION_LIKE = "text_ad_4042"; // 喜欢打点action

    public static final String ACTION_LOGIN_SUCCESS = "text_ad_4045";//登录成功打点

    /**
     * Example: 2 becomes "pathstas=2".
     */
    private static String getLoginPath(int login_from) {
        return "pathstas=" + login_from;
    }

    /**
     * The value stays stored until the next call; sendLog only reads it and never resets it, so
     * later success reports reuse the same origin.
     */
    public static void saveLoginFrom(int login_from) {
        ConfigStore.setInt("", "login_statistics_from", login_from, false);
    }

    /**
     * For the success action the type is passed on unchanged together with the stored origin.
     * Example: a stored 2 leads to sendLog(action, type, 2) and the parameter "pathstas=2". With
     * nothing stored (0) nothing is sent at all.
     */
    public static void sendLog(String action, int type) {
        if (LoginStatisticsUtils.ACTION_LOGIN_SUCCESS.equals(action)) {
            int login_from = ConfigStore.getInt("", "login_statistics_from", LoginStatisticsUtils.LOGIN_FROM_NONE);
            if (login_from != LoginStatisticsUtils.LOGIN_FROM_NONE) {
                AppLogger.logInfo("lxh", "Success:" + login_from);
                LoginStatisticsUtils.sendLog(action, type, login_from);
            }
        } else {
            // Non-success actions are sent without an origin parameter.
            if (type == TYPE_SHOW) {
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, action);
            } else if (type == TYPE_CLICK) {
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, action);
            }
        }
    }

    // login_from: 1 侧滑栏   2 我的页面 3、播放界面开通包月领取无损音质 4、播放界面开通超品领取音质
    public static void sendLog(String action, int type, int loginFrom) {
        String pathStas = getLoginPath(loginFrom);
        if (type == TYPE_SHOW) {
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, action, pathStas);
        } else if (type == TYPE_CLICK) {
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, action, pathStas);
        }
    }

}
