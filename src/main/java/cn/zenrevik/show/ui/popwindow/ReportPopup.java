package cn.zenrevik.show.ui.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.show.base.bean.UserDetail;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.ui.user.settings.SettingsStore;
import cn.zenrevik.show.ui.utils.ItemNavigator;

/**
 * Actions on a user from the user's card: report and block for everybody; mute and kick out
 * for official staff and room managers, over users of a lower role.
 */
public class ReportPopup {

    /** An action was taken; the card may close. */
    public interface ReportCallback {
        void onFinish();
    }

    /** Block types of the server. */
    static final String BLOCK_MUTE = "2";
    static final String BLOCK_KICK = "1";

    private final Activity activity;
    private final int targetRole;
    private final int selfRole;
    private final String userId;
    private final UserDetail user;
    private final ReportCallback callback;
    private final PopupWindow popup;

    /**
     * @param targetRole role of the user in the room (a lower number ranks higher)
     * @param selfRole   role of the viewer in the room
     */
    public ReportPopup(Activity activity, int targetRole, int selfRole, String userId, UserDetail user,
                       ReportCallback callback) {
        this.activity = activity;
        this.targetRole = targetRole;
        this.selfRole = selfRole;
        this.userId = userId;
        this.user = user;
        this.callback = callback;
        popup = new PopupWindow(createContent(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
    }

    /** Roles of the room: official staff, room manager and a plain viewer. */
    static final int ROLE_OFFICIAL = 1;
    static final int ROLE_MANAGER = 11;

    /**
     * Whether the viewer may mute and kick out the user: official staff and room managers may,
     * over users of a lower role (a higher role number).
     */
    boolean canManage() {
        return (selfRole == ROLE_OFFICIAL || selfRole == ROLE_MANAGER) && selfRole < targetRole;
    }

    private View createContent() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        addAction(list, "举报", new Runnable() {
            @Override
            public void run() {
                ItemNavigator.openReportPage();
            }
        });
        addAction(list, "拉黑", new Runnable() {
            @Override
            public void run() {
                SettingsStore.addBlockedUser(activity, userId);
            }
        });
        if (canManage()) {
            addAction(list, "禁言", new Runnable() {
                @Override
                public void run() {
                    LiveManager.getUserMgr().blockUser(userId, BLOCK_MUTE);
                }
            });
            addAction(list, "踢出房间", new Runnable() {
                @Override
                public void run() {
                    LiveManager.getUserMgr().blockUser(userId, BLOCK_KICK);
                }
            });
        }
        return list;
    }

    private void addAction(LinearLayout list, String text, final Runnable action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(Color.DKGRAY);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                action.run();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        list.addView(item);
    }

    /** Shows the actions under the report icon of the card. */
    public void showAt(ImageView anchor) {
        if (anchor == null || anchor.getWindowToken() == null || activity == null || activity.isFinishing()) {
            return;
        }
        popup.showAsDropDown(anchor);
    }

    public UserDetail getUser() {
        return user;
    }
}
