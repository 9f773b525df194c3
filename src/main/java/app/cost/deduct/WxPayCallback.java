/*
 * Callback that receives a success notification and supplies a callback string.
 */
package app.cost.deduct;

public interface WxPayCallback {

    void onNotifySuccess();

    String getWXCallBack();
}
