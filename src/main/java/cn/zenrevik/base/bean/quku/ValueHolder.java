package cn.zenrevik.base.bean.quku;

/**
 * A slot a caller hands down a request chain so the handler can leave a value for it (for
 * example the station a car-radio request was made for).
 */
public class ValueHolder {
    private Object value;

    public ValueHolder() {
    }

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
