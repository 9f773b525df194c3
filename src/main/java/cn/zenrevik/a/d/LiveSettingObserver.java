// The live setting observer.
package cn.zenrevik.a.d;

/**
 * A live resource download finished (ObserverType.OBSERVER_SETTING); does nothing here.
 */
public class LiveSettingObserver {

    public void ILiveSettingObserver_DownLoad(boolean success, String msg, long start, long end) {
    }
}
