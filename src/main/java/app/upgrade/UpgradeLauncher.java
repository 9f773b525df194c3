package app.upgrade;

import app.core.messaging.center.ObserverCenter;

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
