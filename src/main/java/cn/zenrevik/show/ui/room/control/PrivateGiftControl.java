/*
 * Finds the room's private gift button under the given root view, makes a tap open the gift store,
 * and removes that listener on release. A null root or a missing view leaves the button null, so
 * neither the click wiring nor release touches anything.
 */
package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The private gift button of a room: it opens the gift store to send a gift only the singer sees.
 */
public class PrivateGiftControl {

    private final Activity activity;
    private final BaseFragment page;
    private View giftButton;

    public PrivateGiftControl(Activity activity, ViewGroup rootView, BaseFragment page) {
        this.activity = activity;
        this.page = page;
        if (rootView != null) {
            giftButton = rootView.findViewById(R.id.liveroom_private_gift);
        }
        if (giftButton != null) {
            giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCJumperUtils.JumpToGiftStoreFragment(null);
                }
            });
        }
    }

    public void release() {
        if (giftButton != null) {
            giftButton.setOnClickListener(null);
            // Clearing the listener and the field lets a second release find null and return at
            // once.
            giftButton = null;
        }
    }
}
