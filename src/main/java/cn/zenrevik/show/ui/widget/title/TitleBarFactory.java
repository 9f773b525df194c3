package cn.zenrevik.show.ui.widget.title;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.show.ui.common.KwTitleBar;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;

/**
 * Builds the standard title bar of the live-show pages and the mobile-data confirm dialog.
 */
public final class TitleBarFactory {

    /** Called when the user confirms. */
    public interface ConfirmListener {
        void onConfirm();
    }

    private TitleBarFactory() {
    }

    /**
     * A title bar (id {@code ktb_header}) showing {@code title}; back closes the top page.
     */
    public static View createTitleBar(LayoutInflater inflater, ViewGroup container, String title) {
        KwTitleBar bar = new KwTitleBar(inflater.getContext());
        bar.setId(R.id.ktb_header);
        bar.setMainTitle(title);
        bar.setOnLeftClickListener(new KwTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                XCFragmentControl.getInstance().closeFragment();
            }
        });
        return bar;
    }

    public static View create(LayoutInflater inflater, ViewGroup container, String title) {
        return createTitleBar(inflater, container, title);
    }

    /** Asks before using mobile data; the listener runs on confirm only. */
    public static void showConfirm(Activity activity, final ConfirmListener listener) {
        if (activity == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog(activity, -1);
        dialog.setTitle(R.string.kwjx_alert_title);
        dialog.setMessageRes(R.string.live_network_not_wifi_tip);
        dialog.setNegativeButton(activity.getString(R.string.alert_cancel), null);
        dialog.setPositiveButton(activity.getString(R.string.alert_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.show();
    }
}
