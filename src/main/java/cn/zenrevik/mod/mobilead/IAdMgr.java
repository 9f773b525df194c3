/*
 * Defines the ad manager contract: a table of statistic key strings and int codes, a
 * StatisticsType enum, send methods that take those kinds of keys along with positional ints and
 * strings, and getter and setter pairs for parsed ad configuration sections. It extends
 * UserInfoSource, so any implementation fills both roles. BusinessMainAdRunner feeds the
 * configuration side by calling setters such as setFloatAdInfo and setPayBtnInfo from tasks posted
 * after a successful parse, and the matching getters read those sections back. Nothing here fixes
 * how an implementation stores sections or sends statistics.
 */
package cn.zenrevik.mod.mobilead;

import cn.zenrevik.base.bean.BusinessPersonalDiaBean;
import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.bean.FlowStartDialogInfo;
import cn.zenrevik.base.bean.IndividuationShowUserInfo;
import cn.zenrevik.base.bean.KwLyricAdShowInfo;
import cn.zenrevik.base.bean.KwSideBarVIPInfo;
import cn.zenrevik.base.bean.SysFeedBackInfo;
import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.bean.online.HomeRecommendInfo;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccVipInfo;
import cn.zenrevik.mod.mobilead.newusershield.NewUserShieldInfo;
import cn.zenrevik.ui.mine.motor.bean.Motor;

import app.core.mod.manager.UserInfoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Interface members are implicitly public, and fields are implicitly static and final. The
 * explicit modifiers on the constants therefore change nothing, and a constant added without them
 * behaves the same.
 */
public interface IAdMgr extends UserInfoSource {
    /**
     * Most keys take the form text_ad_ followed by a number and differ only in that number. When
     * adding one, pick a number no other constant uses, because code comparing keys by string
     * cannot tell two equal values apart.
     */
    public static final String AD_QUALITY_CLICK = "text_ad_5129";
    public static final String AD_QUALITY_SHOW = "text_ad_5240";
    public static final String AD_QUALITY_SHOW_USEFULL = "text_ad_5128";
    public static final String BANNER_VIDEO_DETAIL = "text_ad_4484";
    public static final String BANNER_VIDEO_PLAY = "text_ad_4483";
    public static final String BANNER_VIDEO_SHOW = "text_ad_4703";
    public static final String CHANGE_SKIN_FRAGMENT_SHOW = "text_ad_4100";
    public static final String CHANGE_SKIN_SUC = "text_ad_4101";
    /**
     * ERROR_DOWNLOAD and ERROR_PARSER have the same values that BusinessMainAdRunner passes as
     * literals to onAdDownloadFailed: 2 when no usable bytes were fetched and 1 when parsing
     * returned no handler. Changing only one side breaks that match.
     */
    public static final int ERROR_DOWNLOAD = 2;
    public static final int ERROR_PARSER = 1;
    public static final String FAV_FRAGMENT_SHOW = "text_ad_3676";
    /**
     * The GAME_ constants use short uppercase tokens instead of the text_ad_ form, so code
     * handling these keys must not assume a text_ad_ prefix.
     */
    public static final String GAME_CLICK = "CLI_COM";
    public static final String GAME_DELETE_NEW = "DELETE_NEW";
    public static final String GAME_DESKICON_DIA_SHOW_NEW = "DESKICON_NEW";
    public static final String GAME_DETAIL_SDK = "DETAIL_SDK";
    public static final String GAME_DOWNFINISH_NEW = "FINISH_NEW";
    public static final String GAME_DOWNLOAD_NEW = "DOWN_NEW";
    public static final String GAME_ENTERGAMEHALL = "ENTERGAMEHALL";
    public static final String GAME_ENTER_DETAIL_NEW = "DETAILNEW";
    public static final String GAME_ENTRY_H5GAMEHALL = "ENTRY_H5GAMEHALL";
    /**
     * Unlike most GAME_ values, this value, PLAYER, does not echo its constant's own name, so
     * search by value rather than by name when tracing where it is used.
     */
    public static final String GAME_ENTRY_H5GAMEHALL_ENTRYSRC = "PLAYER";
    public static final String GAME_H5GAMEHALL_DOWNED = "H5GAMEHALL_DOWNED";
    public static final String GAME_H5GAMEHALL_GONEDOWN = "H5GAMEHALL_GONEDOWN";
    public static final String GAME_H5GAMEHALL_PAUSE = "H5GAMEHALL_PAUSE";
    public static final String GAME_H5GAMEHALL_SDK = "H5GAMEHALL_SDK";
    public static final String GAME_H5GAMEHALL_STARTDOWN = "H5GAMEHALL_STARTDOWN";
    public static final String GAME_H5GAME_DESKICON = "H5GAME_DESKICON";
    public static final String GAME_H5NOSDK = "H5NOSDK";
    public static final String GAME_H5_OPEN = "H5_OPEN";
    public static final String GAME_INDEX_INIT_NEW = "INIT_NEW";
    public static final String GAME_POP_GAME_TYPE = "POP_GAME_TYPE";
    public static final String GAME_RECOM = "RECOM";
    public static final String GAME_ROOT = "ROOT";
    public static final String GAME_SHOW_NEW = "SHOW_NEW";
    public static final String LOGIN_CODE_MOBILE = "text_ad_4677";
    public static final String LOGIN_INPUT_MOBILE = "text_ad_4676";
    public static final String LOGIN_MOBILE_BTN = "text_ad_4679";
    public static final String LOGIN_NO_ACCOUNT = "text_ad_4678";
    public static final String LYRIC_BANNER_CLOSE = "text_ad_5049";
    public static final String MAIN_TAB_SHOW = "text_ad_5520";
    public static final String MINEAD_LIKE_HEART_SHOW = "text_ad_5239";
    public static final String MINEAD_LIKE_HEART_SHOW_CLICK = "text_ad_5229";
    public static final String MINEAD_LIKE_HEART_SHOW_USEFULL = "text_ad_5228";
    public static final String MINEAD_POPWIN_GOTOHALLCLICK = "text_ad_5300";
    public static final String MINEAD_POPWIN_ITEMCLICK = "text_ad_5258";
    public static final String MINEAD_POPWIN_ITEMSHOW = "text_ad_5257";
    public static final String MINE_FRAGMENT_SHOW = "text_ad_3665";
    public static final String MINE_UNLOGIN_TIPS_CLICK = "text_ad_4102";
    public static final String RECOM_EARPHONE_CLICK = "text_ad_3352";
    public static final String RECOM_GAME_CLICK = "text_ad_3350";
    public static final String RECOM_GAME_SHOW = "text_ad_3351";
    public static final String RECOM_KSING_CLICK = "text_ad_3355";
    public static final String RECOM_MUSIC_CHARGE_CLICK = "text_ad_3353";
    public static final String RECOM_SHOW_CLICK = "text_ad_3349";
    public static final String RECOM_SHOW_SHOW = "text_ad_3354";
    public static final String RED_EARPHONE_SHOW = "text_ad_3368";
    public static final String RED_GAME_SHOW = "text_ad_3367";
    public static final String RED_KSING_SHOW = "text_ad_3370";
    public static final String RED_MUSIC_SHOW = "text_ad_3369";
    public static final String RED_SHOW_SHOW = "text_ad_3366";
    /**
     * These are plain int codes, 1 and 2, separate from StatisticsType. In StatisticsType, CLICK
     * has ordinal 1 but SHOW has ordinal 0, not 2, so converting between the two needs an explicit
     * mapping and not ordinal().
     */
    public static final int SEND_TYPE_CLICK = 1;
    public static final int SEND_TYPE_SHOW = 2;
    /**
     * The STATIC_CLICK_ and STATIC_SHOW_ keys are listed alphabetically by name, not by number, so
     * neighbours often carry unrelated numbers. For example, STATIC_CLICK_CL_SEARCH (text_ad_3305)
     * sits next to STATIC_CLICK_DETAILDOWNBTN (text_ad_1862).
     */
    public static final String STATIC_CLICK_BUSINESSAPPDOWNLOAD = "text_ad_2076";
    public static final String STATIC_CLICK_CL_CEBIANLAN = "text_ad_3301";
    public static final String STATIC_CLICK_CL_QUKU = "text_ad_3303";
    public static final String STATIC_CLICK_CL_SEARCH = "text_ad_3305";
    public static final String STATIC_CLICK_DETAILDOWNBTN = "text_ad_1862";
    public static final String STATIC_CLICK_DOWNLOAD_PAY_DOWNLOAD = "text_ad_3577";
    /**
     * The _NEW variants are separate keys and are not derived from the older ones.
     * STATIC_CLICK_DOWNLOAD_PAY_DOWNLOAD_NEW is text_ad_3578 against 3577, but
     * STATIC_CLICK_DOWNLOAD_PAY_MONTH_NEW is 3711 against 3582, so never compute one from the
     * other.
     */
    public static final String STATIC_CLICK_DOWNLOAD_PAY_DOWNLOAD_NEW = "text_ad_3578";
    public static final String STATIC_CLICK_DOWNLOAD_PAY_MONTH = "text_ad_3582";
    public static final String STATIC_CLICK_DOWNLOAD_PAY_MONTH_NEW = "text_ad_3711";
    public static final String STATIC_CLICK_DOWNLOAD_PAY_SONG = "text_ad_3580";
    public static final String STATIC_CLICK_DOWNLOAD_PAY_SONG_NEW = "text_ad_3709";
    public static final String STATIC_CLICK_FEED_LIVE = "text_ad_4818";
    public static final String STATIC_CLICK_FEED_RECOMMEND = "text_ad_4817";
    public static final String STATIC_CLICK_FLOATAD = "text_ad_1844";
    public static final String STATIC_CLICK_FOCUSPIC = "text_ad_1855";
    public static final String STATIC_CLICK_KAIPING_AD_BUTTON = "text_ad_2138";
    public static final String STATIC_CLICK_KAIPING_GAME_BUTTON = "text_ad_2858";
    public static final String STATIC_CLICK_KAIPING_SHOW_BUTTON = "text_ad_2860";
    public static final String STATIC_CLICK_LISTDOWNBTN = "text_ad_1861";
    public static final String STATIC_CLICK_LOGIN = "text_ad_3607";
    public static final String STATIC_CLICK_MENU_GAME = "text_ad_1848";
    public static final String STATIC_CLICK_MENU_SET = "text_ad_1911";
    public static final String STATIC_CLICK_MENU_SKIN = "text_ad_1910";
    public static final String STATIC_CLICK_MINE_DOWN = "text_ad_1913";
    public static final String STATIC_CLICK_MINE_LOCAL = "text_ad_1912";
    public static final String STATIC_CLICK_MUSIC_H5_LIST = "text_ad_3229";
    public static final String STATIC_CLICK_MUSIC_NATIVE_LIST = "text_ad_3235";
    public static final String STATIC_CLICK_QUANMINWUZHI_CEBIANLAN = "text_ad_3026";
    public static final String STATIC_CLICK_RECDIALOG_CLOSEBTN = "text_ad_1974";
    public static final String STATIC_CLICK_RECDIALOG_DOWNBTN = "text_ad_1973";
    public static final String STATIC_CLICK_REG = "text_ad_3608";
    public static final String STATIC_CLICK_SEARCHGAME = "text_ad_1857";
    public static final String STATIC_CLICK_SHOP_BLUEDEVICE = "text_ad_2554";
    public static final String STATIC_CLICK_SHOP_BLUEDEVICE_CANEL = "text_ad_2559";
    public static final String STATIC_CLICK_SHOP_BLUEDEVICE_SURE = "text_ad_2555";
    public static final String STATIC_CLICK_SHOP_BLUEEAR = "text_ad_2552";
    public static final String STATIC_CLICK_SHOP_BLUEEAR_CANEL = "text_ad_2560";
    public static final String STATIC_CLICK_SHOP_BLUEEAR_SURE = "text_ad_2553";
    public static final String STATIC_CLICK_SHOP_CAR = "text_ad_2557";
    public static final String STATIC_CLICK_SHOP_CAR_CANEL = "text_ad_2558";
    public static final String STATIC_CLICK_SHOP_CAR_SURE = "text_ad_2556";
    public static final String STATIC_CLICK_SHOP_KWSHOP_CLICK = "text_ad_2551";
    public static final String STATIC_CLICK_SHOWLIVE_CEBIANLAN = "text_ad_3454";
    public static final String STATIC_CLICK_SQUARE = "text_ad_3055";
    public static final String STATIC_CLICK_SQUARE_SHOP = "text_ad_3018";
    public static final String STATIC_CLICK_SQUARE_UNDER_POP = "text_ad_3028";
    public static final String STATIC_CLICK_TOPBAR_CUSTOM = "text_ad_2074";
    public static final String STATIC_CLICK_TOPBAR_GAME = "text_ad_1887";
    public static final String STATIC_CLICK_TOPBAR_TAOBAO = "text_ad_1886";
    public static final String STATIC_CLICK_VIVO = "text_ad_3523";
    public static final String STATIC_DOWNLOADCOMPLETE = "text_ad_1960";
    public static final String STATIC_EXTENSION_ADDETAIL_CLICK = "text_ad_3745";
    public static final String STATIC_EXTENSION_CLICK = "text_ad_3406";
    public static final String STATIC_EXTENSION_SHOW = "text_ad_3405";
    public static final String STATIC_FAILUSINGWEBVIEW = "text_ad_3099";
    public static final String STATIC_MYGAME = "text_ad_2428";
    public static final String STATIC_MYMAGE_SHOW = "text_ad_2425";
    public static final String STATIC_MYSHOW = "text_ad_3425";
    public static final String STATIC_MYSHOW_FOCUS = "text_ad_3432";
    public static final String STATIC_MYSHOW_RECOMMEND = "text_ad_3434";
    public static final String STATIC_MYSHOW_SEEN = "text_ad_3433";
    public static final String STATIC_MYSHOW_SHOW = "text_ad_3426";
    public static final String STATIC_RECOMGAME_CLICK_COUNT = "text_ad_2962";
    public static final String STATIC_RECOMGAME_SHOW = "text_ad_2429";
    public static final String STATIC_RECOMGAME_SHOW_NEW = "text_ad_2760";
    public static final String STATIC_RECOM_DOWN = "text_ad_2427";
    public static final String STATIC_RECOM_GAME = "text_ad_2426";
    public static final String STATIC_SHOW_BUSINESSAPPDOWNLOAD_DIALOG = "text_ad_2075";
    public static final String STATIC_SHOW_CLICK_FROM_SHORTCUT = "text_ad_3255";
    public static final String STATIC_SHOW_CL_QUKU = "text_ad_3302";
    public static final String STATIC_SHOW_CL_SEARCH = "text_ad_3304";
    public static final String STATIC_SHOW_CREATE_SHORTCUT = "text_ad_3254";
    public static final String STATIC_SHOW_DOWNLOAD_PAY_MONTH = "text_ad_3581";
    public static final String STATIC_SHOW_DOWNLOAD_PAY_MONTH_NEW = "text_ad_3710";
    public static final String STATIC_SHOW_DOWNLOAD_PAY_SONG = "text_ad_3579";
    public static final String STATIC_SHOW_DOWNLOAD_PAY_SONG_NEW = "text_ad_3584";
    public static final String STATIC_SHOW_FOCUS = "text_ad_3245";
    public static final String STATIC_SHOW_KAIPING_AD_BUTTON = "text_ad_2137";
    public static final String STATIC_SHOW_KAIPING_GAME_BUTTON = "text_ad_2857";
    public static final String STATIC_SHOW_KAIPING_SHOW_BUTTON = "text_ad_2859";
    public static final String STATIC_SHOW_LOGIN = "text_ad_3605";
    public static final String STATIC_SHOW_LOGIN_ENTRANCE = "text_ad_3604";
    public static final String STATIC_SHOW_MENU_GAME = "text_ad_3241";
    public static final String STATIC_SHOW_RECDIALOG = "text_ad_2009";
    public static final String STATIC_SHOW_REG_MAIL = "text_ad_3657";
    public static final String STATIC_SHOW_REG_MOBILE = "text_ad_3655";
    public static final String STATIC_SHOW_SEARCHGAME = "text_ad_1856";
    public static final String STATIC_SHOW_SQUARE = "text_ad_3237";
    public static final String STATIC_SHOW_TOPBAR_GAME = "text_ad_2525";
    public static final String STATIC_SHOW_VERIFICATION_MAIL = "text_ad_3658";
    public static final String STATIC_SHOW_VERIFICATION_MOBILE = "text_ad_3656";
    public static final String STATIC_UP_GAMEPATH = "text_ad_1860";
    public static final String VIP_ACCDOWN_SETTINGS_BUTTON_SHOW = "text_ad_3338";
    public static final String VIP_ACCDOWN_SETTINGS_CLOSE_SHOW = "text_ad_3345";
    public static final String VIP_ACCDOWN_SETTINGS_OPEN_VIP_SHOW = "text_ad_3339";

    /**
     * Ordinals run SHOW 0, CLICK 1, CLOSE 2, CLOSE_AUTO 3. Reordering or inserting constants would
     * shift the ordinals seen by any code that stores or compares them, so append new constants at
     * the end.
     */
    public enum StatisticsType {
        SHOW,
        CLICK,
        CLOSE,
        CLOSE_AUTO
    }

    /**
     * Returns the section stored through setSideBarVIPInfo. BusinessMainAdRunner calls that setter
     * only when the parsed sideBarVIPInfo is non-null, so before a successful parse the value
     * depends entirely on the implementation.
     */
    KwSideBarVIPInfo getSideBarVIPInfo();

    /**
     * Pairs with setIndividuationShowUserInfo, which BusinessMainAdRunner feeds from the parser's
     * mShowUserInfo field.
     */
    IndividuationShowUserInfo getIndividuationShowUserInfo();

    /**
     * Pairs with setNewUserShieldInfo, which is filled from the parser's mNewUserShieldInfo when
     * that field is non-null.
     */
    NewUserShieldInfo getNewUserShieldInfo();

    /**
     * Pairs with setFlowStartInfo, which BusinessMainAdRunner never calls. Parsed mFlowTrafficInfo
     * goes through setFlowTrafficInfo and getFlowTrafficInfo instead, even though both pairs use
     * FlowStartDialogInfo.
     */
    FlowStartDialogInfo getFlowStartInfo();

    /**
     * Pairs with setHomeRecommendInfo, which is filled from the parser's mHomeRecommendInfo when
     * that field is non-null.
     */
    HomeRecommendInfo getHomeRecommendInfo();

    void initNowPlayBigAdData();

    /**
     * Takes a string key and an int, in the same order as several send methods. The contract sets
     * no range for i.
     */
    boolean isNowPlayBigAdShowExceedLimit(String str, int i);

    boolean randomIsSendStatic(String str);

    void refreshConfig();

    void requestConfig();

    void sendBussinessShowStatic(String str);

    void sendChildData(int i, String str, String str2);

    void sendClickDownloadComplete(int i, String str);

    void sendClickStatic(FloatAdInfo floatAdInfo);

    void sendCommClickStatic(String str);

    void sendDeskIconDialogShow(String str);

    void sendFeedLiveShowStatics(String str);

    /**
     * Java picks between the overloads by argument list: one String selects this method, and
     * (String, int, String) selects the next one.
     */
    void sendGameClickStatic(String str);

    void sendGameClickStatic(String str, int i, String str2);

    /**
     * Has the same parameter list as the three-argument sendGameClickStatic, so calling the wrong
     * one of the two still compiles.
     */
    void sendGameClickStaticALL(String str, int i, String str2);

    /**
     * Shares its (String, int, String, String, int, String) signature with sendGameHallPopRecGame,
     * so arguments meant for one will fit the other without any compiler warning.
     */
    void sendGameClickStaticPositionNew(String str, int i, String str2, String str3, int i2, String str4);

    void sendGameClickStaticSquare(String str);

    /**
     * Same (String, int, String, String, int) shape as sendGameH5Open; only the method name tells
     * the two apart.
     */
    void sendGameDetailStatNEW(String str, int i, String str2, String str3, int i2);

    /**
     * Same signature as sendGameDowningDelStat, and both start with an int instead of a String, so
     * keep the argument order when moving code between them.
     */
    void sendGameDownFinishPosition(int i, String str, String str2, int i2, String str3, String str4);

    void sendGameDowningDelStat(int i, String str, String str2, int i2, String str3, String str4);

    /**
     * Differs from sendGameDownloadStatNew only by the trailing str4, so the two overloads' worth
     * of arguments line up except for the last one.
     */
    void sendGameDownloadStatDetailNew(String str, String str2, int i, int i2, String str3, String str4);

    void sendGameDownloadStatNew(String str, String str2, int i, int i2, String str3);

    void sendGameH5Open(String str, int i, String str2, String str3, int i2);

    void sendGameHallClickStat(String str, String str2, int i);

    void sendGameHallPathInfo(String str);

    void sendGameHallPopRecGame(String str, int i, String str2, String str3, int i2, String str4);

    void sendGameHallStat(String str);

    void sendGameInitStat(int i, String str);

    void sendGameRecomStat(String str, String str2, int i, String str3);

    /**
     * The two booleans come first and are positional, so swapping root and flag compiles silently.
     */
    void sendGameRootOrNot(boolean root, boolean flag, int i, String str);

    /**
     * Overloaded with the two-String form below; the int arguments decide which one is called.
     */
    void sendGameShowStatic(String str, int i, String str2, int i2);

    void sendGameShowStatic(String str, String str2);

    void sendGenerateH5DeskIcon(int i);

    void sendH5GameNoSDKStat(int i, String str);

    void sendH5GamehallState(int i, String str, String str2);

    void sendKaiping(String str, String str2);

    void sendLyricAndSearchAdStatic(String str);

    /**
     * Takes a StatisticsType, so any of SHOW, CLICK, CLOSE or CLOSE_AUTO may be passed. Nothing in
     * this contract limits which ones apply.
     */
    void sendMainTabShow(StatisticsType statisticsType, String str);

    void sendNewRandomTenStatic(StatisticsType statisticsType, String str);

    /**
     * The second overload adds a trailing String. Callers without the extra string use this form.
     */
    void sendNewStatistics(StatisticsType statisticsType, String str);

    void sendNewStatistics(StatisticsType statisticsType, String str, String str2);

    void sendRandomTenStatic(String str);

    void sendReCommClickStatic(String str);

    void sendShopClickStatic(String str);

    /**
     * Takes the same FloatAdInfo type that setFloatAdInfo stores, as does sendClickStatic.
     */
    void sendShowStatic(FloatAdInfo floatAdInfo);

    void sendShowStatistics(String str, String str2, String str3, int i, int i2);

    /**
     * BusinessMainAdRunner calls this from a task posted to ObserverCenter, after checking that
     * accVipInfo is non-null at the time of posting. The other parsed-section setters follow the
     * same pattern.
     */
    void setAccVipInfo(AccVipInfo accVipInfo);

    /**
     * BusinessMainAdRunner does not call this setter; it pairs with getBusinessPersonalsInfo.
     */
    void setBusinessPersonalsInfo(List<BusinessPersonalDiaBean> list);

    void setFloatAdInfo(FloatAdInfo floatAdInfo);

    /**
     * Not called by BusinessMainAdRunner, unlike setFlowTrafficInfo just below, which takes the
     * same type.
     */
    void setFlowStartInfo(FlowStartDialogInfo flowStartDialogInfo);

    void setFlowTrafficInfo(FlowStartDialogInfo flowStartDialogInfo);

    void setHomeRecommendInfo(HomeRecommendInfo homeRecommendInfo);

    void setIndividuationShowUserInfo(IndividuationShowUserInfo individuationShowUserInfo);

    void setLyricAdShowInfo(KwLyricAdShowInfo kwLyricAdShowInfo);

    void setNewUserShieldInfo(NewUserShieldInfo newUserShieldInfo);

    /**
     * Declared with the concrete HashMap type rather than Map, so callers must pass that class.
     * BusinessMainAdRunner passes adHandler.payBtn directly.
     */
    void setPayBtnInfo(HashMap<String, String> hashMap);

    /**
     * This flag has no matching getter in the interface.
     */
    void setSendMainTabShowFlag(boolean flag);

    void setSideBarVIPInfo(KwSideBarVIPInfo kwSideBarVIPInfo);

    void setSysFeedBackInfo(SysFeedBackInfo sysFeedBackInfo);

    void showNowPlayBigAd(String str);

    KwLyricAdShowInfo getLyricAdShowInfo();

    /**
     * Returns the map stored by setPayBtnInfo. Whether it is shared or copied is up to the
     * implementation.
     */
    HashMap<String, String> getPayBtnInfo();

    SysFeedBackInfo getSysFeedBackInfo();

    /**
     * Pairs with setAccVipInfo above.
     */
    AccVipInfo getAccVipInfo();

    /**
     * Pairs with setBusinessPersonalsInfo, which takes a List and not an ArrayList.
     */
    List<BusinessPersonalDiaBean> getBusinessPersonalsInfo();

    /**
     * Returns what setFlowTrafficInfo stored, which is separate from getFlowStartInfo even though
     * both return FlowStartDialogInfo.
     */
    FlowStartDialogInfo getFlowTrafficInfo();

    /**
     * The getter and the setter below both use the concrete ArrayList type for Motor entries.
     */
    ArrayList<Motor> getMineAdMotorList();

    void setMineAdMotorList(ArrayList<Motor> arrayList);

    /**
     * Pairs with setVivoRecommendInfo below; BusinessMainAdRunner sets neither.
     */
    VivoRecommendInfo getVivoRecommendInfo();

    void setVivoRecommendInfo(VivoRecommendInfo vivoRecommendInfo);
}
