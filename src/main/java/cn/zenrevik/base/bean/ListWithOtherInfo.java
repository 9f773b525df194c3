package cn.zenrevik.base.bean;

import java.util.List;

/**
 * Another user's lists as loaded for their profile.
 */
public class ListWithOtherInfo<T> {
    public final List<T> list;

    public ListWithOtherInfo(List<T> list) {
        this.list = list;
    }
}
