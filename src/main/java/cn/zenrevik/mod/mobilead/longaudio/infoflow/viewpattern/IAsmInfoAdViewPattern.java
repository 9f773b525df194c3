package cn.zenrevik.mod.mobilead.longaudio.infoflow.viewpattern;

import android.view.View;

import com.qq.e.tg.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * 详情页面的ASM信息流广告
 */
public interface IAsmInfoAdViewPattern {

    /**
     * 获取哪些区域可以点击触发点击事件
     */
    List<View> getClickableViews();

    /**
     * 支持Native 广告
     */
    NativeAdContainer getNativeAdContainer();

    /**
     * 得到广告的根View
     */
    View getRootView();

    /**
     * 根据图片宽高调整大图尺寸
     */
    void resizeImg(int imgWidth, int imgHeight);

    /**
     * 设置广告文字描述
     */
    void setAdDescText(String text);

    /**
     * 设置广告图片
     */
    void setBigImg(String bigImgUrl);

    /**
     * 设置跳转按钮文案
     */
    void setJumpButtonText(String text);


    /**
     * 设置子View事件监听
     */
    void setOnChildViewClickListener(OnChildViewClickListener listener);

    /**
     * 设置广告小图标
     */
    void setSmallIconImg(String smallIconUrl);

    /**
     * 设置广告title
     */
    void setTitleText(String text);



    /**
     * 子View点击监听
     */
    interface OnChildViewClickListener {

        /**
         * 点击关闭按钮
         */
         void onClose(String amsInfoFlowAdId);

    }
}
