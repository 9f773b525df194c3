// Stand-in for JVerification (cn.jiguang.verifysdk.api.VerifyListener): the answer of a token or login request.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
