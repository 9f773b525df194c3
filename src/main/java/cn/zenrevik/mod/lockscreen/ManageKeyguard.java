package cn.zenrevik.mod.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Lets the lock screen player stand in for the system keyguard while it shows, and leaves the
 * keyguard when the user unlocks through it.
 */
@SuppressWarnings("deprecation")
public final class ManageKeyguard {

    /** Told when the keyguard was left. */
    public interface LaunchOnKeyguardExit {
        void LaunchOnKeyguardExitSuccess();
    }

    private static KeyguardManager keyguardManager;
    private static KeyguardManager.KeyguardLock keyguardLock;

    private ManageKeyguard() {
    }

    private static synchronized void init(Context context) {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        }
    }

    /** Hides the (insecure) keyguard until release. */
    public static synchronized void disableKeyguard(Context context) {
        init(context);
        if (keyguardManager == null) {
            return;
        }
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("ixrovik_lockscreen");
        }
        keyguardLock.disableKeyguard();
    }

    /** Leaves the keyguard, asking for the credentials when it is secure. */
    public static synchronized void exitKeyguardSecurely(final LaunchOnKeyguardExit callback) {
        if (keyguardManager == null) {
            return;
        }
        keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
            @Override
            public void onKeyguardExitResult(boolean success) {
                if (success && callback != null) {
                    callback.LaunchOnKeyguardExitSuccess();
                }
            }
        });
    }

    /** Gives the keyguard back. */
    public static synchronized void release(Context context) {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }
}
