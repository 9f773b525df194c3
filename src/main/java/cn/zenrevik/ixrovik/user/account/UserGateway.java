package cn.zenrevik.ixrovik.user.account;

import cn.zenrevik.ixrovik.user.data.UserSession;
import cn.zenrevik.ixrovik.view.MainActivity;

/**
 * Account start-up of the old audiobook main screen: the signed-in user's session and VIP record
 * are loaded.
 */
public final class UserGateway {

    private UserGateway() {
    }

    public static void init(MainActivity activity) {
        UserSession.getInstance().loadUser();
    }
}
