package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.ui.utils.ItemNavigator;

/**
 * The singer's picture in the room: a tap opens the singer's page on its photo tab.
 */
public class PhotoControl {

    /** Tab of the user page that shows the photos. */
    public static final int PHOTO_TAB = 2;

    private View photoView;

    public PhotoControl(Context context, View rootView) {
        if (rootView != null) {
            photoView = rootView.findViewById(R.id.room_user_img);
        }
        if (photoView != null) {
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String anchorId = LiveManager.getRoomMgr().getAnchorId();
                    if (!TextUtils.isEmpty(anchorId)) {
                        ItemNavigator.openUserPage(anchorId, PHOTO_TAB);
                    }
                }
            });
        }
    }

    public void release() {
        if (photoView != null) {
            photoView.setOnClickListener(null);
            photoView = null;
        }
    }
}
