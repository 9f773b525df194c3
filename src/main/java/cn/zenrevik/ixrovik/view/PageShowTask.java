package cn.zenrevik.ixrovik.view;

import android.os.Bundle;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.fragment.PushMessageFragment;
import cn.zenrevik.ixrovik.shortaudio.ShortAudioFragment;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * Shows a page of {@link MainActivity} by its action code: 1 the mobile-data notice, 2 the login
 * page of an invited user (the invitation is received by logging in), 1000 the message page,
 * 2337 the short audio page. Other codes show nothing.
 */
public class PageShowTask implements Runnable {

    public static final int PAGE_FLOW_NOTICE = 1;
    public static final int PAGE_INVITE = 2;
    public static final int PAGE_MESSAGE = 1000;
    public static final int PAGE_SHORT_AUDIO = 2337;

    private final MainActivity activity;
    private final int action;

    public PageShowTask(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (action) {
            case PAGE_FLOW_NOTICE:
                new FlowDialogTask(activity, 1).run();
                break;
            case PAGE_INVITE:
                LoginHelper.jumpToLogin("invite", null);
                ConfigUtil.logEvent("InvitePage", "show");
                break;
            case PAGE_MESSAGE:
                FragmentLauncher.launch(R.id.fl_fragment, new PushMessageFragment());
                break;
            case PAGE_SHORT_AUDIO: {
                Bundle args = new Bundle();
                args.putInt(ShortAudioFragment.ARG_MAIN_ITEM, 0);
                args.putString(ShortAudioFragment.ARG_SOURCE, "main");
                FragmentLauncher.launch(R.id.fl_main, new ShortAudioFragment(), args);
                break;
            }
            default:
                break;
        }
    }
}
