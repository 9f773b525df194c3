/*
 * Supplies KIND_CUSTOMER as the list kind and keeps the default of loading only when told to.
 */
package cn.zenrevik.show.ui.show.follow;

/**
 * The viewers the viewer follows.
 */
public class FollowCustomerFragment extends FollowListFragment {

    public static FollowCustomerFragment newInstance() {
        return new FollowCustomerFragment();
    }

    @Override
    protected int kind() {
        return KIND_CUSTOMER;
    }
}
