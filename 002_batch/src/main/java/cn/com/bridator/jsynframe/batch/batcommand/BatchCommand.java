/*
 * Carries out operator commands for the batch scheduler directly against its control tables. These
 * commands list machines, start a task by hand, skip, fix or compensate steps, rerun, stop and
 * list tasks. Each public method opens its own connection from DatabaseManager, reads and writes
 * rows through the Dbs* table classes and their Dto* records, commits after its checks pass, and
 * closes the connection in a finally block. Most commands first read the BAT_TASK_RTM row for a
 * runtime id and throw a BatchException when the task or step is in the wrong run status. The
 * private fixStep and rerunTask run on a connection supplied by the caller, so their checks and
 * updates join the caller's work.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import cn.com.bridator.jsynframe.batch.batch.BatchConstants;
import cn.com.bridator.jsynframe.batch.batch.BatchException;
import cn.com.bridator.jsynframe.batch.batch.BatchMachineType;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatCount;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatCtl;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatDateInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatDimInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatMachine;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatStepInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatStepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatSubstepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatTaskDim;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatTaskInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatTaskRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatMachineBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepInfoBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepRtmBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatTaskRtmBase;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatCount;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatCtl;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatDateInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatDimInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatMachine;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskDim;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskRtm;
import cn.com.bridator.jsynframe.util.DatabaseManager;
import cn.com.bridator.jsynframe.util.DateUtil;
import cn.com.bridator.jsynframe.util.ExceptionBase;
import cn.com.bridator.jsynframe.util.ExceptionDbBase;
import cn.com.bridator.jsynframe.util.JsynframeConstants;
import cn.com.bridator.jsynframe.util.ServerBase;
import cn.com.bridator.jsynframe.util.StringUtil;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Batch Command SERVER MODEL object.
 *
 */
public class BatchCommand extends ServerBase {


    /**
     * Holds no state of its own; every command obtains and releases its own database connection,
     * so one instance can serve successive commands.
     */
    public BatchCommand() throws ExceptionBase {
    }

    //--------------------------------------------------------------------------
    // Command status
    //--------------------------------------------------------------------------

    // Get status about primary and backup server
    public List<BatchMachine> status() throws ExceptionDbBase {
        // Builds the list in a fixed order: the primary machine if a row of that type exists, then
        // the backup primary if one exists, then the normal machines in the order the reader
        // yields them. When none of these rows exist the result is an empty list, not an error.
        Connection connection = null;
        List<BatchMachine> machines = new ArrayList<BatchMachine>();
        try {
            connection = DatabaseManager.getConnection();

            DbsBatMachine dbsBatMachine = new DbsBatMachine(connection);
            DtoBatMachine dtoBatMachine;
            // A null result means no machine of that type is registered, so each single-row type
            // is added only when found.
            dtoBatMachine = dbsBatMachine.getByType(BatchConstants.MACHINE_TYPE_PRIMARY);
            if (dtoBatMachine != null) {
                machines.add(new BatchMachine(dtoBatMachine.getMachineId(), BatchMachineType.PRIMARY, dtoBatMachine.getMachineNow()));
            }
            dtoBatMachine = dbsBatMachine.getByType(BatchConstants.MACHINE_TYPE_BACKUP_PRIMARY);
            if (dtoBatMachine != null) {
                machines.add(new BatchMachine(dtoBatMachine.getMachineId(), BatchMachineType.BACKUP_PRIMARY, dtoBatMachine.getMachineNow()));
            }

            DbsBatMachineBase.GetAllByTypeReader reader;

            // Normal machines can be many, so they are streamed through a reader instead of being
            // fetched as one row.
            reader = new DbsBatMachineBase.GetAllByTypeReader(connection, BatchConstants.MACHINE_TYPE_NORMAL);
            // read data by iterator
            while (reader.read()) {
                dtoBatMachine = reader.getData();
                machines.add(new BatchMachine(dtoBatMachine.getMachineId(), BatchMachineType.NORMAL, dtoBatMachine.getMachineNow()));
            }
            // close resultset and statement
            reader.close();

            // The shown work only reads, so the method returns without a commit; the finally block
            // still closes the connection.
            return machines;
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Manually run task
    //--------------------------------------------------------------------------
    public void runTask(String taskId, Date batDate, String dimId) throws ExceptionBase {
        // Starts, outside the schedule, every runtime row for the task that is due now. Each row
        // that passes the start checks gets a new runtime id, is inserted into BAT_TASK_RTM as
        // RUNNING, and gets one NOT_START BAT_STEP_RTM row per configured step. All of this is
        // committed together at the end. batDate overrides the control date for this call only,
        // and dimId, when given, narrows the query to one dimension.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            // Get current system date and time
            DbsBatCtl dbsBatCtl = new DbsBatCtl(connection);
            // The single BAT_CTL row supplies the current batch date; here it is read without a
            // lock, while the runtime counter in the same row is read with a lock inside
            // getRuntimeId.
            DtoBatCtl dtoBatCtl = dbsBatCtl.getById(JsynframeConstants.SINGLE_RECORD_KEY);

            boolean started = false;

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);

            // An absent dimension id is sent to the query as a single space; the caller's dimId is
            // kept unchanged for the error message.
            String dimIdSql = dimId;
            if (StringUtil.isNullOrEmpty(dimId)) {
                dimIdSql = " ";
            }

            if (batDate != null) {
                // The override changes only the in-memory copy of the control row; updateById is
                // not called on this object, so BAT_CTL keeps its stored date.
                dtoBatCtl.setBatDate(new SimpleDateFormat("yyyyMMdd").format(batDate));
            }

            // Get current date setting.
            DbsBatDateInfo dbsBatDateInfo = new DbsBatDateInfo(connection);
            DtoBatDateInfo dtoBatDateInfo;
            // Calendar attributes of the batch date (weekday, season day, year day, workday and
            // month-end flags) feed the weekly, seasonal, yearly, workday and month-end start
            // types below.
            dtoBatDateInfo = dbsBatDateInfo.getById(dtoBatCtl.getBatDate());

            // One timestamp is taken and reused for the day difference, the start-time check and
            // the recorded start time, so all three agree however long the loop runs.
            Date currentDatetime = new Date();

            // Get difference from base date in days.
            int dayDiff;
            try {
                // The day count between now and the batch date, as computed by
                // DateUtil.getDayDiff, is compared below with each row's start offset TaskStartTn.
                dayDiff = DateUtil.getDayDiff(currentDatetime, new SimpleDateFormat("yyyyMMdd").parse(dtoBatCtl.getBatDate()));
            } catch (ParseException e) {
                // A BAT_DATE that does not parse as yyyyMMdd stops the command before any row is
                // inserted or any runtime id is drawn.
                throw new BatchException("BatchMonitor:startRunnableTask(): Invalid BAT_CTL.BAT_DATE format [" + dtoBatCtl.getBatDate() + "]", e);
            }

            // Get tasks need to run at this moment
            DbsBatTaskRtmBase.GetManuallyRuntaskReader reader;
            // The reader returns the candidate runtime rows for the batch date, task id and
            // dimension. Each row is checked against its start rules before anything is inserted
            // for it.
            reader = new DbsBatTaskRtmBase.GetManuallyRuntaskReader(connection, dtoBatCtl.getBatDate(), taskId, dimIdSql);
            // read data by iterator
            while (reader.read()) {
                DtoBatTaskRtm dtoBatTaskRtm = reader.getData();
                // Check if current time within the start time slots, start type.
                if (dayDiff >= dtoBatTaskRtm.getTaskStartTn()) {
                    // Rows whose offset is still ahead of the day count are passed over entirely.
                    // On the exact offset day, the time of day is checked as well.
                    if (dayDiff == dtoBatTaskRtm.getTaskStartTn()) {
                        // At start date, compare current time with start time
                        if (new SimpleDateFormat("HHmmss").format(currentDatetime).compareTo(dtoBatTaskRtm.getTaskStartTime()) < 0) {
                            // The HHmmss strings are compared as text, which follows time order
                            // while the stored start time uses the same six-digit form. At
                            // 08:30:00 the current value 083000 sorts before a start time of
                            // 090000, so the row is skipped for now.
                            continue; // task still not start
                        }
                    }
                    // tenDay is the single character at index 7 of the control batch date, its
                    // last digit. monthDay is characters 6 and 7 of the row's own batch date, the
                    // day of month. For a date ending in 15, tenDay is 5 and monthDay is 15.
                    long tenDay = Integer.parseInt(dtoBatCtl.getBatDate().substring(7, 8));
                    long monthDay = Integer.parseInt(dtoBatTaskRtm.getBatDate().substring(6, 8));
                    // A row starts when its start type is MANUAL, EVERY_DAY or POLLING, or when
                    // the type's own condition holds for the batch date. Those conditions are:
                    // weekday, tenday digit, day of month, season day or year day equal to
                    // TaskStartDay; the workday flag set or clear; the month-end flag set; or
                    // month and day equal to 1231 for YEAR_END. A row whose type matches none of
                    // these is skipped without error.
                    if (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_MANUAL) || dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_DAY) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_WEEK) && dtoBatTaskRtm.getTaskStartDay().equals(dtoBatDateInfo.getWeekDay())) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_TENDAY) && dtoBatTaskRtm.getTaskStartDay().equals(tenDay)) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_MONTH) && dtoBatTaskRtm.getTaskStartDay().equals(monthDay)) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_SEASON) && dtoBatTaskRtm.getTaskStartDay().equals(dtoBatDateInfo.getSeasonDay())) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_YEAR) && dtoBatTaskRtm.getTaskStartDay().equals(dtoBatDateInfo.getYearDay())) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_WORKING_DAY) && dtoBatDateInfo.getWorkday().equals(JsynframeConstants.YES)) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_NONE_WORKING_DAY) && dtoBatDateInfo.getWorkday().equals(JsynframeConstants.NO)) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_MONTH_END) && dtoBatDateInfo.getMonthEnd().equals(JsynframeConstants.YES)) ||
                        (dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_YEAR_END) && dtoBatCtl.getBatDate().substring(4, 8).equals("1231")) ||
                        dtoBatTaskRtm.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_POLLING)) {

                        // Records that at least one runtime was created; this decides whether the
                        // command fails after the loop.
                        started = true;
                        
                        // start this task
                        // setup BAT_TASK_RTM
                        dtoBatTaskRtm.setRuntimeId(this.getRuntimeId(connection));
                        // getRuntimeId, called just above, has already raised the BAT_CTL counter
                        // in this connection. The row is written directly as RUNNING with the
                        // shared timestamp, and its end time is fourteen spaces, the width of
                        // yyyyMMddHHmmss, which the listing methods read back as no end time.
                        dtoBatTaskRtm.setRunStatus(BatchConstants.RUN_STATUS_RUNNING);
                        dtoBatTaskRtm.setStartTime((new SimpleDateFormat("yyyyMMddHHmmss")).format(currentDatetime));
                        dtoBatTaskRtm.setEndTime("              ");

                        // The row as read by the reader is inserted, now carrying the new runtime
                        // id, status and times.
                        dbsBatTaskRtm.insert(dtoBatTaskRtm);

                        // Setup BAT_STEP_RTM
                        DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
                        DbsBatStepInfoBase.GetStepsByTaskReader stepReader = null;
                        // Each step configured for the task in BAT_STEP_INFO gets a runtime row
                        // under the new runtime id; a task with no configured steps ends up with a
                        // task row and no step rows.
                        stepReader = new DbsBatStepInfoBase.GetStepsByTaskReader(connection, dtoBatTaskRtm.getTaskId());
                        // read data by iterator
                        while (stepReader.read()) {
                            DtoBatStepInfo dtoBatStepInfo = stepReader.getData();

                            // Step rows begin as NOT_START with the configured name and priority,
                            // and with start and end times given as single spaces.
                            DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm(dtoBatTaskRtm.getRuntimeId(),
                                                                            dtoBatStepInfo.getStepId(),
                                                                            dtoBatStepInfo.getStepName(),
                                                                            BatchConstants.RUN_STATUS_NOT_START,
                                                                            dtoBatStepInfo.getPriority(),
                                                                            " ",
                                                                            " ");
                            dbsBatStepRtm.insert(dtoBatStepRtm);
                        }
                        // close resultset and statement
                        stepReader.close();
                    }
                }
            }
            // close resultset and statement
            reader.close();

            // No row passed the checks, so nothing was inserted and no runtime id was drawn. The
            // message lists what the caller should verify, naming the batch date and dimension
            // only when they were supplied.
            if (!started) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("No task started. Please check: task id [" + taskId + "] exists; ");
                if (batDate != null) {
                    sb.append("Batch date[" + (new SimpleDateFormat("yyyyMMdd")).format(batDate) + "] is correct; ");
                }
                if (!StringUtil.isNullOrEmpty(dimId)) {
                    sb.append("Dimension id[" + dimId + "] is correct; ");
                }
                sb.append("Task is enabled; ");
                sb.append("Task is not started or allow multiple; ");
                sb.append("Start type/time/day/tn for task or dimension of task is not appropriate.");
                throw new BatchException(sb.toString(), -1, taskId, "", -1, batDate, dimId);
            }
            // One commit covers every counter increment and every task and step row from the loop;
            // an exception part way through skips this commit.
            DatabaseManager.commit(connection);
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }

    private synchronized long getRuntimeId(Connection connection) throws ExceptionDbBase {
        // Hands out the next runtime id. The BAT_CTL row is read through getByIdWithLock, its
        // counter is raised by one and written back, and the new value is returned, so a stored 41
        // yields 42. The update goes through the caller's connection and becomes durable with the
        // caller's commit. Because the method is synchronized, callers on the same instance take
        // turns.
        DbsBatCtl dbsBatCtl = new DbsBatCtl(connection);
        DtoBatCtl dtoBatCtl = dbsBatCtl.getByIdWithLock(JsynframeConstants.SINGLE_RECORD_KEY);
        dtoBatCtl.setRuntimeId(dtoBatCtl.getRuntimeId() + 1);
        dbsBatCtl.updateById(dtoBatCtl);
        return dtoBatCtl.getRuntimeId();
    }

    //--------------------------------------------------------------------------
    // Manually skip step
    //--------------------------------------------------------------------------
    public void skipStep(long runtimeId, String stepId) throws ExceptionBase {
        // Marks one errored step SKIPPED. Four checks must pass in order: the runtime exists; the
        // task is in ERROR; BAT_STEP_INFO allows skipping that step; and the step's runtime row
        // exists and is in ERROR. The first failing check throws, and nothing is written.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
            DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(runtimeId);
            if (dtoBatTaskRtm == null) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Runtime Id:");
                sb.append(runtimeId);
                sb.append(" not exists.");
                // Without a task row there is no task id, batch date or dimension to report, so
                // those exception fields are left empty or null.
                throw new BatchException(sb.toString(), runtimeId, "", stepId, -1, null, "");
            }
            if (!dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_ERROR)) {
                try {
                    // The exception is built inside a try only because parsing the batch date for
                    // its payload can fail. An unparsable date replaces it with a format error,
                    // and every status check in this class uses the same pattern.
                    throw new BatchException("Task not in error status, cannot be fix.", runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            DbsBatStepInfo dbsBatStepInfo = new DbsBatStepInfo(connection);
            DtoBatStepInfo dtoBatStepInfo = dbsBatStepInfo.getById(dtoBatTaskRtm.getTaskId(), stepId);
            // A step missing from BAT_STEP_INFO is refused in the same way as one whose AllowSkip
            // flag is not YES.
            if (dtoBatStepInfo == null || !dtoBatStepInfo.getAllowSkip().equals(JsynframeConstants.YES)) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Task Id:");
                sb.append(dtoBatTaskRtm.getTaskId());
                sb.append(", Step Id:");
                sb.append(stepId);
                sb.append(" not allow skip.");
                try {
                    throw new BatchException(sb.toString(), runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
            DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(runtimeId, stepId);
            if (dtoBatStepRtm == null) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Runtime Id:");
                sb.append(runtimeId);
                sb.append(", Step Id:");
                sb.append(stepId);
                sb.append(" not exists.");
                try {
                    throw new BatchException(sb.toString(), runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }
            // Only a step in ERROR can be skipped; one already SKIPPED, FIX or in any other status
            // is refused.
            if (!dtoBatStepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_ERROR)) {
                try {
                    throw new BatchException("Step not in error status, cannot be fix.", runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            // Only the step's status changes here. Its substeps are left as they are, unlike
            // fixStep and compStep, which also call DbsBatSubstepRtm.fixStep.
            dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_SKIPPED);
            dbsBatStepRtm.updateById(dtoBatStepRtm);

            DatabaseManager.commit(connection);
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Manually fix step
    //--------------------------------------------------------------------------
    public void fixStep(long runtimeId, String stepId) throws ExceptionBase {
        // Opens a connection, delegates to the private fixStep, and commits only if that call
        // returns without throwing.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            fixStep(connection, runtimeId, stepId);

            DatabaseManager.commit(connection);
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }

    private void fixStep(Connection connection, long runtimeId, String stepId) throws ExceptionBase {
        // Marks an errored step FIX and passes the step to DbsBatSubstepRtm.fixStep, using the
        // caller's connection and leaving the commit to the caller. Unlike skipStep, it does not
        // consult BAT_STEP_INFO, so any step of the runtime can be fixed as long as both the task
        // and the step are in ERROR.
        DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
        DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(runtimeId);
        if (dtoBatTaskRtm == null) {
            // compose error message
            StringBuilder sb = new StringBuilder();
            sb.append("Runtime Id:");
            sb.append(runtimeId);
            sb.append(" not exists.");
            throw new BatchException(sb.toString(), runtimeId, "", stepId, -1, null, "");
        }
        if (!dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_ERROR)) {
            try {
                throw new BatchException("Task not in error status, cannot be fix.", runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
            } catch (ParseException e) {
                throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
            }
        }

        DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
        DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(runtimeId, stepId);
        if (dtoBatStepRtm == null) {
            // compose error message
            StringBuilder sb = new StringBuilder();
            sb.append("Runtime Id:");
            sb.append(runtimeId);
            sb.append(", Step Id:");
            sb.append(stepId);
            sb.append(" not exists.");
            try {
                throw new BatchException(sb.toString(), runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
            } catch (ParseException e) {
                throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
            }
        }
        if (!dtoBatStepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_ERROR)) {
            try {
                throw new BatchException("Step not in error status, cannot be fix.", runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
            } catch (ParseException e) {
                throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
            }
        }

        // The step row is updated before its substeps within the same uncommitted work, so a
        // failure in the substep update reaches the caller before its commit.
        dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_FIX);
        dbsBatStepRtm.updateById(dtoBatStepRtm);

        DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
        dbsBatSubstepRtm.fixStep(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId());
    }


    //--------------------------------------------------------------------------
    // Rerun task
    //--------------------------------------------------------------------------
    public void rerunTask(long runtimeId, boolean force) throws ExceptionBase {
        // Puts a stopped or errored runtime back to RUNNING. With force, every step still in ERROR
        // is first fixed through the private fixStep. The private rerunTask then refuses if any
        // error step, error substep, or stopped or force-stopped substep remains.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
            DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(runtimeId);
            if (dtoBatTaskRtm == null) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Runtime Id:");
                sb.append(runtimeId);
                sb.append(" not exists.");
                throw new BatchException(sb.toString(), runtimeId, "", "", -1, null, "");
            }
            // Only ERROR and STOP runtimes can be rerun; RUNNING, END or any other status is
            // refused.
            if (!dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_ERROR) && !dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_STOP)) {
                try {
                    throw new BatchException("Task not in error or stop status, cannot rerun.", runtimeId, dtoBatTaskRtm.getTaskId(), "", -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            // if force flag is not set, cannot rerun task which has error status step.
            if (force) {
                // fix error steps if -f specified
                DbsBatStepRtmBase.GetErrorStepsByTaskReader reader;
                // The reader lists this runtime's steps in ERROR, and each one goes through the
                // full checks of fixStep. Those checks re-read the task row every time and require
                // the task itself to be in ERROR, so under force a task in STOP that still has
                // error steps is refused there.
                reader = new DbsBatStepRtmBase.GetErrorStepsByTaskReader(connection, runtimeId);
                while (reader.read()) {
                    DtoBatStepRtm dtoBatStepRtm = reader.getData();
                    fixStep(connection, runtimeId, dtoBatStepRtm.getStepId());
                }
                // close resultset and statement
                reader.close();
            }

            rerunTask(connection, runtimeId);

            DatabaseManager.commit(connection);
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }

    private void rerunTask(Connection connection, long runtimeId) throws ExceptionBase {
        // Cannot rerun task with error step
        DbsBatCount dbsBatCount = new DbsBatCount(connection);
        // Three counts are checked in order: steps in error, substeps in error, then substeps in
        // stop or force-stop. The first non-zero count throws. Only when all three are zero is the
        // task row locked and set to RUNNING.
        DtoBatCount dtoBatCount;
        dtoBatCount = dbsBatCount.getErrorStepCountByRuntimeId(runtimeId);
        if (dtoBatCount.getCount() != 0) {
            throw new BatchException("Task cannot rerun with error step(s), please fix them or use -f flag.", runtimeId, "", "", -1, null, "");
        }

        // Cannot rerun task with error substep
        dtoBatCount = dbsBatCount.getErrorSubstepCountByRuntimeId(runtimeId);
        if (dtoBatCount.getCount() != 0) {
            throw new BatchException("Task cannot rerun with error sub-step(s), please fix them or use -f flag.", runtimeId, "", "", -1, null, "");
        }

        // Cannot rerun task with substep in stopped or forced-stopped status
        dtoBatCount = dbsBatCount.getStopSubstepCountByRuntimeId(runtimeId);
        if (dtoBatCount.getCount() != 0) {
            throw new BatchException("Task cannot rerun with stop/force-stop sub-step(s).", runtimeId, "", "", -1, null, "");
        }

        // Update BAT_TASK_RTM to runnable status
        DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
        DtoBatTaskRtm dtoBatTaskRtm;
        // The task row is re-read with a lock in this connection right before its status is
        // overwritten.
        dtoBatTaskRtm = dbsBatTaskRtm.getByIdWithLock(runtimeId);
        dtoBatTaskRtm.setRunStatus(BatchConstants.RUN_STATUS_RUNNING);
        dbsBatTaskRtm.updateById(dtoBatTaskRtm);

        // This commit also makes durable whatever the caller changed earlier on the same
        // connection, such as fixed or compensated steps; the caller's own commit follows it.
        DatabaseManager.commit(connection);
    }

    //--------------------------------------------------------------------------
    // Compensate step
    //--------------------------------------------------------------------------
    public void compStep(long runtimeId, String stepId) throws ExceptionBase {
        // Compensates a skipped step of a runtime that has finished. The task must be END and the
        // step SKIPPED; the step then becomes FIX and its substeps are passed to
        // DbsBatSubstepRtm.fixStep, as in fixStep. The task's own status is not changed here.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
            DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(runtimeId);
            if (dtoBatTaskRtm == null) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Runtime Id:");
                sb.append(runtimeId);
                sb.append(" not exists.");
                throw new BatchException(sb.toString(), runtimeId, "", stepId, -1, null, "");
            }
            if (!dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_END)) {
                try {
                    throw new BatchException("Task not in end status, cannot be compensate.", runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
            DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(runtimeId, stepId);
            if (dtoBatStepRtm == null) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Runtime Id:");
                sb.append(runtimeId);
                sb.append(", Step Id:");
                sb.append(stepId);
                sb.append(" not exists.");
                try {
                    throw new BatchException(sb.toString(), runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }
            // Only a SKIPPED step can be compensated; a step that was fixed or that completed
            // normally is refused.
            if (!dtoBatStepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_SKIPPED)) {
                try {
                    throw new BatchException("Step not in skipped status, cannot be compensate.", runtimeId, dtoBatTaskRtm.getTaskId(), stepId, -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            // Uses the same status change and substep call as the private fixStep, but reached
            // from a skipped step in an ended task instead of from an error.
            dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_FIX);
            dbsBatStepRtm.updateById(dtoBatStepRtm);

            DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
            dbsBatSubstepRtm.fixStep(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId());

            DatabaseManager.commit(connection);
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }


    //--------------------------------------------------------------------------
    // Compensate task
    //--------------------------------------------------------------------------
    public void compTask(long runtimeId, boolean force) throws ExceptionBase {
        // Reopens an ended runtime. The task row is read with a lock and must be END. With force,
        // the runtime's steps and then its substeps are first passed to compensateSteps. The
        // private rerunTask then checks for leftover error or stopped work and sets the task to
        // RUNNING.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
            DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getByIdWithLock(runtimeId);
            if (dtoBatTaskRtm == null) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Runtime Id:");
                sb.append(runtimeId);
                sb.append(" not exists.");
                throw new BatchException(sb.toString(), runtimeId, "", "", -1, null, "");
            }
            if (!dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_END)) {
                try {
                    throw new BatchException("Task not in end status, cannot compensate.", runtimeId, dtoBatTaskRtm.getTaskId(), "", -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            // without force flag, task with error or stopped step(s)/sub-step(s) cannot be rerun.
            if (force) {
                // compensate steps if -f specified
                DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
                // Steps are compensated before substeps; which rows each compensateSteps call
                // changes is decided inside DbsBatStepRtm and DbsBatSubstepRtm.
                dbsBatStepRtm.compensateSteps(runtimeId);

                // compensate sub-steps if -f specified
                DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
                dbsBatSubstepRtm.compensateSteps(runtimeId);
            }

            // Without force, an ended runtime with any error step, or any error or stopped
            // substep, is refused here, and this command commits nothing.
            rerunTask(connection, runtimeId);

            DatabaseManager.commit(connection);
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }


    //--------------------------------------------------------------------------
    // Stop task
    //--------------------------------------------------------------------------
    public void stopTask(long runtimeId, boolean force) throws ExceptionBase {
        // Stops a runtime. The locked task row must be RUNNING or STOP, so a stop can be repeated,
        // for example to follow a normal stop with a forced one. The task is set to STOP, its
        // steps go through stopSteps, and its substeps through forceStopSteps when force is set or
        // stopSteps otherwise, all in one commit.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
            DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getByIdWithLock(runtimeId);
            if (dtoBatTaskRtm == null) {
                // compose error message
                StringBuilder sb = new StringBuilder();
                sb.append("Runtime Id:");
                sb.append(runtimeId);
                sb.append(" not exists.");
                throw new BatchException(sb.toString(), runtimeId, "", "", -1, null, "");
            }
            if (!dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_RUNNING) && !dtoBatTaskRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_STOP)) {
                try {
                    throw new BatchException("Task can be stopped only in running or stop status.", runtimeId, dtoBatTaskRtm.getTaskId(), "", -1, new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()), dtoBatTaskRtm.getDimensionId());
                } catch (ParseException e) {
                    throw new BatchException("Invalid batch date format for BAT_TASK_RTM:" + dtoBatTaskRtm.getBatDate(), e);
                }
            }

            // Set task to stop status
            dtoBatTaskRtm.setRunStatus(BatchConstants.RUN_STATUS_STOP);
            // The task status is written first; the step and substep updates that follow join the
            // same uncommitted work.
            dbsBatTaskRtm.updateById(dtoBatTaskRtm);

            // Set steps running/error to stop
            DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
            dbsBatStepRtm.stopSteps(runtimeId);

            // Stop Sub-Steps running/error to stop
            DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
            // force only selects which DbsBatSubstepRtm method runs. The private rerunTask later
            // refuses a rerun while substeps in either stop or force-stop status remain.
            if (force) {
                dbsBatSubstepRtm.forceStopSteps(runtimeId);
            }
            else {
                dbsBatSubstepRtm.stopSteps(runtimeId);
            }

            DatabaseManager.commit(connection);
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }


    //--------------------------------------------------------------------------
    // List Task
    //--------------------------------------------------------------------------

    // List all task
    public List<BatchTask> listAllTasks() throws ExceptionBase {
        // Converts every row returned by getAllTasks into a BatchTask, parsing the yyyyMMdd batch
        // date and the yyyyMMddHHmmss start and end times. A blank start or end time, such as the
        // fourteen spaces runTask writes for the end time, becomes null instead of a parse error.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            List<BatchTask> tasks = new ArrayList<BatchTask>();

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
            List<DtoBatTaskRtm> listTask = dbsBatTaskRtm.getAllTasks();
            for (DtoBatTaskRtm dtoBatTaskRtm : listTask) {
                try {
                    tasks.add(new BatchTask(dtoBatTaskRtm.getRuntimeId(),
                                            dtoBatTaskRtm.getTaskId(),
                                            dtoBatTaskRtm.getDimensionId(),
                                            new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()),
                                            new BatchRunStatus(dtoBatTaskRtm.getRunStatus()),
                                            dtoBatTaskRtm.getStartTime().trim().isEmpty() ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(dtoBatTaskRtm.getStartTime()),
                                            dtoBatTaskRtm.getEndTime().trim().isEmpty() ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(dtoBatTaskRtm.getEndTime())));
                }
                catch (ParseException e) {
                    // One unparsable row fails the whole listing; the message includes that row's
                    // toString.
                    throw new BatchException("Invalid batch date or time format for BAT_TASK_RTM:" + dtoBatTaskRtm.toString(), e);
                }
            }
            // Commits before returning, as the other commands do, although the shown work here
            // only reads.
            DatabaseManager.commit(connection);
            return tasks;
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }


    // List single task detail
    public BatchTaskDetail listTask(long runtimeId) throws ExceptionBase {
        // Builds the detail for one runtime from four sources: its runtime row, its task
        // definition, dimension-specific overrides when the runtime has a dimension, and one
        // BatchStep per step runtime with its substep counts by status. A missing runtime or task
        // definition throws. A missing dimension definition only leaves the dimension name empty.
        Connection connection = null;
        try {
            connection = DatabaseManager.getConnection();

            DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
            DtoBatTaskRtm dtoBatTaskRtm;
            dtoBatTaskRtm = dbsBatTaskRtm.getTaskByRuntimeId(runtimeId);
            if (dtoBatTaskRtm == null) {
                throw new BatchException("Runtime Id:" + runtimeId + " does not exists.");
            }

            DbsBatTaskInfo dbsBatTaskInfo = new DbsBatTaskInfo(connection);
            DtoBatTaskInfo dtoBatTaskInfo;
            dtoBatTaskInfo = dbsBatTaskInfo.getById(dtoBatTaskRtm.getTaskId());
            if (dtoBatTaskInfo == null) {
                throw new BatchException("Task Id:" + dtoBatTaskRtm.getTaskId() + " does not exists.");
            }

            DtoBatDimInfo dtoBatDimInfo = null;
            // A blank dimension id means the runtime has no dimension, so no overrides or
            // dimension name are looked up and the task defaults are shown.
            if (!dtoBatTaskRtm.getDimensionId().trim().isEmpty()) {
                DbsBatTaskDim dbsBatTaskDim = new DbsBatTaskDim(connection);
                DtoBatTaskDim dtoBatTaskDim;
                // When BAT_TASK_DIM has a row for this task, dimension type and dimension, its
                // start type, start and end times, start day, offset, polling interval and enable
                // flag replace the task defaults. The replacement happens only in the in-memory
                // copy, so the detail shows the schedule for this dimension without updating the
                // table.
                dtoBatTaskDim = dbsBatTaskDim.getById(dtoBatTaskRtm.getTaskId(), dtoBatTaskInfo.getDimTypeId(), dtoBatTaskRtm.getDimensionId());
                if (dtoBatTaskDim != null) {
                    dtoBatTaskInfo.setTaskStartType(dtoBatTaskDim.getTaskStartType());
                    dtoBatTaskInfo.setTaskStartTime(dtoBatTaskDim.getTaskStartTime());
                    dtoBatTaskInfo.setTaskStartDay(dtoBatTaskDim.getTaskStartDay());
                    dtoBatTaskInfo.setTaskStartTn(dtoBatTaskDim.getTaskStartTn());
                    dtoBatTaskInfo.setTaskEndTime(dtoBatTaskDim.getTaskEndTime());
                    dtoBatTaskInfo.setTaskPollingInterval(dtoBatTaskDim.getTaskPollingInterval());
                    dtoBatTaskInfo.setTaskEnable(dtoBatTaskDim.getTaskEnable());
                }

                DbsBatDimInfo dbsBatDimInfo = new DbsBatDimInfo(connection);
                // The name comes from BAT_DIM_INFO, keyed by the task's dimension type and the
                // runtime's dimension id; with no such row, the detail gets an empty name.
                dtoBatDimInfo = dbsBatDimInfo.getById(dtoBatTaskInfo.getDimTypeId(), dtoBatTaskRtm.getDimensionId());
            }

            BatchTaskDetail batchTaskDetail;
            try {
                // The enable flag becomes true only for YES, and the start and end timestamps
                // follow the same blank-to-null rule as listAllTasks.
                batchTaskDetail = new BatchTaskDetail(dtoBatTaskRtm.getTaskId(),
                                                      dtoBatTaskInfo.getTaskName(),
                                                      dtoBatTaskRtm.getDimensionId(),
                                                      (dtoBatDimInfo == null) ? "" : dtoBatDimInfo.getDimensionName(),
                                                      new BatchTaskStartType(dtoBatTaskInfo.getTaskStartType()),
                                                      dtoBatTaskInfo.getTaskEnable().equals(JsynframeConstants.YES),
                                                      dtoBatTaskInfo.getTaskStartTime(),
                                                      dtoBatTaskInfo.getTaskStartDay(),
                                                      dtoBatTaskInfo.getTaskStartTn(),
                                                      dtoBatTaskInfo.getTaskEndTime(),
                                                      dtoBatTaskInfo.getTaskPollingInterval(),
                                                      dtoBatTaskRtm.getRuntimeId(),
                                                      new SimpleDateFormat("yyyyMMdd").parse(dtoBatTaskRtm.getBatDate()),
                                                      new BatchRunStatus(dtoBatTaskRtm.getRunStatus()),
                                                      dtoBatTaskRtm.getStartTime().trim().isEmpty() ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(dtoBatTaskRtm.getStartTime()),
                                                      dtoBatTaskRtm.getEndTime().trim().isEmpty() ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(dtoBatTaskRtm.getEndTime()));
            }
            catch (ParseException e) {
                throw new BatchException("Bad date or time format in BAT_TASK_RTM:" + dtoBatTaskRtm, e);
            }

            // Steps are appended below to the list returned by the detail's getSteps(), in the
            // order the step reader yields them.
            List<BatchStep> steps = batchTaskDetail.getSteps();

            DbsBatStepRtmBase.GetStepsByTaskReader reader = null;
            reader = new DbsBatStepRtmBase.GetStepsByTaskReader(connection, dtoBatTaskRtm.getRuntimeId());
            while (reader.read()) {
                DtoBatStepRtm dtoBatStepRtm = reader.getData();

                // Nine separate count queries run for each step, one per run status, so a task
                // with 5 steps issues 45 count queries on top of the step reader.
                DbsBatCount dbsBatCount = new DbsBatCount(connection);
                long countNotStart, countReady, countRunning, countEnd, countError, countFix, countStop, countForceStop, countStopped;
                countNotStart = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_NOT_START).getCount();
                countReady = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_READY).getCount();
                countRunning = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_RUNNING).getCount();
                countEnd = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_END).getCount();
                countError = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_ERROR).getCount();
                countFix = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_FIX).getCount();
                countStop = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_STOP).getCount();
                countForceStop = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_FORCE_STOP).getCount();
                countStopped = dbsBatCount.getSubstepsCountByStatus(dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(), BatchConstants.RUN_STATUS_STOPPED).getCount();

                try {
                    steps.add(new BatchStep(dtoBatStepRtm.getStepId(),
                                            new BatchRunStatus(dtoBatStepRtm.getRunStatus()),
                                            dtoBatStepRtm.getPriority(),
                                            dtoBatStepRtm.getStartTime().trim().isEmpty() ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(dtoBatStepRtm.getStartTime()),
                                            dtoBatStepRtm.getEndTime().trim().isEmpty() ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(dtoBatStepRtm.getEndTime()),
                                            countNotStart,
                                            countReady,
                                            countRunning,
                                            countEnd,
                                            countError,
                                            countFix,
                                            countStop,
                                            countForceStop,
                                            countStopped,
                                            dtoBatStepRtm.getStepName()));
                }
                catch (ParseException e) {
                    // A bad timestamp in any one step aborts the whole detail, not just that step.
                    throw new BatchException("Bad date or time format in BAT_STEP_RTM:" + dtoBatStepRtm, e);
                }
            }
            // close resultset and statement
            reader.close();

            DatabaseManager.commit(connection);
            return batchTaskDetail;
        }
        finally {
            if (connection != null) {
                DatabaseManager.close(connection);
            }
        }
    }

}
