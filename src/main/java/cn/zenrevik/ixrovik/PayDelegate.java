package cn.zenrevik.ixrovik;

import org.json.JSONObject;

/** How the audiobook host pays for live-show coins: with a pay SDK or a web pay page. */
public interface PayDelegate {

    /** The pay channel offered ("" for the default). */
    String getPayType();

    /** Pays through the SDK with the order in payJson. */
    void startSdkPay(String orderId, JSONObject payJson);

    /** Pays on the web page at url; resultPage shows the outcome. */
    void startWebPay(String url, String resultPage, int payType);
}
