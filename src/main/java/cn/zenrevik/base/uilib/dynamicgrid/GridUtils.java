/*
 * Static helpers for grids: half of a view's laid-out width or height, and reordering a list by
 * shifting one item or by exchanging two.
 */
package cn.zenrevik.base.uilib.dynamicgrid;

import android.view.View;

import java.util.List;

public class GridUtils {

  public static float getHalfWidth(View v) {
    // The division is on ints before the float conversion, so a width of 5 gives 2.0, not 2.5.
    return Math.abs((v.getRight() - v.getLeft()) / 2);
  }

  public static float getHalfHeight(View v) {
    return Math.abs((v.getBottom() - v.getTop()) / 2);
  }

  /**
   * Removal happens first, so later items shift down: moving 0 to 3 in [a,b,c,d,e] gives
   * [b,c,d,a,e].
   */
  public static void moveListItem(List items, int from, int to) {
    Object newItem = items.remove(from);
    items.add(to, newItem);
  }

  @SuppressWarnings("unchecked")
  public static void swapListItems(List items, int from, int to) {
    Object item = items.get(from);
    items.set(from, items.get(to));
    items.set(to, item);
  }

}
