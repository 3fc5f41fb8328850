/*
 * Puts the BAT_* tables into known states for the batch tests and reads them back. reset empties
 * the tables and seeds the control and date rows; task, step and run insert definitions and runs.
 * update, query and await each take, commit and close their own pooled connection, so every write
 * is visible to the console or monitor under test. configure edits the loaded batmonitor settings
 * instead of the database.
 */
package cn.com.bridator.jsynframe.batch;

import static org.junit.jupiter.api.Assertions.fail;

import cn.com.bridator.jsynframe.util.ConfigurationManager;
import cn.com.bridator.jsynframe.util.DatabaseManager;
import cn.com.bridator.jsynframe.util.XmlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;

/**
 * Rows and settings for the batch tests, in the database of jsynframe.xml.
 */
public final class BatchTestSupport {

    /**
     * Batch date as yyyyMMdd; reset() and run() write it and tests compare against it.
     */
    public static final String BAT_DATE = "20260615";

    private BatchTestSupport() {
    }

    /**
     * Empties the BAT_* tables; BAT_CTL row 0 and BAT_DATE_INFO get BAT_DATE (a working Monday).
     */
    public static void reset() throws Exception {
        // Each DELETE runs and commits on its own through update.
        for (String table : new String[] { "BAT_CTL", "BAT_DATE_INFO", "BAT_DIM_INFO", "BAT_MACHINE", "BAT_STEP_EXCL",
                "BAT_STEP_RELY", "BAT_STEP_INFO", "BAT_STEP_RTM", "BAT_SUBSTEP_RTM", "BAT_TASK_DIM", "BAT_TASK_INFO",
                "BAT_TASK_RTM" }) {
            update("DELETE FROM " + table);
        }
        // Row 0 of BAT_CTL keeps the batch date and the last runtime id, starting at 0.
        update("INSERT INTO BAT_CTL (ID, BAT_DATE, RUNTIME_ID) VALUES (0, ?, 0)", BAT_DATE);
        // YEAR_DAY and SEASON_DAY are counted for 2026-06-15: 31+28+31+30+31 = 151 days before
        // June, plus 15 gives 166; April and May have 61 days, plus 15 gives 76 days into the
        // quarter.
        update("INSERT INTO BAT_DATE_INFO (BAT_DATE, WORKDAY, MONTH_END, YEAR_DAY, SEASON_DAY, WEEK_DAY) VALUES (?, 'Y', 'N', 166, 76, 1)", BAT_DATE);
    }

    /**
     * Binds params by position from 1 with setObject, runs the statement and commits; a failure
     * skips the commit, and the connection is closed either way.
     */
    public static void update(String sql, Object... params) throws Exception {
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
            DatabaseManager.commit(connection);
        } finally {
            DatabaseManager.close(connection);
        }
    }

    /**
     * The first column of the first row, trimmed; null when there is no row.
     */
    public static String query(String sql, Object... params) throws Exception {
        Connection connection = DatabaseManager.getConnection();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Trimming removes CHAR padding, so a CHAR column holding T1 compares equal to
                // "T1".
                return rs.next() ? rs.getString(1).trim() : null;
            }
        } finally {
            DatabaseManager.close(connection);
        }
    }

    /**
     * Waits up to 30 seconds for the query to give the expected value.
     */
    public static void await(String expected, String sql, Object... params) throws Exception {
        String value = null;
        // The sleep sits in the update part of the for, so it runs only after a miss; value keeps
        // the last reading for the failure message.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            value = query(sql, params);
            if (expected.equals(value)) {
                return;
            }
        }
        fail("[" + sql + "] gave [" + value + "], expected [" + expected + "]");
    }

    /**
     * Sets the batmonitor settings in the loaded jsynframe.xml.
     */
    public static void configure(int machineId, int sleep, int heartbeat, int timeout) {
        // Sets the text of the four child elements in the DOM that ConfigurationManager loaded;
        // the file on disk stays as it is.
        Element batmonitor = ConfigurationManager.getElement("batmonitor");
        XmlUtil.getSubElement(batmonitor, "batmonitor_machineid").setTextContent(String.valueOf(machineId));
        XmlUtil.getSubElement(batmonitor, "batmonitor_sleep").setTextContent(String.valueOf(sleep));
        XmlUtil.getSubElement(batmonitor, "batmonitor_heartbeat").setTextContent(String.valueOf(heartbeat));
        XmlUtil.getSubElement(batmonitor, "batmonitor_timeout").setTextContent(String.valueOf(timeout));
    }

    /**
     * A task without dimension, enabled, manual start allowed, starting at 00:00:00 on T+0.
     */
    public static void task(String taskId, String startType, long startDay, long pollingInterval, String allowMultiple) throws Exception {
        // DIM_TYPE_ID is a single blank for no dimension, and the task window runs from 000000 to
        // 235959.
        update("INSERT INTO BAT_TASK_INFO (TASK_ID, TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, "
                + "TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL) "
                + "VALUES (?, ?, ' ', ?, '000000', ?, 0, '235959', ?, 'Y', ?, 'Y')",
                taskId, "Task " + taskId, startType, startDay, pollingInterval, allowMultiple);
    }

    public static void step(String taskId, String stepId, String startType, long subStepNum, String command, String allowSkip,
            String autoSkip) throws Exception {
        // Each step gets start day 0, is enabled and has priority 1.
        update("INSERT INTO BAT_STEP_INFO (TASK_ID, STEP_ID, STEP_NAME, STEP_START_TYPE, STEP_START_DAY, SUB_STEP_NUM, "
                + "STEP_COMMAND, STEP_ENABLE, PRIORITY, ALLOW_SKIP, AUTO_SKIP) VALUES (?, ?, ?, ?, 0, ?, ?, 'Y', 1, ?, ?)",
                taskId, stepId, "Step " + stepId, startType, subStepNum, command, allowSkip, autoSkip);
    }

    /**
     * A task run with one step run and its sub-step runs, as the monitor writes them.
     */
    public static void run(long runtimeId, String taskId, String taskStatus, String stepId, String stepStatus,
            long machineId, String... subStepStatus) throws Exception {
        // The run row has a blank dimension and end time and a fixed start time in yyyyMMddHHmmss
        // form.
        update("INSERT INTO BAT_TASK_RTM (RUNTIME_ID, TASK_ID, BAT_DATE, DIMENSION_ID, RUN_STATUS, START_TIME, END_TIME) "
                + "VALUES (?, ?, ?, ' ', ?, '20260615080000', ' ')", runtimeId, taskId, BAT_DATE, taskStatus);
        // Keeps the BAT_CTL counter equal to the latest run written.
        update("UPDATE BAT_CTL SET RUNTIME_ID = ? WHERE ID = 0", runtimeId);
        update("INSERT INTO BAT_STEP_RTM (RUNTIME_ID, STEP_ID, STEP_NAME, RUN_STATUS, PRIORITY, START_TIME, END_TIME) "
                + "VALUES (?, ?, 'Step', ?, 1, '20260615080000', ' ')", runtimeId, stepId, stepStatus);
        // Sub-steps are numbered from 0 in argument order, all on machineId with PID 0; run(1,
        // "T1", "2", "S1", "2", 1, "3", "2", "2") gives sub-steps 0, 1 and 2 with statuses 3, 2
        // and 2.
        for (int i = 0; i < subStepStatus.length; i++) {
            update("INSERT INTO BAT_SUBSTEP_RTM (RUNTIME_ID, STEP_ID, SUB_STEP_ID, MACHINE_ID, PID, RUN_STATUS, PRIORITY, "
                    + "COMMIT_POINT, READY_TIME, START_TIME, END_TIME) VALUES (?, ?, ?, ?, 0, ?, 1, ' ', '20260615080000', ' ', ' ')",
                    runtimeId, stepId, (long) i, machineId, subStepStatus[i]);
        }
    }
}
