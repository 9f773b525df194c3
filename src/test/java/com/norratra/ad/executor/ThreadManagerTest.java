/*
 * Checks, for each pool type tried, that a task blocked waiting on a later task of the same type
 * does not keep that later task from running.
 */
package com.norratra.ad.executor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    /** A task that waits, as a slow network call does, does not hold back the next task of its pool. */
    @Test
    public void slowTaskDoesNotHoldBackTheNext() throws Exception {
        for (ControlsHider type : new ControlsHider[] {ControlsHider.IDLE, ControlsHider.IO, ControlsHider.URGENT}) {
            final CountDownLatch nextRan = new CountDownLatch(1);
            final CountDownLatch slowDone = new CountDownLatch(1);
            ThreadManager.INSTANCE.execute(type, () -> {
                try {
                    // The first task counts slowDone only if the second task ran within these 5 s,
                    // so a pool that runs such tasks one at a time leaves slowDone unset.
                    if (nextRan.await(5, TimeUnit.SECONDS)) {
                        slowDone.countDown();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return Unit.INSTANCE;
            });
            ThreadManager.INSTANCE.execute(type, () -> {
                nextRan.countDown();
                return Unit.INSTANCE;
            });
            // The 10 s bound outlasts the first task's 5 s wait, so a pool that fails ends this
            // case instead of hanging it.
            assertTrue(type.name(), slowDone.await(10, TimeUnit.SECONDS));
        }
    }
}
