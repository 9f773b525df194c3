/*
 * Listener for WifiLimitHelper that, on the connect click, always calls
 * JumperUtils.JumpToWebFullFragment with the child detail URL.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.child.ChildUrlManagerUtils;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class JumperUtils$6
  extends WifiLimitHelper.onClickConnnetNetworkListener
{
  public void onClickConnnet()
  {
    JumperUtils.JumpToWebFullFragment(ChildUrlManagerUtils.getChildDetailUrl(), ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER_HAS_BACK, true);
  }
}
