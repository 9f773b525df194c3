/*
 * Contract for an ad repository: identifiers for its post configuration, a loading flag, an
 * asynchronous load of a given count with a result callback, and release.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adrep;

import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;

import java.util.List;

public interface IAdRep<T> {
    String getPostConfigId();

    AdPostId getPostId();

    boolean isLoading();

    void load(int size, Callback<T> callback);

    void release();

    interface Callback<T> {
        void onFail(int errCode, String errMsg);

        void onSuc(List<T> list);

        /**
         * 被其他请求取消
         */
        void cancel();
    }
}
