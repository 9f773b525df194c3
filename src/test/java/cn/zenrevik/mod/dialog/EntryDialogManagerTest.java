package cn.zenrevik.mod.dialog;

import static org.junit.Assert.assertEquals;

import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A10: the home pop-up queue shows one dialog at a time, the smallest priority first. */
@RunWith(RobolectricTestRunner.class)
public class EntryDialogManagerTest {

    private final List<String> shown = new ArrayList<>();
    private EntryDialogManager.ItemCallback lastCallback;

    private EntryDialogManager.Item item(final String name, final int id, final int priority) {
        return new EntryDialogManager.Item() {
            public int id() {
                return id;
            }

            public int myPriority() {
                return priority;
            }

            public boolean isNeedShow() {
                return true;
            }

            public void show(@Nullable EntryDialogManager.ItemCallback callback, boolean isJump) {
                shown.add(name);
                lastCallback = callback;
            }
        };
    }

    @Test
    public void queueShowsByPriorityAndCloseRunsNext() {
        EntryDialogManager manager = EntryDialogManager.getInstance();
        EntryDialogManager.Item command = item("command", 1, 1);
        EntryDialogManager.Item personal = item("personal", 2, 3);
        manager.initItems(command, personal);
        manager.show(personal);
        assertEquals("waits for the registered command dialog", 0, shown.size());
        manager.show(command);
        assertEquals("[command]", shown.toString());
        lastCallback.iamClosed();
        assertEquals("[command, personal]", shown.toString());
        // a dialog not registered shows at once
        manager.show(item("pop", 9, 0));
        assertEquals(3, shown.size());
    }

    @Test
    public void releaseDropsQueuedDialogs() {
        EntryDialogManager manager = EntryDialogManager.getInstance();
        manager.initItems(item("command", 1, 1), item("personal", 2, 3));
        manager.show(item("personal", 2, 3));
        manager.release();
        manager.initItems(item("command", 1, 1));
        manager.show(item("command", 1, 1));
        lastCallback.iamClosed();
        assertEquals("[command]", shown.toString());
    }
}
