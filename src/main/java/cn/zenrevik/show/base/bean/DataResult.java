package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The reply of a data request: whether it succeeded, its message and its data.
 */
public class DataResult <T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean ok;
    public String message;
    public T data;
}
