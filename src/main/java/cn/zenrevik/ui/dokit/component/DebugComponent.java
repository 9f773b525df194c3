/*
 * Provides a DoKit tool entry. The kit shows the icon and name resources returned here, does
 * nothing when the app starts, and on a click pushes a new TsDebugSettingFragment through the
 * FragmentNavigator singleton.
 */
package cn.zenrevik.ui.dokit.component;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import org.jetbrains.annotations.Nullable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.ui.fragment.TsDebugSettingFragment;

/**
 * DoKit entry that opens the app's debug settings page.
 */
public class DebugComponent extends AbstractKit {

    @Override
    public int getIcon() {
        return R.drawable.ixrovik_icon26_gray_novel;
    }

    @Override
    public int getName() {
        return R.string.dokit_debug;
    }

    /**
     * Left empty, so registering this kit adds no work at app startup.
     */
    @Override
    public void onAppInit(@Nullable Context context) {
    }

    @Override
    public void onClick(@Nullable Context context) {
        // A new fragment is built on each click, so every click pushes a fresh page.
        FragmentNavigator.getInstance().showFragment(new TsDebugSettingFragment());
    }
}
