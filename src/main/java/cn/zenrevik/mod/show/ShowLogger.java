/*
 * Sends show statistics as fire-and-forget GET requests. sendShowLog moves to a network thread and
 * builds a stats URL from the position plus the package name, version and channel. It then starts
 * an asynchronous request with no listener, so the result is never checked.
 */
package cn.zenrevik.mod.show;

import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.utils.AppInfo2;

public class ShowLogger
{
    public static final String Tag = "ShowLogger";

    private static final String URL_COMMON_LOG = "http://liveserver.example/proxy.p";

    private static final String URL_LOG = "http://liveserver.example/log.stat";

    private static final String URL_SHOW_BASESTATIC = "http://stat.example/live/statistics/";

    public static void sendShowLog( final String position)
    {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable()
        {
            @Override
            public void run()
            {
                // Example: position "enter" gives the base URL followed by "enter.jpg?from=" and
                // then the app's name, version and channel values.
                String url  = URL_SHOW_BASESTATIC + position+".jpg?from="+AppInfo2.apkName+"&ver="+AppInfo2.versionName+"&channel="+AppInfo2.channel;
            	asyncSendToServer(url);
            }
        });
    }


    private static void asyncSendToServer(String url)
    {
        // An empty URL sends nothing.
        if (!TextUtils.isEmpty(url))
        {
            Logger.debug("123", url);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.asyncGet(url, (HttpNotifyListener) null);
        }
    }
}
