/*
 * Contract for a grid adapter: which positions may be dragged, moving an item, and its column
 * count.
 */
package cn.zenrevik.base.uilib.dynamicgrid;

public interface ItemMoveCallback {
  boolean canDrag(int position);
  void moveItem(int oldPosition, int newPosition);
  int getColumnCount();
}
