package cn.zenrevik.base.bean.quku;

/**
 * Library entry that invites an old user to bind a new account; its url opens the page.
 */
public class BindNewInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    public BindNewInfo() {
        super(TYPE_BIND_NEW);
    }
}
