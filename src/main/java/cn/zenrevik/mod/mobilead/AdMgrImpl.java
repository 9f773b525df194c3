/*
 * Holds the business settings as plain fields that BusinessMainAdRunner fills through the setters,
 * and hands them out through the getters. requestConfig, refreshConfig and getNetData all start
 * that runner asynchronously, so the getters return null or earlier values until it has run. Every
 * statistics method formats its arguments into a single log line through report, and sends nothing
 * over the network. A per-key counter of now-playing big-ad shows, kept across calls and emptied
 * by release or initNowPlayBigAdData, lets callers cap how often one ad is shown.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * The business module: keeps the ad and operation settings that the main ad configuration
 * brings (BusinessMainAdRunner sets them), and reports ad and click statistics to the log.
 * Statistics of the "random ten" kind are sampled one in ten.
 */
public class AdMgrImpl implements IAdMgr {

    /**
     * Tag of every line that report writes, so all business statistics can be filtered from the
     * log together.
     */
    private static final String TAG = "AdMgr";
    /**
     * One shared generator serves every sampling decision in randomIsSendStatic.
     */
    private static final Random RANDOM = new Random();

    /**
     * Each settings field holds whatever its setter last received and starts as null; the getter
     * returns that same reference.
     */
    private KwSideBarVIPInfo sideBarVIPInfo;
    private IndividuationShowUserInfo individuationShowUserInfo;
    private NewUserShieldInfo newUserShieldInfo;
    private FlowStartDialogInfo flowStartInfo;
    private HomeRecommendInfo homeRecommendInfo;
    private AccVipInfo accVipInfo;
    private List<BusinessPersonalDiaBean> businessPersonalsInfo;
    private FloatAdInfo floatAdInfo;
    private FlowStartDialogInfo flowTrafficInfo;
    private KwLyricAdShowInfo lyricAdShowInfo;
    private SysFeedBackInfo sysFeedBackInfo;
    private HashMap<String, String> payBtnInfo;
    private ArrayList<Motor> mineAdMotorList;
    private VivoRecommendInfo vivoRecommendInfo;
    /**
     * Starts true, so main tab shows are logged until setSendMainTabShowFlag(false) mutes them.
     */
    private boolean sendMainTabShow = true;
    /**
     * Show count per ad key, raised by showNowPlayBigAd and read by isNowPlayBigAdShowExceedLimit;
     * a key that was never shown has no entry.
     */
    private final Map<String, Integer> bigAdShows = new HashMap<String, Integer>();

    /**
     * Nothing to prepare: the settings arrive later through the setters, once the configuration
     * has been fetched.
     */
    @Override
    public void init() {
    }

    @Override
    public void release() {
        // Only the big-ad show counts are dropped; the settings fields keep their values.
        bigAdShows.clear();
    }

    /** Fetches the main ad configuration again. */
    public void getNetData() {
        // Same effect as refreshConfig and requestConfig: a new configuration fetch on another
        // thread.
        requestConfig();
    }

    @Override
    public KwSideBarVIPInfo getSideBarVIPInfo() {
        return sideBarVIPInfo;
    }

    @Override
    public IndividuationShowUserInfo getIndividuationShowUserInfo() {
        return individuationShowUserInfo;
    }

    @Override
    public NewUserShieldInfo getNewUserShieldInfo() {
        return newUserShieldInfo;
    }

    @Override
    public FlowStartDialogInfo getFlowStartInfo() {
        return flowStartInfo;
    }

    @Override
    public HomeRecommendInfo getHomeRecommendInfo() {
        return homeRecommendInfo;
    }

    @Override
    public void initNowPlayBigAdData() {
        // Every ad goes back to zero shows, so each may reach its limit afresh.
        bigAdShows.clear();
    }

    @Override
    public boolean isNowPlayBigAdShowExceedLimit(String str, int i) {
        // With no entry the answer is false. For example, after three showNowPlayBigAd("a") calls,
        // a limit of 3 gives true (3 >= 3) and a limit of 4 gives false.
        Integer count = bigAdShows.get(str);
        return count != null && count >= i;
    }

    @Override
    public boolean randomIsSendStatic(String str) {
        // The key is ignored. nextInt(10) yields 0 to 9, so only the value 0 passes, about one
        // call in ten.
        return RANDOM.nextInt(10) == 0;
    }

    @Override
    public void refreshConfig() {
        requestConfig();
    }

    @Override
    public void requestConfig() {
        // Returns at once; BusinessMainAdRunner later stores the fetched sections through this
        // object's setters.
        ObserverCenter.getInstance().runAsync(new BusinessMainAdRunner());
    }

    @Override
    public void sendBussinessShowStatic(String str) {
        // Like the other send methods, this only logs; for example, "abc" becomes the line
        // "sendBussinessShowStatic:abc".
        report("sendBussinessShowStatic", str);
    }

    @Override
    public void sendChildData(int i, String str, String str2) {
        report("sendChildData", i, str, str2);
    }

    @Override
    public void sendClickDownloadComplete(int i, String str) {
        report("sendClickDownloadComplete", i, str);
    }

    @Override
    public void sendClickStatic(FloatAdInfo floatAdInfo) {
        // The argument is logged through its own string form, so the line's text depends on the
        // FloatAdInfo class.
        report("sendClickStatic", floatAdInfo);
    }

    @Override
    public void sendCommClickStatic(String str) {
        report("sendCommClickStatic", str);
    }

    @Override
    public void sendDeskIconDialogShow(String str) {
        report("sendDeskIconDialogShow", str);
    }

    @Override
    public void sendFeedLiveShowStatics(String str) {
        report("sendFeedLiveShowStatics", str);
    }

    @Override
    public void sendGameClickStatic(String str) {
        report("sendGameClickStatic", str);
    }

    @Override
    public void sendGameClickStatic(String str, int i, String str2) {
        report("sendGameClickStatic", str, i, str2);
    }

    @Override
    public void sendGameClickStaticALL(String str, int i, String str2) {
        report("sendGameClickStaticALL", str, i, str2);
    }

    @Override
    public void sendGameClickStaticPositionNew(String str, int i, String str2, String str3, int i2, String str4) {
        // Arguments keep their order; for example, ("g", 1, "a", "b", 2, "c") logs
        // "sendGameClickStaticPositionNew:g|1|a|b|2|c".
        report("sendGameClickStaticPositionNew", str, i, str2, str3, i2, str4);
    }

    @Override
    public void sendGameClickStaticSquare(String str) {
        report("sendGameClickStaticSquare", str);
    }

    @Override
    public void sendGameDetailStatNEW(String str, int i, String str2, String str3, int i2) {
        report("sendGameDetailStatNEW", str, i, str2, str3, i2);
    }

    @Override
    public void sendGameDownFinishPosition(int i, String str, String str2, int i2, String str3, String str4) {
        report("sendGameDownFinishPosition", i, str, str2, i2, str3, str4);
    }

    @Override
    public void sendGameDowningDelStat(int i, String str, String str2, int i2, String str3, String str4) {
        report("sendGameDowningDelStat", i, str, str2, i2, str3, str4);
    }

    @Override
    public void sendGameDownloadStatDetailNew(String str, String str2, int i, int i2, String str3, String str4) {
        report("sendGameDownloadStatDetailNew", str, str2, i, i2, str3, str4);
    }

    @Override
    public void sendGameDownloadStatNew(String str, String str2, int i, int i2, String str3) {
        report("sendGameDownloadStatNew", str, str2, i, i2, str3);
    }

    @Override
    public void sendGameH5Open(String str, int i, String str2, String str3, int i2) {
        report("sendGameH5Open", str, i, str2, str3, i2);
    }

    @Override
    public void sendGameHallClickStat(String str, String str2, int i) {
        report("sendGameHallClickStat", str, str2, i);
    }

    @Override
    public void sendGameHallPathInfo(String str) {
        report("sendGameHallPathInfo", str);
    }

    @Override
    public void sendGameHallPopRecGame(String str, int i, String str2, String str3, int i2, String str4) {
        report("sendGameHallPopRecGame", str, i, str2, str3, i2, str4);
    }

    @Override
    public void sendGameHallStat(String str) {
        report("sendGameHallStat", str);
    }

    @Override
    public void sendGameInitStat(int i, String str) {
        report("sendGameInitStat", i, str);
    }

    @Override
    public void sendGameRecomStat(String str, String str2, int i, String str3) {
        report("sendGameRecomStat", str, str2, i, str3);
    }

    @Override
    public void sendGameRootOrNot(boolean root, boolean flag, int i, String str) {
        // Boolean arguments print as true or false, e.g. "sendGameRootOrNot:true|false|3|x".
        report("sendGameRootOrNot", root, flag, i, str);
    }

    @Override
    public void sendGameShowStatic(String str, int i, String str2, int i2) {
        report("sendGameShowStatic", str, i, str2, i2);
    }

    @Override
    public void sendGameShowStatic(String str, String str2) {
        report("sendGameShowStatic", str, str2);
    }

    @Override
    public void sendGenerateH5DeskIcon(int i) {
        report("sendGenerateH5DeskIcon", i);
    }

    @Override
    public void sendH5GameNoSDKStat(int i, String str) {
        report("sendH5GameNoSDKStat", i, str);
    }

    @Override
    public void sendH5GamehallState(int i, String str, String str2) {
        report("sendH5GamehallState", i, str, str2);
    }

    @Override
    public void sendKaiping(String str, String str2) {
        report("sendKaiping", str, str2);
    }

    @Override
    public void sendLyricAndSearchAdStatic(String str) {
        report("sendLyricAndSearchAdStatic", str);
    }

    @Override
    public void sendMainTabShow(StatisticsType statisticsType, String str) {
        // Gated by the flag from setSendMainTabShowFlag; while it is off the call does nothing.
        if (sendMainTabShow) {
            report("sendMainTabShow", statisticsType, str);
        }
    }

    @Override
    public void sendNewRandomTenStatic(StatisticsType statisticsType, String str) {
        // Only the calls that the one-in-ten draw picks are logged; the others are dropped without
        // trace.
        if (randomIsSendStatic(str)) {
            report("sendNewRandomTenStatic", statisticsType, str);
        }
    }

    @Override
    public void sendNewStatistics(StatisticsType statisticsType, String str) {
        // Unsampled: every call is logged, unlike sendNewRandomTenStatic.
        report("sendNewStatistics", statisticsType, str);
    }

    @Override
    public void sendNewStatistics(StatisticsType statisticsType, String str, String str2) {
        report("sendNewStatistics", statisticsType, str, str2);
    }

    @Override
    public void sendRandomTenStatic(String str) {
        // Same one-in-ten sampling as sendNewRandomTenStatic, but without a statistics type in the
        // line.
        if (randomIsSendStatic(str)) {
            report("sendRandomTenStatic", str);
        }
    }

    @Override
    public void sendReCommClickStatic(String str) {
        report("sendReCommClickStatic", str);
    }

    @Override
    public void sendShopClickStatic(String str) {
        report("sendShopClickStatic", str);
    }

    @Override
    public void sendShowStatic(FloatAdInfo floatAdInfo) {
        report("sendShowStatic", floatAdInfo);
    }

    @Override
    public void sendShowStatistics(String str, String str2, String str3, int i, int i2) {
        report("sendShowStatistics", str, str2, str3, i, i2);
    }

    @Override
    public void setAccVipInfo(AccVipInfo accVipInfo) {
        this.accVipInfo = accVipInfo;
    }

    @Override
    public void setBusinessPersonalsInfo(List<BusinessPersonalDiaBean> list) {
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through getBusinessPersonalsInfo.
        this.businessPersonalsInfo = list;
    }

    @Override
    public void setFloatAdInfo(FloatAdInfo floatAdInfo) {
        this.floatAdInfo = floatAdInfo;
    }

    @Override
    public void setFlowStartInfo(FlowStartDialogInfo flowStartDialogInfo) {
        this.flowStartInfo = flowStartDialogInfo;
    }

    @Override
    public void setFlowTrafficInfo(FlowStartDialogInfo flowStartDialogInfo) {
        this.flowTrafficInfo = flowStartDialogInfo;
    }

    @Override
    public void setHomeRecommendInfo(HomeRecommendInfo homeRecommendInfo) {
        this.homeRecommendInfo = homeRecommendInfo;
    }

    @Override
    public void setIndividuationShowUserInfo(IndividuationShowUserInfo individuationShowUserInfo) {
        this.individuationShowUserInfo = individuationShowUserInfo;
    }

    @Override
    public void setLyricAdShowInfo(KwLyricAdShowInfo kwLyricAdShowInfo) {
        this.lyricAdShowInfo = kwLyricAdShowInfo;
    }

    @Override
    public void setNewUserShieldInfo(NewUserShieldInfo newUserShieldInfo) {
        this.newUserShieldInfo = newUserShieldInfo;
    }

    @Override
    public void setPayBtnInfo(HashMap<String, String> hashMap) {
        // Stored by reference, like the list above; getPayBtnInfo returns this same map.
        this.payBtnInfo = hashMap;
    }

    @Override
    public void setSendMainTabShowFlag(boolean flag) {
        // Affects only sendMainTabShow; the other statistics methods ignore it.
        this.sendMainTabShow = flag;
    }

    @Override
    public void setSideBarVIPInfo(KwSideBarVIPInfo kwSideBarVIPInfo) {
        this.sideBarVIPInfo = kwSideBarVIPInfo;
    }

    @Override
    public void setSysFeedBackInfo(SysFeedBackInfo sysFeedBackInfo) {
        this.sysFeedBackInfo = sysFeedBackInfo;
    }

    @Override
    public void showNowPlayBigAd(String str) {
        Integer count = bigAdShows.get(str);
        // The first show stores 1, and each later show adds one, e.g. 1, then 2, then 3.
        bigAdShows.put(str, count == null ? 1 : count + 1);
    }

    @Override
    public KwLyricAdShowInfo getLyricAdShowInfo() {
        return lyricAdShowInfo;
    }

    @Override
    public HashMap<String, String> getPayBtnInfo() {
        return payBtnInfo;
    }

    @Override
    public SysFeedBackInfo getSysFeedBackInfo() {
        return sysFeedBackInfo;
    }

    @Override
    public AccVipInfo getAccVipInfo() {
        return accVipInfo;
    }

    @Override
    public List<BusinessPersonalDiaBean> getBusinessPersonalsInfo() {
        return businessPersonalsInfo;
    }

    @Override
    public FlowStartDialogInfo getFlowTrafficInfo() {
        return flowTrafficInfo;
    }

    @Override
    public ArrayList<Motor> getMineAdMotorList() {
        return mineAdMotorList;
    }

    @Override
    public void setMineAdMotorList(ArrayList<Motor> arrayList) {
        this.mineAdMotorList = arrayList;
    }

    @Override
    public VivoRecommendInfo getVivoRecommendInfo() {
        return vivoRecommendInfo;
    }

    @Override
    public void setVivoRecommendInfo(VivoRecommendInfo vivoRecommendInfo) {
        this.vivoRecommendInfo = vivoRecommendInfo;
    }

    private static void report(String event, Object... values) {
        // Writes "event:" followed by the values joined with "|"; for example,
        // report("sendKaiping", "a", "b") logs "sendKaiping:a|b".
        Log.i(TAG, event + ":" + TextUtils.join("|", values));
    }
}
