/*
 * Interface giving bridge code access to a web window: it runs script, returns the activity, web
 * view and url, sets the title, shows dialogs and reports errors.
 */
package cn.zenrevik.tingshuweb.web;

import android.app.Activity;

public interface WebWindowView {
    void callScript(String str);

    Activity getActivity_WebWindow();

    String getCurrentUrl();

    KwWebView getWebView_WebWindow();

    void onWebError_WebWindow();

    void setResume_Reload(boolean z);

    void setTitle_WebWindow(String str);

    void showDialogEx(String str, String str2);

    void webCommand_WebWindow(String str);
}
