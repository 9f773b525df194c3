package cn.zenrevik.ui.sharenew;

import cn.zenrevik.ui.sharenew.core.CommonProvider;

/**
 * One share target of the share menu (WeChat, Moments, QQ ...): its icon, name and type.
 */
public class ShareProvider extends CommonProvider {

    public int icon;
    public String name;

    public ShareProvider(int icon, String name, int type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }
}
