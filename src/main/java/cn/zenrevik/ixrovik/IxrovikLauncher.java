package cn.zenrevik.ixrovik;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.user.data.UserDataManager;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ShowSearchFragment;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Pages opened from the audio-live singer list and its rank boards. Live rooms, rank boards and
 * the live user centre belong to the separate live-show app, so those entries tell the user so
 * (the same way the rest of this app opens live-show content).
 */
public final class IxrovikLauncher {

    private static final String FROM = "audio_live";

    private IxrovikLauncher() {
    }

    /** Opens the singer a rank avatar stands for. */
    public static void openById(Context context, String jumpId) {
        if (TextUtils.isEmpty(jumpId)) {
            return;
        }
        JumperUtils.jumpToShowSinger(FROM);
    }

    /** Opens the rank board of a type (tap on a board outside the avatars). */
    public static void openByType(Context context, int type) {
        JumperUtils.jumpToShowFragment();
    }

    /** Header user icon: the login page when signed out, otherwise the live user centre. */
    public static void openUser(Activity activity) {
        if (!UserDataManager.getInstance().isLogin()) {
            JumperUtils.JumpToLogin(FROM);
            return;
        }
        JumperUtils.jumpToShowFragment();
    }

    /** Header search button: the room and nickname search of the live hall. */
    public static void openSearch(Activity activity) {
        FragmentControl.getInstance().showMainFrag(new ShowSearchFragment(),
                ShowSearchFragment.class.getName());
    }
}
