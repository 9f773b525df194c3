/*
 * Provides a DoKit tool entry whose icon and name come from resources. A click pushes a new
 * FeedBackHostFragment through the FragmentNavigator singleton, and nothing runs at app start.
 */
package cn.zenrevik.ui.dokit.component;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import org.jetbrains.annotations.Nullable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.settings.FeedBackHostFragment;

/**
 * DoKit entry that opens the page showing and replacing the server hosts.
 */
public class HostComponent extends AbstractKit {

    @Override
    public int getIcon() {
        return R.drawable.icon_evaluate_reply;
    }

    @Override
    public int getName() {
        return R.string.dokit_host;
    }

    /**
     * Empty, so registering this kit costs nothing at startup.
     */
    @Override
    public void onAppInit(@Nullable Context context) {
    }

    @Override
    public void onClick(@Nullable Context context) {
        // Each click builds and pushes a new page instance.
        FragmentNavigator.getInstance().showFragment(new FeedBackHostFragment());
    }
}
