/*
 * Listener for WifiLimitHelper that, when the user taps connect, opens the captured url in the
 * default web page through JumperUtils. It uses the activity of the bridge's web window, read at
 * click time.
 */
package cn.zenrevik.tingshuweb.web;

import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

class WifiRetryClickListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final ActionDispatchTask this$0;
    final String val$url;

    WifiRetryClickListener(ActionDispatchTask $outer, String str) {
        this.this$0 = $outer;
        this.val$url = str;
    }

    @Override // cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener
    public void onClickConnnet() {
        JumperUtils.JumpToDefaultWeb(this.this$0.bridge.getWebWindow().getActivity_WebWindow(), this.val$url);
    }
}
