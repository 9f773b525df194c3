/*
 * Called by ItemDragHelperCallback on a view holder when its drag starts and ends.
 */
package cn.zenrevik.ui.drag;

public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
