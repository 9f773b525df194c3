package cn.zenrevik.base.uilib.kwactivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.base.core.navi.NaviParams;
import app.core.mod.navi.NaviHandle;
import app.core.mod.navi.NaviTarget;
import cn.zenrevik.player.App;

/**
 * Base of the app's standalone activities. It records the class of the activity that was last
 * resumed and takes part in navigation requests through onNavigate.
 */
public class KwActivity extends FragmentActivity {

    private static Class<?> topActivityClass;

    /** Class of the KwActivity resumed last and not yet finished, or null. */
    public static Class<?> getTopActivityClass() {
        return topActivityClass;
    }

    public static void setTopActivityClass(Class<?> cls) {
        topActivityClass = cls;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.registerActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivityClass = getClass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.unregisterActivity(this);
        if (topActivityClass == getClass() && isFinishing()) {
            topActivityClass = null;
        }
    }

    /**
     * A navigation request reached this activity. Returns true when the activity handled it;
     * subclasses finish themselves for targets they cannot show.
     */
    public boolean onNavigate(NaviHandle handle, NaviTarget target, NaviParams args) {
        return false;
    }
}
