// Stand-in for the Weex SDK (com.taobao.weex.ui.action.BasicComponentData): what a page says about one element:
// its ref, tag and parent.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public String mRef;
    public String mComponentType;
    public String mParentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }
}
