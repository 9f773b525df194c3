/*
 * Installs the DoraemonKit debug panel with four custom entries: debug, host, logcat and scheme.
 * init is the entry point and takes the Application. fetchKuwoKits builds a new list on each call.
 */
package cn.zenrevik.ui.dokit;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.zenrevik.ui.dokit.component.DebugComponent;
import cn.zenrevik.ui.dokit.component.HostComponent;
import cn.zenrevik.ui.dokit.component.LogcatComponent;
import cn.zenrevik.ui.dokit.component.SchemeComponent;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

public class KwDokitHelper {

    private static boolean isApkInDebug(Context context) {
        // Reads the debuggable bit from the application flags. Any exception while reading counts
        // as not debuggable.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void init(Application application) {
        DoraemonKit.install(application, fetchKuwoKits(), "");
    }

    private static List<AbstractKit> fetchKuwoKits() {
        final List<AbstractKit> list = new ArrayList<>();
        // The order of the adds is the order in which the entries are handed to DoraemonKit.
        list.add(new DebugComponent());
        list.add(new HostComponent());
        list.add(new LogcatComponent());
        list.add(new SchemeComponent());
        return list;
    }
}
