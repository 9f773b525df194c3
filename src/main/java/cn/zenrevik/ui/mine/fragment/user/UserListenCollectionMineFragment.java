package cn.zenrevik.ui.mine.fragment.user;

/**
 * Tab of the song lists the logged-in user collected, on the user's own page.
 */
public class UserListenCollectionMineFragment extends UserListenCollectionOtherFragment {

    public static UserListenCollectionMineFragment newInstance(String title, long id, String psrc) {
        UserListenCollectionMineFragment fragment = new UserListenCollectionMineFragment();
        fragment.setArguments(makeArgs(psrc, id, title));
        return fragment;
    }
}
