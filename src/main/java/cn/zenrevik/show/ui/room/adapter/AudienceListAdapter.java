/*
 * Adds tap handling to the audience rows of AudienceAdapter: each tap first tells the optional
 * ActionCallback, then opens the tapped user's card through ItemNavigator.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.ui.room.fragment.ContributionTabFullFragment;
import cn.zenrevik.show.ui.utils.ItemNavigator;

/**
 * The audience of a room in the full-screen list; a tap opens the user's card and reports the
 * action so the list can close.
 */
public class AudienceListAdapter extends AudienceAdapter {

    /**
     * Optional; while null, taps still open the user card but nobody is told.
     */
    private ContributionTabFullFragment.ActionCallback actionCallback;

    public AudienceListAdapter(List<AnchorInfo> items, Context context) {
        super(items, context, null);
    }

    public void setActionCallback(ContributionTabFullFragment.ActionCallback callback) {
        actionCallback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listener is set again on every bind, because a recycled row would otherwise keep a
        // listener holding the position it was first built for.
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before navigation, so the list can start closing as the card
                // opens.
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
                ItemNavigator.showUserInfo(getItem(position));
            }
        });
        return view;
    }
}
