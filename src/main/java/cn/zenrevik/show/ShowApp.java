package cn.zenrevik.show;

import android.content.Context;

import cn.zenrevik.player.App;

/** The live show's view of the app it runs in. */
public final class ShowApp {

    /** Set when coins were bought: the balance is read again when the pay page is shown. */
    public static boolean needRefreshBalance;

    private static final ShowApp INSTANCE = new ShowApp();

    private ShowApp() {
    }

    public static ShowApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return App.getInstance().getApplicationContext();
    }
}
