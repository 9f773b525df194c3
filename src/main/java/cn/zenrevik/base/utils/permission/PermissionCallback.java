package cn.zenrevik.base.utils.permission;

/**
 * The answer to a permission request made through PermissionUtils.
 */
public abstract class PermissionCallback {

    /** Every permission asked for is held. */
    public abstract void onSuccess(int requestCode);

    /** Some permissions were refused; grantResults holds the answer of each. */
    public abstract void onFail(int requestCode, String[] permissions, int[] grantResults);
}
