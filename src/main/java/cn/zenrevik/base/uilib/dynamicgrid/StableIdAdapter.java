/*
 * Base adapter that gives each registered item an id from a rising counter, stored in a HashMap
 * keyed by the item itself, and declares those ids stable to the AdapterView. Subclasses register
 * items with addItem or addItems and drop them with removeItem or clearIds; getItemId looks up the
 * item at a position in that map.
 */
package cn.zenrevik.base.uilib.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class StableIdAdapter extends BaseAdapter implements ItemMoveCallback {

  public static final int INVALID_ID = -1;
  /**
   * clearIds empties the map but leaves this counter as is, so ids are not handed out again after
   * a clear.
   */
  private int nextId = 0;
  private HashMap<Object, Integer> idMap = new HashMap<>();

  protected void addItems(List<?> items) {
    for (Object item : items) {
      addItem(item);
    }
  }

  protected void addItem(Object item) {
    idMap.put(item, nextId++);
  }

  protected void clearIds() {
    idMap.clear();
  }

  protected void removeItem(Object item) {
    idMap.remove(item);
  }

  @Override
  public final boolean hasStableIds() {
    return (true);
  }

  @Override
  public final long getItemId(int position) {
    // Position is checked against the number of mapped items; an item absent from the map yields
    // INVALID_ID.
    if (position >= 0 && position < idMap.size()) {
      Object item = getItem(position);
      Integer id = idMap.get(item);
      return id == null ? INVALID_ID : id;
    }
    return INVALID_ID;
  }
}
