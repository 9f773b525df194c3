/*
 * Callback passed to fetchBindPhoneState; override the empty method to receive the state.
 */
package cn.zenrevik.mod.userinfo;

public class OnFetchResultAdapter {
    public void onFetchBindPhoneState(int bindState) {
    }
}
