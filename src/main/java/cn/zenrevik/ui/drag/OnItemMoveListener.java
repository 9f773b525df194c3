/*
 * Receives a drag move from ItemDragHelperCallback as from and to adapter positions.
 */
package cn.zenrevik.ui.drag;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);

}
