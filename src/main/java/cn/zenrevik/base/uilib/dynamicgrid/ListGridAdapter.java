/*
 * Grid adapter backed by an ArrayList whose order is the display order. Every add, insert, delete
 * and clear also updates the id map in StableIdAdapter, so getItemId stays in step with the list.
 * The public mutators call notifyDataSetChanged afterwards. moveItem reorders through
 * GridUtils.moveListItem only when the target is inside the list. Subclasses still supply getView.
 */
package cn.zenrevik.base.uilib.dynamicgrid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ListGridAdapter<T> extends StableIdAdapter {

  /**
   * Position indexes this list, and getItems returns this same list object rather than a copy.
   */
  private ArrayList<T> items = new ArrayList<>();
  private Context context;
  private int columnCount;

  protected ListGridAdapter(Context context, int columnCount) {
    this.context = context;
    this.columnCount = columnCount;
  }

  /**
   * Registers ids, then adds the items, without notifying; the constructor and replaceItems rely
   * on it.
   */
  private void appendAll(List<T> items) {
    addItems(items);
    this.items.addAll(items);
  }

  @Override
  public void moveItem(int oldPosition, int newPosition) {
    // After the removal in moveListItem the list is one shorter, so the highest index add accepts
    // is the old last index; newPosition below getCount() keeps within that.
    boolean valid = newPosition < getCount();
    if (valid) {
      GridUtils.moveListItem(items, oldPosition, newPosition);
      notifyDataSetChanged();
    }
  }

  @Override
  public boolean canDrag(int position) {
    return true;
  }

  public void insertItem(int position, T item) {
    addItem(item);
    items.add(position, item);
    notifyDataSetChanged();
  }

  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }

  public void appendItem(T item) {
    addItem(item);
    items.add(item);
    notifyDataSetChanged();
  }

  public void appendItems(List<T> items) {
    addItems(items);
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public void clearItems() {
    clearIds();
    items.clear();
    notifyDataSetChanged();
  }

  protected Context getContext() {
    return context;
  }

  public List<T> getItems() {
    return items;
  }

  /**
   * List.remove(Object) drops the first equal item, and the id entry keyed by that item is removed
   * as well.
   */
  public void deleteItem(T item) {
    items.remove(item);
    removeItem(item);
    notifyDataSetChanged();
  }

  public void replaceItems(List<T> newItems) {
    clearItems();
    appendAll(newItems);
    notifyDataSetChanged();
  }

  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
    this.notifyDataSetChanged();
  }

  /**
   * Seeds the list and ids without notifying, because no observer can be registered on an object
   * still under construction.
   */
  public ListGridAdapter(Context context, List<T> items, int columnCount) {
    this.context = context;
    this.columnCount = columnCount;
    appendAll(items);
  }

}
