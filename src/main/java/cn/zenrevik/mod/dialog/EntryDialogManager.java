/*
 * Orders entry-screen popups by priority, where a smaller myPriority wins. initItems registers the
 * items that want to show. show then displays an item at once, or wraps it in a queued Action when
 * a registered or queued item has a smaller myPriority. Each shown item gets itemCallback, and its
 * close report calls trigger, which runs the queued action with the smallest priority. Items that
 * were never registered skip the ordering entirely. release stops pending actions from showing,
 * and entryJumpShowCount decides the isJump flag passed to every show call.
 */
package cn.zenrevik.mod.dialog;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页弹窗管理器
 */
public class EntryDialogManager {

    /**
     * 弹窗类型
     */
    public final static int DIALOG_COMMAND = 0x01;

    public final static int DIALOG_PERSONALIZED = 0x02;

    public final static int DIALOG_NEW_USER = 0x03;

    private static EntryDialogManager sInstance;

    /**
     * 需要显示的弹窗列表
     */
    private final List<EntryDialogManager.Item> dialogItems = new ArrayList<>();

    /**
     * release sets this and initItems resets it. Action.run checks it so that no queued popup
     * appears after release.
     */
    private boolean isRelease = false;

    /**
     * Created lazily in addAction and may still be null, so every reader checks for null first.
     */
    private List<Action> entryDialogQueue;

    /**
     * The closing callback drives the queue: every item shown through this manager receives it, so
     * one close shows at most one waiting popup.
     */
    private final ItemCallback itemCallback = new ItemCallback() {
        @Override
        public void iamClosed() {
            trigger();
        }
    };

    private EntryDialogManager() {
    }

    /**
     * Creates the instance lazily and checks again inside the class lock so two threads cannot
     * both construct it.
     */
    public static EntryDialogManager getInstance() {
        if (sInstance == null) {
            synchronized (EntryDialogManager.class) {
                if (sInstance == null) {
                    sInstance = new EntryDialogManager();
                }
            }
        }
        return sInstance;
    }

    private boolean isDialogItemsContain(Item item) {
        if (item == null) {
            return false;
        }
        for (Item variable : dialogItems) {
            // Membership is decided by id() equality, not by object identity.
            if (variable.id() == item.id()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maintained by setEntryJumpShow and never below zero; any positive count makes isJump true.
     */
    private int entryJumpShowCount = 0;

    private boolean isActionQueueContain(Item item) {
        if (item == null) {
            return false;
        }
        if (entryDialogQueue != null) {
            for (Action variable : entryDialogQueue) {
                if (item.id() == variable.item.id()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void internalRemove(Item item) {
        if (item == null) {
            return;
        }
        // The loop breaks right after remove so that iteration does not continue over a modified
        // list. Only the first entry with the id is removed from each list.
        for (Item variable : dialogItems) {
            if (variable.id() == item.id()) {
                dialogItems.remove(variable);
                break;
            }
        }

        if (entryDialogQueue != null) {
            for (Action action : entryDialogQueue) {
                if (item.id() == action.item.id()) {
                    entryDialogQueue.remove(action);
                    break;
                }
            }
        }
    }

    private void addAction(Item item) {
        if (item == null) {
            return;
        }
        if (entryDialogQueue == null) {
            entryDialogQueue = new ArrayList<>(5);
        }

        // Duplicates are dropped by identity (==) here, unlike the id-based checks elsewhere; the
        // iterator permits removal during the loop.
        Iterator<Action> iterator = entryDialogQueue.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().item == item) {
                iterator.remove();
            }
        }

        Action action = new Action(item);
        entryDialogQueue.add(action);
    }

    // 取出队列中优先级最高（myPriority 数值最小）的弹窗显示
    private void trigger() {
        // Example: queued priorities 3, 1, 2 pick 1. Because the comparison is strict, a tie keeps
        // the earlier queued action. The action is removed before it runs, so a synchronous close
        // cannot pick it again.
        if (entryDialogQueue != null && !entryDialogQueue.isEmpty()) {
            Action maxPriorityAction = null;
            for (Action action : entryDialogQueue) {
                if (maxPriorityAction == null) {
                    maxPriorityAction = action;
                } else if (action.item.myPriority() < maxPriorityAction.item.myPriority()) {
                    maxPriorityAction = action;
                }
            }
            entryDialogQueue.remove(maxPriorityAction);
            if (maxPriorityAction != null) {
                maxPriorityAction.run();
            }
        }
    }

    //==========================Public Methods ================================

    public void initItems(Item... all) {
        // A new call replaces the registered items but leaves already queued actions in place;
        // items whose isNeedShow is false are never registered.
        if (all == null) {
            return;
        }
        isRelease = false;
        dialogItems.clear();
        for (Item variable : all) {
            if (variable.isNeedShow()) {
                dialogItems.add(variable);
            }
        }
    }

    public void checkEntryJumpClose() {
    }

    public boolean isRelease() {
        return isRelease;
    }

    public void release() {
        isRelease = true;
        dialogItems.clear();
        if (entryDialogQueue != null) {
            entryDialogQueue.clear();
        }
    }

    public void show(Item item) {
        // An unregistered item is shown immediately whatever its priority, after any queued copy
        // is dropped so that trigger cannot show it a second time.
        if (!isDialogItemsContain(item)) {
            if (isActionQueueContain(item)) {
                internalRemove(item);
            }
            item.show(itemCallback, entryJumpShowCount > 0);
            return;
        }
        // The item leaves the registered list first, so it is compared only against the others.
        internalRemove(item);
        int myPriority = item.myPriority();

        // 没有 myPriority 更小的弹窗时立即显示，否则加入队列等待
        boolean isCurrHeighest = true;
        // Example: showing priority 2 while items 1 and 3 are still registered finds 1 < 2, so the
        // item is queued; equal priorities do not block.
        for (Item variable : dialogItems) {
            if (variable.myPriority() >= myPriority) {
                continue;
            }
            isCurrHeighest = false;
            break;
        }

        // Queued actions block too, so a popup cannot jump ahead of a smaller-priority one already
        // waiting.
        if (isCurrHeighest && entryDialogQueue != null) {
            for (Action variable : entryDialogQueue) {
                if (variable.item.myPriority() >= myPriority) {
                    continue;
                }
                isCurrHeighest = false;
                break;
            }
        }

        if (isCurrHeighest) {
            item.show(itemCallback, entryJumpShowCount > 0);
        } else {
            addAction(item);
        }
    }

    public void setEntryJumpShow(boolean show) {
        if (show) {
            entryJumpShowCount++;
        } else {
            entryJumpShowCount--;
        }
        // Extra false calls are clamped at zero, so unbalanced hides cannot make the count
        // negative.
        if (entryJumpShowCount < 0) {
            entryJumpShowCount = 0;
        }
    }

    public interface ItemCallback {
        void iamClosed();
    }

    public interface Item {
        int id();

        int myPriority();

        boolean isNeedShow();

        void show(@Nullable ItemCallback callback, boolean isJump);
    }

    /**
     * A deferred show that trigger runs once the popup ahead of it closes; run re-checks isRelease
     * at that moment.
     */
    private class Action implements Runnable {
        private final Item item;

        private Action(Item item1) {
            item = item1;
        }

        @Override
        public void run() {
            if (item != null && !isRelease) {
                item.show(itemCallback, entryJumpShowCount > 0);
            }
        }
    }
}
