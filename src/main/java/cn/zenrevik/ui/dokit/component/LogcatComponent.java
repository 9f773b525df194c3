/*
 * A DoraemonKit entry with a log icon and label. Tapping it calls LogcatHelper.open, and it does
 * nothing at app start.
 */
package cn.zenrevik.ui.dokit.component;

import android.content.Context;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.LogcatHelper;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import org.jetbrains.annotations.Nullable;

public class LogcatComponent extends AbstractKit {

    @Override
    public int getIcon() {
        return R.drawable.ixrovik_icon26_gray_novel;
    }

    @Override
    public int getName() {
        return R.string.dokit_log;
    }

    /**
     * Nothing is prepared at app init. The nullable context is ignored.
     */
    @Override
    public void onAppInit(@Nullable Context context) {

    }

    @Override
    public void onClick(@Nullable Context context) {
        LogcatHelper.open();
    }
}
