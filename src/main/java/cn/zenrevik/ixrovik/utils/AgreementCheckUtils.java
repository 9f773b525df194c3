package cn.zenrevik.ixrovik.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.util.NumberUtils;
import cn.zenrevik.ixrovik.util.StringUtils2;
import cn.zenrevik.player.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user agreement checkbox of the login pages (whether the user agreed is kept, and every
 * login page shows the same state), plus small helpers of the audiobook pages.
 */
public final class AgreementCheckUtils {
    private static final String SECTION = "agreement";
    private static final String KEY_CHECKED = "login_agreement_checked";

    private AgreementCheckUtils() {
    }

    // ------------------------------------------------------------------ the agreement

    /** True when the user ticked the agreement checkbox of a login page. */
    public static boolean isAgreementChecked() {
        return ConfigStore.getBoolean(SECTION, KEY_CHECKED, false);
    }

    /** True when the user agreed to the agreement; the channel needs no other consent. */
    public static boolean hasAgreed(String channel) {
        return isAgreementChecked();
    }

    /**
     * Binds the agreement checkbox (R.id.protocol_check) under root: it shows the kept state, of
     * which listener is told at once, and each change is kept and passed on to listener.
     */
    public static void setAgreementCheckListener(View root, final CompoundButton.OnCheckedChangeListener listener) {
        setupAgreementCheck(root, true, listener);
    }

    public static void bindProtocolCheck(View root, CompoundButton.OnCheckedChangeListener listener) {
        setupAgreementCheck(root, true, listener);
    }

    /** As {@link #setAgreementCheckListener}; notifyNow true also tells listener the kept state at once. */
    public static void setupAgreementCheck(View root, boolean notifyNow, final CompoundButton.OnCheckedChangeListener listener) {
        View v = root == null ? null : root.findViewById(R.id.protocol_check);
        if (!(v instanceof CheckBox)) {
            return;
        }
        CheckBox box = (CheckBox) v;
        box.setOnCheckedChangeListener(null);
        box.setChecked(isAgreementChecked());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigStore.setBoolean(SECTION, KEY_CHECKED, isChecked, false);
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        if (notifyNow && listener != null) {
            listener.onCheckedChanged(box, box.isChecked());
        }
    }

    // ------------------------------------------------------------------ helpers

    public static void showMessage(String text) {
        ToastUtils.show(text);
    }

    public static void showToast(String text) {
        ToastUtils.show(text);
    }

    /** A count for display ("1.2万"). */
    public static String formatCount(long count) {
        return NumberUtils.formatCount(count);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    /** Now. */
    public static StringUtils2 now() {
        return new StringUtils2();
    }

    /** Free megabytes of the storage downloads go to. */
    public static long getFreeSpace() {
        File dir = new File(AppPathProvider.getPath(AppPathProvider.HOME));
        return dir.getUsableSpace() / (1024L * 1024L);
    }

    /** Checks before a chapter is queued for download that storage can take it. */
    public static void check() {
        FormatUtils.prepareDownload();
    }

    /** The downloaded chapters as chapters. */
    public static List<ChapterBean> toChapterList(List<DownloadBean> downloads) {
        List<ChapterBean> list = new ArrayList<>();
        if (downloads != null) {
            for (DownloadBean d : downloads) {
                if (d != null) {
                    list.add(d.toChapterBean());
                }
            }
        }
        return list;
    }
}
