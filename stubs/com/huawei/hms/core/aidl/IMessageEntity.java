// Stand-in for HMS (com.huawei.hms.core.aidl.IMessageEntity): the marker of an HMS request message.
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}
