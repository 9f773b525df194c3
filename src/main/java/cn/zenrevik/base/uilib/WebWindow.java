package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.webkit.WebView;

/**
 * A page hosting a web view that the JavaScript bridges drive: its title, loading state, errors
 * and commands from the page.
 */
public interface WebWindow {

    Activity getActivity_WebWindow();

    WebView getWebView_WebWindow();

    /** The web view; same as getWebView_WebWindow. */
    default WebView getWebView() {
        return getWebView_WebWindow();
    }

    void setTitle_WebWindow(String title);

    /** Shows the window's loading view; a window without one (a small H5 panel) shows nothing. */
    default void showLoad() {
    }

    /** Hides the window's loading view. */
    default void cancelLoad() {
    }

    void onWebError_WebWindow();

    /** Whether the page reloads when the window is shown again. */
    void setResume_Reload(boolean reload);

    /** Shows a dialog with title and message asked for by the page. */
    void showDialogEx(String title, String message);

    /** Runs a command sent by the page. */
    void webCommand_WebWindow(String command);
}
