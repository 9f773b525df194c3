package cn.zenrevik.base.bean.quku;

/**
 * A group of radios shown as one item; clicking it plays the group's radio.
 */
public class IntervarRadioList extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    public IntervarRadioList() {
        super(TYPE_RADIO_LIST);
    }

    /** The first radio of the group, or null. */
    public RadioInfo getRadioInfo() {
        for (BaseQukuItem item : getChildList()) {
            if (item instanceof RadioInfo) {
                return (RadioInfo) item;
            }
        }
        return null;
    }
}
