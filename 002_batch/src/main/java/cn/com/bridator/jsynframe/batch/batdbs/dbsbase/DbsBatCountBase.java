/*
 * Runs read-only count queries against the batch runtime tables over the JDBC connection passed up
 * to DbsBase, wrapping each result in DtoBatCount. Every method follows the same path: log entry
 * and the SQL at verbose level, prepare a statement, bind any parameters, map the COUNT column
 * (and the machine id where selected) into a DTO, and turn any SQLException into ExceptionDbSql
 * after logging it. The per-machine query exists twice: getRunningCountByMachine loads all rows
 * into a list in one call, while GetRunningCountByMachineReader runs the same SQL in its
 * constructor and hands back one row per read() call. The single-count methods return one DTO, or
 * null when the result set has no row.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatCount;
import cn.com.bridator.jsynframe.util.DbsBase;
import cn.com.bridator.jsynframe.util.DbsReader;
import cn.com.bridator.jsynframe.util.ExceptionDbSql;
import cn.com.bridator.jsynframe.util.LogManager;
import cn.com.bridator.jsynframe.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every query uses the inherited connection, and none of these methods
 * commit, roll back or close it, so that stays with whoever created the connection.
 */
public abstract class DbsBatCountBase extends DbsBase {

    public DbsBatCountBase(Connection connection) {
        super(connection);
    }

    //
    // read
    //
    public List<DtoBatCount> getRunningCountByMachine() throws ExceptionDbSql {
        // LOG
        StringBuilder sbLogForIn = new StringBuilder();
        sbLogForIn.append("Enter DbsBatCount.getRunningCountByMachine(");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

        // SQL
        StringBuilder sbSql = new StringBuilder();
        // The left join keeps one output row for every bat_machine row, even when no substep
        // matches it; such machines get a null c, which the case expression turns into 0. For
        // example, machine 1 with two substeps in status '1' and one in '3', and machine 2 with
        // none, give rows (1, 2) and (2, 0).
        sbSql.append("select ");
        sbSql.append("bat_machine.machine_id, ");
        sbSql.append("case ");
        sbSql.append("when bat_substep_rtm.c is null then 0 ");
        sbSql.append("else bat_substep_rtm.c ");
        sbSql.append("end count ");
        sbSql.append("from ");
        sbSql.append("bat_machine ");
        sbSql.append("left join ");
        sbSql.append("( ");
        sbSql.append("select ");
        sbSql.append("machine_id, ");
        sbSql.append("count(1) c ");
        sbSql.append("from ");
        sbSql.append("bat_substep_rtm ");
        sbSql.append("where ");
        // Substeps whose run_status is any of these five codes are left out of the per-machine
        // count; the same list appears in the reader below, so a change here must be made in both
        // places.
        sbSql.append("bat_substep_rtm.run_status not in ('3', '5', '7', '8', '9') ");
        sbSql.append("group by ");
        sbSql.append("machine_id ");
        // The grouped subquery is aliased with the table's own name, so the outer
        // bat_substep_rtm.c and bat_substep_rtm.machine_id refer to the grouped result, not the
        // base table.
        sbSql.append(") bat_substep_rtm on ");
        sbSql.append("bat_substep_rtm.machine_id = bat_machine.machine_id ");
        
        // LOG
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getRunningCountByMachine(),SQL: " + sbSql.toString());

        try {
            // PreparedStatement
            PreparedStatement ps = connection.prepareStatement(sbSql.toString());

            // ResultSet
            ResultSet rs = ps.executeQuery();

            // An empty bat_machine table yields an empty list, never null.
            List<DtoBatCount> dtoBatCountList = new ArrayList<>();
            while (rs.next()) {
                DtoBatCount dtoBatCount = new DtoBatCount();
    
                // JDBC matches column labels case-insensitively, so the upper-case names here find
                // the lower-case machine_id and count aliases in the SQL; COUNT cannot be SQL NULL
                // because of the case expression.
                dtoBatCount.setMachineId(rs.getLong("MACHINE_ID"));
                dtoBatCount.setCount(rs.getLong("COUNT"));
    
                dtoBatCountList.add(dtoBatCount);
            }

            // Close ResultSet
            rs.close();

            // Close PreparedStatement
            ps.close();

            // Return dtoBatCountList
            return dtoBatCountList;
        } catch (SQLException e) {
            // The exception is logged here before being wrapped, so callers receive ExceptionDbSql
            // with the SQLException as its cause.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.getRunningCountByMachine(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    
    //
    // DbsReader
    //
    public static class GetRunningCountByMachineReader extends DbsReader<DtoBatCount> {

        // Constructor
        public GetRunningCountByMachineReader(Connection connection) throws ExceptionDbSql {
            // The query runs as soon as the reader is built, and the statement and result set are
            // kept in the inherited ps and rs fields so that later read() calls can walk the rows
            // one at a time.
            super();
            
            // LOG
            StringBuilder sbLogForIn = new StringBuilder();
            sbLogForIn.append("Enter DbsBatCount.GetRunningCountByMachineReader.GetRunningCountByMachineReader(");
            sbLogForIn.append(")");
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

            // SQL
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("select ");
            sbSql.append("bat_machine.machine_id, ");
            sbSql.append("case ");
            sbSql.append("when bat_substep_rtm.c is null then 0 ");
            sbSql.append("else bat_substep_rtm.c ");
            sbSql.append("end count ");
            sbSql.append("from ");
            sbSql.append("bat_machine ");
            sbSql.append("left join ");
            sbSql.append("( ");
            sbSql.append("select ");
            sbSql.append("machine_id, ");
            sbSql.append("count(1) c ");
            sbSql.append("from ");
            sbSql.append("bat_substep_rtm ");
            sbSql.append("where ");
            sbSql.append("bat_substep_rtm.run_status not in ('3', '5', '7', '8', '9') ");
            sbSql.append("group by ");
            sbSql.append("machine_id ");
            sbSql.append(") bat_substep_rtm on ");
            sbSql.append("bat_substep_rtm.machine_id = bat_machine.machine_id ");
            
            // LOG
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.GetRunningCountByMachineReader.GetRunningCountByMachineReader(),SQL: " + sbSql.toString());

            // Nothing is fetched here; rows are only mapped when read() is called.
            try {
                // PreparedStatement
                ps = connection.prepareStatement(sbSql.toString());

                // ResultSet
                rs = ps.executeQuery();
            } catch (SQLException e) {
                // On failure no reader is returned, so the caller has nothing to read from.
                LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.GetRunningCountByMachineReader.GetRunningCountByMachineReader(): ", e);
                throw new ExceptionDbSql(e);
            }

            return;
        }
        
        // read() Override
        @Override
        public boolean read() throws ExceptionDbSql {
            // LOG
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatCount.GetRunningCountByMachineReader.read()");

            // super.read()
            boolean result = super.read();
            
            // data
            data = null;

            // result
            if (result) {
                // dtoBatCount
                DtoBatCount dtoBatCount = new DtoBatCount();
                // A fresh DTO is built for every row, so a DTO handed out by an earlier call is
                // not changed by later ones.
                try {
                    // Uses the same column labels as getRunningCountByMachine, so both must change
                    // together if the SQL aliases change.
                    dtoBatCount.setMachineId(rs.getLong("MACHINE_ID"));
                    dtoBatCount.setCount(rs.getLong("COUNT"));
                } catch (SQLException e) {
                    LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.GetRunningCountByMachineReader.read(): ", e);
                    throw new ExceptionDbSql(e);
                }
                
                // LOG
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.GetRunningCountByMachineReader.read(),dtoBatCount: " + dtoBatCount.toString());
                
                // data
                data = dtoBatCount;
            }
            
            // Callers loop while this is true and take the current row from data; data is cleared
            // before mapping, so once there are no more rows it is null rather than the previous
            // row.
            return result;
        }
    }
    
    //
    // read
    //
    public DtoBatCount getSubstepsCountByStatus(Long runtimeId, String stepId, String runStatus) throws ExceptionDbSql {
        // LOG
        StringBuilder sbLogForIn = new StringBuilder();
        sbLogForIn.append("Enter DbsBatCount.getSubstepsCountByStatus(");
        // All three arguments must be non-null: calling toString on a null one throws
        // NullPointerException here, before any SQL runs.
        sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
        sbLogForIn.append(",");
        sbLogForIn.append("stepId=[" + stepId.toString() + "]");
        sbLogForIn.append(",");
        sbLogForIn.append("runStatus=[" + runStatus.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

        // SQL
        StringBuilder sbSql = new StringBuilder();
        // An aggregate without group by returns exactly one row in standard SQL, holding 0 when
        // nothing matches, so this method normally returns a DTO with a count rather than null.
        sbSql.append("select ");
        sbSql.append("count(1) count ");
        sbSql.append("from ");
        sbSql.append("bat_substep_rtm ");
        sbSql.append("where ");
        sbSql.append("runtime_id = ? and ");
        sbSql.append("step_id = ? and ");
        sbSql.append("run_status = ? ");
        
        // LOG
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getSubstepsCountByStatus(),SQL: " + sbSql.toString());

        // try-with-resources closes the statement on every path, and closing a JDBC statement also
        // closes its open result set, which is why rs is not closed explicitly.
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // PreparedStatement

            // Set parameters
            ps.setLong(1, runtimeId);
            // stepId and runStatus are not bound as given: they first go through StringUtil.rfill
            // with widths 5 and 1, so the values compared in SQL are what that helper returns.
            ps.setString(2, StringUtil.rfill(stepId, 5));
            ps.setString(3, StringUtil.rfill(runStatus, 1));

            // ResultSet
            ResultSet rs = ps.executeQuery();

            // No data found?
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getSubstepsCountByStatus(): No data found");
                return null;
            }

            // dtoBatCount
            DtoBatCount dtoBatCount = new DtoBatCount();

            // Only count is set; the machine id in the returned DTO is left at whatever
            // DtoBatCount starts with.
            dtoBatCount.setCount(rs.getLong("COUNT"));

            // LOG
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getSubstepsCountByStatus(),dtoBatCount: " + dtoBatCount.toString());

            // Return dtoBatCount
            return dtoBatCount;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.getSubstepsCountByStatus(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    
    //
    // read
    //
    public DtoBatCount getErrorStepCountByRuntimeId(Long runtimeId) throws ExceptionDbSql {
        // LOG
        StringBuilder sbLogForIn = new StringBuilder();
        // runtimeId must be non-null, both for the log line and because unboxing it in setLong
        // would throw.
        sbLogForIn.append("Enter DbsBatCount.getErrorStepCountByRuntimeId(");
        sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

        // SQL
        StringBuilder sbSql = new StringBuilder();
        // Counts step rows of one runtime whose run_status is '5'; substeps are not looked at.
        sbSql.append("select ");
        sbSql.append("count(1) count ");
        sbSql.append("from ");
        sbSql.append("bat_step_rtm ");
        sbSql.append("where ");
        sbSql.append("runtime_id = ? and ");
        sbSql.append("run_status = '5' ");
        
        // LOG
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getErrorStepCountByRuntimeId(),SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // PreparedStatement

            // Set parameters
            ps.setLong(1, runtimeId);

            // ResultSet
            ResultSet rs = ps.executeQuery();

            // No data found?
            if (!rs.next()) {
                // As with the other single-count queries, a count with no group by normally yields
                // one row, so this null return is not the usual result for an unknown runtime,
                // which gives a count of 0 instead.
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getErrorStepCountByRuntimeId(): No data found");
                return null;
            }

            // dtoBatCount
            DtoBatCount dtoBatCount = new DtoBatCount();

            dtoBatCount.setCount(rs.getLong("COUNT"));

            // LOG
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getErrorStepCountByRuntimeId(),dtoBatCount: " + dtoBatCount.toString());

            // Return dtoBatCount
            return dtoBatCount;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.getErrorStepCountByRuntimeId(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    
    //
    // read
    //
    public DtoBatCount getErrorSubstepCountByRuntimeId(Long runtimeId) throws ExceptionDbSql {
        // LOG
        StringBuilder sbLogForIn = new StringBuilder();
        // The same non-null rule on runtimeId applies here.
        sbLogForIn.append("Enter DbsBatCount.getErrorSubstepCountByRuntimeId(");
        sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

        // SQL
        StringBuilder sbSql = new StringBuilder();
        // Each substep is joined to its own step in the same runtime; substeps whose step has
        // run_status '4' are skipped, and the rest are counted when their own status is '5'. For
        // example, runtime 10 with step A in '5' holding two '5' substeps and step B in '4'
        // holding one '5' substep gives 2.
        sbSql.append("select ");
        sbSql.append("count(1) count ");
        sbSql.append("from ");
        sbSql.append("bat_substep_rtm, ");
        sbSql.append("bat_step_rtm ");
        sbSql.append("where ");
        sbSql.append("bat_substep_rtm.runtime_id = ? and ");
        // Both join conditions are needed: matching only step_id would pair a substep with
        // same-named steps from other runtimes and inflate the count.
        sbSql.append("bat_step_rtm.runtime_id = bat_substep_rtm.runtime_id and ");
        sbSql.append("bat_step_rtm.step_id = bat_substep_rtm.step_id and ");
        sbSql.append("bat_step_rtm.run_status <> '4' and ");
        sbSql.append("bat_substep_rtm.run_status = '5' ");
        
        // LOG
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getErrorSubstepCountByRuntimeId(),SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // PreparedStatement

            // Set parameters
            ps.setLong(1, runtimeId);

            // ResultSet
            ResultSet rs = ps.executeQuery();

            // No data found?
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getErrorSubstepCountByRuntimeId(): No data found");
                return null;
            }

            // dtoBatCount
            DtoBatCount dtoBatCount = new DtoBatCount();

            // count(1) counts joined rows; because each substep matches at most one step row for a
            // given runtime and step id, this equals the number of substeps, provided bat_step_rtm
            // holds one row per runtime and step.
            dtoBatCount.setCount(rs.getLong("COUNT"));

            // LOG
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getErrorSubstepCountByRuntimeId(),dtoBatCount: " + dtoBatCount.toString());

            // Return dtoBatCount
            return dtoBatCount;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.getErrorSubstepCountByRuntimeId(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    
    //
    // read
    //
    public DtoBatCount getStopSubstepCountByRuntimeId(Long runtimeId) throws ExceptionDbSql {
        // LOG
        StringBuilder sbLogForIn = new StringBuilder();
        // runtimeId must be non-null, as in the methods above.
        sbLogForIn.append("Enter DbsBatCount.getStopSubstepCountByRuntimeId(");
        sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

        // SQL
        StringBuilder sbSql = new StringBuilder();
        // Same join and step filter as getErrorSubstepCountByRuntimeId, differing only in the
        // substep status list, here '7' or '8'. A substep whose step has status '4' is never
        // counted, whatever its own status.
        sbSql.append("select ");
        sbSql.append("count(1) count ");
        sbSql.append("from ");
        sbSql.append("bat_substep_rtm, ");
        sbSql.append("bat_step_rtm ");
        sbSql.append("where ");
        sbSql.append("bat_substep_rtm.runtime_id = ? and ");
        sbSql.append("bat_step_rtm.runtime_id = bat_substep_rtm.runtime_id and ");
        sbSql.append("bat_step_rtm.step_id = bat_substep_rtm.step_id and ");
        sbSql.append("bat_step_rtm.run_status <> '4' and ");
        // Both status codes are summed into one count; callers cannot tell from the result how
        // many substeps had each code.
        sbSql.append("bat_substep_rtm.run_status in ('7', '8') ");
        
        // LOG
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getStopSubstepCountByRuntimeId(),SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // PreparedStatement

            // Set parameters
            ps.setLong(1, runtimeId);

            // ResultSet
            ResultSet rs = ps.executeQuery();

            // No data found?
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getStopSubstepCountByRuntimeId(): No data found");
                return null;
            }

            // dtoBatCount
            DtoBatCount dtoBatCount = new DtoBatCount();

            dtoBatCount.setCount(rs.getLong("COUNT"));

            // LOG
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getStopSubstepCountByRuntimeId(),dtoBatCount: " + dtoBatCount.toString());

            // Return dtoBatCount
            return dtoBatCount;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.getStopSubstepCountByRuntimeId(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    
    //
    // read
    //
    public DtoBatCount getTaskCountByDate(String taskId, String batDate) throws ExceptionDbSql {
        // LOG
        StringBuilder sbLogForIn = new StringBuilder();
        // taskId and batDate must be non-null, or toString throws here before the query runs.
        sbLogForIn.append("Enter DbsBatCount.getTaskCountByDate(");
        sbLogForIn.append("taskId=[" + taskId.toString() + "]");
        sbLogForIn.append(",");
        sbLogForIn.append("batDate=[" + batDate.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

        // SQL
        StringBuilder sbSql = new StringBuilder();
        // Counts bat_task_rtm rows for one task on one batch date; a result of 0 means no row
        // exists for that pair.
        sbSql.append("select ");
        sbSql.append("count(1) count ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        sbSql.append("where ");
        sbSql.append("task_id = ? and ");
        sbSql.append("bat_date = ? ");
        
        // LOG
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getTaskCountByDate(),SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // PreparedStatement

            // Set parameters
            ps.setString(1, StringUtil.rfill(taskId, 5));
            // Both values pass through StringUtil.rfill first, with width 5 for taskId and 8 for
            // batDate, so the SQL compares the helper's output and not the raw strings.
            ps.setString(2, StringUtil.rfill(batDate, 8));

            // ResultSet
            ResultSet rs = ps.executeQuery();

            // No data found?
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getTaskCountByDate(): No data found");
                return null;
            }

            // dtoBatCount
            DtoBatCount dtoBatCount = new DtoBatCount();

            // As in the other count methods, only count is filled in on the DTO.
            dtoBatCount.setCount(rs.getLong("COUNT"));

            // LOG
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCount.getTaskCountByDate(),dtoBatCount: " + dtoBatCount.toString());

            // Return dtoBatCount
            return dtoBatCount;
        } catch (SQLException e) {
            // Logged and wrapped the same way as every other method here, so callers handle a
            // single ExceptionDbSql type for all of them.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCount.getTaskCountByDate(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
}
