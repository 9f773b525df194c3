// Stand-in for the Weex SDK (com.taobao.weex.InitConfig): the adapters Weex is started with.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;

public class InitConfig {
    private final IWXImgLoaderAdapter imgAdapter;
    private final URIAdapter uriAdapter;
    private final IWXJSExceptionAdapter jsExceptionAdapter;
    private final IWXStorageAdapter storageAdapter;

    private InitConfig(Builder builder) {
        imgAdapter = builder.imgAdapter;
        uriAdapter = builder.uriAdapter;
        jsExceptionAdapter = builder.jsExceptionAdapter;
        storageAdapter = builder.storageAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public URIAdapter getURIAdapter() {
        return uriAdapter;
    }

    public IWXJSExceptionAdapter getJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    public IWXStorageAdapter getStorageAdapter() {
        return storageAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private URIAdapter uriAdapter;
        private IWXJSExceptionAdapter jsExceptionAdapter;
        private IWXStorageAdapter storageAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            imgAdapter = adapter;
            return this;
        }

        public Builder setURIAdapter(URIAdapter adapter) {
            uriAdapter = adapter;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
            jsExceptionAdapter = adapter;
            return this;
        }

        public Builder setStorageAdapter(IWXStorageAdapter adapter) {
            storageAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
