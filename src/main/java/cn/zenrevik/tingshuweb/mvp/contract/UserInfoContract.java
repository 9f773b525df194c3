package cn.zenrevik.tingshuweb.mvp.contract;

/**
 * The nickname editor and the page it reports to.
 */
public interface UserInfoContract {

    /** The page whose nickname is edited. */
    interface View {

        /** The nickname shown. */
        CharSequence getNickName();

        /** The nickname was saved. */
        void updateNickName(String nickName);
    }
}
