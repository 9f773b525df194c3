package cn.zenrevik.ui.mine.fragment.user;

import cn.zenrevik.base.bean.ListType;

/**
 * Tab of the song lists a user collected ("收藏歌单"), read from the server; the count is
 * reported with type 2.
 */
public class UserListenCollectionOtherFragment extends UserListenCreateOtherFragment {

    public static UserListenCollectionOtherFragment newInstance(String psrc, long id) {
        UserListenCollectionOtherFragment fragment = new UserListenCollectionOtherFragment();
        fragment.setArguments(makeArgs(psrc, id, null));
        return fragment;
    }

    @Override
    protected ListType getListType() {
        return ListType.LIST_ORDER;
    }

    @Override
    protected int getInfoType() {
        return TYPE_COLLECTION;
    }
}
