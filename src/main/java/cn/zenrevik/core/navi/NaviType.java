package cn.zenrevik.core.navi;

import app.core.mod.navi.NaviTarget;

/**
 * The targets a navigation session can carry parameters to.
 */
public enum NaviType {
    NAVI_ROOT_ACTIVITY(NaviTarget.NAVI_ROOT_ACTIVITY),
    NAVI_KSING_MAIN(NaviTarget.NAVI_KSING_MAIN),
    NAVI_WEB_ACTIVITY(NaviTarget.NAVI_WEB_ACTIVITY);

    private final NaviTarget target;

    NaviType(NaviTarget target) {
        this.target = target;
    }

    public NaviTarget getTarget() {
        return target;
    }
}
