/*
 * Callback that receives one integer result when a share finishes.
 */
package cn.zenrevik.ui.share;

public interface OnShareListener {
    void onFinish(int shareResult);
}
