package cn.zenrevik.ui.sharenew.inter;

import cn.zenrevik.ui.sharenew.core.CommonProvider;

/**
 * A share target of a share menu was tapped.
 */
public interface MenuItemOnClickListener {

    void onItemClick(CommonProvider provider, int position);
}
