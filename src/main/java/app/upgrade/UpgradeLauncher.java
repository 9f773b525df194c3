/*
 * Runs the upgrade flow one second after scheduleUpgradeCheck is called, through one static
 * manager that also answers whether an upgrade is pending.
 */
package app.upgrade;

import cn.zenrevik.core.messages.ObserverCenter;

public class UpgradeLauncher {
    private static UpgradeManagerImpl upgradeManager = new UpgradeManagerImpl();

    public static void scheduleUpgradeCheck() {
        ObserverCenter.getInstance().runDelayed(1000, new ObserverCenter.Task2() {
            @Override
            public void call() {
                UpgradeLauncher.upgradeManager.startUpgradeFlow();
            }
        });
    }

    public static boolean hasPendingUpgrade() {
        return upgradeManager.isPending();
    }
}
