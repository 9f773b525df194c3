// The other build's navigation to an activity of the live show, with its parameters.
package cn.zenrevik.a.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;

import app.base.core.navi.NaviParams;

/**
 * A navigation being put together: the activity it opens, what to show there
 * ({@link ShowNaviTarget}), its parameters and the navigation to run from there when the page is
 * done (e.g. back to the room after paying). It is started with {@link #navigate(Context)}; the
 * target reads its parameters from the intent extra {@link #EXTRA_PARAMS}.
 */
public class ShowNavigation {

    /** Intent extra holding the parameters ({@link #toParamMap()}). */
    public static final String EXTRA_PARAMS = "__NAVIGATE_PARAS_KEY";
    /** Parameter holding the target ({@link ShowNaviTarget#name()}). */
    public static final String KEY_TARGET = "__navi_target";
    /** Parameter holding the parameters of the navigation to run afterwards. */
    public static final String KEY_NEXT = "__navi_next";

    private final Class<? extends Activity> activityClass;
    private final NaviParams params = new NaviParams();
    private ShowNaviTarget target;
    private ShowNavigation next;

    ShowNavigation(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    /** Adds a parameter. */
    public ShowNavigation put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** Sets what the target shows. */
    public ShowNavigation setTarget(ShowNaviTarget target) {
        this.target = target;
        return this;
    }

    /** Sets the navigation to run when the target page is done. */
    public ShowNavigation setNext(ShowNavigation next) {
        this.next = next;
        return this;
    }

    /** The parameters, with the target and the next navigation's parameters, for an intent. */
    public HashMap<String, Serializable> toParamMap() {
        HashMap<String, Serializable> map = new HashMap<String, Serializable>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof Serializable) {
                map.put(key, (Serializable) value);
            }
        }
        if (target != null) {
            map.put(KEY_TARGET, target.name());
        }
        if (next != null) {
            map.put(KEY_NEXT, next.toParamMap());
        }
        return map;
    }

    /** Opens the target activity from context with the parameters. */
    public void navigate(Context context) {
        if (context == null || activityClass == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_PARAMS, toParamMap());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
