package cn.zenrevik.ixrovik.ui.templist;

/**
 * Told when the chapters around the last played chapter of a book have been loaded.
 */
public interface TempListLoadListener extends TempListListener {
}
