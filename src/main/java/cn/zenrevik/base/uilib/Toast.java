package cn.zenrevik.base.uilib;

/**
 * Short toasts of the app (on the main thread, empty texts skipped).
 */
public final class Toast {

    private Toast() {
    }

    public static void show(String text) {
        ToastUtils.show(text);
    }

    public static void show(int resId) {
        ToastUtils.show(resId);
    }
}
