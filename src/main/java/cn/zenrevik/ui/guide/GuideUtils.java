/*
 * Sends the user from the guide screen to MainActivity, and decides whether the guide is due by
 * comparing the raw guide resource with the copy saved in preferences. Every jump builds a
 * MainActivity intent that copies data from the caller's intent, starts it and finishes the
 * caller. Each jump also clears mShowGuide when the caller is a GuideActivity. getLastGuideVersion
 * reads the resource as UTF-8 text, saveLastGuideVersion stores that text, and isSameGuideVersion
 * compares the two. isShowGuide therefore stays true until saveLastGuideVersion has stored text
 * equal to the current resource.
 */
package cn.zenrevik.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GuideUtils {

    /**
     * Extra key under which jump2MainActivity(Activity) passes the milliseconds elapsed since
     * guideStartTime.
     */
    public static final String GUIDE_RUN_TIME = "guide_runtime";
    private static final String SHOW_GUIDE = "show_guide";//判断是否显示guide
    private static final String LAST_GUIDE_VERSION = "last_guide_version";//guide文件最新版本
    /**
     * Set to false by each jump method when the caller is a GuideActivity.
     */
    public static boolean mShowGuide = false;//标志guide是否已经执行完毕
    public static boolean mShowBundle = false;
    /**
     * Zero means not set, and jump2MainActivity(Activity) then adds no GUIDE_RUN_TIME extra.
     */
    public static long guideStartTime = 0;// 引导页面启动时间

    /**
     * 从引导页跳转页面时确认是否由hap配置的远程service跳转，如果是直接跳到MainActivity
     *
     * @param activity 引导activity
     * @param intent 携带hap服务名的intent
     */
    public static void checkAndjump2MainActivityByHap(Activity activity, Intent intent) {

        if (intent != null) {
            String serviceName = intent.getStringExtra("key_hap_bind_service_name");
            if (!TextUtils.isEmpty(serviceName)) {
                // Writes the flag only when it is not already true, so repeated hap launches leave
                // the preference as it is.
                if (!AppConfigStore.getBoolean(MainActivity.getContext(), "start_msg_is_from_hap", false)) {
                    AppConfigStore.putBoolean(MainActivity.getContext(), "start_msg_is_from_hap", true);
                }

                if (activity instanceof GuideActivity) {
                    mShowGuide = false;
                }
                Intent mainIntent = new Intent(activity, MainActivity.class);
                mainIntent.putExtra("key_is_from_hap_bind_action", true);
                mainIntent.putExtra("key_hap_bind_service_name", serviceName);
                // Copies the caller's own extras after the two explicit ones, so an equal key in
                // the caller's intent replaces the values set just above.
                mainIntent.putExtras(activity.getIntent());
                activity.startActivity(mainIntent);
                // Finishing the caller takes the guide off the back stack, so Back from
                // MainActivity does not reopen it.
                activity.finish();
            }
        }
    }

    /**
     * 启动MainActivity
     *
     * @param activity 引导activity
     */
    public static void jump2MainActivity(Activity activity) {
        if (null != activity) {
            if (activity instanceof GuideActivity) {
                mShowGuide = false;
            }
            Intent intent = activity.getIntent();

            // 1.判空处理
            if (null == intent)
                return;

            // 2.处理MainActivity跳转
            Intent mainIntent = new Intent(activity, MainActivity.class);
            mainIntent.setData(intent.getData());
            mainIntent.setAction(intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mainIntent.putExtras(bundle);
            }

            // 3.启动时间计算
            if (guideStartTime > 0) {
                // Example: with guideStartTime 1000 and a current time of 4500, GUIDE_RUN_TIME is
                // 3500.
                mainIntent.putExtra(GUIDE_RUN_TIME, System.currentTimeMillis() - guideStartTime);
            }
            mainIntent.putExtras(intent);

            activity.startActivity(mainIntent);
            activity.finish();
        }
    }

    /**
     * Unlike jump2MainActivity(Activity), this adds no GUIDE_RUN_TIME extra and passes
     * showSearchAndGuide under the ShowSearchAndGuide key.
     */
    public static void jump2MainActivity(Activity activity, boolean showSearchAndGuide) {
        if (null != activity) {
            if (activity instanceof GuideActivity) {
                mShowGuide = false;
            }
            Intent mainIntent = new Intent(activity, MainActivity.class);
            Intent intent = activity.getIntent();
            mainIntent.setData(intent.getData());
            mainIntent.setAction(intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mainIntent.putExtras(bundle);
            }
            mainIntent.putExtras(intent);
            // Put last, so it replaces any ShowSearchAndGuide extra copied from the caller's
            // intent.
            mainIntent.putExtra("ShowSearchAndGuide", showSearchAndGuide);
            activity.startActivity(mainIntent);
            activity.finish();
        }
    }

    /**
     * 保存最新的guide文件版本
     */
    public static void saveLastGuideVersion () {
        App context = App.getInstance();
        if (null != context) {
            // Stores the whole text of the raw guide resource, so a later comparison checks the
            // full contents rather than a single number.
            AppConfigStore
                    .putString(context, LAST_GUIDE_VERSION, getLastGuideVersion());
        }
    }

    /**
     * 获得最新的guide文件版本
     */
    public static String getLastGuideVersion () {
        // Stays empty when there is no App instance or the read throws, because every Throwable is
        // caught and ignored.
        String buf = "";
        App context = App.getInstance();
        if (null != context) {
            try {
                InputStream input = context.getResources().openRawResource(
                        R.raw.guide);
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                // The buffer is sized from available(), the byte count the stream reports as
                // readable without blocking.
                byte[] buffer = new byte[input.available()];
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                buf = new String(buffer, "UTF-8");
            } catch (Throwable e) {
            }
        }
        return buf;
    }

    /**
     * 判断最新guide文件版本是否与本地保存版本一致
     */
    public static boolean isSameGuideVersion () {
        App context = App.getInstance();
        if (null != context) {
            String newVersion = getLastGuideVersion();
            String lastVersion = AppConfigStore
                    .getString(context, LAST_GUIDE_VERSION);
            return null != newVersion && newVersion.equals(lastVersion);

        }
        // Without an App instance the versions count as different, so isShowGuide returns true.
        return false;
    }

    /**
     * 是否启动GuideActivity
     */
    public static boolean isShowGuide () {
        // Depends only on the version comparison; the SHOW_GUIDE flag written by showGuide and
        // resetShowGuide is not read here.
        return !isSameGuideVersion();
    }

    /**
     * 设置启动GuideActivity
     */
    public static void showGuide () {
        App context = App.getInstance();
        if (null != context) {
            AppConfigStore.putBoolean(context, SHOW_GUIDE, true);
        }
    }

    /**
     * 取消启动GuideActivity
     */
    public static void resetShowGuide () {
        App context = App.getInstance();
        if (null != context) {
            AppConfigStore.putBoolean(context, SHOW_GUIDE, false);
        }
    }
}
