// Stand-in for Tencent qmethod pandoraex ClipboardMonitor: each call passes straight through to ClipboardManager.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

/**
 * No rule is checked here, whereas pandoraex can block a call or answer it from a cache by its
 * configured policy.
 */
public class ClipboardMonitor {

    public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
        manager.setPrimaryClip(clip);
    }

    @SuppressWarnings("deprecation")
    public static void setText(ClipboardManager manager, CharSequence text) {
        manager.setText(text);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence getText(ClipboardManager manager) {
        return manager.getText();
    }

    public static ClipData getPrimaryClip(ClipboardManager manager) {
        return manager.getPrimaryClip();
    }

    public static ClipDescription getPrimaryClipDescription(ClipboardManager manager) {
        return manager.getPrimaryClipDescription();
    }

    public static boolean hasPrimaryClip(ClipboardManager manager) {
        return manager.hasPrimaryClip();
    }

    public static void addPrimaryClipChangedListener(ClipboardManager manager,
            ClipboardManager.OnPrimaryClipChangedListener listener) {
        manager.addPrimaryClipChangedListener(listener);
    }

    public static void removePrimaryClipChangedListener(ClipboardManager manager,
            ClipboardManager.OnPrimaryClipChangedListener listener) {
        manager.removePrimaryClipChangedListener(listener);
    }
}
