// The live-show online list observer (IOnlineListMgrObserver).
package cn.zenrevik.a.d.a;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.base.bean.SingerZXGiftInfo;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrDefine;

/**
 * Results of the live-show list requests (fans, singer search, weekly star), sent on
 * ObserverType.OBSERVER_ONLINELIST; does nothing here.
 */
public class OnlineListMgrObserver {

    public void IOnlineListMgrObserver_onFcsLoad(OnlineListMgrDefine.RequestStatus status, ArrayList<FasInfo> fans, String msg, String extra) {
    }

    public void IOnlineListMgrObserver_onSearchSingerLoad(boolean success, String result, String singer) {
    }

    public void IOnlineListMgrObserver_onZhouXLoad(OnlineListMgrDefine.RequestStatus status, ArrayList<SingerZXGiftInfo> list, String msg) {
    }
}
