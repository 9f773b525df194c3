package cn.zenrevik.base.bean.quku;

/**
 * Library entry of the daily pictorial.
 */
public class PictorialItem extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    public PictorialItem() {
        super(TYPE_PICTORIAL);
    }
}
