package cn.zenrevik.ui.weex.component;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

import cn.zenrevik.ui.weex.view.KwWxImageView;

/**
 * The weex image of the app: drawn by a KwWxImageView, with rounded corners from the page.
 */
public class KwWxImage extends WXImage {

    /** Corner radii: top left, top right, bottom right, bottom left. */
    private final float[] radii = new float[4];

    public KwWxImage(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
                     BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public KwWxImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        KwWxImageView view = new KwWxImageView(context, this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    /** Radius of one corner, 0 .. 3 clockwise from the top left. */
    public float getRadius(int corner) {
        return corner >= 0 && corner < radii.length ? radii[corner] : 0f;
    }

    @WXComponentProp(name = "borderRadius")
    public void setBorderRadius(String radius) {
        float value = parse(radius);
        for (int i = 0; i < radii.length; i++) {
            radii[i] = value;
        }
    }

    @WXComponentProp(name = "borderTopLeftRadius")
    public void setTopLeftRadius(String radius) {
        radii[0] = parse(radius);
    }

    @WXComponentProp(name = "borderTopRightRadius")
    public void setTopRightRadius(String radius) {
        radii[1] = parse(radius);
    }

    @WXComponentProp(name = "borderBottomRightRadius")
    public void setBottomRightRadius(String radius) {
        radii[2] = parse(radius);
    }

    @WXComponentProp(name = "borderBottomLeftRadius")
    public void setBottomLeftRadius(String radius) {
        radii[3] = parse(radius);
    }

    private static float parse(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.replace("px", "").trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
