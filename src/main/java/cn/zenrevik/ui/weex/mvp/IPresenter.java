/*
 * Two lifecycle hooks that both presenter contracts here extend.
 */
package cn.zenrevik.ui.weex.mvp;

public interface IPresenter {

    /**
     * 组建生命周期创建时调用
     */
    void onCreate();

    /**
     * 组建生命周期摧毁时调用
     */
    void onDestroy();
}
