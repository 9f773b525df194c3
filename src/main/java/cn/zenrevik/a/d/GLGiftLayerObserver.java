// The live-room GL gift (feather) observer.
package cn.zenrevik.a.d;

/**
 * Shows or hides the room's GL gift layer, sent on ObserverType.OBSERVER_GLGIFT; does nothing here.
 */
public class GLGiftLayerObserver {

    public void IGLGiftObserver_onShowStatus(boolean show) {
    }
}
