/*
 * Writes one behavior log entry for an entry click: the source code picks the event type and the
 * label appended to the shared prefix, and any code other than the mine and sidebar values logs
 * nothing.
 */
package cn.zenrevik.ui.invitenew.utils;

import app.log.BehaviorLogger;

public class BindNewUtil {
    public static void sendLog(int from) {
        String startSource = "老带新->";
        if (from == BindNewContants.INDEX_SRC_MINE) {
            BehaviorLogger.logBehavior("CLICK",
                    27,
                    startSource + "我的",
                    0L,
                    "enter",
                    "");
        } else if (from == BindNewContants.INDEX_SRC_SIDER_BAR) {
            // The sidebar source is logged under a different event type than the mine source.
            BehaviorLogger.logBehavior("PLAY",
                    27,
                    startSource + "侧边栏",
                    0L,
                    "enter",
                    "");
        }
    }
}
