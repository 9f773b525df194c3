/*
 * Pairs a presenter that receives the Weex instance with a fragment view that can be refreshed
 * with new page init parameters.
 */
package cn.zenrevik.ui.weex.mvp;

import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;

import com.taobao.weex.WXSDKInstance;

import core.app.mvp.BaseView2;

/**
 * 用来管理mvp一层中，view层与业务层的代码维护类
 */
public class WxContract {

    public interface WxPresent extends IPresenter {

        /**
         * Stores the instance that presenter callbacks target; in WxPresentImp, events are dropped
         * while it is null.
         */
        void setWxInstance(WXSDKInstance mInstance);
    }

    public interface  WxFragmentView extends BaseView2<WxPresent>{

        void refresh(WxPageInitParaBean streamId);


    }

}
