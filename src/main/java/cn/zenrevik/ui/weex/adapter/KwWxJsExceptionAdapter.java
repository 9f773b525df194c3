/*
 * Receives Weex JavaScript exception reports and logs each non-null one under TAG, using its
 * toString text.
 */
package cn.zenrevik.ui.weex.adapter;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

import app.log.AppLogger;

public class KwWxJsExceptionAdapter implements IWXJSExceptionAdapter {
    public static final String TAG = "WEEX_JSException";
    @Override
    public void onJSException(WXJSExceptionInfo wxjsExceptionInfo) {
        if (wxjsExceptionInfo != null) {
            AppLogger.printTagged(TAG, wxjsExceptionInfo.toString());
        }
    }
}
