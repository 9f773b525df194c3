// Stand-in for the Weex SDK (com.taobao.weex.common.WXImageStrategy): how an image is loaded.
package com.taobao.weex.common;

public class WXImageStrategy {
    /** URL of the placeholder image. */
    public String placeHolder;
    /** Name of the built-in loading image ("banner", "album", "avatar", "circle", "nothing"). */
    public String loadingImage;
}
