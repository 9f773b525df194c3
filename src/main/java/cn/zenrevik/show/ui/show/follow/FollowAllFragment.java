package cn.zenrevik.show.ui.show.follow;

/**
 * Everyone the viewer follows; it loads when first shown.
 */
public class FollowAllFragment extends FollowListFragment {

    public static FollowAllFragment newInstance() {
        return new FollowAllFragment();
    }

    @Override
    protected int kind() {
        return KIND_ALL;
    }

    @Override
    protected boolean loadsOnShow() {
        return true;
    }
}
