/*
 * Holds one subscription as three strings; the no-argument constructor leaves all of them null for
 * the setters to fill, and the three-argument one sets them in one step.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * One thing the user subscribed to: its type ("zhuanti", album ...), its id and a value.
 */
public class SubscribeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String id;
    private String value;

    public SubscribeInfo() {
    }

    /**
     * Arguments go in type, id, value order and are all strings, so swapping two of them still
     * compiles.
     */
    public SubscribeInfo(String type, String id, String value) {
        this.type = type;
        this.id = id;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
