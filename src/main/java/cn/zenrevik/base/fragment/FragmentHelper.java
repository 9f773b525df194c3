/*
 * Walks the main activity's fragment tree and dismisses each DialogFragment found, recursing
 * through the child managers of other added fragments. Nothing runs when there is no main activity
 * or it is finishing.
 */
package cn.zenrevik.base.fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.player.activities.MainActivity;

/**
 * Helpers over the main activity's fragments that are not pages of the navigator stack.
 */
public final class FragmentHelper {

    private static final FragmentHelper INSTANCE = new FragmentHelper();

    private FragmentHelper() {
    }

    public static FragmentHelper getInstance() {
        return INSTANCE;
    }

    /** Dismisses every dialog fragment shown on the main activity, nested ones included. */
    public void dismissAll() {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissIn(activity.getSupportFragmentManager());
    }

    private void dismissIn(FragmentManager manager) {
        // Each nested manager is checked on its own, so a subtree whose state is already saved is
        // skipped rather than changed.
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        // Iterates a copy, since dismissing changes the manager's live fragment list during the
        // loop.
        List<Fragment> fragments = new ArrayList<>(manager.getFragments());
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            // A dialog's own child manager is not searched.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            } else if (fragment.isAdded()) {
                dismissIn(fragment.getChildFragmentManager());
            }
        }
    }
}
