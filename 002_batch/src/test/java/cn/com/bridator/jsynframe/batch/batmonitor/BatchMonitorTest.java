/*
 * Drives real BatchMonitor instances against the database and checks the statuses they write. Each
 * test seeds tasks, steps and runtime rows through the shared support helpers, then starts
 * monitors with start(). Because the monitors work on their own timer, the test uses await() to
 * poll a query until it yields the expected value, then checks the other rows with query(). The
 * nested sub-step classes give the monitors a program that fails, one that commits steadily and
 * one that sleeps. Every started monitor is kept in a list so tearDown shuts it down.
 */
package cn.com.bridator.jsynframe.batch.batmonitor;

import static cn.com.bridator.jsynframe.batch.BatchTestSupport.await;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.configure;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.query;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.reset;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.run;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.step;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.task;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.bridator.jsynframe.batch.batch.BatchException;
import cn.com.bridator.jsynframe.batch.batch.BatchParameters;
import cn.com.bridator.jsynframe.batch.batch.BatchServerBase;
import cn.com.bridator.jsynframe.batch.batcommand.BatchCommand;
import cn.com.bridator.jsynframe.batch.example.ExampleSubstep;
import cn.com.bridator.jsynframe.util.DatabaseManager;
import cn.com.bridator.jsynframe.util.ExceptionBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs monitors on their own polling timer against the database, one second a poll.
 */
public class BatchMonitorTest {

    /**
     * Passed as the program class name of a step, so the monitor builds ExampleSubstep for it; a
     * full run reaches commit point 3.
     */
    private static final String EXAMPLE = ExampleSubstep.class.getName();
    /**
     * Each ? is bound in order from the trailing arguments of query() or await(), for example
     * runtime id, step id, then sub-step id.
     */
    private static final String SUBSTEP = "select run_status from bat_substep_rtm where runtime_id = ? and step_id = ? and sub_step_id = ?";
    private static final String STEP = "select run_status from bat_step_rtm where runtime_id = ? and step_id = ?";
    private static final String TASK = "select run_status from bat_task_rtm where runtime_id = ?";
    private static final String MACHINE = "select machine_type from bat_machine where machine_id = ?";

    /**
     * Collected by start() so tearDown shuts down every monitor even when an assertion fails
     * first. A test that shuts one down itself removes it here so that monitor is not shut down
     * twice.
     */
    private final List<BatchMonitor> monitors = new ArrayList<BatchMonitor>();

    /** Fails its sub-step by returning false. */
    public static class FailingSubstep extends BatchServerBase {
        public FailingSubstep(BatchParameters batchParameters) throws ExceptionBase {
            super(batchParameters);
        }

        /**
         * Returning false is the only way this sub-step reports failure; nothing is thrown, and
         * the tests expect status 5 on the sub-step.
         */
        @Override
        protected boolean execute() {
            return false;
        }
    }

    /** Records a unit each 100 ms, for a minute, so a stop request reaches it at setCommit. */
    public static class SteadySubstep extends BatchServerBase {
        public SteadySubstep(BatchParameters batchParameters) throws ExceptionBase {
            super(batchParameters);
        }

        @Override
        protected boolean execute() throws ExceptionBase {
            // 600 units at 100 ms each keep the sub-step running for about a minute, far longer
            // than the test waits for the stop.
            for (int unit = 1; unit <= 600; unit++) {
                setCommit(String.valueOf(unit));
                // Committing after each unit makes the commit point visible to the test's own
                // queries while the sub-step runs.
                DatabaseManager.commit(connection);
                pause(100);
            }
            return true;
        }
    }

    /** Records one unit, then sleeps a minute, so only an interrupt ends it early. */
    public static class SleepingSubstep extends BatchServerBase {
        public SleepingSubstep(BatchParameters batchParameters) throws ExceptionBase {
            super(batchParameters);
        }

        @Override
        protected boolean execute() throws ExceptionBase {
            // Committed at once, so the test can wait for commit point 1 before it forces the
            // stop.
            setCommit("1");
            DatabaseManager.commit(connection);
            pause(60000);
            // After a forced stop the test still finds commit point 1, so this second record is
            // never kept in that case.
            setCommit("2");
            return true;
        }
    }

    /**
     * Swallows the interruption but sets the thread's flag again, so the code after the sleep can
     * still see that a forced stop interrupted it.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @BeforeEach
    public void setUp() throws Exception {
        reset();
    }

    @AfterEach
    public void tearDown() throws Exception {
        for (BatchMonitor monitor : monitors) {
            monitor.shutdown();
        }
    }

    /**
     * Settings are written with configure() before the monitor is built and initialised, in the
     * same order as the duplicate-instance test. run() starts the polling, and the monitor is
     * registered for shutdown before it is returned.
     */
    private BatchMonitor start(int machineId, int heartbeat, int timeout) throws ExceptionBase {
        configure(machineId, 1, heartbeat, timeout);
        BatchMonitor monitor = new BatchMonitor();
        monitor.init();
        monitor.run();
        monitors.add(monitor);
        return monitor;
    }

    @Test
    public void dailyTaskRunsStepsInDependencyOrderToItsEnd() throws Exception {
        // T1 has start type 1, the daily type that D1 also uses below.
        task("T1", "1", 0, 0, "N");
        // S1 gets two sub-steps and S2 one, which is where the three finished sub-steps checked
        // later come from.
        step("T1", "S1", "0", 2, EXAMPLE, "N", "N");
        step("T1", "S2", "0", 1, EXAMPLE, "N", "N");
        step("T1", "S3", "9", 1, EXAMPLE, "N", "N");
        update("INSERT INTO BAT_STEP_RELY (TASK_ID, STEP_ID, RELY_STEP_ID) VALUES ('T1', 'S2', 'S1')");
        // Per dimension: D1 is daily, D2 monthly on a day that is not the batch date's.
        update("INSERT INTO BAT_DIM_INFO (DIM_TYPE_ID, DIMENSION_ID, DIMENSION_NAME) VALUES ('BR', 'D1', 'One'), ('BR', 'D2', 'Two')");
        update("INSERT INTO BAT_TASK_INFO (TASK_ID, TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL) "
                + "VALUES ('T2', 'Branch task', 'BR', '0', '000000', 0, 0, '235959', 0, 'Y', 'N', 'Y')");
        update("INSERT INTO BAT_TASK_DIM (TASK_ID, DIM_TYPE_ID, DIMENSION_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE) VALUES "
                + "('T2', 'BR', 'D1', '1', '000000', 0, 0, '235959', 0, 'Y'), ('T2', 'BR', 'D2', '4', '000000', 1, 0, '235959', 0, 'Y')");
        // T3 has no settings per dimension: monthly on the 1st, so not due, whatever T2's say.
        update("INSERT INTO BAT_TASK_INFO (TASK_ID, TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL) "
                + "VALUES ('T3', 'Monthly branch task', 'BR', '4', '000000', 1, 0, '235959', 0, 'Y', 'N', 'Y')");
        start(1, 5, 60);

        // Two runtimes: T1, and T2 for D1 alone. D2 and T3 are not due.
        await("2", "select count(*) from bat_task_rtm");
        long runtimeId = Long.parseLong(query("select runtime_id from bat_task_rtm where task_id = 'T1'"));
        await("3", TASK, runtimeId);
        assertEquals("D1", query("select string_agg(dimension_id, ',') from bat_task_rtm where task_id = 'T2'"));
        assertNull(query("select task_id from bat_task_rtm where task_id = 'T3'"));
        assertEquals("3", query(STEP, runtimeId, "S1"));
        assertEquals("3", query(STEP, runtimeId, "S2"));
        // Start type 9 is year end only.
        assertEquals("4", query(STEP, runtimeId, "S3"));
        // Three sub-steps (two of S1 and one of S2) each reach status 3 at commit point 3, the
        // last of ExampleSubstep's units, with a non-zero pid.
        assertEquals("3", query("select count(*) from bat_substep_rtm where runtime_id = ? and run_status = '3' "
                + "and commit_point = '3' and pid <> 0", runtimeId));
        assertNull(query("select step_id from bat_substep_rtm where step_id = 'S3'"));
        assertFalse(query("select end_time from bat_task_rtm where runtime_id = ?", runtimeId).isEmpty());
        // The start and end times are compared as strings, so S2 starting no earlier than S1 ended
        // shows the BAT_STEP_RELY order was kept.
        assertTrue(query("select start_time from bat_step_rtm where step_id = 'S2'")
                .compareTo(query("select end_time from bat_step_rtm where step_id = 'S1' and runtime_id = ?", runtimeId)) >= 0);
    }

    @Test
    public void failedSubstepFailsStepAndTaskUnlessTheStepSkipsItself() throws Exception {
        task("T1", "1", 0, 0, "N");
        step("T1", "S1", "0", 1, FailingSubstep.class.getName(), "N", "N");
        task("T2", "1", 0, 0, "N");
        // Only T2's step sets the two trailing flags to Y. This lets a failed sub-step leave the
        // step at 4 and the task at 3, while T1 ends at 5.
        step("T2", "S1", "0", 1, FailingSubstep.class.getName(), "Y", "Y");
        start(1, 5, 60);

        String t1 = "select runtime_id from bat_task_rtm where task_id = ?";
        await("5", "select run_status from bat_task_rtm where task_id = 'T1'");
        assertEquals("5", query(STEP, Long.valueOf(query(t1, "T1")), "S1"));
        await("3", "select run_status from bat_task_rtm where task_id = 'T2'");
        assertEquals("4", query(STEP, Long.valueOf(query(t1, "T2")), "S1"));
        // Both FailingSubstep sub-steps end at 5, whichever way their step and task end.
        assertEquals("2", query("select count(*) from bat_substep_rtm where run_status = '5'"));
    }

    @Test
    public void stopRequestEndsAtSetCommitAndForceStopInterruptsTheThread() throws Exception {
        task("T1", "1", 0, 0, "N");
        step("T1", "S1", "0", 1, SteadySubstep.class.getName(), "N", "N");
        task("T2", "1", 0, 0, "N");
        step("T2", "S1", "0", 1, SleepingSubstep.class.getName(), "N", "N");
        start(1, 5, 60);
        await("2", "select count(*) from bat_task_rtm");
        long steady = Long.parseLong(query("select runtime_id from bat_task_rtm where task_id = 'T1'"));
        // The two runtimes are numbered 1 and 2, so the other one is 3 minus this one; for
        // example, steady 1 gives sleeping 2.
        long sleeping = 3 - steady;
        // Waiting for status 2 on the steady sub-step and commit point 1 on the sleeping one makes
        // sure both programs are inside execute() before the stops are sent.
        await("2", SUBSTEP, steady, "S1", 0L);
        await("1", "select commit_point from bat_substep_rtm where runtime_id = ?", sleeping);
        // The step id is given padded with trailing blanks, the same form used in every findThread
        // call here.
        assertTrue(BatchMonitorThreadManager.findThread(sleeping, "S1   ", 0));

        // A plain stop: the steady sub-step ends at 9 and its task at 7.
        new BatchCommand().stopTask(steady, false);
        await("9", SUBSTEP, steady, "S1", 0L);
        assertEquals("7", query(TASK, steady));

        // A forced stop marks the sub-step 9 and clears its pid to 0 without waiting for the
        // sleeping thread.
        new BatchCommand().stopTask(sleeping, true);
        await("9", SUBSTEP, sleeping, "S1", 0L);
        assertEquals("0", query("select pid from bat_substep_rtm where runtime_id = ?", sleeping));
        // Waits up to 50 times 100 ms, five seconds, for the interrupted thread to disappear from
        // the thread manager.
        for (int i = 0; i < 50 && BatchMonitorThreadManager.findThread(sleeping, "S1   ", 0); i++) {
            Thread.sleep(100);
        }
        assertFalse(BatchMonitorThreadManager.findThread(sleeping, "S1   ", 0));
        assertEquals("1", query("select commit_point from bat_substep_rtm where runtime_id = ?", sleeping));
    }

    @Test
    public void runningSubstepWithoutThreadAndStuckReadySubstepGoToError() throws Exception {
        task("T1", "1", 0, 0, "N");
        step("T1", "S1", "0", 1, EXAMPLE, "N", "N");
        // Runtime 1 is seeded as running with no thread in any monitor, so the monitor sets it,
        // its step and its task to 5.
        run(1, "T1", "2", "S1", "2", 1, "2");
        // Without step definitions: a running sub-step and one stuck READY.
        run(2, "T9", "2", "S1", "2", 1, "2");
        run(3, "T9", "2", "S2", "2", 1, "1");
        task("T2", "1", 0, 0, "N");
        // The class name cannot be loaded. Runtime ids 1 to 3 are already taken, so T2's run is
        // runtime 4, queried below.
        step("T2", "S1", "0", 1, "no.such.Substep", "N", "N");
        // The final argument 2 is the timeout that lets the READY sub-steps of runtimes 3 and 4
        // turn to 5 within the test.
        start(1, 5, 2);

        await("5", SUBSTEP, 1L, "S1", 0L);
        assertEquals("5", query(STEP, 1L, "S1"));
        assertEquals("5", query(TASK, 1L));
        // The step class cannot be loaded, so its sub-step stays READY until the timeout.
        await("5", "select run_status from bat_task_rtm where task_id = 'T2'");
        assertEquals("5", query("select run_status from bat_substep_rtm where runtime_id = 4"));
        for (long runtimeId = 2; runtimeId <= 3; runtimeId++) {
            assertEquals("5", query(TASK, runtimeId));
            assertEquals("5", query("select run_status from bat_substep_rtm where runtime_id = ?", runtimeId));
        }
    }

    @Test
    public void pollingTaskStartsAgainAfterItsInterval() throws Exception {
        // Start type B with interval 2, the same values the polling rows below use.
        task("T1", "B", 0, 2, "Y");
        step("T1", "S1", "0", 1, EXAMPLE, "N", "N");
        // T3 polls per dimension in a window that never opens; only the disabled T2 has an open one.
        update("INSERT INTO BAT_DIM_INFO (DIM_TYPE_ID, DIMENSION_ID, DIMENSION_NAME) VALUES ('BR', 'D1', 'One')");
        update("INSERT INTO BAT_TASK_INFO (TASK_ID, TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL) VALUES "
                + "('T2', 'Off', 'BR', 'B', '000000', 0, 0, '235959', 2, 'N', 'Y', 'Y'), "
                + "('T3', 'Closed', 'BR', 'B', '235959', 0, 0, '000000', 2, 'Y', 'Y', 'Y')");
        update("INSERT INTO BAT_TASK_DIM (TASK_ID, DIM_TYPE_ID, DIMENSION_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE) VALUES ('T2', 'BR', 'D1', 'B', '000000', 0, 0, '235959', 2, 'Y')");
        step("T3", "S1", "0", 1, EXAMPLE, "N", "N");
        start(1, 5, 60);

        await("2", "select count(*) from bat_task_rtm where task_id = 'T1'");
        String first = query("select start_time from bat_task_rtm where runtime_id = 1");
        String second = query("select start_time from bat_task_rtm where runtime_id = 2");
        // Both start times are read as numbers; the second must be at least 2 greater than the
        // first, the polling interval.
        assertTrue(Long.parseLong(second) - Long.parseLong(first) >= 2);
        assertNull(query("select task_id from bat_task_rtm where task_id <> 'T1'"));
    }

    @Test
    public void monitorsTakeRolesInOrderAndRefuseASecondLiveInstance() throws Exception {
        // Roles follow the order of start: machine 1 becomes P, 2 becomes B, 3 becomes N.
        BatchMonitor primary = start(1, 3, 60);
        start(2, 3, 60);
        start(3, 3, 60);
        assertEquals("P", query(MACHINE, 1L));
        assertEquals("B", query(MACHINE, 2L));
        assertEquals("N", query(MACHINE, 3L));

        configure(1, 1, 3, 60);
        // Machine 1 is still live, so a second init for the same id fails with the message checked
        // next.
        BatchException e = assertThrows(BatchException.class, () -> new BatchMonitor().init());
        assertTrue(e.getMessage().contains("cannot start more than one instance"));

        primary.shutdown();
        monitors.remove(primary);
        // Shutting down the primary removes its machine row; the others then move up, 2 to P and 3
        // to B.
        assertNull(query(MACHINE, 1L));
        await("P", MACHINE, 2L);
        await("B", MACHINE, 3L);
    }

    @Test
    public void uncleanStopIsRecoveredAtInit() throws Exception {
        // A type N row whose MACHINE_NOW is an hour old, far past the 2-second heartbeat
        // configured below.
        update("INSERT INTO BAT_MACHINE (MACHINE_ID, MACHINE_TYPE, PID, MACHINE_NOW) VALUES (1, 'N', 0, now() - interval '1 hour')");
        run(1, "T1", "2", "S1", "2", 1, "2");
        configure(1, 1, 2, 60);
        // Only init() runs, with no polling. Even so, the running sub-step goes to 6 with
        // machine_id 0, and the machine takes the P role.
        new BatchMonitor().init();

        assertEquals("6", query(SUBSTEP, 1L, "S1", 0L));
        assertEquals("0", query("select machine_id from bat_substep_rtm"));
        assertEquals("P", query(MACHINE, 1L));
    }

    @Test
    public void backupTakesOverAPrimaryWithoutHeartbeat() throws Exception {
        // A primary whose heartbeat is an hour stale; it still holds the P role when machine 2
        // starts, so 2 first becomes B.
        update("INSERT INTO BAT_MACHINE (MACHINE_ID, MACHINE_TYPE, PID, MACHINE_NOW) VALUES (1, 'P', 0, now() - interval '1 hour')");
        task("T1", "0", 0, 0, "N");
        step("T1", "S1", "0", 1, EXAMPLE, "N", "N");
        run(1, "T1", "2", "S1", "2", 1, "2");
        start(2, 2, 60);
        start(3, 2, 60);
        assertEquals("B", query(MACHINE, 2L));

        await("P", MACHINE, 2L);
        await("B", MACHINE, 3L);
        assertNull(query(MACHINE, 1L));
        // The runtime left running by the dead primary is carried to 3 by the new primary, and its
        // sub-step is then owned by another machine id than 1.
        await("3", TASK, 1L);
        assertEquals("3", query(SUBSTEP, 1L, "S1", 0L));
        assertNotEquals("1", query("select machine_id from bat_substep_rtm"));
    }
}
