/*
 * Listener for WifiLimitHelper that, on the connect click, calls JumperUtils.JumpToWebFullFragment
 * with the child web URL, but only when JumperUtils.isChildFragment() returns false.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.child.ChildUrlManagerUtils;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class JumperUtils$5
  extends WifiLimitHelper.onClickConnnetNetworkListener
{
  final String psrc;
  
  JumperUtils$5(String psrc)
  {
    this.psrc = psrc;
  }
  
  public void onClickConnnet()
  {
    if (!JumperUtils.isChildFragment()) {
      JumperUtils.JumpToWebFullFragment(ChildUrlManagerUtils.getChildWebUrl(), ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN, true, -1, this.psrc);
    }
  }
}
