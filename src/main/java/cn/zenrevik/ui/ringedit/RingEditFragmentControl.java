/*
 * Shows a fragment in the activity's main_fragment container by replacing whatever is there. The
 * three-argument overload always adds the transaction to the back stack under the tag, while the
 * four-argument one lets a first screen skip that.
 */
package cn.zenrevik.ui.ringedit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.ixrovik.R;

public class RingEditFragmentControl {

    public static void showMainFragment(FragmentActivity activity, Fragment musicEditFragment,
                                        String tag) {
        showMainFragment(activity, musicEditFragment, tag, true);
    }

    public static void showMainFragment(FragmentActivity activity, Fragment musicEditFragment,
                                        String tag, boolean addToBackStack) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, musicEditFragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, though such a change may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
