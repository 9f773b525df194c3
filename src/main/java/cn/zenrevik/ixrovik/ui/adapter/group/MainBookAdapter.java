package cn.zenrevik.ixrovik.ui.adapter.group;

/**
 * Grouped books of the audiobook home tab.
 */
public class MainBookAdapter extends BaseBookAdapter {

    public MainBookAdapter(String catName) {
        super(catName);
    }

    /** Back scrolls a list moved down back to the top first; returns whether it did. */
    public boolean handleBackPressed() {
        if (listView == null || listView.getFirstVisiblePosition() == 0) {
            return false;
        }
        listView.setSelection(0);
        return true;
    }
}
