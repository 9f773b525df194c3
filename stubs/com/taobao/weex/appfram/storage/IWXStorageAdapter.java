// Stand-in for the Weex SDK (com.taobao.weex.appfram.storage.IWXStorageAdapter): the key-value store behind
// Weex's storage module. Results come as {"result": "success"|"failed", "data": value}.
package com.taobao.weex.appfram.storage;

import java.util.Map;

public interface IWXStorageAdapter {

    void setItem(String key, String value, OnResultReceivedListener listener);

    void getItem(String key, OnResultReceivedListener listener);

    void removeItem(String key, OnResultReceivedListener listener);

    interface OnResultReceivedListener {

        void onReceived(Map<String, Object> data);
    }
}
