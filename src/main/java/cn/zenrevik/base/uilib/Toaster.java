package cn.zenrevik.base.uilib;

/**
 * Short messages, as the side menu names them; see ToastUtils.
 */
public final class Toaster {
    private Toaster() {
    }

    public static void show(String text) {
        ToastUtils.show(text);
    }

    public static void show(int resId) {
        ToastUtils.show(resId);
    }

    public static void showRes(int resId) {
        ToastUtils.show(resId);
    }
}
