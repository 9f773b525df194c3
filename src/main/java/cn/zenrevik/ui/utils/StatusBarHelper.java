/*
 * Controls the status bar. Hiding and showing toggle FLAG_FULLSCREEN on the current MainActivity
 * instance. The text-colour methods all go through setStatusBarTextColor, which picks one path:
 * reflection on Flyme or MIUI window fields, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on Android 6.0+, or a
 * tint manager kept in a static field on everything else.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.activities.MainActivity;

import support.view.statusbar.tint.StatusBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Description: 状态栏显示/隐藏及文字颜色设置
 */
public class StatusBarHelper {

    /**
     * Acts on the MainActivity singleton, not on a passed activity, and does nothing when there is
     * no instance or window.
     */
    public static void hideStatusBar() {
        Activity activity = MainActivity.getInstance();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showStatusBar() {
        Activity activity = MainActivity.getInstance();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The final fallback branch of setStatusBarTextColor does nothing while this is null.
     */
    private static StatusBarTintManager sSbtManager;

    /**
     * 状态栏icon及文字设为深色
     */
    public static void setStatusBarTextColorBlack(Activity activity) {
        setStatusBarTextColor(activity, true);
    }

    /**
     * 状态栏icon及文字设为浅色
     */
    public static void setStatusBarTextColorWhite(Activity activity) {
        setStatusBarTextColor(activity, false);
    }

    /**
     * 恢复状态栏icon及文字为浅色
     */
    public static void resetStatusBarTextColor(Activity activity) {
        // Same call as setStatusBarTextColorWhite.
        setStatusBarTextColor(activity, false);
    }

    /**
     * 设置魅族statusbar icon和字体是否显示为深色
     *
     * @param activity 需要设置的windows
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    private static void setFlyme(Activity activity, boolean dark) {
        // Reads the dark-icon bit from a hidden static field and sets or clears it in the window's
        // meizuFlags. With bit b and old flags f, dark writes f | b and light writes f & ~b,
        // leaving other bits intact. If a field is absent, as on builds without these fields, the
        // error is printed and nothing changes.
        try {
            Class<?> instance = WindowManager.LayoutParams.class;
            int value = 1;
            Field darkFlag = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = instance.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            int oldValue = meizuFlags.getInt(lp);
            if (dark) {
                value = bit | oldValue;
            } else {
                value = (~bit) & oldValue;
            }
            meizuFlags.setInt(lp, value);
            // The LayoutParams were changed in place; setAttributes is what makes the window apply
            // them.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置小米statusbar icon和字体是否显示为深色
     *
     * @param activity 需要设置的windows
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     */
    private static void setMiui(Activity activity, boolean dark) {
        // setExtraFlags takes a value and a mask: passing the flag as both sets it, while 0 with
        // the flag as mask clears only that bit. Reflection failures are printed and ignored.
        try {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dark false代表statusBar上方字体为白色
     * dark true代表statusBar上方字体为黑色
     */
    private static void setStatusBarTextColor(Activity activity, boolean dark) {
        // A null activity is a no-op.
        if (activity == null) {
            return;
        }
        // && binds tighter than ||, so this means a Flyme ROM on a non-Meizu device, or a Meizu
        // device below 6.0. Meizu devices on 6.0+ skip the vendor path and use the standard flag;
        // the MIUI test below follows the same pattern.
        if (!DisplayUtils.isMeizu() && DisplayUtils.isFlyme() || DisplayUtils.isMeizu() && !DisplayUtils.hasMarshmallow()) {
            setFlyme(activity, dark);
        } else if (!DisplayUtils.isXiaomi() && DisplayUtils.isMiui() || DisplayUtils.isXiaomi() && !DisplayUtils.hasMarshmallow()) {
            setMiui(activity, dark);
        } else if (DisplayUtils.hasMarshmallow()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//适配5.0及以上版本
                Window window = activity.getWindow();
                // setSystemUiVisibility replaces every visibility flag. Dark sets dark icons plus
                // layout-fullscreen so content draws under the bar. Light drops the light-bar flag
                // and makes the bar transparent.
                if (dark) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            }
        } else {
            // Without vendor support the icon colour can't change, so the bar is tinted black for
            // dark and transparent otherwise.
            if (sSbtManager != null) {
                sSbtManager.setTintEnabled(true);
                sSbtManager.setTintResource(dark ? android.R.color.black : android.R.color.transparent);
            }
        }
    }
}
