/*
 * Tracks which popups are open so that a new popup can decide whether to show and what to close
 * first. KwDialog instances and TopPannelADLayout banners sit in static lists, while command and
 * wx-pop fragments sit in the lists of the single instance that getInstance creates under the
 * class lock. needShowImmediately applies the rules: it reads only the first tracked dialog and
 * banner, dismisses what must give way, and reports whether the caller may show.
 */
package cn.zenrevik.mod.dialog;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.TopPannelADLayout;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class DialogListManager {

    /**
     * addDia does no contains check, so the same dialog can appear twice, and needShowImmediately
     * only ever looks at index 0.
     */
    private static List<KwDialog> dialogs = new ArrayList<>();

    private static List<TopPannelADLayout> topAd = new ArrayList<>();

    private List<Fragment> topCommandDialog = new ArrayList<>();

    private List<Fragment> wxPop = new ArrayList<>();

    private static DialogListManager manager;

    private DialogListManager() {
    }

    public synchronized static DialogListManager getInstance() {
        if (manager == null) {
            manager = new DialogListManager();
        }
        return manager;
    }

    public void addCommandDialog(Fragment baseFragment) {
        // The contains check keeps each fragment in the list at most once, so a single remove call
        // fully unregisters it.
        if (!topCommandDialog.contains(baseFragment)) {
            topCommandDialog.add(baseFragment);
        }
    }

    public void removeCommandDialog(Fragment baseFragment) {
        topCommandDialog.remove(baseFragment);
    }

    public void addWxPop(Fragment baseFragment) {
        if (!wxPop.contains(baseFragment)) {
            wxPop.add(baseFragment);
        }
    }

    public void removeWxPop(Fragment baseFragment) {
        wxPop.remove(baseFragment);
    }

    public void addDia(KwDialog kwDialog) {
        if (kwDialog != null) {
            dialogs.add(kwDialog);
        }
    }

    public void removeDia(KwDialog kwDialog) {
        if (kwDialog != null) {
            dialogs.remove(kwDialog);
        }
    }

    public void addAd(TopPannelADLayout topPannelADLayout) {
        if (topPannelADLayout != null) {
            topAd.add(topPannelADLayout);
        }
    }

    public void removeAd(TopPannelADLayout topPannelADLayout) {
        if (topPannelADLayout != null) {
            topAd.remove(topPannelADLayout);
        }
    }

    /**
     * Returns true while at least one command fragment is registered and not yet removed.
     */
    public boolean isCommandDialogShow() {
        return topCommandDialog.size() > 0;
    }

    public void closeWxPop() {
        // Only fragments that are BaseFragment get closed, and the list is not cleared here;
        // entries leave only through removeWxPop.
        for (Fragment dialogFragment : wxPop) {
            if (dialogFragment instanceof BaseFragment) {
                ((BaseFragment) dialogFragment).close();
            }
        }
    }

    /**
     * caller: 1 主动弹窗, 2 被动弹窗
     */
    public boolean needShowImmediately(int caller) {
        // Example: a passive request (2) while the first dialog has showType 2 dismisses that
        // dialog, clears the list, and then falls through to the banner step and returns true. A
        // caller value other than 1 or 2 leaves dialogs alone.
        if (dialogs.size() > 0) {
            KwDialog kwDialog = dialogs.get(0);
            if (kwDialog != null) {
                int showType = kwDialog.getShowType();
                if (caller == 1) {
                    AppLogger.logToDebugFile("DialogListManager", "主动弹窗其他都干掉");

                    kwDialog.dismiss();
                    dialogs.clear();
                    // Returns before the banner step, so an active popup that preempts a dialog
                    // leaves any top banner showing.
                    return true;
                } else if (caller == 2) {
                    if (1 == showType) {
                        AppLogger.logToDebugFile("DialogListManager", "要显示的被动弹窗当前是主动弹窗不显示");
                        return false;
                    } else {
                        AppLogger.logToDebugFile("DialogListManager", "要显示的被动弹窗当前是被动弹窗关掉");
                        kwDialog.dismiss();
                        // The whole list is cleared although only the first dialog was dismissed.
                        dialogs.clear();
                    }
                }
            }
        }

        // Reached whenever no active dialog blocks the request. Only the first banner animates
        // out, but every banner is forgotten.
        if (topAd.size() > 0) {
            TopPannelADLayout topPannelADLayout = topAd.get(0);
            if (topPannelADLayout != null)
                topPannelADLayout.startExitAnim(true);
            topAd.clear();
        }
        return true;
    }
}
