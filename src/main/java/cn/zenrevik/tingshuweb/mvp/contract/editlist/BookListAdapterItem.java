package cn.zenrevik.tingshuweb.mvp.contract.editlist;

/**
 * A row of an edit list: the item and whether it is checked.
 *
 * @param <D> the item
 */
public class BookListAdapterItem<D> {

    public final D item;
    public boolean checked;

    public BookListAdapterItem(D item) {
        this.item = item;
    }
}
