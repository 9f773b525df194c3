package cn.zenrevik.base.uilib;

/**
 * Hears the commands a web page sends to the app.
 */
public interface WebActionListener {

    /**
     * The page called the native function func with the parameter string params; returns true
     * when the command was handled.
     */
    boolean onStCallNative(String func, String params);
}
