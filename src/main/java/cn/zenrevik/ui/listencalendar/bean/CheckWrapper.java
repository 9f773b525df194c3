package cn.zenrevik.ui.listencalendar.bean;

/**
 * An item of a pick list with its check state.
 */
public class CheckWrapper<T> {
    private T data;
    private boolean checked;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
