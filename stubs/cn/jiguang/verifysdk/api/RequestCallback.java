// Stand-in for JVerification (cn.jiguang.verifysdk.api.RequestCallback): the answer of a request.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {

    void onResult(int code, T result);
}
