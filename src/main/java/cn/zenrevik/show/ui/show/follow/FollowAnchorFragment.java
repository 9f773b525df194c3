/*
 * Supplies KIND_ANCHOR as the list kind and keeps the default of loading only when told to.
 */
package cn.zenrevik.show.ui.show.follow;

/**
 * The singers the viewer follows.
 */
public class FollowAnchorFragment extends FollowListFragment {

    public static FollowAnchorFragment newInstance() {
        return new FollowAnchorFragment();
    }

    @Override
    protected int kind() {
        return KIND_ANCHOR;
    }
}
