package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section of the user's own module entries.
 */
public class MyModuleSection extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public MyModuleSection() {
        super(OnlineSectionType.MY_MODULE);
    }
}
