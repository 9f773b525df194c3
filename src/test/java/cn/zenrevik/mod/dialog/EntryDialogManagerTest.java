/*
 * Tests the entry dialog manager's queue with test items that record their name when shown and
 * keep the close callback they are given. This lets a test close the dialog on screen and see what
 * shows next. One test runs the real main screen's start and stop with the local server and a
 * copied clipboard text. It counts command checks through an observer and reads the queue's
 * released flag.
 */
package cn.zenrevik.mod.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;

import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.observers.CommandObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.player.ProgramStartTest;
import localserver.LocalServer;

/** The home pop-up queue shows one dialog at a time, the smallest priority first. */
@RunWith(RobolectricTestRunner.class)
public class EntryDialogManagerTest {

    private final List<String> shown = new ArrayList<>();
    /**
     * The callback from the most recent show. Calling iamClosed on it tells the manager that this
     * dialog has closed.
     */
    private EntryDialogManager.ItemCallback lastCallback;

    /**
     * Each test item always reports that it needs showing, has a fixed id and priority, records
     * its name when shown and keeps the callback it receives.
     */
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
        // Personal is registered with priority 3, behind command's 1, so it is held until command
        // has been shown and closed.
        assertEquals("waits for the registered command dialog", 0, shown.size());
        manager.show(command);
        assertEquals("[command]", shown.toString());
        // Closing command lets the manager show the next queued item, personal.
        lastCallback.iamClosed();
        assertEquals("[command, personal]", shown.toString());
        // a dialog not registered shows at once
        manager.show(item("pop", 9, 0));
        assertEquals(3, shown.size());
    }

    /**
     * The main screen's start registers the clipboard command check in the queue and checks
     * a copied text through it; closing the screen releases the queue.
     */
    @Test
    public void mainScreenChecksTheClipboardThroughTheQueue() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        try {
            LocalServer.pointHosts();
            final int[] checked = {0};
            ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMAND, new CommandObserver() {
                public void onCommandChecked() {
                    checked[0]++;
                }
            });
            ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
            clipboard.setPrimaryClip(ClipData.newPlainText("", "Tales of the Silk Road, part 5"));
            ProgramStartTest.startProgram();
            // Advances the main looper 600 ms, so that posts due within that time, including the
            // clipboard check, have run before the count is read.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(1, checked[0]);
            assertFalse(EntryDialogManager.getInstance().isRelease());
            ProgramStartTest.stopProgram();
            assertTrue(EntryDialogManager.getInstance().isRelease());
        } finally {
            LocalServer.stop();
        }
    }

    @Test
    public void releaseDropsQueuedDialogs() {
        EntryDialogManager manager = EntryDialogManager.getInstance();
        manager.initItems(item("command", 1, 1), item("personal", 2, 3));
        manager.show(item("personal", 2, 3));
        // Release drops personal, which was queued behind command. After command is registered
        // again, showing and closing it shows nothing more.
        manager.release();
        manager.initItems(item("command", 1, 1));
        manager.show(item("command", 1, 1));
        lastCallback.iamClosed();
        assertEquals("[command]", shown.toString());
    }
}
