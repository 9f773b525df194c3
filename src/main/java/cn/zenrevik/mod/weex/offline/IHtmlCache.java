/*
 * Module contract for the Weex config: setWxConfig supplies it, getWxCacheConfig returns its keyed
 * entries and getWxHost returns the host.
 */
package cn.zenrevik.mod.weex.offline;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.mod.weex.bean.WxConfigSingleBean;
import cn.zenrevik.mod.weex.bean.WxConfigTotalBean;

import java.util.Map;

public interface IHtmlCache extends IModuleBase {
    void setWxConfig(WxConfigTotalBean config);
    //wx配置信息
    Map<String, WxConfigSingleBean> getWxCacheConfig();
    //获取wx的host
    String getWxHost();
}
