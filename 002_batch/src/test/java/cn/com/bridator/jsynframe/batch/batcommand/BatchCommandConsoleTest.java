/*
 * Drives BatchCommandConsole.main with a script of command lines and checks both its printed
 * replies and the BAT_* rows the commands leave. Each test starts from reset(), writes definitions
 * and runs through BatchTestSupport, then calls type, which swaps System.in and System.out for the
 * run of main and gives back everything printed. The tests cover listing, starting, stopping,
 * rerunning, skipping, fixing and compensating, and the replies to lines that are not commands.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import static cn.com.bridator.jsynframe.batch.BatchTestSupport.BAT_DATE;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.query;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.reset;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.run;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.step;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.task;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Pipes lines into BatchCommandConsole.main, all at once.
 */
public class BatchCommandConsoleTest {

    private static final String TASK = "select run_status from bat_task_rtm where runtime_id = ?";
    private static final String STEP = "select run_status from bat_step_rtm where runtime_id = ? and step_id = ?";
    /**
     * Sub-step statuses of one run joined by commas in sub_step_id order, e.g. "7,3" for two
     * sub-steps.
     */
    private static final String SUBSTEPS = "select string_agg(run_status, ',' order by sub_step_id) from bat_substep_rtm where runtime_id = ?";

    @BeforeEach
    public void setUp() throws Exception {
        reset();
    }

    private static String type(String... lines) throws Exception {
        // Every line ends with a newline, the last one included, so main reads each line in full.
        InputStream piped = new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = System.in;
        PrintStream out = System.out;
        System.setIn(piped);
        // UTF-8 on both sides so the decoded text matches what was printed; autoflush pushes each
        // print into the buffer.
        System.setOut(new PrintStream(output, true, "UTF-8"));
        try {
            BatchCommandConsole.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return output.toString("UTF-8");
    }

    @Test
    public void statusAndListtaskShowMachinesTasksAndSteps() throws Exception {
        // Machines are inserted as 7, 5, 6; the check below expects them listed 5, 6, 7 with their
        // type names.
        update("INSERT INTO BAT_MACHINE (MACHINE_ID, MACHINE_TYPE, PID, MACHINE_NOW) VALUES "
                + "(7, 'N', 0, now()), (5, 'P', 0, now()), (6, 'B', 0, now())");
        update("INSERT INTO BAT_DIM_INFO (DIM_TYPE_ID, DIMENSION_ID, DIMENSION_NAME) VALUES ('BR', 'D1', 'Branch one')");
        update("INSERT INTO BAT_TASK_INFO (TASK_ID, TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL) "
                + "VALUES ('T2', 'Branch task', 'BR', '1', '000000', 0, 0, '235959', 0, 'Y', 'N', 'Y')");
        // T2 for D1 has its own start type, times and a polling interval of 300, where
        // BAT_TASK_INFO has 0.
        update("INSERT INTO BAT_TASK_DIM (TASK_ID, DIM_TYPE_ID, DIMENSION_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE) VALUES ('T2', 'BR', 'D1', 'B', '080000', 0, 0, '200000', 300, 'Y')");
        task("T1", "4", 15, 0, "N");
        // Run 1 has sub-steps at 3, 2 and 2; the step line below expects the counts 2 and 1 among
        // its columns.
        run(1, "T1", "2", "S1", "2", 1, "3", "2", "2");
        run(2, "T2", "3", "S1", "3", 1, "3");
        // run() writes a blank dimension, so D1 is set afterwards for the dimension listing.
        update("UPDATE BAT_TASK_RTM SET DIMENSION_ID = 'D1' WHERE RUNTIME_ID = 2");

        String output = type("status", "listtask", "listtask -r1", "listtask -r2", "exit");
        // (?s) lets . cross line ends, so each pattern matches across the whole output.
        assertTrue(output.matches("(?s).*5 +PRIMARY .*6 +BACKUP_PRIMARY .*7 +NORMAL .*"), output);
        assertTrue(output.matches("(?s).*\n1 +T1 .*2026-06-15 RUNNING .*\n2 +T2 +D1 .*END .*"), output);
        // The details of run 1 are cut out between the two Task Id headers, so checks on T1 cannot
        // match text of T2.
        String first = output.substring(output.indexOf("Task Id     : T1"), output.indexOf("Task Id     : T2"));
        assertFalse(first.contains("Dimension Id"), first);
        assertTrue(first.contains("Start Day   : 15"), first);
        assertTrue(first.matches("(?s).*S1 +RUNNING .* 0 +0 +2 +1 +0 +0 +0 +0 +0  Step\n.*"), first);
        String second = output.substring(output.indexOf("Task Id     : T2"));
        assertTrue(second.contains("Dim Name    : Branch one"), second);
        // 300 comes from BAT_TASK_DIM, so the details show the dimension's settings.
        assertTrue(second.contains("Polling Sec.: 300"), second);
    }

    @Test
    public void runtaskStartsEachQualifyingRunAndRefusesTheRest() throws Exception {
        // T1 does not allow multiple runs, so the second runtask -tT1 must be refused.
        task("T1", "1", 0, 0, "N");
        step("T1", "S1", "0", 2, "x.Substep", "N", "N");
        step("T1", "S2", "0", 1, "x.Substep", "N", "N");
        // Monthly on the 15th and ten-day on day digit 5: both due on 2026-06-15.
        task("T3", "4", 15, 0, "N");
        task("T4", "3", 5, 0, "N");
        // T5 is monthly on the 16th, so it is not due on the batch date.
        task("T5", "4", 16, 0, "N");
        update("INSERT INTO BAT_DIM_INFO (DIM_TYPE_ID, DIMENSION_ID, DIMENSION_NAME) VALUES ('BR', 'D1', 'One'), ('BR', 'D2', 'Two')");
        update("INSERT INTO BAT_TASK_INFO (TASK_ID, TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL) "
                + "VALUES ('T2', 'Branch task', 'BR', '1', '000000', 0, 0, '235959', 0, 'Y', 'N', 'Y')");
        // The dimension settings win: D2 is monthly on a day that is not the batch date's.
        update("INSERT INTO BAT_TASK_DIM (TASK_ID, DIM_TYPE_ID, DIMENSION_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE) VALUES "
                + "('T2', 'BR', 'D1', '1', '000000', 0, 0, '235959', 0, 'Y'), ('T2', 'BR', 'D2', '4', '000000', 1, 0, '235959', 0, 'Y')");

        // runtask -tT2 must start T2 only for D1; the last line asks for another date and is
        // refused.
        String output = type("runtask -tT1", "runtask -tT1", "runtask -tT3", "runtask -tT4", "runtask -tT5",
                "runtask -tT2", "runtask -tT1 -d20260616", "exit");
        // split with limit -1 keeps trailing empty parts, so parts minus one is the number of
        // matches even at the very end of the text.
        assertEquals(4, output.split("Ok\\.", -1).length - 1, output);
        assertEquals(3, output.split("No task started", -1).length - 1, output);
        assertTrue(output.contains("Batch date[20260616] is correct"), output);
        // Runtime ids 1 to 4 go to T1, T3, T4 and T2 in the order the lines came.
        assertEquals("T1,T3,T4,T2", query("select string_agg(trim(task_id), ',' order by runtime_id) from bat_task_rtm"));
        assertEquals("D1", query("select dimension_id from bat_task_rtm where task_id = 'T2'"));
        // Both steps of the new run start at 0.
        assertEquals("0,0", query("select string_agg(run_status, ',' order by step_id) from bat_step_rtm where runtime_id = 1"));
        // Four starts from runtime id 0 leave BAT_CTL at 4, and the batch date stays as it was.
        assertEquals(BAT_DATE + " 4", query("select bat_date || ' ' || runtime_id from bat_ctl"));
    }

    @Test
    public void stoptaskAndReruntaskMoveRowsOrRefuse() throws Exception {
        // Runs 1 and 2 are at 2 with a sub-step at 2, run 3 is at 5 and run 4 is at 3; the script
        // below tries each command on them.
        run(1, "T1", "2", "S1", "2", 1, "2", "3");
        run(2, "T1", "2", "S1", "2", 1, "2");
        run(3, "T1", "5", "S1", "5", 1, "5", "3");
        run(4, "T1", "3", "S1", "3", 1, "3");

        String output = type("stoptask -r1", "reruntask -r1", "stoptask -r2 -f", "stoptask -r4", "reruntask -r4",
                "reruntask -r3", "reruntask -r3 -f", "reruntask -r9", "exit");
        // stoptask -r1 moves the task, the step and sub-step 0 to 7; sub-step 1, at 3, stays.
        assertEquals("7", query(TASK, 1L));
        assertEquals("7", query(STEP, 1L, "S1"));
        assertEquals("7,3", query(SUBSTEPS, 1L));
        // stoptask -r2 -f moves the one sub-step of run 2 to 8.
        assertEquals("8", query(SUBSTEPS, 2L));
        assertTrue(output.contains("Task cannot rerun with stop/force-stop sub-step(s)."), output);
        assertTrue(output.contains("Task can be stopped only in running or stop status."), output);
        assertTrue(output.contains("Task not in error or stop status, cannot rerun."), output);
        assertTrue(output.contains("Task cannot rerun with error step(s), please fix them or use -f flag."), output);
        assertTrue(output.contains("Runtime Id:9 not exists."), output);
        // reruntask -r3 -f puts run 3 back to 2 and its step and sub-step 0 to 6, leaving sub-step
        // 1 at 3.
        assertEquals("2", query(TASK, 3L));
        assertEquals("6", query(STEP, 3L, "S1"));
        assertEquals("6,3", query(SUBSTEPS, 3L));

        // Once the monitor has stopped the sub-steps, the stopped task reruns.
        update("UPDATE BAT_SUBSTEP_RTM SET RUN_STATUS = '9' WHERE RUNTIME_ID = 1 AND RUN_STATUS = '7'");
        // With no sub-step left at 7, reruntask -r1 succeeds and run 1 is back at 2.
        assertTrue(type("reruntask -r1").contains("Ok."));
        assertEquals("2", query(TASK, 1L));
    }

    @Test
    public void stepAndCompensateCommandsMoveRowsOrRefuse() throws Exception {
        task("T1", "1", 0, 0, "N");
        // S1 does not allow skipping and S2 does.
        step("T1", "S1", "0", 1, "x.Substep", "N", "N");
        step("T1", "S2", "0", 1, "x.Substep", "Y", "N");
        // Runs 1 and 2 are at 5; runs 3, 4 and 6 have S2 at 4 over a sub-step at 5; run 5 is at 2.
        run(1, "T1", "5", "S1", "5", 1, "5");
        run(2, "T1", "5", "S2", "5", 1, "5");
        run(3, "T1", "3", "S2", "4", 1, "5");
        run(4, "T1", "3", "S2", "4", 1, "5");
        run(5, "T1", "2", "S1", "2", 1, "2");
        run(6, "T1", "3", "S2", "4", 1, "5");

        String output = type("skipstep -r1 -sS1", "skipstep -r2 -sS2", "fixstep -r1 -sS1", "fixstep -r5 -sS1",
                "compstep -r3 -sS2", "compstep -r5 -sS1", "comptask -r4", "comptask -r6 -f", "comptask -r5", "exit");
        // Ids are printed with their trailing blanks, as the expected text shows.
        assertTrue(output.contains("Task Id:T1   , Step Id:S1 not allow skip."), output);
        // skipstep -r2 -sS2 moves S2 of run 2 to 4.
        assertEquals("4", query(STEP, 2L, "S2"));
        // The skip of S1 was refused, so fixstep -r1 -sS1 still finds the step at 5 and moves step
        // and sub-step to 6.
        assertEquals("6", query(STEP, 1L, "S1"));
        assertEquals("6", query(SUBSTEPS, 1L));
        // compstep -r3 -sS2 moves the step and its sub-step from 4 and 5 to 6.
        assertEquals("6", query(STEP, 3L, "S2"));
        assertEquals("6", query(SUBSTEPS, 3L));
        assertTrue(output.contains("Task not in error status, cannot be fix."), output);
        assertTrue(output.contains("Task not in end status, cannot be compensate."), output);
        assertTrue(output.contains("Task not in end status, cannot compensate."), output);
        // Without -f the skipped step stays skipped; -f compensates it as well.
        assertEquals("2", query(TASK, 4L));
        assertEquals("4", query(STEP, 4L, "S2"));
        // Run 6 ends with the task at 2 and both its step and sub-step at 6.
        assertEquals("2", query(TASK, 6L));
        assertEquals("6", query(STEP, 6L, "S2"));
        assertEquals("6", query(SUBSTEPS, 6L));
    }

    @Test
    public void linesThatAreNotCommandsPrintHelpOrTheHint() throws Exception {
        // The script mixes help, an unknown command, a command missing its option, an unknown
        // option, a non-numeric runtime id and status with an option, then QUIT and one more
        // status.
        String output = type("help", "frobnicate", "runtask", "listtask -x", "reruntask -rabc", "status -r1", "QUIT", "status");
        assertTrue(output.contains("\tstopstep  : Stop a running step."), output);
        assertTrue(output.contains("Command frobnicate not recognized."), output);
        assertTrue(output.contains("option -x not recognized."), output);
        assertTrue(output.contains("-r<runtime_id> runtime_id should be a number."), output);
        // The hint is expected six times, as many as the lines before QUIT.
        assertEquals(6, output.split("type \"exit\" to exit utility", -1).length - 1, output);
        // No MachineId header means the last status never ran, so QUIT in upper case ends the
        // session too.
        assertFalse(output.contains("MachineId"), output);
        assertTrue(output.endsWith("Bye.\n"), output);
        // A single empty line ends with the prompt followed directly by Bye.
        assertTrue(type("").endsWith("> Bye.\n"));
    }
}
