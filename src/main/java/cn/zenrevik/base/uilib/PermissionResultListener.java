package cn.zenrevik.base.uilib;

/**
 * A web page host that asks for runtime permissions on behalf of its page and receives the
 * results; its JavaScript bridge is built on it as on any {@link WebWindow}.
 */
public interface PermissionResultListener extends WebWindow {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
