// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXImage): an <image>; its src is loaded through the
// image adapter Weex was started with.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXImage extends WXComponent<ImageView> {

    public WXImage(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
        if (adapter == null || src == null || getHostView() == null) {
            return;
        }
        String url = getInstance() == null ? src
                : getInstance().rewriteUri(Uri.parse(src), URIAdapter.IMAGE).toString();
        // This stub always asks for AUTO quality with a bare strategy, so no placeholder is set
        // and no load event fires; Weex takes these from the element's attributes and events.
        adapter.setImage(url, getHostView(), WXImageQuality.AUTO, new WXImageStrategy());
    }
}
