package cn.zenrevik.base.bean.quku;

/**
 * Library entry of the CD album shop; its url opens the shop.
 */
public class CdBagInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    public CdBagInfo() {
        super(TYPE_CD_BAG);
    }
}
