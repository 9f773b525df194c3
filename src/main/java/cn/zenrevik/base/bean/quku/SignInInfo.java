package cn.zenrevik.base.bean.quku;

/**
 * Library entry of the daily sign-in page; its url opens it.
 */
public class SignInInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    public SignInInfo() {
        super(TYPE_SIGN_IN);
    }
}
