package cn.zenrevik.base.bean;

/**
 * The children's teaching list: an in-memory list of type LIST_CHILD_TEACH that carries the
 * title shown on the child play page.
 */
public class MusicListChild extends MusicListMem {
    private static final long serialVersionUID = -1922465130472370845L;

    private final String listTitle;

    public MusicListChild(String listTitle) {
        super(ListType.LIST_CHILD_TEACH);
        this.listTitle = listTitle;
    }

    public String getListTitle() {
        return listTitle;
    }
}
