/*
 * Helpers for the online pages: they inflate loading, tip and title views, unpack a signed,
 * zlib-compressed HTTP body into a byte array that starts at its first '[', gate network playback
 * behind connectivity, SD card and Wi-Fi-only checks, send display and click statistics, and build
 * the fixed entry list of the online square. The static flags are shared by every caller in the
 * process, so each one-time statistic in getOnlineTagSquare goes out at most once until the
 * process restarts.
 */
package cn.zenrevik.ui.online.extra;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.online.OnlineSquareBusiness;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.quku.OnNetWorkAvailableListener;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.StatLogger2;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.zip.Inflater;

public class OnlineUtils {

    //显示埋点日志
    public static boolean hasShowShowed;//秀场
    /**
     * Set by getOnlineTagSquare once the game entry's display statistic has been sent; the show,
     * game and other flags here live for the whole process.
     */
    public static boolean hasGameShowed;//游戏
    public static boolean hasEarPhoneShowed;//耳机
    public static boolean hasMusicShowed;//音乐包
    public static  boolean hasKSingShowed;//K歌比赛
    public static boolean hasShowRedShowed;//秀场红点
    public static boolean hasGameRedShowed;//游戏红点
    public static  boolean hasFirstEntry;
    public static ArrayList<String> mStatisticsList = new ArrayList<>();

    public static View createLoadingView(LayoutInflater inflater,ViewGroup container,Context context){
        if(inflater == null||container==null||context ==null)
            return null;
        // attachToRoot is false, so the caller must add the returned view to a parent itself.
        View loadingView = inflater.inflate(R.layout.quku_loading,container,false);
        ProgressBar mLoadingBar = (ProgressBar)loadingView.findViewById(R.id.player_loading);
        // The spinner drawable comes from the application's resources rather than from the passed
        // context, and the bar is made indeterminate so it spins without progress values.
        Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.loading);
        mLoadingBar.setIndeterminateDrawable(drawable);
        mLoadingBar.setIndeterminate(true);
        return loadingView;
    }

    public static View createTipView(LayoutInflater inflater,ViewGroup container){
        if(inflater == null||container==null)
            return null;
        View tipView =  inflater.inflate(R.layout.online_tip_view,container,false);
        return tipView;
    }

    public static View createTitleView(LayoutInflater inflater,ViewGroup container,String name,View.OnClickListener listener, boolean showArrow, boolean titleSmallImage){
        // Returns null when the listener is null even though the title bar's back button does not
        // use it; the back button always pops the global fragment navigator.
        if(inflater == null||container==null||listener==null)
            return null;
      View titleView = inflater.inflate(R.layout.kw_normal_titlebar,container,false);
       ((KwTitleBar) titleView).setMainTitle(name)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().back();
                    }
                });
        return titleView;
    }

    /**
     * Expects a body whose first line is "sig=..." followed by CRLF, then a 4-byte compressed
     * length, a 4-byte decompressed length (both read with IoUtils.bytesToInt and its false flag)
     * and the zlib data; returns the inflated text with CR and LF removed, trimmed to start at the
     * first '['. A first line of "TP=none" is returned as its own bytes, and any other failure
     * returns null.
     */
    public static byte[] decodeJson(HttpResult result){

        byte[] rawBytes = result.data;

        if (rawBytes == null || rawBytes.length <= 6) {
            AppLogger.logMessage("QukuParser", "rawBytes is null or length <= 6");
            return null;
        }

        // Only the first line of the decoded text is examined; trim drops surrounding spaces
        // before the prefix check.
        String respHeader = result.dataToString().split("\r\n")[0].trim();
        if (!respHeader.startsWith("sig=")) {
            if ("TP=none".equalsIgnoreCase(respHeader)) {
                return respHeader.getBytes();
            }
            AppLogger.logMessage("QukuParser", "firstLine not starsWith sig");
            return null;
        }

        // Example: a first line "sig=abc" is 7 bytes, so offset is 9, the two length fields sit at
        // bytes 9 to 16, and the compressed data starts at byte 17.
        int offset = respHeader.getBytes().length + "\r\n".getBytes().length;
        int length = rawBytes.length;
        int len_compressed = 0, len_decompressed = 0;
        byte[] byte_len = new byte[4];

        // At least the 8 bytes of the two length fields must follow the header line.
        if (offset < 0 || length - offset < 8) {
            return null;
        }

        byte_len[0] = rawBytes[offset];
        byte_len[1] = rawBytes[offset + 1];
        byte_len[2] = rawBytes[offset + 2];
        byte_len[3] = rawBytes[offset + 3];
        len_compressed = IoUtils.bytesToInt(byte_len, false);

        // The compressed length must fit in what remains after the length fields; with 100 bytes
        // in total and offset 9 it may be at most 83.
        if (len_compressed < 0 || len_compressed > length - offset - 8) {
            return null;
        }

        byte_len[0] = rawBytes[offset + 4];
        byte_len[1] = rawBytes[offset + 5];
        byte_len[2] = rawBytes[offset + 6];
        byte_len[3] = rawBytes[offset + 7];

        len_decompressed = IoUtils.bytesToInt(byte_len, false);
        if (len_decompressed < 0) {
            return null;
        }
        byte[] contentBytes = null;
        // The output buffer is sized from the declared decompressed length, so a large value can
        // exhaust memory; that case is logged and returns null instead of crashing.
        try {
            contentBytes = new byte[len_decompressed];
        } catch (OutOfMemoryError e) {
            AppLogger.logMessage("QukuParser", "ys:handleQukuResult|oom");
            return null;
        }
        Inflater decompresser = new Inflater();
        decompresser.setInput(rawBytes, offset + 8, len_compressed);
        try {
            decompresser.inflate(contentBytes);
        } catch (Exception e) {
            AppLogger.logMessage("QukuParser", "ys:handleQukuResult|数据解压失败");
            return null;
        } finally {
            // end() frees the Inflater's native memory on every path, including a failed inflate.
            decompresser.end();
        }

        String jsonStr = null;
        try {
            new String(contentBytes)
                    .split("\n");
            // Removing every CR and LF joins the whole payload into one line before it is turned
            // back into bytes.
            jsonStr = new String(contentBytes)
                    .replaceAll("\r", "").replaceAll("\n", "");
        } catch (OutOfMemoryError e) {
            AppLogger
                    .logMessage("QukuParser", "ys:handleQukuResult|replace oom");
            return null;
        }
        // 转换失败时沿用解压后的原始数据
        byte[] outBytes = contentBytes;
        try {
            outBytes = jsonStr.getBytes();
        } catch (OutOfMemoryError error) {
        }
        // 91 即 '['
        int startIndex = IoUtils.indexOf(outBytes, 0,
                new byte[]{91});
        // Without any '[' the payload is rejected; if text precedes the first '[', it is cut off,
        // so "ab[1]" becomes "[1]".
        if (startIndex == -1) {
            AppLogger.logMessage("QukuParser", "ys:handleQukuResult|数据格式错误");
            return null;
        } else if (startIndex != 0) {
            byte[] tmpBytes = null;
            try {
                tmpBytes = new byte[outBytes.length - startIndex];
            } catch (OutOfMemoryError error) {
                AppLogger.logMessage("QukuParser", "ys:handleQukuResult|oom");
                return null;
            }
            System.arraycopy(outBytes, startIndex, tmpBytes, 0, tmpBytes.length);
            outBytes = tmpBytes;
        }

        return outBytes;
    }

    /**
     * Same as the four-argument form with isForceGotoPlay false.
     */
    public static void doNetworkPlay(Context context, OnNetWorkAvailableListener listener, boolean isStream) {
        doNetworkPlay(context, listener,isStream,false);
    }

    /**
     * Calls the listener's onNetWorkAvailable with false when playback may go ahead directly and
     * with true only after the user confirms the Wi-Fi-only dialog; on no network or no SD card it
     * shows a toast and never calls the listener.
     */
    public static void doNetworkPlay(Context context, final  OnNetWorkAvailableListener listener, boolean isStream, boolean isForceGotoPlay) {
        // Forcing skips every check, but only when a listener is given; with a null listener the
        // normal checks run.
        if (isForceGotoPlay && null != listener) {
            listener.onNetWorkAvailable(false);
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.show(context.getString(R.string.network_no_available));
            return;
        }
        if (!SdCardUtils.isSdCardAvailable()) {
            ToastUtils.show(context.getString(R.string.alert_no_sdcard));
            return;
        }

        // The Wi-Fi-only restriction is checked only for streaming; other playback goes straight
        // to the listener.
        if (isStream) {
            if (NetworkStateUtil.isWifiOnlyRestricted()) {
                showWifiOnlyDialog(context, new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        if (null!=listener) {
                            listener.onNetWorkAvailable(true);
                        }
                    }
                });
                return;
            }
        }
        if (null!=listener){
            listener.onNetWorkAvailable(false);
        }
    }

  /**
   * Shows nothing when the context is null or is an Activity that is finishing.
   */
  public static void showWifiOnlyDialog(Context context, final OnClickConnectListener listener) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        // "Connect" runs the caller's action; cancel does nothing.
        UIUtils.showWifiLimitDialog(context, new UIUtils.WifiLimitDialogListener() {
            @Override
            public void WifiLimitDialogListener_OnClick(int order) {
                if (order == BUTTON_CONNECT_TO_INTERNET && listener != null) {
                    listener.onClickConnect();
                }
            }
        });
    }

    /**
     * 显示WiFi限制对话框，点击时触发UIUtils.WifiLimitDialogListener
     */
    public static void showWifiOnlyDialog(Context context, final UIUtils.WifiLimitDialogListener listener) {
        // Unlike the other overload, this one forwards every button order to the caller, not just
        // the connect button.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        UIUtils.showWifiLimitDialog(context, new UIUtils.WifiLimitDialogListener() {
            @Override
            public void WifiLimitDialogListener_OnClick(int order) {
                if (null != listener) {
                    listener.WifiLimitDialogListener_OnClick(order);
                }
            }
        });
    }
    /**
     * Returns strDefault when str is null or empty; a string of spaces is returned as it is.
     */
    public static String getDefaultString(String str,String strDefault){
        if(TextUtils.isEmpty(str)){
            return strDefault;
        }
        return str;
    }
    /**
     * The event key is the BIGSETNEW name plus "_DISPLAY" or "_CLICK"; for type "x" and search key
     * "y" the value is "|bigSetNewType:x|searchKey:y", and the searchKey part is left out when it
     * is empty. Nothing is sent when the type is empty.
     */
    public  static void sendNewBigSetLog(String bigSetNewType,String searchKey,boolean showLog){
        if(TextUtils.isEmpty(bigSetNewType)){
            return;
        }
        String logKey = FeeSettings.StatEvent.BIGSETNEW.toString();
        if(showLog){
            logKey = logKey+"_DISPLAY";
        }else {
            logKey = logKey+"_CLICK";
        }
        StringBuilder logvalues = new StringBuilder();
        logvalues.append("|bigSetNewType:");
        logvalues.append(bigSetNewType);
        if(!TextUtils.isEmpty(searchKey)){
            logvalues.append("|searchKey:");
            logvalues.append(searchKey);
        }
        StatLogger2.sendLog(logKey, logvalues.toString());
    }
    /**
     * Builds the square's entries in this order: show, game (only when the shield info reports
     * games open), earphone, music package and K-song contest. Each call returns a new list.
     */
    public static OnlineSquareBusiness getOnlineTagSquare(){
        OnlineSquareBusiness onlineSquareBusiness = new OnlineSquareBusiness();
        // The static flag makes the show entry's statistic go out once per process, however many
        // times the square is rebuilt.
        if(!hasShowShowed){
            UserManager.getAdMgr().sendRandomTenStatic("text_ad_3354");
            hasShowShowed = true;
        }
        BaseQukuItemList baseQukuItemThird = new BaseQukuItemList();
        baseQukuItemThird.setImagePath("com_show");
        baseQukuItemThird.setName("秀场");
        onlineSquareBusiness.add(baseQukuItemThird);
        boolean isGameOpen = false;
        // When no shield info is available, isGameOpen stays false and the game entry is left out.
        final ShieldInfo mShieldInfo = UserManager.getShieldMgr().getShieldInfo();
        if(mShieldInfo!=null){
            isGameOpen = mShieldInfo.isGameOpen();
        }
        if(isGameOpen){
            if(!hasGameShowed){
                UserManager.getAdMgr().sendRandomTenStatic("text_ad_3351");
                hasGameShowed = true;
            }
            BaseQukuItemList baseQukuItemTwo = new BaseQukuItemList();
            baseQukuItemTwo.setImagePath("com_game");
            baseQukuItemTwo.setName("游戏");
            onlineSquareBusiness.add(baseQukuItemTwo);
        }
        BaseQukuItemList baseQukuItemSecond = new BaseQukuItemList();
        baseQukuItemSecond .setImagePath("com_earphone");
        baseQukuItemSecond .setName("耳机");
        baseQukuItemSecond .setUrl("http://shop.musicapp.example/shop/index/hotar");
        baseQukuItemSecond .setDigest("27");

        onlineSquareBusiness.add(baseQukuItemSecond);
        // The music package entry is a TemplateAreaInfo rather than a plain item, so it also
        // carries an id and an area id.
        TemplateAreaInfo musicAreaInfo = new TemplateAreaInfo();
        musicAreaInfo.setImagePath("com_fei");
        musicAreaInfo.setId("5");
        musicAreaInfo.setName("音乐包");
        musicAreaInfo.setDigest("43");
        musicAreaInfo.setAreaId(5L);
        onlineSquareBusiness.add(musicAreaInfo);
        BaseQukuItemList baseQukuItemFourth = new BaseQukuItemList();
        baseQukuItemFourth.setImagePath("com_sing");
        baseQukuItemFourth.setName("K歌比赛");
        onlineSquareBusiness.add(baseQukuItemFourth);
        return onlineSquareBusiness;
    }

}
