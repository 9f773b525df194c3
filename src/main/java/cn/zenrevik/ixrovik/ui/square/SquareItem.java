package cn.zenrevik.ixrovik.ui.square;

/**
 * One row of a square list. The type picks the item provider that binds the row
 * (for example 1003 a text/image moment, 1004 a vote, 1005 recommended artists).
 */
public interface SquareItem {

    int getType();
}
