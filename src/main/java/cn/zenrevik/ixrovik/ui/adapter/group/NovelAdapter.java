package cn.zenrevik.ixrovik.ui.adapter.group;

/**
 * Grouped books of the novel tab.
 */
public class NovelAdapter extends BaseBookAdapter {

    public NovelAdapter(String catName) {
        super(catName);
    }
}
