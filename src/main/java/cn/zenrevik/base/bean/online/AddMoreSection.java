package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * The closing section that offers to add more modules.
 */
public class AddMoreSection extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public AddMoreSection() {
        super(OnlineSectionType.ADD_MORE);
    }
}
