/*
 * Static helpers for the player's screens. They tint image views, show and hide the soft keyboard,
 * debounce taps and format durations. Most of the class builds KwDialog or AlertDialog prompts:
 * VIP upsells, mobile-data limits, song info editing, download and listening quality, and
 * permission tips. Each dialog helper takes a caller Context or MainActivity.getInstance(),
 * configures the dialog and routes button clicks to small listener interfaces declared near the
 * end. The only shared static state is lastClickTime, used by both isFastDoubleClick overloads,
 * and s_bPromptingWifiLimit, which keeps the three network-limit dialogs from stacking. Several
 * prompts store one-shot flags in ConfigStore so they are not offered again.
 */
package cn.zenrevik.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PermissionSettingUtils;
import cn.zenrevik.base.utils.ShortcutUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.flow.KwFlowDialogUtils;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.MvDownloadQualityDialogListener;
import cn.zenrevik.ui.mine.utils.MusicQualityUtils;
import cn.zenrevik.ui.mine.vipnew.BatchDownloadQualityDialogListenerV3;
import cn.zenrevik.ui.mine.vipnew.DownloadQualityDialogListenerV3;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;
import cn.zenrevik.ui.mine.vipnew.QualityChoiceAdapter;
import cn.zenrevik.ui.mine.vipnew.VivoHelper;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.vip.VipFragmentTransUtils;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.config.SampleSizeCalculator;
import app.core.base.config.SwitchKey;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.mod.listener.PlayControlListener;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.vip.charge.ChargeManager;
import app.core.service.play.PlayHelper;
import app.core.service.play.QualityHelper;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

import java.util.List;

public class UIUtils {
    public static final int NOTIFY_DIALOG_TYPE_LOCKSCREEN = 10; //显示通知弹窗，目标为打开锁屏
    public static final int NOTIFY_DIALOG_TYPE_FULLSCREEN_INTENT = 11; //显示通知弹窗，目标为打开锁屏状态下的悬浮窗

    /**
     * Time in milliseconds of the last tap that either isFastDoubleClick overload accepted. Both
     * overloads share it, so a tap accepted by one shortens the window seen by the next call to
     * the other.
     */
    private static long lastClickTime;

    /**
     * True while one of the network-limit dialogs is on screen. showWifiLimitDialog,
     * showWifiLimitDialogNoNeutral and show234GNetLimitDialog each return early while it is set.
     * Each of their button and cancel handlers clears it again.
     */
    private static boolean s_bPromptingWifiLimit = false;

    /**
     * Makes both the image and its background a single flat color, keeping each pixel's own alpha
     * so shapes and transparency survive. The background is mutated before filtering, so other
     * views built from the same drawable resource keep their look. A null view does nothing.
     */
    public static void applyColor(ImageView view, int color) {
        if (view == null) {
            return;
        }
        ColorMatrixColorFilter filter = getColorFilter(color);
        view.setColorFilter(filter);
        applyDrawable(view.getBackground(), filter);
    }

    private static void applyDrawable(Drawable drawable, ColorMatrixColorFilter filter) {
        if (drawable == null || filter == null) {
            return;
        }
        // mutate() gives this drawable its own state before the filter is set, so the filter does
        // not spread to drawables that share constant state with it.
        drawable.mutate().setColorFilter(filter);
    }

    private static void applyDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        // Builds the same flat-color filter as getColorFilter and applies it directly, without
        // mutating the drawable first.
        ColorMatrixColorFilter filter = getColorFilter(color);
        drawable.setColorFilter(filter);
    }

    /**
     * Focus is requested first because the input method only opens for the focused view. Returns
     * the input method's answer, or false for a null view.
     */
    public static boolean showKeyboard(View sipTarget) {
        if (sipTarget == null) {
            return false;
        }
        if (!sipTarget.isFocused()) {
            sipTarget.requestFocus();
        }
        InputMethodManager im = (InputMethodManager) sipTarget
                .getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return im.showSoftInput(sipTarget, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Focus and the keyboard request run 300 ms later on ObserverCenter rather than immediately.
     * Any exception inside the delayed task is swallowed, so a view that is gone by then does not
     * crash the app.
     */
    public static void asyncShowKeyboard(final View windowView) {
        if (null == windowView) return;
        ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Task2() {
            @Override
            public void call() {
                try {
                    windowView.requestFocus();
                    InputMethodManager im = (InputMethodManager) windowView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(windowView, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The matrix zeroes every input term for red, green and blue and keeps only the offset column,
     * so each output pixel takes the requested color. Alpha passes through unchanged. Example:
     * color 0xFF336699 turns any pixel into red 0x33, green 0x66, blue 0x99 at that pixel's
     * original alpha.
     */
    private static ColorMatrixColorFilter getColorFilter(int color) {
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, 1, 0
        });
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        return filter;
    }

    /**
     * Hides the keyboard attached to the view's window token. HIDE_NOT_ALWAYS leaves a keyboard
     * the user opened explicitly. Returns false for a null view, otherwise the input method's
     * result.
     */
    public static boolean hideKeyboard(View ediText) {
        if (ediText == null) {
            return false;
        }
        InputMethodManager im = (InputMethodManager) ediText
                .getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return im.hideSoftInputFromWindow(ediText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uses toggleSoftInput, which flips the current keyboard state instead of forcing it closed.
     * It therefore only hides when a keyboard is showing, which is why the no-argument
     * hideKeyboard checks isSoftShowing before calling it.
     */
    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Select-all-on-focus makes the first keystroke replace the prefilled text. The keyboard is
     * then forced open with SHOW_FORCED after a 300 ms delay on ObserverCenter. CustomTimeListener
     * uses this for the sleep-timer field.
     */
    public static void setFocusAndOpenIme(final EditText edt) {
        edt.setSelectAllOnFocus(true);
        edt.requestFocus();
        ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Task2() {
            @Override
            public void call() {
                InputMethodManager im = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * Writes through ClipboardMonitor, which receives the system ClipboardManager and the clip,
     * instead of calling the manager directly. The label "info" is only clip metadata.
     * MainActivity.getInstance() must be non-null here.
     */
    public static void copy2Clipboard(String txt) {
        ClipboardManager cm = (ClipboardManager) MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // ClipData exists from API 11; older platforms fall back to the plain-text setter.
        if (Build.VERSION.SDK_INT >= 11) {
            android.content.ClipData clip = ClipData.newPlainText("info", txt);
            ClipboardMonitor.setPrimaryClip(cm, clip);
        } else {
            ClipboardMonitor.setText(cm, txt);
        }
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Only accepted taps move lastClickTime, so a burst is measured from its first tap.
        // Example: taps at 1000, 1300 and 1600 ms return false, true, false, because 1300 is 300
        // ms after 1000 while 1600 is 600 ms after it. A difference of 0 or less counts as a new
        // tap.
        long timeD = time - lastClickTime;
        // 距上次点击不足500毫秒视为重复点击
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Same rule as the 500 ms overload with a caller-supplied window in milliseconds. It reads and
     * writes the same lastClickTime.
     */
    public static boolean isFastDoubleClick(int interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Hides only when isSoftShowing detects a keyboard, because the Context overload toggles and
     * could otherwise open one. isSoftShowing reports true on any error, so an error leads to a
     * hide attempt.
     */
    public static void hideKeyboard() {
        boolean isSoftShowing = isSoftShowing();
        if (isSoftShowing) {
            UIUtils.hideKeyboard(MainActivity.getInstance());
        }
    }

    /**
     * Navigation-bar height: the real display height minus the height available to apps, or 0 when
     * they match. Example: real 2340 px and usable 2208 px give 132. getRealMetrics needs API 17,
     * hence the annotation. Depends on MainActivity.getInstance() being non-null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * Estimates keyboard visibility as the decor view's height minus the visible frame's bottom,
     * minus the navigation bar. Nothing covering the window gives 0. Example: decor 2208, frame
     * bottom 1400 and bar 0 give 808, so it returns true. Any exception, such as a missing
     * MainActivity, also returns true.
     */
    private static boolean isSoftShowing() {
        int usableHeightSansKeyboard = 0;
        try {
            usableHeightSansKeyboard = MainActivity.getInstance().getWindow().getDecorView().getHeight();
            Rect r = new Rect();
            MainActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int heightDifference = (usableHeightSansKeyboard - r.bottom) - getSoftButtonsBarHeight();
            return (heightDifference != 0);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    public static void deleteThemeDialog(Context context,
                                         View.OnClickListener okListener) {
        // The dialog asks to delete the skin currently in use and says the default skin replaces
        // it. okListener runs on the delete button; the cancel button has no callback.
        KwDialog dialog = new KwDialog(context, -1);

        dialog.setOnlyTitle("该皮肤正在使用，删除后切换为默认皮肤，确认删除？");
        dialog.setOkBtn("删除", okListener);
        dialog.setCancelBtn("取消", null);
        dialog.show();
    }

    /**
     * Formats seconds as mm:ss. Minutes are not capped at 59 and negative input is clamped to 0.
     * Example: 125 gives "02:05", 3725 gives "62:05", and -4 gives "00:00".
     */
    public static String makeTimeString(int time) {
        StringBuffer s = new StringBuffer();
        time = time < 0 ? 0 : time;
        s.append(time / 60 < 10 ? "0" : "").append(time / 60).append(":");
        s.append(time % 60 < 10 ? "0" : "").append(time % 60);
        return s.toString();
    }

    public static void showDownLoadWhenPlayDialog(Context context) {

        // The title id is -1, so no title is set. The positive button opens SettingsFragment
        // through FragmentNavigator, and the message comes from show_download_play.
        UIUtils.showDialog(context,
                -1,
                R.string.download_play_open,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsFragment navStr = new SettingsFragment();
                        FragmentNavigator.getInstance().open(navStr);
                    }
                },
                R.string.alert_cancel,
                null, App.getInstance().getResources().getString(R.string.show_download_play));
    }

    public static void checkDownLoadWhenPlay() {
        // Prompts at most once. It returns when the show_download_when_play flag is already stored
        // or local_vip_on is off. Otherwise it shows the prompt when the user is not VIP or the
        // download-while-playing setting is off, and records the flag. A VIP with the setting
        // enabled sees nothing and records nothing, so the check runs again on the next call.
        boolean downloadPlayShowed = ConfigStore.getBoolean("", "show_download_when_play", false);
        if (downloadPlayShowed) return;
        if (!ConfigStore.getBoolean("", "local_vip_on", false)) return;
        //判断是否是vip
        //是否开启边下边播的开关
        if (!UserManager.getVipMgr().isVip(false) ||
                !ConfigStore.getBoolean("", "download_when_play_setting_enable",
                        SampleSizeCalculator.getSwitchDefault(SwitchKey.DOWNLOAD_WHEN_PLAY))) {
            showDownLoadWhenPlayDialog(MainActivity.getInstance());
            ConfigStore.putBoolean("", "show_download_when_play", true, false);
        }
    }

    public static void dynamicDealDivider(View view, boolean last, boolean next) {
        // next chooses the bottom padding and last the top: 15 dp when true, 5 dp when false.
        // Example: last true and next false give 15 dp on top and 5 dp below. Each setPadding runs
        // only when the value differs and also zeroes left and right padding. The second pair
        // reads the bottom padding the first pair may just have set.
        int larger = DensityUtils.dp2px(15);
        int effect = DensityUtils.dp2px(5);

        if (next) {
            if (view.getPaddingBottom() != larger) {
                view.setPadding(0, view.getPaddingTop(), 0, larger);
            }
        } else {
            if (view.getPaddingBottom() != effect) {
                view.setPadding(0, view.getPaddingTop(), 0, effect);
            }
        }

        if (last) {
            if (view.getPaddingTop() != larger) {
                view.setPadding(0, larger, 0, view.getPaddingBottom());
            }
        } else {
            if (view.getPaddingTop() != effect) {
                view.setPadding(0, effect, 0, view.getPaddingBottom());
            }
        }

    }

    public static void showCopyRightInfo(Context context, Music music) {
        // Lists artist, album and mm:ss duration, and adds upload details only when uploadFlag is
        // "1". A flagged song without an uploader gets a single third-party-source note instead.
        // The text is shown through showSongInfoDialog with the song name as title and a confirm
        // button.
        StringBuilder builder = new StringBuilder();
        builder.append("歌手名：" + music.artist + "\n");
        builder.append("专辑名：" + music.album + "\n");
        builder.append("时长：" + makeTimeString(music.duration));

        if ("1".equals(music.uploadFlag)) {
            if (TextUtils.isEmpty(music.uploader)) {
                builder.append("\n\n该歌曲来自第三方网站");
            } else {
                builder.append("\n\n上传者：" + music.uploader + "\n");
                builder.append("上传时间：" + music.uploadTime + "\n");
                if (TextUtils.isEmpty(music.uploader)
                        && TextUtils.isEmpty(music.uploadTime)) {
                    builder.append("位置：" + music.uploadLocation + "\n\n");
                }
                builder.append("该资源由用户上传，声海音乐未对其进行任何修改，不保证其内容正确性、合法性或可靠性。如有更多资源，可在\nhttp://upload.example/login.php处上传。");
            }
        }
        showSongInfoDialog(context, music.name,
                R.string.alert_confirm, builder.toString());
    }

    public static void showCutDownQualityToast(Context context, List<Music> musics) {
        // The first song alone decides whether the current quality setting is reduced for this
        // list. If it is, QualityHelper counts the reduced songs in the whole list and the count
        // is formatted into play_all_reduce_quality. A count of 0, a null context or an empty list
        // shows nothing.
        if (context != null && musics != null && !musics.isEmpty()) {
            DownloadProxy.Quality quality = QualityUtils.getCurrentQuality();
            if (QualityHelper.needReduceQuality(musics.get(0), quality)) {
                int count = QualityHelper.countReducedMusic(musics, quality);
                if (count > 0) {
                    ToastUtils.showToast(String.format(context.getString(R.string.play_all_reduce_quality), count));
                }
            }
        }
    }

    public static void showEditDialog(Context context, MusicList list,
                                      Music music, OnEditDialogCompleteListener listener) {
        // The edit form is prefilled by EditDialogListener, which also validates and saves on OK.
        // Cancelling by back press or an outside tap reopens showInfoDialog. That dialog's edit
        // button comes back here, so the two alternate until the user confirms or closes the info
        // dialog.
        View contentView = View.inflate(context, R.layout.dialog_edit_music_info, null);

        EditDialogListener editDialogListener = new EditDialogListener(list,
                music, contentView, listener);

        KwDialog dialog = new KwDialog(context, true);
        dialog.setTitle(R.string.alert_title_modify_music_info);
        dialog.setTitleDividerVisible();
        dialog.setContentView(contentView);
        dialog.setOkBtn(R.string.alert_confirm, editDialogListener);
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Registered after show(); cancellation only arrives through later UI events, so the
        // listener is in place when it matters.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showInfoDialog(context, list, music, listener);
            }
        });
    }

    public static void showInfoDialog(final Context context,
                                      final MusicList list, final Music music,
                                      final OnEditDialogCompleteListener listener) {
        View contentView = View.inflate(context, R.layout.dialog_song_info, null);
        TextView tvSongArtist = (TextView) contentView.findViewById(R.id.tvSongArtist);
        TextView tvSongAlum = (TextView) contentView.findViewById(R.id.tvSongAlum);
        TextView tvSongDuration = (TextView) contentView.findViewById(R.id.tvSongDuration);
        TextView tvSongFilesize = (TextView) contentView.findViewById(R.id.tvSongFilesize);
        TextView tvSongFilPath = (TextView) contentView.findViewById(R.id.tvSongFilPath);
        TextView tvSongFomat = (TextView) contentView.findViewById(R.id.tvSongFomat);
        LinearLayout llytSongDuration = (LinearLayout) contentView.findViewById(R.id.llytSongDuration);
        LinearLayout llytSongPath = (LinearLayout) contentView.findViewById(R.id.llytSongPath);
        // The song name becomes the dialog title, with "未知" ("unknown") when it is empty. Artist,
        // album and format use the same fallback below.
        String name = TextUtils.isEmpty(music.name) ? "未知" : music.name;
        if (TextUtils.isEmpty(music.artist)) {
            tvSongArtist.setText("未知");
        } else {
            tvSongArtist.setText(music.artist);
        }
        if (TextUtils.isEmpty(music.album)) {
            tvSongAlum.setText("未知");
        } else {
            tvSongAlum.setText(music.album);
        }
        // Changes the Music passed in: a zero size is read from the file on disk and stored back
        // as an int, so later dialogs reuse it.
        if (music.fileSize == 0 && !TextUtils.isEmpty(music.filePath)) {
            music.fileSize = (int) FileUtils.getFileLength(music.filePath);
        }
        String strFileSize = "";
        // Size is first cut to whole KB; 1024 KB or more is shown in MB with two decimals.
        // Example: 5,452,595 bytes is 5324 KB, shown as "5.20 MB". 300,000 bytes is 292 KB, shown
        // as "292 KB".
        long size = music.fileSize / 1024;
        if (size >= 1024) {
            float f = (float) size / 1024;
            strFileSize = String.format("%.2f MB", f);
        } else {
            strFileSize = String.format("%d KB", size);
        }

        // Files under 1 KB give size 0 and show "0" instead of "0 KB".
        tvSongFilesize.setText(size == 0 || TextUtils.isEmpty(strFileSize) ? "0" : strFileSize);

        if (music.duration <= 0) {
            llytSongDuration.setVisibility(View.GONE);
        } else {
            llytSongDuration.setVisibility(View.VISIBLE);
            tvSongDuration.setText(makeTimeString(music.duration));
        }

        // A missing format is taken from DownCacheMgr for the file path and stored on the Music in
        // lower case. Later calls then skip the lookup.
        if (TextUtils.isEmpty(music.format) && !TextUtils.isEmpty(music.filePath)) {
            String format = DownCacheMgr.getSongFormat(music.filePath);
            if (!TextUtils.isEmpty(format)) {
                music.format = format.toLowerCase();
            }
        }

        if (TextUtils.isEmpty(music.format)) {
            tvSongFomat.setText("未知");
        } else {
            tvSongFomat.setText(music.format);
        }

        // The path row is hidden when there is no file, or when DownCacheMgr treats the path as a
        // finished cache song.
        if (TextUtils.isEmpty(music.filePath) || DownCacheMgr.isFinishedCacheSong(music.filePath)) {
            llytSongPath.setVisibility(View.GONE);
        } else {
            llytSongPath.setVisibility(View.VISIBLE);
            tvSongFilPath.setText(music.filePath);
        }

        // The cancel-side button carries the edit label and swaps this dialog for showEditDialog
        // with the same list, song and listener.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(context, list, music, listener);
            }
        };
        KwDialog dialog = new KwDialog(context, true);
        dialog.setTitle(name);
        dialog.setTitleDividerVisible();
        dialog.setContentView(contentView);
        dialog.setOkBtn(R.string.alert_confirm, null);
        dialog.setCancelBtn(R.string.alert_edit, cancelListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void showApeDownLoadForVip(Context context, UserInfo userInfo, PsrcInfo psrcInfo) {
        // The user is addressed by nickname, or by username when the nickname is empty, in
        // ape_vip_upgrade. The confirm button uses PayForVipListener with the APE type, which
        // takes that listener's final branch.
        String vipName = null;
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            vipName = userInfo.getUsername();
        } else {
            vipName = userInfo.getNickname();
        }
        Resources rs = context.getResources();
        String description = String.format(rs.getString(R.string.ape_vip_upgrade), vipName);
        UIUtils.showDialog(context,
                -1,
                R.string.up_vip_now,
                new PayForVipListener(PayForVipListener.PAY_TYPE_APE4VIP, psrcInfo),
                R.string.alert_cancel,
                null,
                description);
    }

    public static void showUpdateVipDialog(Context context, UserInfo userInfo, PsrcInfo psrcInfo) {
        // Returns for a null userInfo. Otherwise it follows the same pattern as the APE prompt:
        // nickname or username goes into update_vip, and the update type also reaches
        // PayForVipListener's final branch.
        if (userInfo == null) {
            return;
        }
        String vipName = null;
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            vipName = userInfo.getUsername();
        } else {
            vipName = userInfo.getNickname();
        }
        Resources rs = context.getResources();
        String description = String.format(rs.getString(R.string.update_vip), vipName);
        UIUtils.showDialog(context,
                -1,
                R.string.up_vip_now,
                new PayForVipListener(PayForVipListener.PAY_TYPE_UPDATE, psrcInfo),
                R.string.alert_cancel,
                null,
                description);
    }

    public static void showReceiveVipDialog(Context context, PsrcInfo psrcInfo) {
        // Fixed message with no user name. The confirm button sends PAY_TYPE_RECEIVE, which has
        // its own branch in PayForVipListener.
        Resources rs = context.getResources();
        String description = rs.getString(R.string.receive_vip_tip);
        UIUtils.showDialog(context,
                -1,
                R.string.receive_vip_now,
                new PayForVipListener(PayForVipListener.PAY_TYPE_RECEIVE, psrcInfo),
                R.string.alert_cancel,
                null,
                description);
    }

    public static void showSubscribeVipDialog(Context context, PsrcInfo psrcInfo) {
        // Same shape as the receive prompt, using the subscribe text and PAY_TYPE_SUBSCRIBE.
        Resources rs = context.getResources();
        String description = rs.getString(R.string.subscribe_vip_tip);
        UIUtils.showDialog(context,
                -1,
                R.string.subscribe_vip_now,
                new PayForVipListener(PayForVipListener.PAY_TYPE_SUBSCRIBE, psrcInfo),
                R.string.alert_cancel,
                null,
                description);
    }

    public static void showPayForVipDialog(Context context, UserInfo userInfo, int remainDays, PsrcInfo psrcInfo) {
        if (userInfo == null) {
            return;
        }
        String vipName = null;
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            vipName = userInfo.getUsername();
        } else {
            vipName = userInfo.getNickname();
        }
        Resources rs = context.getResources();
        // Text and stored flag follow the sign of remainDays. Above 0, renewals_vip_over is used
        // and show_vip_expire is stored. Zero or below, renewals_vip_almost_over gets the absolute
        // day count and show_vip_expire_later is stored. Example: remainDays -3 fills in "3". The
        // flags are written before the dialog is shown, whatever the user then picks.
        String description = "";
        if (remainDays > 0) {
            description = String.format(rs.getString(R.string.renewals_vip_over), vipName);
            ConfigStore.putBoolean("", "show_vip_expire", true, false);
        } else {
            description = String.format(rs.getString(R.string.renewals_vip_almost_over), vipName, "" + Math.abs(remainDays));
            ConfigStore.putBoolean("", "show_vip_expire_later", true, false);
        }
        UIUtils.showDialog(context,
                -1,
                R.string.renewal_vip_now,
                new PayForVipListener(PayForVipListener.PAY_TYPE_RENEWALS, psrcInfo),
                R.string.alert_cancel,
                null,
                description);
    }

    public static synchronized void showWifiLimitDialog(Context context,
                                                        final WifiLimitDialogListener mListener) {
        // The method is synchronized on the class like its two siblings. While
        // s_bPromptingWifiLimit is set, the call is dropped and mListener is never told.
        if (s_bPromptingWifiLimit)
            return;

        s_bPromptingWifiLimit = true;
        // Each way out reports a code to mListener and clears the flag: connect, the cancel
        // button, and back-press or outside cancellation.
        KwDialog alertDialog = new KwDialog(context, -1);
        alertDialog.setTitle("当前2G/3G/4G网络");
        alertDialog.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
        alertDialog.setOkBtn("连接网络", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET);
                }
                s_bPromptingWifiLimit = false;
            }
        });
        alertDialog.setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                }
                s_bPromptingWifiLimit = false;
            }
        });
        // Back-press and outside-tap cancellation also report BUTTON_CANCEL, so the caller gets an
        // answer for that path too.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null)
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                dialog.dismiss();
                s_bPromptingWifiLimit = false;
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    //  wifi仅联网 播放显示框
    public static void showWifiOnlyDialog(Context context,
                                          final OnlyWifiListenerImp listener) {
        // When the only-wifi mode does not block the connection, onClickConnect runs at once and
        // no dialog appears. Otherwise the limit dialog's codes map to onCancel or onClickConnect,
        // and any other code is ignored. A null listener is allowed on every path.
        if (!NetworkStateUtil.isOnlyWifiConnect()) {
            if (listener != null) {
                listener.onClickConnect();
            }
            return;
        }
        showWifiLimitDialog(context, new WifiLimitDialogListener() {
            @Override
            public void WifiLimitDialogListener_OnClick(int iButton) {
                switch (iButton) {
                    case WifiLimitDialogListener.BUTTON_CANCEL:
                        if (listener != null)
                            listener.onCancel();
                        break;
                    case WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET:
                        if (listener != null) {
                            listener.onClickConnect();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same title, text, flag handling and listener codes as showWifiLimitDialog; the body matches
     * it line for line.
     */
    public static synchronized void showWifiLimitDialogNoNeutral(Context context, final WifiLimitDialogListener mListener) {
        if (s_bPromptingWifiLimit)
            return;

        s_bPromptingWifiLimit = true;
        KwDialog alertDialog = new KwDialog(context, -1);
        alertDialog.setTitle("当前2G/3G/4G网络");
        alertDialog.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
        alertDialog.setOkBtn("连接网络", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET);
                }
                s_bPromptingWifiLimit = false;
            }
        });
        alertDialog.setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                }
                s_bPromptingWifiLimit = false;
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null)
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                dialog.dismiss();
                s_bPromptingWifiLimit = false;
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    public static synchronized void show234GNetLimitDialog(Context context, final WifiLimitDialogListener mListener) {
        if (s_bPromptingWifiLimit)
            return;

        // Only a live Activity can host this dialog. The check runs before the flag is set, so a
        // finishing Activity leaves the flag clear for the next caller.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        s_bPromptingWifiLimit = true;
        KwDialog alertDialog = new KwDialog(context, -1);
        alertDialog.setTitle("当前2G/3G/4G网络");
        alertDialog.setMessage("你正处在非WiFi环境，继续播放会消耗流量，运营商可能收取费用，是否继续？");
        alertDialog.setOkBtn("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On continue the flag is cleared before the listener runs, so the listener may
                // open another limit dialog. The cancel paths clear it afterwards.
                s_bPromptingWifiLimit = false;
                if (mListener != null) {
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET);
                }
            }
        });
        alertDialog.setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                }
                s_bPromptingWifiLimit = false;
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null)
                    mListener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
                dialog.dismiss();
                s_bPromptingWifiLimit = false;
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    public static ControlsHider showAlertWindowDialog(Context context, DialogInterface.OnDismissListener listener) {
        if (context == null) {
            return null;
        }
        // Non-cancelable tip for the floating-window permission. Its image follows
        // OverlayPermissionManager's system flags, or stays as inflated when neither flag is set.
        // The in-layout OK button cancels it. Returns null for a null context, otherwise the
        // dialog so the caller can close it.
        final ControlsHider alertDialog = new ControlsHider(context);
        View view = View.inflate(context, R.layout.oppo_alertwnd_dialog, null);
        ImageView ivTips = (ImageView) view.findViewById(R.id.iv_tips);
        if (OverlayPermissionManager.IS_OPPO3_SYSTEM) {
            ivTips.setImageResource(R.drawable.oppo_floatwnd_tip);
        } else if (OverlayPermissionManager.IS_HUAWEI_V4_SYSTEM) {
            ivTips.setImageResource(R.drawable.huawei_float_tip);
        }
        view.findViewById(R.id.dlg_oppo_okbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.showContent(view, 17, R.style.AlertDialog);
        // The dismiss listener is attached after showContent and only when one was passed.
        if (listener != null) {
            alertDialog.setOnDismissListener(listener);
        }
        return alertDialog;
    }

    public static void showFlymeDialog(final Context context) {
        // Non-cancelable lock-screen permission tip. Both buttons store desk_lock_flyme_tip as
        // true before closing. The settings button also opens the app's permission page through
        // PermissionSettingUtils.
        final ControlsHider flymeDialog = new ControlsHider(context);
        View view = View.inflate(context, R.layout.flyme_lock_dialog, null);
        view.setBackgroundResource(R.drawable.lock_flyme_bg);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigStore.putBoolean("", "desk_lock_flyme_tip", true, true);
                flymeDialog.cancel();
            }
        });
        view.findViewById(R.id.dialog_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigStore.putBoolean("", "desk_lock_flyme_tip", true, true);
                PermissionSettingUtils.openSettings(context);
                flymeDialog.cancel();
            }
        });
        flymeDialog.setCancelable(false);
        flymeDialog.showContent(view, 17, R.style.AlertDialog);
    }

    public static KwDialog showOverLayTipDialog(Context context, View.OnClickListener okListener,
                                                DialogInterface.OnDismissListener dismissListener) {
        if (context == null) {
            return null;
        }
        // Replaces the first instruction step with the settings path for the first
        // OverlayPermissionManager system flag that is set; the layout's own text stays when none
        // is. OK runs okListener and outside taps do nothing. Returns null for a null context.
        View view = View.inflate(context, R.layout.xiaomi_v5_dialog, null);
        TextView tvShowPath = (TextView) view.findViewById(R.id.tv_show_path);
        if (OverlayPermissionManager.IS_OPPO3_SYSTEM) {
            tvShowPath.setText("1.依次进入手机自带的手机管家>隐私权限>悬浮窗管理");
        } else if (OverlayPermissionManager.IS_HUAWEI_V4_SYSTEM) {
            tvShowPath.setText("1.依次进入手机自带的手机管家>权限管理>悬浮窗(最底部)");
        } else if (OverlayPermissionManager.IS_GIONEE_N_SYSTEM) {
            tvShowPath.setText("1.依次进入手机自带的系统管家>应用悬浮显示");
        } else if (OverlayPermissionManager.IS_XIAOMI_V5_SYSTEM) {
            tvShowPath.setText("1.依次进入系统设置>更多应用>声海音乐>权限管理(页面最底部)");
        }
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitle(R.string.desk_lrc);
        dialog.setContentView(view);
        dialog.setOkBtn(R.string.alert_go_set, okListener);
        dialog.setCancelBtn(R.string.alert_iknow, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The dismiss listener is attached after show() and only when given.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }

    /**
     * 通用的确认弹框，里面的内容可以自定义
     *
     * @param title            标题
     * @param message          对话框所要显示的内容
     */
    public static void showCustomDialog(String title, String message,
                                        String okTxt, String canceltxt,
                                        final View.OnClickListener listener,
                                        final View.OnClickListener cancelBtnListener) {

        // Always builds on MainActivity.getInstance(), since the method takes no Context. Push
        // type 1 is set on the dialog. Of the two button handlers here, only cancel calls
        // dismiss(); OK only forwards to listener.
        LayoutInflater inflater = LayoutInflater.from(MainActivity.getInstance());
        View view = inflater.inflate(R.layout.ixrovik_custom_dialog, null);
        final KwDialog kwDialog = new KwDialog(MainActivity
                .getInstance(), view);
        kwDialog.setMessage(message);
        kwDialog.setPushType(1);
        kwDialog.setOkBtn(okTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

            }
        });

        kwDialog.setCancelBtn(canceltxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelBtnListener != null) {
                    cancelBtnListener.onClick(v);
                }
                kwDialog.dismiss();
            }
        });

        // The title view is filled and made visible only for a non-empty title and only when the
        // custom layout provides one.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = kwDialog.getTitleView();
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
        kwDialog.show();

    }

    public static void slideOut(View view) {
        // Moves the view down by one screen height over 250 ms while fading to half opacity, then
        // pops the fragment stack in onAnimationEnd.
        ViewPropertyAnimator animator = view.animate().translationXBy(0).translationYBy(DisplayUtils.screenHeight)
                .setDuration(250).alpha(0.5f);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FragmentNavigator.getInstance().goBack();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // At animation start it makes the current fragment's view visible, or shows the
                // home page when FragmentNavigator has no current fragment.
                Fragment fragment = FragmentNavigator.getInstance().getCurrentFragment();
                if (fragment == null) {
                    MainActivity.getInstance().showHomePage();
                } else {
                    View view = fragment.getView();
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
    }

    /**
     * 自定义的可以显示title的dialog window
     */
    public static KwDialog showSongInfoDialog(Context context, String title, int okBtnTxt, CharSequence message) {
        // An okBtnTxt of -1 omits the OK button, and an empty title leaves the title unset.
        // Returns null when show() throws, so callers must check the result.
        KwDialog dialog = new KwDialog(context, true);
        dialog.setTitleDividerVisible();
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (okBtnTxt != -1) {
            dialog.setOkBtn(okBtnTxt, null);
        }
        dialog.setMessage(message);
        try {
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } catch (Exception e) {
            dialog = null;
        }
        return dialog;
    }

    public static AlertDialog showLimtDialog(Context context,
                                             DialogInterface.OnClickListener listener,
                                             int titleId,
                                             int posId,
                                             int nuId,
                                             int negId,
                                             int infoId) {
        // Uses the platform AlertDialog, and all three buttons share one listener that tells them
        // apart by its which argument. A button id of -1 omits that button; the title needs a
        // positive id. The dialog ignores back and outside taps. Returns null if show() throws.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleId > 0) {
            builder.setTitle(titleId);
        }
        if (posId != -1) {
            builder.setPositiveButton(posId, listener);
        }

        if (nuId != -1) {
            builder.setNeutralButton(nuId, listener);
        }

        if (negId != -1) {
            builder.setNegativeButton(negId, listener);
        }

        builder.setMessage(infoId);
        try {
            AlertDialog alertDialog = builder.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            return alertDialog;
        } catch (Exception e) {
        }
        return null;
    }

    public static KwDialog showDialog(Context context, int titleId,
                                      int positiveId,
                                      View.OnClickListener posL, int negetiveId,
                                      View.OnClickListener negL, CharSequence message) {
        // Shared builder behind most prompts in this class. The title needs a positive id, a
        // button id of -1 drops that button, and the dialog closes on an outside tap. Returns null
        // when show() throws, for example on a context that cannot host a window.
        KwDialog dialog = new KwDialog(context, -1);

        if (titleId > 0) {
            dialog.setTitle(titleId);
        }
        if (positiveId != -1) {
            dialog.setOkBtn(positiveId, posL);
        }

        if (negetiveId != -1) {
            dialog.setCancelBtn(negetiveId, negL);
        }

        dialog.setMessage(message);

        try {
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            dialog = null;
        }

        return dialog;
    }

    public static void showEarPhoneTipDialog(Context context) {
    }

    public static ControlsHider showNotificationDialog(Context context) {
        return null;
    }

    private static boolean needShowNotifyDialog(int type) {
        // True only when no notify_dia record exists for this type and the stored notify_dia_date
        // differs from today's DateFormatter string, compared ignoring case.
        boolean showed = ConfigStore.hasNotifyShown("", "notify_dia", "notify_dia", String.valueOf(type));
        if (showed) return false;
        String lastShowDate = ConfigStore.getString("", "notify_dia_date", "");
        String today = new DateFormatter().getToday();
        return !today.equalsIgnoreCase(lastShowDate);
    }

    public static boolean showNotificationDialog(Context context, int type) {
        return false;
    }

    private static String getNotifyDiaText(int type) {
        // Both lock-screen types get text about the notification and banner switches; every other
        // type gets the general push-promotion text.
        switch (type) {
            case NOTIFY_DIALOG_TYPE_FULLSCREEN_INTENT:
                return "需要打开横幅通知开关才能使用锁屏功能";
            case NOTIFY_DIALOG_TYPE_LOCKSCREEN:
                return "需要打开通知权限和横幅通知开关才能使用锁屏功能";
            default:
                return "及时收到热门歌单推送\n获取活动、更新等消息";
        }
    }

    private static String getNotifyDiaTitle(int type) {
        // Every type gets the same title.
        switch (type) {
            default:
                return "打开通知";
        }

    }

    public static void showScanLocalMusicDialog() {
        // Built on the application context. Both the confirm and the cancel button launch
        // EntryActivity, so either choice leads into the app. If show() fails there, showDialog
        // returns null and nothing opens.
        UIUtils.showDialog(App.getInstance(),
                R.string.widget_dialog_title,
                R.string.widget_dialog_comfirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity();
                    }

                },
                R.string.widget_dialog_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity();
                    }
                }, App.getInstance().getResources().getString(R.string.widget_dialog_message));
    }

    private static void startActivity() {
        // The extra flags the launch as a jump for EntryActivity. FLAG_ACTIVITY_NEW_TASK is
        // required because the launch comes from the Application context, not an Activity.
        Intent intent = new Intent(App.getInstance(), EntryActivity.class);
        intent.putExtra("cn.zenrevik.ixrovik.JUMP_ACTION", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void showNoCopyrightDialog() {
        // This and the next three prompts use MainActivity, a fixed alert title and a single
        // acknowledge button with no callback. They differ only in button text and message.
        showDialog(MainActivity.getInstance(), R.string.alert_title, R.string.alert_iknow_for_man, null, -1, null, MainActivity.getInstance().getResources().getString(R.string.vip_copyright_play_tips_forsimplesong));
    }

    public static void showNoCanPlayDialog() {
        showDialog(MainActivity.getInstance(), R.string.alert_title, R.string.alert_cancel_im, null, -1, null, MainActivity.getInstance().getResources().getString(R.string.vip_only_play_tips_forsimplesong));
    }

    public static void showPreSellDialog() {
        showDialog(MainActivity.getInstance(), R.string.alert_title, R.string.alert_iknow_for_man, null, -1, null, MainActivity.getInstance().getResources().getString(R.string.vip_album_to_presell_tips));
    }

    public static void showSonglistNoCopyrightDialog() {
        showDialog(MainActivity.getInstance(), R.string.alert_title, R.string.alert_iknow_for_man, null, -1, null, MainActivity.getInstance().getResources().getString(R.string.vip_copyright_play_tips_forsonglist));
    }

    public static void showOnlyMessageDialog(Context context,
                                             CharSequence message, View.OnClickListener okButtonListener) {
        // No title; confirm runs okButtonListener and cancel has no callback.
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setOnlyMessage(message);
        dialog.setCancelBtn("取消", null);
        dialog.setOkBtn("确定", okButtonListener);

        dialog.show();
    }

    public static void showDeleteConfirmDialog(String message, final SimpleDialogListener listener) {
        // Returns silently when MainActivity is absent. The message is drawn black at 16 in unit
        // 2, which is TypedValue.COMPLEX_UNIT_SP. OK calls listener.onOKClick; cancel has no
        // callback.
        Context context = MainActivity.getInstance();
        if (context == null) {
            return;
        }
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setNoTitleBar();
        dialog.setMessage(message);
        TextView messageView = dialog.getMessageView();
        messageView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black));
        messageView.setTextSize(2, 16.0F);
        dialog.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOKClick();
                }
            }
        });
        dialog.setCancelBtn("取消", null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void showWechatDialog(Context context, String state) {
        // Shows noversion_msg as the title with no content view and a bare OK button.
        String title = context.getResources().getString(R.string.noversion_msg);
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setOkBtn("确定", null);
        dialog.setTitle(title);
        dialog.setNoContentView();
        dialog.show();
    }

    public static void showSimpleDialogForSubscribe(String message, String title, SimpleDialogListener listener) {
        // Arguments shift on delegation. The fixed subscribe text becomes the title, message stays
        // the message, the caller's title becomes the OK label, and the fixed hesitant phrase
        // becomes the cancel label.
        showSimpleDialog("订阅最新", message, title, "再想想o(╯□╰)o", listener, null);
    }

    public static void showSimpleDialog(String title, String message, String okBtnTxt, String cancelBtnTxt,
                                        final SimpleDialogListener okListener,
                                        final SimpleDialogListener cancelListener) {
        // Delegates with cancelable true, so back press and outside taps both close the dialog.
        showSimpleDialog(title, message, okBtnTxt, cancelBtnTxt, okListener, cancelListener, true);
    }

    public static void showSimpleDialog(String title, String message, String okBtnTxt, String cancelBtnTxt,
                                        final SimpleDialogListener okListener,
                                        final SimpleDialogListener cancelListener, boolean cancelable) {
        // Returns silently without MainActivity. An empty title removes the title bar. cancelable
        // governs both back-press and outside-tap dismissal.
        Context context = MainActivity.getInstance();
        if (context == null) {
            return;
        }
        KwDialog dialog = new KwDialog(context, -1);
        if (TextUtils.isEmpty(title)) {
            dialog.setNoTitleBar();
        } else {
            dialog.setTitle(title);
        }

        dialog.setMessage(message);

        dialog.setOkBtn(okBtnTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onOKClick();
                }
            }
        });

        // The cancel button invokes cancelListener.onOKClick, the interface's only method.
        dialog.setCancelBtn(cancelBtnTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onOKClick();
                }
            }
        });

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public static void showSimpleDialog(String message, SimpleDialogListener okListener) {
        // Fixed title, OK and cancel labels; the cancel button has no callback.
        showSimpleDialog("提示", message, "确定", "取消", okListener, null);
    }

    public static void showContextMenu(String title, String item1, String item2,
                                       final SimpleDialogListener item1Listener,
                                       final SimpleDialogListener item2Listener) {
        // A two-choice menu built from the OK and middle buttons stacked vertically. Both item
        // listeners may be null, and the menu closes on back press or an outside tap.
        Context context = MainActivity.getInstance();
        if (context == null) {
            return;
        }

        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitle(title);
        dialog.setOkBtn(item1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item1Listener != null) {
                    item1Listener.onOKClick();
                }
            }
        });
        dialog.setMidBtn(item2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item2Listener != null) {
                    item2Listener.onOKClick();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonVertical();
        dialog.show();
    }

    public static void showLoginDialog() {
        LoginJumperUtils.jumpToLoginWithToast(R.string.login_to_opt, null);
    }

    /**
     * Codes the network-limit dialogs pass back. showWifiOnlyDialog maps BUTTON_CANCEL and
     * BUTTON_CONNECT_TO_INTERNET to its own listener.
     */
    public interface WifiLimitDialogListener {
        int BUTTON_CONNECT_TO_INTERNET = 0;
        int BUTTON_LISTEN_LOCAL_MUSIC = 1;
        int BUTTON_CANCEL = 2;

        void WifiLimitDialogListener_OnClick(int iButton);
    }

    public interface OnEditDialogCompleteListener {

        /**
         * Called with the edited Music only after modifyMusicInfo reports success.
         */
        void onComplete(Music music);
    }

    /**
     * OK handler of the edit dialog. It edits the given Music in place and saves it with mList
     * through the music manager.
     */
    static class EditDialogListener implements View.OnClickListener {
        private EditText mTitleEditText, mArtistEditText, mAlbumEditText;
        private Music mMusic;
        private OnEditDialogCompleteListener mListener = null;
        private MusicList mList;

        /**
         * This constructor leaves mList and mListener null, so no completion callback fires after
         * a save.
         */
        public EditDialogListener(Context context, Music music, View rootView) {
            this.mMusic = music;
            initView(rootView);
        }

        public EditDialogListener(MusicList list, Music music, View rootView,
                                  OnEditDialogCompleteListener listener) {
            this.mList = list;
            this.mMusic = music;
            this.mListener = listener;
            initView(rootView);
        }

        /**
         * Each field is prefilled only when the song has a value; otherwise it stays as inflated.
         */
        void initView(View rootView) {
            this.mTitleEditText = rootView
                    .findViewById(R.id.dialog_edit_music_info_title);
            this.mArtistEditText = rootView
                    .findViewById(R.id.dialog_edit_music_info_artist);
            this.mAlbumEditText = rootView
                    .findViewById(R.id.dialog_edit_music_info_album);
            if (!TextUtils.isEmpty(mMusic.name)) {
                this.mTitleEditText.setText(mMusic.name);
            }
            if (!TextUtils.isEmpty(mMusic.artist)) {
                this.mArtistEditText.setText(mMusic.artist);
            }

            if (!TextUtils.isEmpty(mMusic.album)) {

                this.mAlbumEditText.setText(mMusic.album);
            }
        }

        @Override
        public void onClick(View v) {
            hideKeyboard(mTitleEditText);
            // An empty trimmed title stops the save with a toast and changes nothing.
            String titleResult = mTitleEditText.getText().toString().trim();
            if (TextUtils.isEmpty(titleResult)) {
                ToastUtils.showResToast(R.string.alert_toast_modify_without_title);
                return;
            }

            boolean isMusicTextChanged = false;
            if (!titleResult.equals(mMusic.name)) {
                mMusic.name = titleResult;
                isMusicTextChanged = true;
            }
            // An empty artist or album is stored as a fixed unknown-artist or unknown-album text.
            // A cleared field therefore always differs from the stored value, even when that value
            // already is the placeholder, and counts as a change. Only a stored empty string
            // matches a cleared field.
            String artistResult = mArtistEditText.getText().toString().trim();
            if (!artistResult.equals(mMusic.artist)) {
                if (artistResult.length() == 0) {
                    mMusic.artist = "未知歌手";
                } else {
                    mMusic.artist = artistResult;
                }
                isMusicTextChanged = true;
            }
            String albumResult = mAlbumEditText.getText().toString().trim();
            if (!albumResult.equals(mMusic.album)) {
                if (albumResult.length() == 0) {
                    mMusic.album = "未知专辑";
                } else {
                    mMusic.album = albumResult;
                }
                isMusicTextChanged = true;
            }
            // With nothing changed the user is told so and no save is attempted. Fields are
            // written to mMusic before saving, so a failed save leaves the in-memory object
            // edited.
            if (!isMusicTextChanged) {
                ToastUtils.showToast("歌曲信息没有改变！");
                return;
            }
            if (UserManager.getMusicManager().modifyMusicInfo(mList, mMusic)) {
                ToastUtils.showToast("歌曲信息修改成功！");
                if (mListener != null) {
                    mListener.onComplete(mMusic);
                }
            } else {
                ToastUtils.showToast("歌曲信息修改失败！");
            }

        }
    }

    /**
     * The tip for MIUI V5, where desk lyrics need the floating-window permission: OK opens the
     * app's details page. Unless isFirstShow, a "don't show again" box is offered.
     */
    public static void showV5TipDialog(Context context, boolean isFirstShow) {
        if (context == null) {
            return;
        }
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.xiaomi_v5_dialog, null);
        // The checkbox is added in code with id cb_not_show, which MiuiV5Listener looks up. On
        // first show it is absent and the listener skips the lookup.
        if (!isFirstShow) {
            CheckBox notShow = new CheckBox(context);
            notShow.setId(R.id.cb_not_show);
            notShow.setText("不再提示");
            view.addView(notShow);
        }
        final MiuiV5Listener listener = new MiuiV5Listener(context, view, isFirstShow);
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitle(R.string.desk_lrc);
        dialog.setContentStubLayout(view);
        dialog.setOkBtn(R.string.alert_go_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the clicked button a known id so the shared MiuiV5Listener can tell OK
                // from the cancel-side button. The cancel handler below does the same with
                // cancel_btn.
                v.setId(R.id.ok_btn);
                listener.onClick(v);
            }
        });
        dialog.setCancelBtn(R.string.alert_iknow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setId(R.id.cancel_btn);
                listener.onClick(v);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Handles both buttons of the desk-lyrics tip. It tracks the checkbox state in mCheck and
     * whether this is the first show.
     */
    private static class MiuiV5Listener implements View.OnClickListener {
        private boolean mCheck;
        private Context mContext;
        private boolean mIsFirstShow;

        public MiuiV5Listener(Context context, View rootView, boolean isFirstShow) {
            this.mContext = context;
            this.mIsFirstShow = isFirstShow;
            init(rootView, isFirstShow);
        }

        /**
         * On first show there is no checkbox to look up, so init returns early and mCheck stays
         * false.
         */
        private void init(View rootView, Boolean isFirstShow) {
            if (isFirstShow) {
                return;
            }
            CheckBox cbNotShow = (CheckBox) rootView.findViewById(R.id.cb_not_show);
            cbNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mCheck = isChecked;
                }
            });
            cbNotShow.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // OK enables desk lyrics, opens the system app-details screen for this package and
            // tells ActivityHelper a permission page opened. The cancel-side button turns desk
            // lyrics off only on first show.
            if (id != R.id.cancel_btn) {
                if (id == R.id.ok_btn) {
                    ConfigStore.putBoolean("", "desk_lrc_enable", true, true);
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", "cn.zenrevik.ixrovik", null));
                    mContext.startActivity(intent);
                    ActivityHelper.onPermissionSettingOpened(mContext, mIsFirstShow);
                }
            } else if (mIsFirstShow) {
                ConfigStore.putBoolean("", "desk_lrc_enable", false, true);
            }
            // Whichever button was pressed, a ticked checkbox stores desk_lrc_v5_tip.
            if (mCheck) {
                ConfigStore.putBoolean("", "desk_lrc_v5_tip", true, false);
            }
        }
    }

    public static void showCreatShortCutDialog(Music mMusic) {
        // Offers the ring shortcut only when shortcuts are supported. The song's name, artist or
        // album must contain the word for ringtone; null fields are skipped.
        if (!ShortcutUtil.isShortcutSupported()) return;
        if (mMusic != null) {
            if ((mMusic.name != null && mMusic.name.trim().contains("铃声")) ||
                    (mMusic.artist != null && mMusic.artist.trim().contains("铃声")) ||
                    (mMusic.album != null && mMusic.album.trim().contains("铃声"))) {
                showCreatRingShortCutDialog();
            }
        }
    }

    public static void showCreatRingShortCutDialog() {
        // One-time offer. send_desktop is stored before the layout is inflated, so even a failed
        // inflate counts as shown. The create button adds a home-screen shortcut through
        // ShortcutUtil.
        if (ConfigStore.getBoolean("", "send_desktop", false))
            return;
        ConfigStore.putBoolean("", "send_desktop", true, false);
        View view = null;
        try {
            view = View.inflate(MainActivity.getInstance(),
                    R.layout.dialog_send_desktop, null);
        } catch (Exception e) {
            return;
        }
        KwDialog dlg = new KwDialog(MainActivity.getInstance());
        dlg.setTitle(R.string.shortcut_ring_title);
        dlg.setOkBtn(R.string.shortcut_create, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShortcutUtil.createShortcut("铃声", 0, R.drawable.shortcu_ring_logo);
            }
        });
        dlg.setCancelBtn(R.string.shortcut_cancel, null);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view);
        dlg.show();
    }

    public static void showJumpToRingListDialog() {
        // After the prompt has been shown once, jump_to_ring_list blocks it permanently.
        if (ConfigStore.getBoolean("", "jump_to_ring_list", false))
            return;
        int todayRingCount = ConfigStore.getInt("", "today_set_ring_count", 0);

        String lastDate = ConfigStore.getString("", "yesterday", "");

        DateFormatter df = new DateFormatter();
        // A stored date that fails validation is replaced by today.
        if (!StringUtils.isValidDate(lastDate))
            lastDate = df.getToday();

        // When compareDate returns 2, the count is stored back unchanged and no prompt is shown. A
        // result of 0 restarts the count before this call is added. Example: with a stored count
        // of 1 and any other result, the count becomes 2, the prompt is shown and the stored count
        // returns to 0.
        if (df.compareDate(lastDate) != 2) {
            if (df.compareDate(lastDate) == 0)
                todayRingCount = 0;

            todayRingCount++;
            if (todayRingCount >= 2) {
                KwDialog dlg = new KwDialog(MainActivity.getInstance());
                dlg.setTitle(R.string.jumpto_ring_title);
                dlg.setMessage(R.string.jumpto_ring_message);
                dlg.setOkBtn(R.string.jumpto_ring_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        JumperUtils.JumpToQukuRingList();
                    }
                });
                dlg.setCancelBtn(R.string.jumpto_ring_cancel, null);
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
                ConfigStore.putBoolean("", "jump_to_ring_list", true, false);
                todayRingCount = 0;
            }
        }

        // Today's date and the count are saved on every call that passes the one-shot check.
        ConfigStore.putString("", "yesterday", df.getToday(), false);
        ConfigStore.putInt("", "today_set_ring_count", todayRingCount, false);

    }

    public static void showSimpleDialog(String title, String message,
                                        SimpleDialogListener listener) {
        // Arguments shift on delegation. The title is fixed as "提示", the title argument becomes
        // the message, the message argument becomes the OK label, and cancel is labelled "取消" with
        // no callback.
        UIUtils.showSimpleDialog("提示", title, message, "取消", listener, null);
    }

    public static void showDownloadQualityDialog(DownloadChargeData data, List<Music> musics, boolean isBatchBuy, int listType) {
        if (musics != null) {
            MainActivity act = MainActivity.getInstance();
            if (act == null)
                return;
            // initBatchPay receives true here and this method does not call show() itself.
            // isBatchBuy is passed on as the listener's fourth argument.
            KwDialog dialog = new KwDialog(act);
            BatchDownloadQualityDialogListenerV3 listener = new BatchDownloadQualityDialogListenerV3(act, musics, data, isBatchBuy, listType);
            listener.initBatchPay(dialog, listType, true);
        }
    }

    public static void showDownloadQualityDialog(DownloadChargeData data, List<Music> musics, boolean enableDownloaded, int listType, int mainSourceId) {
        if (musics != null) {
            MainActivity act = MainActivity.getInstance();
            if (act == null)
                return;
            // Same batch listener, but initBatchPay receives false and this method shows the
            // dialog itself.
            KwDialog dialog = new KwDialog(act);
            BatchDownloadQualityDialogListenerV3 listener = new BatchDownloadQualityDialogListenerV3(act, musics, data, enableDownloaded, listType);
            listener.initBatchPay(dialog, listType, false);
            dialog.show();
        }
    }

    public static void showDownloadQualityDialog(Music music, MusicChargeData data) {
        if (music != null) {
            MainActivity act = MainActivity.getInstance();
            if (act == null)
                return;
            // The listener is built before ChargeManager is asked. When handleDownloadCharge
            // returns true no dialog is created. Otherwise the dialog appears only if the listener
            // asks for it, and its dismissal may offer a home-screen shortcut. The charge data is
            // cast to DownloadChargeData.
            DownloadQualityDialogListenerV3 listener = new DownloadQualityDialogListenerV3(act, music, -1, (DownloadChargeData) data);
            if (ChargeManager.getInstance().handleDownloadCharge(music, (DownloadChargeData) data))
                return;
            KwDialog dialog = new KwDialog(act);
            listener.initSingle(dialog, -1);
            if (listener.isNeedShowNormalDialog()) {
                dialog.show();
                dialog.setOnDismissListener(new DownloadDialogDissmissListener(music, false));
            }
        }
    }

    public static void showDownloadQualityDialog(Music music, boolean isRing, int listType,
                                                 MusicChargeData data) {
        if (music != null) {
            MainActivity act = MainActivity.getInstance();
            if (act == null)
                return;
            // Same flow as the single-song overload, with the list type passed on, outside-tap
            // closing and isRing choosing the shortcut offer on dismissal.
            DownloadQualityDialogListenerV3 listener = new DownloadQualityDialogListenerV3(act, music, listType, (DownloadChargeData) data);
            if (ChargeManager.getInstance().handleDownloadCharge(music, (DownloadChargeData) data))
                return;
            KwDialog dialog = new KwDialog(act);
            listener.initSingle(dialog, listType);
            if (listener.isNeedShowNormalDialog()) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.setOnDismissListener(new DownloadDialogDissmissListener(music, isRing));
            }
        }
    }

    /**
     * After a download dialog closes, it offers the ring shortcut directly for ring downloads, or
     * runs the keyword check in showCreatShortCutDialog otherwise. Nothing happens when shortcuts
     * are unsupported.
     */
    private static class DownloadDialogDissmissListener implements DialogInterface.OnDismissListener {

        private Boolean isRing = false;
        private Music music = null;

        public DownloadDialogDissmissListener(Music mMusic, Boolean isringtoneb) {
            isRing = isringtoneb;
            music = mMusic;
        }

        @Override
        public void onDismiss(DialogInterface arg0) {
            if (!ShortcutUtil.isShortcutSupported()) return;
            if (isRing) {
                UIUtils.showCreatRingShortCutDialog();
            } else {
                UIUtils.showCreatShortCutDialog(music);
            }
        }
    }

    public static void showListenQualityDialog() {
        final MainActivity activity = MainActivity.getInstance();
        if (activity == null)
            return;
        // Lists the listening qualities for the playing song. The dialog is shown either right
        // away or after an asynchronous quality fetch.
        final Music music = UserManager.getPlayer().getNowPlayingMusic();
        final KwDialog dialog = new KwDialog(activity);
        dialog.setTitle("试听音质设置");
        dialog.setTitleGravity(Gravity.LEFT);
        dialog.setTitleDividerVisible();
        dialog.setCancelBtn("取消", null);

        final List<QualityCheckItem> qualityItems = QualityUtils.getQualityItems(music);

        final QualityChoiceAdapter mAdapter = new QualityChoiceAdapter(activity);

        // With only one item, MusicQualityUtils fetches the song's qualities. qualityItems is then
        // refilled in place rather than replaced, because the click handler below holds the same
        // list. On failure only a toast appears and the dialog is never shown.
        if (qualityItems.size() == 1) {
            MusicQualityUtils qualityUtils = new MusicQualityUtils();
            qualityUtils.fetchMusicQuality(music, null, new MusicQualityUtils.CheckMusicQualityListener() {

                @Override
                public void onSuccess() {
                    qualityItems.clear();
                    qualityItems.addAll(QualityUtils.getQualityItems(music));
                    mAdapter.setList(qualityItems);
                    dialog.setListAdapter(mAdapter);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // After a successful fetch, ObserverCenter gets a PLAYCONTROL callback that
                    // calls IPlayControlObserver_ChangeMusicQuality with -1.
                    ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_ChangeMusicQuality(-1);
                        }
                    });
                }

                @Override
                public void onFailed() {
                    ToastUtils.showToast("获取音质资源失败");
                }
            });
        } else {
            mAdapter.setList(qualityItems);
            dialog.setListAdapter(mAdapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        // Set before the asynchronous show may happen, so it is in place whichever branch displays
        // the dialog.
        dialog.setListViewOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null) {
                    int ordinal = qualityItems.get(position).ordinal;
                    // 较高音质需要登录后才能试听
                    if (ordinal > MusicQuality.HIGHQUALITY.ordinal() + 1
                            && UserManager.getUserMgr().getLoginStatus() == UserInfo.NOT_LOGIN
                            && ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                        dialog.dismiss();
                        // The login source depends on how far the ordinal is above HIGHQUALITY.
                        // Example: if HIGHQUALITY.ordinal() is h, ordinal h+2 and h+3 each get
                        // their own source and anything higher gets 0. All of them close the
                        // dialog and show a toast.
                        if (ordinal == MusicQuality.HIGHQUALITY.ordinal() + 2) {
                            LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, 4, null);
                        } else if (ordinal == MusicQuality.HIGHQUALITY.ordinal() + 3) {
                            LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, 3, null);
                        } else {
                            LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, 0, null);
                        }
                        ToastUtils.showResToast(R.string.login_to_listen);
                        return;
                    }
                    QualityCheckItem item = mAdapter.getItem(position);
                    // Picking an unchecked item unchecks all others, stores its ordinal as
                    // music_quality_when_play and marks the playing song qualityChanged. The song
                    // then restarts: radio lists call play at its index, others go through
                    // PlayHelper.replay. Picking the already-checked item only refreshes and
                    // closes.
                    if (item != null && !item.isChecked) {
                        for (int i = 0; i < qualityItems.size(); i++) {
                            if (qualityItems.get(i) != null) {
                                qualityItems.get(i).isChecked = false;
                            }
                        }
                        item.isChecked = true;
                        ConfigStore.putInt("", "music_quality_when_play", ordinal, false);
                        MusicList nowPlayingList = UserManager.getPlayer().getNowPlayingList();
                        Music nowPlayingMusic = UserManager.getPlayer().getNowPlayingMusic();
                        nowPlayingMusic.qualityChanged = true;
                        if (nowPlayingList.getType() == ListType.LIST_RADIO) {
                            UserManager.getPlayer().play(nowPlayingList, nowPlayingList.indexOf(nowPlayingMusic));
                        } else {
                            PlayHelper.getInstance().replay(nowPlayingMusic, nowPlayingList.toList());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
    }

    public static void showMvDownloadQualityDialog(Music music) {
        if (music == null)
            return;
        MainActivity act = MainActivity.getInstance();
        if (act == null)
            return;
        // No dialog is shown when the listener has no view, and the download guard is cleared.
        final MvDownloadQualityDialogListener listener = new MvDownloadQualityDialogListener(act, music);
        View view = listener.getView();
        if (view == null) {
            MVController.isDownloadDlgShowing = false;
            return;
        }
        // The title comes from VivoHelper and the title bar is hidden, while the divider stays
        // visible.
        KwDialog dialog = new KwDialog(act);
        VivoHelper.getInstance().setDialogTitle(dialog, music.name);
        dialog.setTitleBarVisibility(View.GONE);
        dialog.setTitleDividerVisible();
        dialog.setContentView(view);
        View.OnClickListener downloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.downloadMVFile();
            }
        };

        // When KwFlowDialogUtils.isShow is true for argument 7, the cancel side opens the flow
        // page and logs, while OK downloads. Otherwise AccDownloadVipUtil's type picks the
        // download label. For NOTVIP the download sits on the cancel side and recreateDialog
        // reworks the dialog. Any other type adds no button here.
        if (KwFlowDialogUtils.isShow(act, 7)) {
            dialog.setCancelBtn(R.string.btn_flow_sub_download,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumperUtils.JumpToFlow(MainActivity.getInstance(),
                                    KwFlowJavaScriptInterface.FLOW_FROM_MV_DOWNLOAD, true);
                            KwFlowUtils.asyncLog(MainActivity.getInstance(), 32, 8);
                        }
                    });
            dialog.setOkBtn(R.string.alert_download, downloadClickListener);
        } else {
            AccDownloadVipUtil.AccDownType type = AccDownloadVipUtil.getAccDownType();

            if (AccDownloadVipUtil.AccDownType.NOTVIP == type) {
                dialog.setCancelBtn(R.string.btn_normal_down, downloadClickListener);
                AccDownloadVipUtil.recreateDialog(dialog, downloadClickListener, music, true);
            } else if (AccDownloadVipUtil.AccDownType.VIPOPEN == type) {
                dialog.setOkBtn(R.string.btn_acc_down, downloadClickListener);
            } else if (AccDownloadVipUtil.AccDownType.VIPCLOSE == type) {
                dialog.setOkBtn(R.string.btn_normal_down, downloadClickListener);
            }
        }

        // Dismissal clears MVController.isDownloadDlgShowing. The early return above clears it
        // too, so the guard is reset on both paths.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MVController.isDownloadDlgShowing = false;
            }
        });
        // The same isShow check is made again to log the display of the flow button.
        if (KwFlowDialogUtils.isShow(act, 7))
            KwFlowUtils.asyncLog(MainActivity.getInstance(), 16, 8);
        dialog.show();
        ActivityHelper.applyDialogWindow(act);
    }

    public static void showSleepCustomTimeDialog(Context context, final IcustomTime listener) {
        // Both buttons share one CustomTimeListener, which tells them apart by view id. Building
        // the listener prefills the saved sleep_custom_time, "30" by default, and opens the
        // keyboard.
        View contentView = View.inflate(context,
                R.layout.sleep_custom_time, null);
        CustomTimeListener customTimeListener = new CustomTimeListener(context, contentView, listener);
        KwDialog dialog = new KwDialog(context);
        dialog.setTitle(R.string.alert_type_custom_time);
        dialog.setContentView(contentView);
        dialog.setOkBtn(R.string.alert_confirm, customTimeListener);
        dialog.setCancelBtn(R.string.alert_cancel, customTimeListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface IcustomTime {
        /**
         * Receives the raw text from the field, without parsing.
         */
        void setTime(String customTime);
    }

    private static class CustomTimeListener implements View.OnClickListener {

        private EditText mEditText;
        private Context mContext;
        private IcustomTime mIcustomTime;

        public CustomTimeListener(Context context, View contentView, IcustomTime listener) {
            this.mContext = context;
            mEditText = (EditText) contentView
                    .findViewById(R.id.custom_time_edittext);
            mEditText.setText(AppConfigStore.getString(mContext,
                    "sleep_custom_time", "30"));
            // Puts the cursor after the prefilled text.
            mEditText.setSelection(mEditText.getText().toString().length());
            mIcustomTime = listener;
            setFocusAndOpenIme(mEditText);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the view with id ok_btn delivers the text. Every button hides the keyboard
            // through the Context overload's toggle.
            switch (id) {
                case R.id.ok_btn:
                    mIcustomTime.setTime(mEditText.getText().toString());
                    break;
                default:
                    break;
            }
            hideKeyboard(mContext);
        }
    }

    public static class OnWechatDialogListener implements View.OnClickListener {
        private Context mContext;
        String mState;

        public OnWechatDialogListener(Context context, String state) {
            this.mContext = context;
            this.mState = state;
        }

        @Override
        public void onClick(View v) {
            // The states "install" and "update", compared ignoring case, both open the same fixed
            // web page with ACTION_VIEW. Any other state or null does nothing.
            if (mState != null) {
                if (mState.equalsIgnoreCase("install")) {
                    Uri uri = Uri.parse("http://weixin.qq.com/");
                    mContext.startActivity(new Intent("android.intent.action.VIEW", uri));
                }
                if (mState.equalsIgnoreCase("update")) {
                    Uri uri = Uri.parse("http://weixin.qq.com/");
                    mContext.startActivity(new Intent("android.intent.action.VIEW", uri));
                }
            }
        }
    }

    /**
     * wifi下载提示框
     */
    public static void showUsingMobileDownloadDialog(Context context, boolean isAutoDownload, boolean isMv, View.OnClickListener middleBtnClickListener, View.OnClickListener cancelBtnClickListener) {
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitle(R.string.tv_flow_tip);
        dialog.setShowType(1);
        dialog.setMessage(R.string.tv_flow_download_dialog_using_mobile);
        // The flow-subscription button is added only for manual downloads. && binds tighter than
        // ||, so MV downloads test isShow with 7 and song downloads test it with 5.
        if (!isAutoDownload &&
                (isMv && KwFlowDialogUtils.isShow(context, 7)
                        || (!isMv && KwFlowDialogUtils.isShow(context, 5)))) {
            dialog.setCancelBtn(R.string.btn_flow_sub_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumperUtils.JumpToFlow(MainActivity.getInstance(),
                            KwFlowJavaScriptInterface.FLOW_FROM_MV_DOWNLOAD, true);
                    if (isMv) {
                        KwFlowUtils.asyncLog(context, 32, 8);
                    } else {
                        KwFlowUtils.asyncLog(context, 32, 6);
                    }
                }
            });
        }
        // Buttons are stacked vertically. The middle one continues the download, and the OK slot
        // carries the cancel label and cancelBtnClickListener.
        dialog.setMidBtn(R.string.btn_flow_continue_download, middleBtnClickListener);
        dialog.setOkBtn(R.string.btn_flow_cancel, cancelBtnClickListener);
        dialog.setButtonVertical();
        // Dismissal clears the MV download guard for song downloads as well.
        dialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MVController.isDownloadDlgShowing = false;
            }
        });

        // The display is logged for manual downloads only, with a different log argument for MV
        // and for songs.
        if (!isAutoDownload) {
            if (isMv) {
                KwFlowUtils.asyncLog(context, 32, 8);
            } else {
                KwFlowUtils.asyncLog(context, 32, 6);
            }
        }

        dialog.isRealShowNow();
    }

    public static synchronized void showFlowMusicDialog(Context context, final UnicomEntrytDialogListener listener) {
        // Synchronized on the class. Each vertical button reports a UnicomEntrytDialogListener
        // code and dismisses. The subscribe button appears only when isShow with 4 is true, and it
        // logs only when a listener is present.
        final KwDialog dialog = new KwDialog(context, -1);
        dialog.setShowType(1);
        dialog.setTitle(R.string.tv_flow_tip);
        dialog.setMessage(R.string.tv_flow_play_dialog_using_mobile);

        if (KwFlowDialogUtils.isShow(MainActivity.getInstance(), 4)) {
            dialog.setCancelBtn(R.string.btn_flow_sub_play, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_TO_OPEN_UNICOM_FLOW);
                        KwFlowUtils.asyncLog(context, 32, 5);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        // 继续播放
        dialog.setMidBtn(R.string.btn_flow_continue_play,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_CONTINUE);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

        // 取消
        dialog.setOkBtn(R.string.btn_flow_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_CANCEL);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

        dialog.setButtonVertical();
        // The display is logged under the same isShow check that added the subscribe button.
        if (KwFlowDialogUtils.isShow(MainActivity.getInstance(), 4))
            KwFlowUtils.asyncLog(context, 16, 5);
        dialog.isRealShowNow();
    }

    public static synchronized void showFlowKSingDialog(Context context, final UnicomEntrytDialogListener listener) {
        // Same structure as showFlowMusicDialog, with the download text, a k-sing subscribe label
        // and a continue-download label.
        final KwDialog dialog = new KwDialog(context, -1);
        dialog.setShowType(1);
        dialog.setTitle(R.string.tv_flow_tip);
        dialog.setMessage(R.string.tv_flow_download_dialog_using_mobile);

        if (KwFlowDialogUtils.isShow(MainActivity.getInstance(), 4)) {
            dialog.setCancelBtn(R.string.btn_flow_sub_ksing, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_TO_OPEN_UNICOM_FLOW);
                        KwFlowUtils.asyncLog(context, 32, 5);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        dialog.setMidBtn(R.string.btn_flow_continue_download, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_CONTINUE);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOkBtn(R.string.btn_flow_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.UnicomEntrytDialogListener_OnClick(UnicomEntrytDialogListener.BUTTON_CANCEL);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setButtonVertical();
        if (KwFlowDialogUtils.isShow(MainActivity.getInstance(), 4))
            KwFlowUtils.asyncLog(context, 16, 5);
        dialog.isRealShowNow();
    }

    /**
     * Codes do not follow button order: cancel is 1 and continue is 3.
     */
    public interface UnicomEntrytDialogListener {
        int BUTTON_TO_OPEN_UNICOM_FLOW = 0; // 开通联通流量入口
        int BUTTON_TO_OPEN_PRESUB_UNICOM_FLOW = 2; // 开通联通流量包月入口
        int BUTTON_CANCEL = 1; // 取消按钮
        int BUTTON_CONTINUE = 3; // 继续播放

        void UnicomEntrytDialogListener_OnClick(int iButton);
    }

    public interface SimpleDialogListener {
        /**
         * The same callback serves OK, cancel and menu-item clicks in this class.
         */
        void onOKClick();
    }

    /**
     * Opens the VIP page with an argument chosen by dialog type. Receive, subscribe and renewals
     * each have their own branch; update, APE and any other type share the last one.
     */
    public static class PayForVipListener implements View.OnClickListener {
        private static final int PAY_TYPE_UPDATE = 1;
        private static final int PAY_TYPE_RENEWALS = 2;
        private static final int PAY_TYPE_APE4VIP = 3;
        private static final int PAY_TYPE_RECEIVE = 4;
        private static final int PAY_TYPE_SUBSCRIBE = 5;

        /**
         * -1 until the constructor sets it, and -1 also falls into the last branch.
         */
        private int type = -1;
        private PsrcInfo psrcInfo;

        public PayForVipListener(int type, PsrcInfo psrcInfo) {
            this.type = type;
            this.psrcInfo = psrcInfo;
        }

        @Override
        public void onClick(View v) {
            if (type == PAY_TYPE_RECEIVE) {
                VipFragmentTransUtils.showVipOpenPage(2, psrcInfo);
            } else if (type == PAY_TYPE_SUBSCRIBE) {
                VipFragmentTransUtils.showVipOpenPage(4, psrcInfo);
            } else if (type == PAY_TYPE_RENEWALS) {
                VipFragmentTransUtils.showVipOpenPage(1, psrcInfo);
            } else {
                VipFragmentTransUtils.showVipOpenPage(7, psrcInfo);
            }
        }
    }

    public static void setVipIcon(ImageView labelVip, int vip, int luxuryVipState, int trueLuxuryVipState) {
        // Checked in order: trueLuxuryVipState 1, vip 1, luxuryVipState 1, trueLuxuryVipState 2,
        // vip 2; the first match picks the drawable and anything else hides the view. Example: vip
        // 2 with luxury 1 shows the luxury icon, because luxury is tested before either value of
        // 2. vip -1 or a null view leaves the view untouched.
        if (labelVip != null && vip != -1) {
            labelVip.setVisibility(View.VISIBLE);
            if (trueLuxuryVipState == 1) {
                labelVip.setImageResource(R.drawable.user_luxury_vip_icon);
            } else if (vip == 1) {
                labelVip.setImageResource(R.drawable.user_isvip_icon);
            } else if (luxuryVipState == 1) {
                labelVip.setImageResource(R.drawable.user_isvipreal_icon);
            } else if (trueLuxuryVipState == 2) {
                labelVip.setImageResource(R.drawable.user_luxury_vip_outdate_icon);
            } else if (vip == 2) {
                labelVip.setImageResource(R.drawable.user_isvip_outdate_icon);
            } else {
                labelVip.setVisibility(View.GONE);
            }
        }
    }

    public static void setVipIcon(ImageView labelVip, boolean isVip, int luxuryVipState, int trueLuxuryVipState) {
        // isVip maps to 1 or 0, so the expired VIP icon can only come from trueLuxuryVipState 2
        // here.
        setVipIcon(labelVip, isVip ? 1 : 0, luxuryVipState, trueLuxuryVipState);
    }

    /** As above with flags: showSVip for an active luxury VIP, showHonour for an active true-luxury one. */
    public static void setVipIcon(ImageView labelVip, boolean isVip, boolean showSVip, boolean showHonour) {
        setVipIcon(labelVip, isVip ? 1 : 0, showSVip ? 1 : 0, showHonour ? 1 : 0);
    }

    public static void setVipIcon(ImageView labelVip, int vip) {
        // 0 hides the view, and 1 and 2 show the active and expired VIP drawables. Any other value
        // except -1 leaves visibility and image as they were.
        if (labelVip != null && vip != -1) {
            if (vip == 0) {
                labelVip.setVisibility(View.GONE);
            } else if (vip == 1) {
                labelVip.setVisibility(View.VISIBLE);
                labelVip.setImageResource(R.drawable.user_isvip_icon);
            } else if (vip == 2) {
                labelVip.setVisibility(View.VISIBLE);
                labelVip.setImageResource(R.drawable.user_isvip_outdate_icon);
            }
        }
    }
}
