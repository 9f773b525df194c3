package app.core.mod.navi;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import app.base.core.navi.NaviParams;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.ActivityTracker;
import cn.zenrevik.core.navi.NaviSession;
import cn.zenrevik.core.navi.NaviType;
import cn.zenrevik.player.activities.MainActivity;

/**
 * Navigation between activities: back to the root (main) activity over the activities opened on
 * top of it, or to a given activity, carrying parameters. The activity on top is told first and
 * may finish itself.
 */
public class NaviHandle implements NaviSession {
    private NaviParams mLastParams;
    private NaviTarget mLastTarget;

    /** Navigation makes sense: an activity other than the root is on top. */
    public boolean isEnabled() {
        Activity top = ActivityTracker.getTopActivity();
        return top != null && !(top instanceof MainActivity);
    }

    @Override
    public boolean isReady() {
        return isEnabled();
    }

    /** A new navigation, to the root unless a target is set. */
    public Jumper newJumper() {
        return new Jumper(this, null);
    }

    /** A new navigation that opens the activity class. */
    public Jumper newJumperFor(Class<? extends Activity> activityClass) {
        return new Jumper(this, activityClass);
    }

    public Jumper getRouter() {
        return newJumper();
    }

    @Override
    public NaviSession root() {
        return newJumper().setTarget(NaviTarget.NAVI_ROOT_ACTIVITY);
    }

    @Override
    public NaviSession with(NaviType type, String key, Object value) {
        return newJumper().with(type, key, value);
    }

    @Override
    public void start(Activity from) {
        newJumper().start(from);
    }

    /** The parameters of the last navigation, for its target to read. */
    public NaviParams getLastParams() {
        return mLastParams;
    }

    public NaviTarget getLastTarget() {
        return mLastTarget;
    }

    void run(Activity from, NaviTarget target, Class<? extends Activity> activityClass, NaviParams params) {
        mLastTarget = target;
        mLastParams = params;
        Activity top = ActivityTracker.getTopActivity();
        if (top instanceof KwActivity) {
            ((KwActivity) top).onNavigate(this, target, params);
        }
        Activity context = from != null ? from : top;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass != null ? activityClass : MainActivity.class);
        if (activityClass == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            }
        }
        context.startActivity(intent);
    }

    /**
     * One navigation being built: its target, the activity class (null for the root) and the
     * parameters.
     */
    public static class Jumper implements NaviSession {
        private final NaviHandle handle;
        private final Class<? extends Activity> activityClass;
        private final NaviParams params = new NaviParams();
        private NaviTarget target = NaviTarget.NAVI_ROOT_ACTIVITY;

        Jumper(NaviHandle handle, Class<? extends Activity> activityClass) {
            this.handle = handle;
            this.activityClass = activityClass;
        }

        public Jumper setTarget(NaviTarget target) {
            if (target != null) {
                this.target = target;
            }
            return this;
        }

        public Jumper put(NaviTarget target, String key, Object value) {
            setTarget(target);
            params.put(key, value);
            return this;
        }

        public Jumper withTarget(NaviTarget target, String key, Object value) {
            return put(target, key, value);
        }

        public Jumper putString(String key, String value) {
            params.put(key, value);
            return this;
        }

        @Override
        public boolean isReady() {
            return handle.isReady();
        }

        @Override
        public NaviSession root() {
            return setTarget(NaviTarget.NAVI_ROOT_ACTIVITY);
        }

        @Override
        public Jumper with(NaviType type, String key, Object value) {
            return put(type == null ? target : type.getTarget(), key, value);
        }

        public void jump(Activity from) {
            handle.run(from, target, activityClass, params);
        }

        public void navigate(Activity from) {
            jump(from);
        }

        @Override
        public void start(Activity from) {
            jump(from);
        }
    }
}
