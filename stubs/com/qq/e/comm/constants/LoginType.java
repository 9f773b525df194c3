// Stand-in for the GDT ad SDK (com.qq.e.comm.constants.LoginType): how the user signed in.
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow, WeiXin, QQ
}
