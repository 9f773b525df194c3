// Stand-in for the Weex SDK (com.taobao.weex.bridge.JSCallback): answers a JS call of a native module.
package com.taobao.weex.bridge;

public interface JSCallback {

    /** Answers once; the callback is spent afterwards. */
    void invoke(Object data);

    /** Answers and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
