// Stand-in for the Weex SDK (com.taobao.weex.adapter.IWXImgLoaderAdapter): loads the images of Weex pages.
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {

    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
