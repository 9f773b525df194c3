package cn.zenrevik.mod.show;

import android.text.TextUtils;

import cn.zenrevik.base.c.f;
import cn.zenrevik.base.d.e;
import cn.zenrevik.base.utils.ab;
import cn.zenrevik.base.utils.b_2;

public class ShowLogger
{
    public static final String Tag = "ShowLogger";

    private static final String URL_COMMON_LOG = "http://liveserver.example/proxy.p";

    private static final String URL_LOG = "http://liveserver.example/log.stat";

    private static final String URL_SHOW_BASESTATIC = "http://stat.example/live/statistics/";

    public static void sendShowLog( final String position)
    {
        ab.a(ab.a_2.NET, new Runnable()
        {
            @Override
            public void run()
            {
                String url  = URL_SHOW_BASESTATIC + position+".jpg?from="+b_2.h+"&ver="+b_2.c+"&channel="+b_2.g_3;
            	asyncSendToServer(url);
            }
        });
    }


    private static void asyncSendToServer(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            e.e("123", url);
            cn.zenrevik.base.c.e httpRequest = new cn.zenrevik.base.c.e();
            httpRequest.a(url,(f) null);
        }
    }
}
