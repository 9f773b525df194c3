// Stand-in for JVerification (cn.jiguang.verifysdk.api.PreLoginListener): the answer of a number pre-fetch.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {

    void onResult(int code, String content, String operator, String securityNum);
}
