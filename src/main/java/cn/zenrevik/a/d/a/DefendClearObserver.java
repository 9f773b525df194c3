// The guardian (defend) list observer.
package cn.zenrevik.a.d.a;

/**
 * The guardian lists were cleared (ObserverType.OBSERVER_DEFEND_CLEAR); does nothing here.
 */
public class DefendClearObserver {

    public void oneDefendClear() {
    }

    public void twoDefendClear() {
    }
}
