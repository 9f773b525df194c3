/*
 * Extends KwWxImage as a Weex component with two extra props that configure the host
 * KwWxImageView. Setting "isGetRGB" to true installs a callback whose parameters are posted
 * through ObserverCenter and fired as the "themeImg" event. "blur" parses its string into the
 * view's blur field.
 */
package cn.zenrevik.tingshuweb.talvodex.component;

import android.widget.ImageView;

import cn.zenrevik.ui.weex.component.KwWxImage;
import cn.zenrevik.ui.weex.view.KwWxImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import cn.zenrevik.core.messages.ObserverCenter;

import java.util.Map;

@Component(lazyload = false)
public class KwWxBlurImage extends KwWxImage {

    public KwWxBlurImage(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    @WXComponentProp(name = "isGetRGB")
    public void isGetRGB(String isGetRGBStr) {
        ImageView blurImageView = getHostView();
        // Boolean.valueOf is true only for "true" in any letter case; null or any other text
        // leaves the callback unset.
        boolean isGetRGB = Boolean.valueOf(isGetRGBStr);
        if (blurImageView instanceof KwWxImageView && isGetRGB) {
            ((KwWxImageView) blurImageView).icb = new KwWxImageView.ICallBack() {
                @Override
                public void getSendParams(final Map<String, Object> param) {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            fireEvent("themeImg", param);
                        }
                    });
                }
            };
        }
    }

    @WXComponentProp(name = "blur")
    public void setBlur(String imageUrl) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text, despite the
        // parameter name imageUrl.
        ImageView imgPro = getHostView();
        if (imgPro instanceof KwWxImageView) {
            ((KwWxImageView) imgPro).blur = Integer.valueOf(imageUrl);
        }
    }

    /**
     * Both constructors delegate to KwWxImage so that Weex can build the component with either
     * argument list.
     */
    public KwWxBlurImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
