package cn.zenrevik.base.bean.quku;

/**
 * A recommended ad item: a picture and what clicking it does.
 */
public class RecadInfo extends AppInfo {
    private static final long serialVersionUID = 1L;

    private String action;

    public RecadInfo() {
        super(TYPE_RECAD);
    }

    /** What a click does (open a url, a list ...). */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
