/*
 * Network-connect callback that starts playback of a stored position in the now-playing list,
 * marking the programme state as changed first when that list is a programme list.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import app.core.mod.manager.UserManager;

class CurListAdapterConnectListener
  extends WifiLimitHelper.onClickConnnetNetworkListener
{
  final CurListAdapter outerAdapter;
  final int temppos;
  
  CurListAdapterConnectListener(CurListAdapter adapter, int position)
  {
    this.outerAdapter = adapter;
    this.temppos = position;
  }
  
  @Override
  public void onClickConnnet()
  {
    MusicList nowPlayingList = UserManager.getPlayControl().getNowPlayingList();
    if (nowPlayingList != null)
    {
        if (nowPlayingList.getType() == ListType.LIST_MY_PROGRAM) {
           UserManager.getProgramMgr().setProgramStateChange();
        }
    }
    // The list is fetched at click time, so the position applies to whatever list is current then.
    UserManager.getPlayControl().play(UserManager.getPlayControl().getNowPlayingList(), this.temppos);
  }
}
