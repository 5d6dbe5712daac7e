/*
 * Builds small task graphs with Project.Builder, whose tasks come from recorder, and runs them
 * through BootManager.startAndWait. That call is given an end task name and a time limit, and the
 * tests expect it to return whether the end task finished in time. Each task adds its name to the
 * shared done list when it completes, so the list records completion order. One test runs a
 * diamond where a comes first and end waits for both slow_b and c. The other holds a task on a
 * latch to exercise the timeout.
 */
package com.milavan.wireless.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.alphaplussdk.ITaskCreator;
import com.milavan.alphaplussdk.Project;
import com.milavan.alphaplussdk.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootManagerTest {

    /**
     * Completions are added from whichever threads run the tasks, so the list is wrapped for
     * synchronized access.
     */
    private final List<String> done = Collections.synchronizedList(new ArrayList<String>());

    /** Records its name when done; "slow" tasks take a while first. */
    private ITaskCreator recorder(final CountDownLatch gate) {
        return new ITaskCreator() {
            @Override
            public Task createTask(final String taskName) {
                return new CNTask(taskName, false) {
                    @Override
                    public void doTask() {
                        try {
                            if (taskName.startsWith("slow")) {
                                // The 150 ms delay keeps slow_b running after c, so end has to
                                // wait on both; only the first and last places are asserted
                                // because the middle order is not fixed.
                                Thread.sleep(150);
                            }
                            if (taskName.equals("blocked")) {
                                // Only the second test has a task named blocked, so the null gate
                                // passed by the first test is never awaited.
                                gate.await();
                            }
                        } catch (InterruptedException e) {
                            // An interrupted task rethrows unchecked and does not record its name.
                            throw new RuntimeException(e);
                        }
                        done.add(taskName);
                    }
                };
            }
        };
    }

    @Test
    public void endTaskRunsAfterAllItsPredecessors() {
        Project.Builder builder = new Project.Builder().withTaskCreator(recorder(null));
        builder.add("a");
        builder.add("slow_b").after("a");
        builder.add("c").after("a");
        // Chained after calls give end both slow_b and c as predecessors.
        builder.add("end").after("slow_b").after("c");
        builder.setProjectName("test");

        boolean finished = BootManager.getInstance()
                .startAndWait(RuntimeEnvironment.getApplication(), builder, "end", 5000);

        assertTrue(finished);
        assertEquals(4, done.size());
        assertEquals("a", done.get(0));
        assertEquals("end", done.get(3));
    }

    @Test
    public void startAndWaitGivesUpAfterTheTimeout() {
        CountDownLatch gate = new CountDownLatch(1);
        Project.Builder builder = new Project.Builder().withTaskCreator(recorder(gate));
        builder.add("blocked");
        builder.add("end").after("blocked");

        long start = System.currentTimeMillis();
        // With the gate still closed, blocked cannot finish, so end cannot run within the 300 ms
        // limit.
        boolean finished = BootManager.getInstance()
                .startAndWait(RuntimeEnvironment.getApplication(), builder, "end", 300);
        long waited = System.currentTimeMillis() - start;
        // Read before the gate opens, so an end that runs later cannot change what is asserted.
        boolean endRan = done.contains("end");
        gate.countDown();

        assertFalse(finished);
        assertFalse(endRan);
        // The lower bound shows it waited the full timeout; the 3000 ms upper bound shows it gave
        // up rather than waiting for the blocked task.
        assertTrue("waited " + waited, waited >= 300 && waited < 3000);
    }
}
