package cn.zenrevik.ui.weex.view;

import android.content.Context;
import android.widget.ImageView;

import java.util.Map;

import cn.zenrevik.ui.weex.component.KwWxImage;

/**
 * The view of a weex image: it knows its component (for the corner radii), the blur to apply
 * and who wants the colours of the loaded picture.
 */
public class KwWxImageView extends ImageView {

    /** Receives {"url", "rgb"} of a loaded picture. */
    public interface ICallBack {
        void getSendParams(Map<String, Object> params);
    }

    /** Blur radius; 0 for none. */
    public int blur;
    /** Told the colours of the loaded picture, when set. */
    public ICallBack icb;

    private final KwWxImage component;

    public KwWxImageView(Context context, KwWxImage component) {
        super(context);
        this.component = component;
    }

    public KwWxImage getComponent() {
        return component;
    }
}
