package cn.zenrevik.base.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * The page stack of the current host activity. Inside the app's MainActivity (or before any
 * other activity called {@link #init}) every call goes to {@link FragmentNavigator}, so these
 * pages share the main stack. An activity of its own (the live show) calls init(this): its pages
 * are then stacked over its content view until {@link #clearFragments()} or the next init, and
 * back with no page left finishes it.
 */
public final class FragmentControl {

    private static final FragmentControl INSTANCE = new FragmentControl();

    private WeakReference<FragmentActivity> host;
    private final List<String> tags = new ArrayList<>();
    private int tagCount;

    private FragmentControl() {
    }

    public static FragmentControl getInstance() {
        return INSTANCE;
    }

    /** Makes activity the host of the pages shown from now on. */
    public void init(Activity activity) {
        tags.clear();
        if (activity instanceof FragmentActivity && !(activity instanceof MainActivity)) {
            host = new WeakReference<>((FragmentActivity) activity);
        } else {
            host = null;
        }
    }

    /** The own host, or null when the main stack is used. */
    private FragmentActivity ownHost() {
        FragmentActivity activity = host != null ? host.get() : null;
        if (activity == null || activity.isFinishing()) {
            host = null;
            tags.clear();
            return null;
        }
        return activity;
    }

    /** Shows fragment on top of the stack. */
    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = ownHost();
        if (activity == null) {
            FragmentNavigator.getInstance().showFragment(fragment);
            return;
        }
        String tag = fragment.getClass().getName() + "#" + (tagCount++);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        tags.add(tag);
    }

    /** Shows fragment as a sub page (over the page on top). */
    public void showSubFragment(Fragment fragment) {
        if (ownHost() == null) {
            FragmentNavigator.getInstance().showSubFragment(fragment);
        } else {
            showFragment(fragment);
        }
    }

    /** The page on top, or null. */
    public Fragment getTopFragment() {
        FragmentActivity activity = ownHost();
        if (activity == null) {
            return FragmentNavigator.getInstance().getTopFragment();
        }
        if (tags.isEmpty()) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tags.get(tags.size() - 1));
    }

    /** Closes the page on top; with no page left in an own host, the host finishes. */
    public void closeTopFragment() {
        FragmentActivity activity = ownHost();
        if (activity == null) {
            FragmentNavigator.getInstance().back();
            return;
        }
        if (tags.isEmpty()) {
            activity.finish();
            return;
        }
        tags.remove(tags.size() - 1);
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    public void goBack() {
        closeTopFragment();
    }

    public void closeFragment() {
        closeTopFragment();
    }

    /** Closes the topmost page of class name className and the pages above it. */
    public void closeFragment(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        FragmentActivity activity = ownHost();
        if (activity == null) {
            FragmentNavigator.getInstance().popTo(className, true);
            return;
        }
        for (int i = tags.size() - 1; i >= 0; i--) {
            String tag = tags.get(i);
            if (tag.startsWith(className + "#")) {
                activity.getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                tags.subList(i, tags.size()).clear();
                return;
            }
        }
    }

    /** Forgets the pages of the own host (the host rebuilds without them). */
    public void clearFragments() {
        FragmentActivity activity = ownHost();
        if (activity != null && !tags.isEmpty()) {
            activity.getSupportFragmentManager().popBackStackImmediate(tags.get(0), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        tags.clear();
    }

    /** Gives a key to the page on top; true when it used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        return top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event);
    }
}
