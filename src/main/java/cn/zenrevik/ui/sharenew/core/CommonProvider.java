/*
 * Base class carrying the integer type that share-menu clicks forward to listeners as the item id.
 */
package cn.zenrevik.ui.sharenew.core;

public class CommonProvider {
    public int type;

    public CommonProvider() {
    }
}
