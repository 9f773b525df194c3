/*
 * Bean holding one animation action name, defaulting to empty rather than null.
 */
package com.taobao.weex.ui.animation;

public class WXAnimationStateBean {
    public String action = "";
}
