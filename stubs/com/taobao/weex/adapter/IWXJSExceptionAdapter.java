// Stand-in for the Weex SDK (com.taobao.weex.adapter.IWXJSExceptionAdapter): hears about JS errors of pages.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {

    void onJSException(WXJSExceptionInfo exception);
}
