package cn.zenrevik.base.bean.quku;

/**
 * Library entry of the China Unicom data package offer.
 */
public class UnicomFlowInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    public UnicomFlowInfo() {
        super(TYPE_UNICOM_FLOW);
    }
}
