package cn.zenrevik.ixrovik.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ixrovik.utils.IxrovikUtils;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the old audiobook download and play pages: toasts, sizes, colours and the checks
 * before a download.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    /** Shows text in a short toast, replacing the one shown before; empty text shows nothing. */
    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text) || App.getInstance() == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT);
                current.show();
            }
        });
    }

    /** Tip shown for a download that cannot start; the same as {@link #showToast(String)}. */
    public static void handleTip(String tip) {
        showToast(tip);
    }

    /** Hides the toast shown last. */
    public static void cancelToast() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
            }
        });
    }

    /** A colour of the app's resources. */
    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    /** A size in bytes for display ("23.4M"). */
    public static String formatSize(long bytes) {
        return TextFormatter.format(bytes);
    }

    /** The part of total a download percentage stands for, over total ("1.2M/4.8M"). */
    public static String formatSizeProgress(long total, int percent) {
        return TextFormatter.formatSize(total, percent);
    }

    public static String formatProgressSize(long total, int percent) {
        return formatSizeProgress(total, percent);
    }

    /** A length in seconds for display ("mm:ss"). */
    public static String formatDuration(long seconds) {
        return TextFormatter.formatTime(seconds);
    }

    public static boolean isAppInstalled(String packageName) {
        return ToastUtil.isAppInstalled(packageName);
    }

    public static boolean isReverseOrder(long bookId) {
        return IxrovikUtils.isReverseOrder(bookId);
    }

    /**
     * Checks before chapters are queued for download that storage can take them; tells the user
     * when it cannot.
     */
    public static void prepareDownload() {
        SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
            @Override
            public void onSdcardAvailable() {
            }

            @Override
            public void onSdcardUnavailable(String msg) {
                showToast(msg);
            }
        });
    }

    public static void beforeDownload() {
        prepareDownload();
    }

    /** The downloaded chapters as a play list. */
    public static List<ChapterBean> toPlayList(List<DownloadTask> tasks) {
        List<ChapterBean> list = new ArrayList<>();
        if (tasks == null) {
            return list;
        }
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask t = tasks.get(i);
            ChapterBean c = new ChapterBean();
            c.id = t.taskId;
            c.rid = t.taskId;
            c.chapterId = t.chapterId;
            c.bookId = t.bookId;
            c.albumId = t.bookId;
            c.name = t.name;
            c.title = t.title;
            c.bookName = t.subTitle;
            c.albumName = t.subTitle;
            c.artist = t.announcer;
            c.duration = t.duration;
            c.index = i;
            c.downloaded = true;
            c.downloadState = 2;
            list.add(c);
        }
        return list;
    }

    /** Binds the agreement checkbox of a login page (see {@link AgreementCheckUtils}). */
    public static void bindAgreementCheck(View root, CompoundButton.OnCheckedChangeListener listener) {
        // the page starts from the kept state: no agreement kept, no login
        AgreementCheckUtils.setupAgreementCheck(root, true, listener);
    }
}
