/*
 * Reads and writes BAT_TASK_RTM rows as DtoBatTaskRtm objects over a JDBC connection that the
 * caller supplies and owns. Each instance method builds a fixed SQL string, logs it at VERBOSE
 * level, binds parameters, runs it, and then returns a DTO, a list, a row count or nothing. Every
 * SQLException is logged and rethrown as ExceptionDbSql, except integrity violations in updateById
 * and insert, which become ExceptionDbDuplicateKey. Each nested reader class runs the same query
 * as the list method it mirrors, but keeps the statement and result set open in inherited fields
 * so that read() can map one row at a time into the inherited data field. Character values are
 * passed through StringUtil.rfill with a fixed width per column before binding, and that width is
 * the same for a given column in every method.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskRtm;
import cn.com.bridator.jsynframe.util.DbsBase;
import cn.com.bridator.jsynframe.util.DbsReader;
import cn.com.bridator.jsynframe.util.ExceptionDbBase;
import cn.com.bridator.jsynframe.util.ExceptionDbDuplicateKey;
import cn.com.bridator.jsynframe.util.ExceptionDbSql;
import cn.com.bridator.jsynframe.util.LogManager;
import cn.com.bridator.jsynframe.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;

/**
 * 批次任务实时信息表
 * 数据访问对象基类，修改请慎重。
 */
public abstract class DbsBatTaskRtmBase extends DbsBase {
    /**
     * 在给定的连接对象上创建数据访问对象。
     * 连接在外部管理
     * @param connection 要创建的数据访问对象所使用的连接对象
     */
    public DbsBatTaskRtmBase(Connection connection) {
        // The connection is handed to DbsBase and used by every instance method through the
        // inherited connection field. No method shown here commits, rolls back or closes it, so
        // transaction boundaries and lock lifetimes are set entirely by the caller.
        super(connection);
    }

    /**
     * 根据主键查询记录。
     *
     * 主键1：RUNTIME_ID
     *
     * @param runtimeId REQUIRED IN。
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm，记录不存在时返回null。
     * @throws ExceptionDbBase 异常，参考ExceptionDbBase的说明。
     */
    public DtoBatTaskRtm getById(Long runtimeId) throws ExceptionDbBase {
        // 记录进入日志
        {
            // The parameter is logged with runtimeId.toString(), so a null runtimeId throws
            // NullPointerException here, before any SQL is prepared or run.
            StringBuilder sbLogForPk = new StringBuilder();

            sbLogForPk.append("Enter DbsBatTaskRtm.getById(");
            sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
            sbLogForPk.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        }
        // 取得SQL
        StringBuilder sbSql = new StringBuilder();
        String sql = null;
        {
            sbSql.append("SELECT ");
            // The mapping below reads each column by name, not by position, so the order of this
            // column list can change without touching the setters.
            sbSql.append("TASK_ID, BAT_DATE, DIMENSION_ID, RUN_STATUS, START_TIME, END_TIME, RUNTIME_ID FROM ");
            sbSql.append("BAT_TASK_RTM ");
            sbSql.append("WHERE ");
            sbSql.append("RUNTIME_ID = ?");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getById(),SQL: " + sql);
        }
        // 定义变量
        DtoBatTaskRtm dtoBatTaskRtm = null;
        // 执行查询
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // 设置SQL
            // 设置输入参数
            ps.setLong(1, runtimeId);
            // 执行SQL
            ResultSet rs = ps.executeQuery();
            // 执行结果被转换到DTO BatTaskRtm
            if (rs.next()) {
                // RUNTIME_ID is the key, so at most one row is expected. Only the first row is
                // read in any case, and any further rows would be ignored.
                dtoBatTaskRtm = new DtoBatTaskRtm();
                // JDBC getLong returns 0 for an SQL NULL, so a NULL key would show up as 0 in the
                // DTO rather than as null.
                dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));
            } else {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getById(): No data found");
                // Returning from inside the try still closes ps through try-with-resources, and
                // closing a JDBC statement also closes its current result set, so nothing stays
                // open on this path.
                return null;
            }
            // 释放资源
            rs.close();
            // The statement is closed again automatically when the try block exits. A second close
            // on an already closed JDBC statement has no effect.
            ps.close();
        } catch (SQLException e) {
            // The original SQLException is logged with its stack and then wrapped, so callers only
            // ever see ExceptionDbSql and never the raw JDBC exception.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getById(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getById(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
        // The no-row case has already returned null inside the try, so the DTO is always non-null
        // when execution reaches this point and the toString() call in the log line above cannot
        // fail.
        return dtoBatTaskRtm;
    }

    /**
     * 根据主键加锁查询记录。
     *
     * 主键1：RUNTIME_ID
     *
     * @param runtimeId REQUIRED IN。
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm，记录不存在时返回null。
     * @throws ExceptionDbBase 异常，参考ExceptionDbBase的说明。
     */
    public DtoBatTaskRtm getByIdWithLock(Long runtimeId) throws ExceptionDbBase {
        // 记录进入日志
        {
            // As in getById, a null runtimeId fails on toString() before the statement is
            // prepared.
            StringBuilder sbLogForPk = new StringBuilder();

            sbLogForPk.append("Enter DbsBatTaskRtm.getByIdWithLock(");
            sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
            sbLogForPk.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        }
        // 取得SQL
        StringBuilder sbSql = new StringBuilder();
        String sql = null;
        {
            sbSql.append("SELECT ");
            sbSql.append("TASK_ID, BAT_DATE, DIMENSION_ID, RUN_STATUS, START_TIME, END_TIME, RUNTIME_ID FROM ");
            sbSql.append("BAT_TASK_RTM ");
            sbSql.append("WHERE ");
            sbSql.append("RUNTIME_ID = ? ");
            // FOR UPDATE locks the matched row for the current transaction on this connection. The
            // lock is held until the caller commits or rolls back, or only for the statement
            // itself when auto-commit is on, so read, change and updateById should share one
            // transaction.
            sbSql.append("FOR UPDATE");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getByIdWithLock(),SQL: " + sql);
        }
        // 定义变量
        DtoBatTaskRtm dtoBatTaskRtm = null;
        // 执行查询
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // 设置SQL
            // 设置输入参数
            ps.setLong(1, runtimeId);
            // 执行SQL
            ResultSet rs = ps.executeQuery();
            // 执行结果被转换到DTO BatTaskRtm
            if (rs.next()) {
                // Mapping is the same as in getById: all seven columns by name, with a NULL key
                // read as 0.
                dtoBatTaskRtm = new DtoBatTaskRtm();
                dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));
            } else {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getByIdWithLock(): No data found");
                // When no row matches, null is returned and the caller has no DTO to pass to
                // updateById. The statement is still closed by try-with-resources.
                return null;
            }
            // 释放资源
            rs.close();
            // This close runs before try-with-resources closes the statement again. Closing the
            // statement does not end the transaction, so the lock stays in place.
            ps.close();
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getByIdWithLock(): ", e);
            // A lock wait that the database reports as an SQLException also ends up here and is
            // rethrown as ExceptionDbSql.
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getByIdWithLock(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
        // The DTO is non-null at this point because the not-found branch has already returned.
        return dtoBatTaskRtm;
    }

    /**
     * 根据主键查询记录，不加锁。
     *
     * 主键1：RUNTIME_ID
     *
     * @param runtimeId REQUIRED IN。
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm，记录不存在时返回null。
     * @throws ExceptionDbBase 异常，参考ExceptionDbBase的说明。
     */
    public DtoBatTaskRtm getByIdWithNoLock(Long runtimeId) throws ExceptionDbBase {
        // 记录进入日志
        {
            // The same null precondition as the other key lookups applies: toString() on a null
            // runtimeId throws before the query runs.
            StringBuilder sbLogForPk = new StringBuilder();

            sbLogForPk.append("Enter DbsBatTaskRtm.getByIdWithNoLock(");
            sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
            sbLogForPk.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        }
        // 取得SQL
        StringBuilder sbSql = new StringBuilder();
        String sql = null;
        {
            sbSql.append("SELECT ");
            sbSql.append("TASK_ID, BAT_DATE, DIMENSION_ID, RUN_STATUS, START_TIME, END_TIME, RUNTIME_ID FROM ");
            sbSql.append("BAT_TASK_RTM ");
            sbSql.append("WHERE ");
            // This SQL text is identical to getById's, with no locking clause. The two methods
            // differ only in their log messages.
            sbSql.append("RUNTIME_ID = ?");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getByIdWithNoLock(),SQL: " + sql);
        }
        // 定义变量
        DtoBatTaskRtm dtoBatTaskRtm = null;
        // 执行查询
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // 设置SQL
            // 设置输入参数
            ps.setLong(1, runtimeId);
            // 执行SQL
            ResultSet rs = ps.executeQuery();
            // 执行结果被转换到DTO BatTaskRtm
            if (rs.next()) {
                dtoBatTaskRtm = new DtoBatTaskRtm();
                dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));
            } else {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getByIdWithNoLock(): No data found");
                // Not found gives null, and the statement is closed automatically on the way out.
                return null;
            }
            // 释放资源
            rs.close();
            ps.close();
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getByIdWithNoLock(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getByIdWithNoLock(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
        // The DTO is non-null here for the same reason as in getById.
        return dtoBatTaskRtm;
    }

    /**
     * 根据主键更新记录。
     *
     * 主键1：RUNTIME_ID
     *
     * @param dtoBatTaskRtm 要更新的数据。dtoBatTaskRtm不可为空。
     * @return 受更新内容影响的行数。
     * @throws ExceptionDbBase 异常，参考ExceptionDbBase的说明。
     */
    public int updateById(DtoBatTaskRtm dtoBatTaskRtm) throws ExceptionDbBase {
        // 记录进入日志
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.updateById(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
        // 取得SQL
        StringBuilder sbSql = new StringBuilder();
        // The entry log above calls toString() on the DTO, so passing a null DTO fails there
        // before any SQL is built.
        String sql = null;
        {
            sbSql.append("UPDATE ");
            sbSql.append("BAT_TASK_RTM ");
            // All six non-key columns are overwritten from the DTO, so the caller must supply
            // every field, not only the changed ones. A DTO with only RUN_STATUS set would
            // overwrite the other five columns with whatever rfill produces for their values.
            sbSql.append("SET TASK_ID = ?, BAT_DATE = ?, DIMENSION_ID = ?, RUN_STATUS = ?, START_TIME = ?, END_TIME = ? ");
            sbSql.append("WHERE ");
            sbSql.append("RUNTIME_ID = ?");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.updateById(),SQL: " + sbSql.toString());
        }
        // 定义变量
        // 执行更新
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // 设置SQL
            // 设置输入参数，如为Char，则对用户输入进行填充。
            ps.setString(1, StringUtil.rfill(dtoBatTaskRtm.getTaskId(), 5));
            // Each column has its own fill width: TASK_ID 5, BAT_DATE 8, DIMENSION_ID 20,
            // RUN_STATUS 1, START_TIME 14, END_TIME 14. insert and the lookup methods use the same
            // widths, so stored values and compared keys are prepared the same way.
            ps.setString(2, StringUtil.rfill(dtoBatTaskRtm.getBatDate(), 8));
            ps.setString(3, StringUtil.rfill(dtoBatTaskRtm.getDimensionId(), 20));
            ps.setString(4, StringUtil.rfill(dtoBatTaskRtm.getRunStatus(), 1));
            ps.setString(5, StringUtil.rfill(dtoBatTaskRtm.getStartTime(), 14));
            ps.setString(6, StringUtil.rfill(dtoBatTaskRtm.getEndTime(), 14));
            // The key is bound last because its placeholder comes last, in the WHERE clause after
            // the six SET columns.
            ps.setLong(7, dtoBatTaskRtm.getRuntimeId());
            // 执行SQL
            int rows = ps.executeUpdate();
            // 释放资源
            ps.close();
            // 返回数据
            return rows;
        } catch (SQLIntegrityConstraintViolationException e) {
            // This catch must come before the SQLException catch because the exception it handles
            // is a subclass of SQLException. Every integrity-constraint violation is reported as
            // ExceptionDbDuplicateKey, whatever constraint raised it.
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatTaskRtm.updateById(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.updateById(): ", e);
            // Any other database error during the update becomes ExceptionDbSql. The row count is
            // only returned on success, where it is 0 when no row has this RUNTIME_ID.
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * 根据主键删除记录。
     *
     * 主键1：RUNTIME_ID
     *
     * @param runtimeId REQUIRED IN。
     * @return 受更新内容影响的行数。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public int deleteById(Long runtimeId) throws ExceptionDbSql {
        // 记录进入日志
        {
            // A null runtimeId throws on toString() here, so the precondition holds before any
            // delete is attempted.
            StringBuilder sbLogForPk = new StringBuilder();

            sbLogForPk.append("Enter DbsBatTaskRtm.deleteById(");
            sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
            sbLogForPk.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        }
        // 取得SQL
        StringBuilder sbSql = new StringBuilder();
        String sql = null;
        {
            sbSql.append("DELETE FROM ");
            sbSql.append("BAT_TASK_RTM ");
            sbSql.append("WHERE ");
            // The delete is keyed on RUNTIME_ID, so the returned count is 0 when the row is absent
            // and 1 when it was removed. Callers can use it to detect a missing row instead of an
            // exception.
            sbSql.append("RUNTIME_ID = ?");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.deleteById(),SQL: " + sql);
        }
        // 定义变量
        PreparedStatement ps = null;
        // 执行删除
        try {
            // 设置SQL
            ps = connection.prepareStatement(sql);
            // 设置输入参数
            ps.setLong(1, runtimeId);
            // 执行SQL
            int rows = ps.executeUpdate();
            // 释放资源
            ps.close();
            // 返回数据
            return rows;
        } catch (SQLException e) {
            // Only ExceptionDbSql is declared here because, unlike insert and updateById, this
            // method does not separate integrity violations from other SQL errors.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.deleteById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * 插入记录。
     *
     * 主键1：RUNTIME_ID
     *
     * @param dtoBatTaskRtm 要新增数据。dtoBatTaskRtm不可为空。
     * @throws ExceptionDbBase 异常，参考ExceptionDbBase的说明。
     */
    public void insert(DtoBatTaskRtm dtoBatTaskRtm) throws ExceptionDbBase {
        // 记录进入日志
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.insert(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
        // 取得SQL
        StringBuilder sbSql = new StringBuilder();
        // The entry log calls toString() on the DTO, so a null DTO fails before the SQL is built.
        String sql = null;
        {
            sbSql.append("INSERT INTO ");
            sbSql.append("BAT_TASK_RTM ");
            // Placeholders 1 to 7 follow this column order exactly. RUNTIME_ID comes last and is
            // taken from the DTO, so this method does not generate it and the caller must provide
            // a unique value.
            sbSql.append("(TASK_ID, BAT_DATE, DIMENSION_ID, RUN_STATUS, START_TIME, END_TIME, RUNTIME_ID) ");
            sbSql.append("VALUES");
            sbSql.append("(?, ?, ?, ?, ?, ?, ?)");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.insert(),SQL: " + sbSql.toString());
        }
        // 定义变量
        // 执行插入
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // 设置SQL
            // 设置输入参数，如为Char，则对用户输入进行填充。
            ps.setString(1, StringUtil.rfill(dtoBatTaskRtm.getTaskId(), 5));
            // The fill widths are the same as in updateById, so a row written here compares equal
            // to keys filled the same way in the lookup methods.
            ps.setString(2, StringUtil.rfill(dtoBatTaskRtm.getBatDate(), 8));
            ps.setString(3, StringUtil.rfill(dtoBatTaskRtm.getDimensionId(), 20));
            ps.setString(4, StringUtil.rfill(dtoBatTaskRtm.getRunStatus(), 1));
            ps.setString(5, StringUtil.rfill(dtoBatTaskRtm.getStartTime(), 14));
            ps.setString(6, StringUtil.rfill(dtoBatTaskRtm.getEndTime(), 14));
            // The key value comes from getRuntimeId() and is bound as a long to the seventh
            // placeholder, which matches RUNTIME_ID in the column list.
            ps.setLong(7, dtoBatTaskRtm.getRuntimeId());
            // 执行SQL
            ps.executeUpdate();
            // 释放资源
            ps.close();
        } catch (SQLIntegrityConstraintViolationException e) {
            // Inserting an existing RUNTIME_ID, or breaking any other integrity constraint, is
            // reported as ExceptionDbDuplicateKey, so callers can tell this case apart from
            // general SQL failures.
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatTaskRtm.insert(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.insert(): ", e);
            // Other SQL errors are logged with their stack and wrapped as ExceptionDbSql, the same
            // as in the other write methods.
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * 删除全部记录。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public void deleteAll() throws ExceptionDbSql {
        // 记录进入日志
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.deleteAll()");
        // 取得SQL
        StringBuilder sbSql = new StringBuilder();
        // The statement text has no parameters and no WHERE clause, so the whole table is emptied
        // regardless of run status.
        String sql = null;
        {
            // TRUNCATE TABLE is used instead of DELETE, and the count from executeUpdate is
            // discarded, so the method returns nothing to the caller.
            sbSql.append("TRUNCATE TABLE ");
            sbSql.append("BAT_TASK_RTM");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.deleteAll(),SQL: " + sql);
        }
        // 定义变量
        PreparedStatement ps = null;
        // 执行删除
        try {
            // 设置SQL
            ps = connection.prepareStatement(sql);
            // 执行SQL
            ps.executeUpdate();
            // 释放资源
            ps.close();
        } catch (SQLException e) {
            // A failure to truncate, for example a missing privilege reported by the database, is
            // rethrown as ExceptionDbSql.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.deleteAll(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * 查询所有已运行完成的任务。
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm的集合。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public List<DtoBatTaskRtm> getEndTask() throws ExceptionDbSql {
        // 记录进入日志
        {
            // This method takes no parameters, so the entry log only records the call itself.
            StringBuilder sbLogForIn = new StringBuilder();

            sbLogForIn.append("Enter DbsBatTaskRtm.getEndTask(");
            sbLogForIn.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
        }
        // 组织WHERE条件
        StringBuilder sbSql = new StringBuilder();

        // 取得SQL
        String sql = null;
        // SELECT子句
        sbSql.append("select ");
        // The same seven columns are selected as in the key lookups, in lower case. Mapping is by
        // name, and column labels are matched without regard to case under JDBC rules.
        sbSql.append("runtime_id, ");
        sbSql.append("task_id, ");
        sbSql.append("bat_date, ");
        sbSql.append("dimension_id, ");
        sbSql.append("run_status, ");
        sbSql.append("start_time, ");
        sbSql.append("end_time ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        // WHERE子句
        sbSql.append("where ");
        // This correlated subquery counts, for each task row, the BAT_STEP_RTM rows with the same
        // RUNTIME_ID whose RUN_STATUS is neither '3' nor '4'. A count of 0 means every step has
        // status '3' or '4', or that the task has no step rows at all. For example, steps with
        // statuses 3, 4 and 3 count 0 and the task is kept; steps with statuses 3 and 2 count 1
        // and the task is dropped.
        sbSql.append("( ");
        sbSql.append("select ");
        sbSql.append("count(1) ");
        sbSql.append("from ");
        sbSql.append("bat_step_rtm ");
        sbSql.append("where ");
        sbSql.append("bat_step_rtm.runtime_id = bat_task_rtm.runtime_id and ");
        // A step whose RUN_STATUS is NULL makes NOT IN evaluate to unknown rather than true. Such
        // a step is not counted, so it does not block the task from being returned.
        sbSql.append("bat_step_rtm.run_status not in ('3', '4') ");
        sbSql.append(") = 0 and ");
        // Besides the step condition, the task row's own RUN_STATUS must equal '2'. This is the
        // same value that getRunningByTaskId filters on.
        sbSql.append("run_status = '2' ");

        // The query has no placeholders, so the prepared statement runs without any binding.
        sql = sbSql.toString();

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getEndTask(),SQL: " + sql);

        // 定义变量
        PreparedStatement ps = null;
        // The list is created only after the query succeeds. When no row qualifies, an empty list
        // is returned, never null.
        List<DtoBatTaskRtm> dtoBatTaskRtmList;
        // 执行查询
        try {
            // 设置SQL
            ps = connection.prepareStatement(sql);
            // 执行SQL
            ResultSet rs = ps.executeQuery();
            // 保存临时变量
            DtoBatTaskRtm dtoBatTaskRtm;
            // 执行结果被转换到DTO BatTaskRtm
            dtoBatTaskRtmList = new ArrayList<DtoBatTaskRtm>();
            // There is no ORDER BY, so the order of the returned tasks is whatever order the
            // database produces.
            while (rs.next()) {
                // 建立数据传输对象
                dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));

                // 将数据传输对象加入列表
                dtoBatTaskRtmList.add(dtoBatTaskRtm);
            }
            // 释放资源
            rs.close();
            // These closes are skipped when an exception is thrown inside the loop. On the normal
            // path both resources are released before the list is returned.
            ps.close();
        } catch (SQLException e) {
            // Any SQL failure, including one during row mapping, discards the partial list and is
            // rethrown as ExceptionDbSql.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getEndTask(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        return dtoBatTaskRtmList;
    }

    /**
     * 根据给定的条件组,查询所有已运行完成的任务。
     */
    public static class GetEndTaskReader extends DbsReader<DtoBatTaskRtm> {
        /**
         * 初始化结果集读取者，根据给定的条件组的内容执行读取动作。
         * @param connection         待执行数据读取动作所在的连接。
         *
         */
        public GetEndTaskReader(Connection connection) throws ExceptionDbSql {
            {
                // 记录进入日志
                StringBuilder sbLogForIn = new StringBuilder();

                // The constructor both logs and executes the query, so creating the reader already
                // runs the SQL against the database.
                sbLogForIn.append("Enter DbsBatTaskRtm.GetEndTaskReader.GetEndTaskReader(");
                sbLogForIn.append(")");

                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
            }

            // 取得SQL
            String sql = null;

            // The SQL text is a copy of getEndTask's, so the reader returns the same rows, one at
            // a time instead of as a list.
            StringBuilder sbSql = new StringBuilder();
            // SELECT子句
            sbSql.append("select ");
            // The lower-case column names are read back by name in read(), and the names must keep
            // matching between the two places.
            sbSql.append("runtime_id, ");
            sbSql.append("task_id, ");
            sbSql.append("bat_date, ");
            sbSql.append("dimension_id, ");
            sbSql.append("run_status, ");
            sbSql.append("start_time, ");
            sbSql.append("end_time ");
            sbSql.append("from ");
            sbSql.append("bat_task_rtm ");
            // WHERE子句
            sbSql.append("where ");
            // Same step-status filter as getEndTask: a task qualifies only when no step row for
            // its RUNTIME_ID has a status outside '3' and '4', and its own status is '2'.
            sbSql.append("( ");
            sbSql.append("select ");
            sbSql.append("count(1) ");
            sbSql.append("from ");
            sbSql.append("bat_step_rtm ");
            sbSql.append("where ");
            sbSql.append("bat_step_rtm.runtime_id = bat_task_rtm.runtime_id and ");
            sbSql.append("bat_step_rtm.run_status not in ('3', '4') ");
            sbSql.append(") = 0 and ");
            sbSql.append("run_status = '2' ");

            // The query has no parameters, so there is no binding step before execution.
            sql = sbSql.toString();

            // The SQL is logged at VERBOSE level before execution, so it shows in the log even if
            // preparing the statement then fails.
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetEndTaskReader.GetEndTaskReader(),SQL: " + sql);

            // 执行查询
            try {
                // 设置SQL
                ps = connection.prepareStatement(sql);
                // 执行SQL
                rs = ps.executeQuery();
            } catch (SQLException e) {
                // When preparing or executing fails, the constructor throws, so no reader object
                // is returned to the caller.
                LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetEndTaskReader.GetEndTaskReader(): ", e);
                throw new ExceptionDbSql(e);
            }
        }

        /**
         * 读取下一行数据。
         * @return 成功读到数据则返回真，已经到了数据尾部则返回假。
         *
         */
        @Override
        public boolean read() throws ExceptionDbSql {
            // Each call logs its entry, so iterating a large result produces one VERBOSE entry per
            // row plus one per mapped DTO.
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.GetEndTaskReader.read()");
            // The inherited read() decides whether a current row is available. Mapping below only
            // runs when it reports true.
            boolean result = super.read();
            // data is cleared before the check, so after the last row it holds null rather than
            // the previous row's DTO.
            data = null;
            // On false nothing is mapped and false is returned, which tells the caller's loop to
            // stop.
            if (result) {
                // 建立数据传输对象
                DtoBatTaskRtm dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                try {
                    // The mapping matches getEndTask's, column by column, so both paths produce
                    // the same DTO contents for a given row.
                    dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                    dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                    dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                    dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                    dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                    dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                    dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));
                } catch (SQLException e) {
                    // A failure while reading a column leaves data as null, because it was cleared
                    // above and is only assigned after mapping succeeds.
                    LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetEndTaskReader.read(): ", e);
                    throw new ExceptionDbSql(e);
                }
                // The DTO is logged before it is published in data, so a failure in toString()
                // would leave data as null.
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetEndTaskReader.read(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
                // The mapped row becomes visible to the caller only through the inherited data
                // field, after read() has returned true.
                data = dtoBatTaskRtm;
            }
            // The return value mirrors the inherited read(), so the caller's loop ends exactly
            // when the result set is exhausted.
            return result;
        }
    }

    /**
     * 查询所有任务。
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm的集合。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public List<DtoBatTaskRtm> getAllTasks() throws ExceptionDbSql {
        // 记录进入日志
        {
            // No parameters are taken, so nothing can be null on entry, and the entry log only
            // marks the call.
            StringBuilder sbLogForIn = new StringBuilder();

            sbLogForIn.append("Enter DbsBatTaskRtm.getAllTasks(");
            sbLogForIn.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
        }
        // No WHERE clause is built, so every row in BAT_TASK_RTM is returned.
        StringBuilder sbSql = new StringBuilder();

        // 取得SQL
        String sql = null;
        // SELECT子句
        sbSql.append("select ");
        sbSql.append("runtime_id, ");
        sbSql.append("task_id, ");
        sbSql.append("bat_date, ");
        sbSql.append("dimension_id, ");
        sbSql.append("run_status, ");
        sbSql.append("start_time, ");
        sbSql.append("end_time ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        // EXT子句
        sbSql.append("order by ");
        // Rows are sorted by RUNTIME_ID ascending, so the returned list has a stable order, unlike
        // getEndTask's.
        sbSql.append("runtime_id ");

        sql = sbSql.toString();

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getAllTasks(),SQL: " + sql);

        // 定义变量
        PreparedStatement ps = null;
        List<DtoBatTaskRtm> dtoBatTaskRtmList;
        // 执行查询
        try {
            // 设置SQL
            ps = connection.prepareStatement(sql);
            // 执行SQL
            ResultSet rs = ps.executeQuery();
            // 保存临时变量
            DtoBatTaskRtm dtoBatTaskRtm;
            // 执行结果被转换到DTO BatTaskRtm
            dtoBatTaskRtmList = new ArrayList<DtoBatTaskRtm>();
            // Each row becomes a new DTO with all seven columns. An empty table gives an empty
            // list, not null.
            while (rs.next()) {
                // 建立数据传输对象
                dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));

                // 将数据传输对象加入列表
                dtoBatTaskRtmList.add(dtoBatTaskRtm);
            }
            // 释放资源
            rs.close();
            // These closes are skipped when mapping fails, but the exception path throws before
            // the list is returned.
            ps.close();
        } catch (SQLException e) {
            // Any SQL error discards the partial list and is rethrown as ExceptionDbSql.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getAllTasks(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        return dtoBatTaskRtmList;
    }

    /**
     * 根据给定的条件组,查询所有任务。
     */
    public static class GetAllTasksReader extends DbsReader<DtoBatTaskRtm> {
        /**
         * 初始化结果集读取者，根据给定的条件组的内容执行读取动作。
         * @param connection         待执行数据读取动作所在的连接。
         *
         */
        public GetAllTasksReader(Connection connection) throws ExceptionDbSql {
            {
                // 记录进入日志
                StringBuilder sbLogForIn = new StringBuilder();

                // Building the reader runs the query at once, with the same text as getAllTasks.
                sbLogForIn.append("Enter DbsBatTaskRtm.GetAllTasksReader.GetAllTasksReader(");
                sbLogForIn.append(")");

                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
            }

            // 取得SQL
            String sql = null;

            StringBuilder sbSql = new StringBuilder();
            // SELECT子句
            sbSql.append("select ");
            sbSql.append("runtime_id, ");
            sbSql.append("task_id, ");
            sbSql.append("bat_date, ");
            sbSql.append("dimension_id, ");
            sbSql.append("run_status, ");
            sbSql.append("start_time, ");
            sbSql.append("end_time ");
            sbSql.append("from ");
            sbSql.append("bat_task_rtm ");
            // EXT子句
            sbSql.append("order by ");
            // The ordering by RUNTIME_ID is kept in the reader, so read() yields rows in ascending
            // key order.
            sbSql.append("runtime_id ");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetAllTasksReader.GetAllTasksReader(),SQL: " + sql);

            // 执行查询
            try {
                // 设置SQL
                ps = connection.prepareStatement(sql);
                // 执行SQL
                rs = ps.executeQuery();
            } catch (SQLException e) {
                // When preparing or executing fails, construction fails and the caller gets no
                // reader to iterate.
                LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetAllTasksReader.GetAllTasksReader(): ", e);
                throw new ExceptionDbSql(e);
            }
        }

        /**
         * 读取下一行数据。
         * @return 成功读到数据则返回真，已经到了数据尾部则返回假。
         *
         */
        @Override
        public boolean read() throws ExceptionDbSql {
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.GetAllTasksReader.read()");
            // The inherited read() decides whether there is a current row, and only then is the
            // row mapped.
            boolean result = super.read();
            // Clearing data first means a finished reader reports null instead of the last row.
            data = null;
            if (result) {
                // 建立数据传输对象
                DtoBatTaskRtm dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                try {
                    dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                    dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                    dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                    dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                    dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                    dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                    dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));
                } catch (SQLException e) {
                    LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetAllTasksReader.read(): ", e);
                    throw new ExceptionDbSql(e);
                }
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetAllTasksReader.read(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
                // The DTO is assigned only after all seven columns were read, so a partly mapped
                // row is never exposed.
                data = dtoBatTaskRtm;
            }
            return result;
        }
    }

    /**
     * 根据给定的条件组,查询第一行。
     * @param runtimeId 使用的查询条件
     * @return DtoBatTaskRtm数据传输对象，查询语句最多返回1条记录,没找到记录返回null。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public DtoBatTaskRtm getTaskByRuntimeId(Long runtimeId) throws ExceptionDbSql {
        // 记录进入日志
        {
            // A null runtimeId throws on toString() in the entry log, before any SQL runs.
            StringBuilder sbLogForIn = new StringBuilder();

            sbLogForIn.append("Enter DbsBatTaskRtm.getTaskByRuntimeId(");
            sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
            sbLogForIn.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
        }

        // 取得SQL
        String sql = null;

        StringBuilder sbSql = new StringBuilder();
        // SELECT子句
        sbSql.append("select ");
        sbSql.append("runtime_id, ");
        sbSql.append("task_id, ");
        sbSql.append("bat_date, ");
        sbSql.append("dimension_id, ");
        sbSql.append("run_status, ");
        sbSql.append("start_time, ");
        sbSql.append("end_time ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        // WHERE子句
        sbSql.append("where ");
        // The filter is the same key equality as getById. This version selects lower-case column
        // names and leaves out the extra close calls, relying on try-with-resources alone.
        sbSql.append("runtime_id = ? ");

        sql = sbSql.toString();

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getTaskByRuntimeId(),SQL: " + sql);

        // 定义变量
        DtoBatTaskRtm dtoBatTaskRtm = null;
        // 执行查询
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // 设置SQL
            // 设置输入参数
            ps.setLong(1, runtimeId);
            // 执行SQL
            ResultSet rs = ps.executeQuery();
            // 执行结果被转换到DTO BatTaskRtm
            if (rs.next()) {
                // At most the first matching row is mapped. No explicit close is needed because
                // try-with-resources closes the statement and, with it, the result set.
                dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                dtoBatTaskRtm.setRunStatus(rs.getString("RUN_STATUS"));
                dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                dtoBatTaskRtm.setEndTime(rs.getString("END_TIME"));
            } else {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getTaskByRuntimeId(): No data found");
                // Not found is signalled with null, the same as in the getById family.
                return null;
            }
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getTaskByRuntimeId(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getTaskByRuntimeId(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
        // The DTO is non-null here because the no-row branch has already returned.
        return dtoBatTaskRtm;
    }

    /**
     * 根据给定的条件组,查询最大开始时间的任务。
     * @param batDate 使用的查询条件
     * @param taskId 使用的查询条件
     * @param dimensionId 使用的查询条件
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm的集合。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public List<DtoBatTaskRtm> getMaxStartTimeByTaskId(String batDate, String taskId, String dimensionId) throws ExceptionDbSql {
        // 记录进入日志
        {
            // All three parameters are logged with toString(), so any null argument throws
            // NullPointerException before the query is built.
            StringBuilder sbLogForIn = new StringBuilder();

            sbLogForIn.append("Enter DbsBatTaskRtm.getMaxStartTimeByTaskId(");
            sbLogForIn.append("batDate=[" + batDate.toString() + "]");
            sbLogForIn.append(",");
            sbLogForIn.append("taskId=[" + taskId.toString() + "]");
            sbLogForIn.append(",");
            sbLogForIn.append("dimensionId=[" + dimensionId.toString() + "]");
            sbLogForIn.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
        }

        // 取得SQL
        String sql = null;

        StringBuilder sbSql = new StringBuilder();
        // SELECT子句
        sbSql.append("select ");
        // Only START_TIME is selected, so the returned DTOs carry just that field and every other
        // getter keeps the DTO's default value.
        sbSql.append("start_time ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        // WHERE子句
        sbSql.append("where ");
        sbSql.append("bat_date = ? and ");
        sbSql.append("task_id = ? and ");
        sbSql.append("dimension_id = ? ");
        // EXT子句
        sbSql.append("order by ");
        // Rows are sorted by START_TIME descending, so the first list element, if any, holds the
        // largest START_TIME under the database's ordering of that column. Every matching row is
        // still returned, not only the first.
        sbSql.append("start_time desc ");

        sql = sbSql.toString();

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getMaxStartTimeByTaskId(),SQL: " + sql);

        // 定义变量
        PreparedStatement ps = null;
        // rs is declared outside the try but only used inside it, where it receives the result of
        // executeQuery.
        ResultSet rs = null;
        List<DtoBatTaskRtm> dtoBatTaskRtmList;
        // 执行查询
        try {
            // 设置SQL
            ps = connection.prepareStatement(sql);
            // 设置输入参数
            ps.setString(1, StringUtil.rfill(batDate, 8));
            // Parameters are bound in the order of the WHERE clause: date filled to 8, task to 5,
            // dimension to 20. These are the same widths insert uses, so the values compare equal
            // to stored rows.
            ps.setString(2, StringUtil.rfill(taskId, 5));
            ps.setString(3, StringUtil.rfill(dimensionId, 20));
            // 执行SQL
            rs = ps.executeQuery();
            // 保存临时变量
            DtoBatTaskRtm dtoBatTaskRtm;
            // 执行结果被转换到DTO BatTaskRtm
            dtoBatTaskRtmList = new ArrayList<DtoBatTaskRtm>();
            // Each row produces a DTO with only StartTime set. When the date, task and dimension
            // combination has no rows, the list is empty.
            while (rs.next()) {
                // 建立数据传输对象
                dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));

                // 将数据传输对象加入列表
                dtoBatTaskRtmList.add(dtoBatTaskRtm);
            }
            // 释放资源
            rs.close();
            // The resources are closed explicitly here, since this method does not use
            // try-with-resources.
            ps.close();
        } catch (SQLException e) {
            // Any SQL error is rethrown as ExceptionDbSql, and the partial list is discarded.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getMaxStartTimeByTaskId(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        return dtoBatTaskRtmList;
    }

    /**
     * 根据给定的条件组,查询最大开始时间的任务。
     */
    public static class GetMaxStartTimeByTaskIdReader extends DbsReader<DtoBatTaskRtm> {
        /**
         * 初始化结果集读取者，根据给定的条件组的内容执行读取动作。
         * @param connection         待执行数据读取动作所在的连接。
         *
         */
        public GetMaxStartTimeByTaskIdReader(Connection connection, String batDate, String taskId, String dimensionId) throws ExceptionDbSql {
            {
                // 记录进入日志
                StringBuilder sbLogForIn = new StringBuilder();

                // A null batDate, taskId or dimensionId throws on toString() here, before the
                // statement is prepared.
                sbLogForIn.append("Enter DbsBatTaskRtm.GetMaxStartTimeByTaskIdReader.GetMaxStartTimeByTaskIdReader(");
                sbLogForIn.append("batDate=[" + batDate.toString() + "]");
                sbLogForIn.append(",");
                sbLogForIn.append("taskId=[" + taskId.toString() + "]");
                sbLogForIn.append(",");
                sbLogForIn.append("dimensionId=[" + dimensionId.toString() + "]");
                sbLogForIn.append(")");

                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
            }

            // 取得SQL
            String sql = null;

            StringBuilder sbSql = new StringBuilder();
            // SELECT子句
            sbSql.append("select ");
            // Like getMaxStartTimeByTaskId, the reader selects only START_TIME, so read() fills
            // only that field.
            sbSql.append("start_time ");
            sbSql.append("from ");
            sbSql.append("bat_task_rtm ");
            // WHERE子句
            sbSql.append("where ");
            sbSql.append("bat_date = ? and ");
            sbSql.append("task_id = ? and ");
            sbSql.append("dimension_id = ? ");
            // EXT子句
            sbSql.append("order by ");
            // The descending order is kept, so the first successful read() gives the latest
            // START_TIME, and a caller can stop after one row.
            sbSql.append("start_time desc ");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetMaxStartTimeByTaskIdReader.GetMaxStartTimeByTaskIdReader(),SQL: " + sql);

            // 执行查询
            try {
                // 设置SQL
                ps = connection.prepareStatement(sql);
                // 设置输入参数
                ps.setString(1, StringUtil.rfill(batDate, 8));
                // The binding order and fill widths match the list method exactly: date 8, task 5,
                // dimension 20.
                ps.setString(2, StringUtil.rfill(taskId, 5));
                ps.setString(3, StringUtil.rfill(dimensionId, 20));
                // 执行SQL
                rs = ps.executeQuery();
            } catch (SQLException e) {
                LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetMaxStartTimeByTaskIdReader.GetMaxStartTimeByTaskIdReader(): ", e);
                throw new ExceptionDbSql(e);
            }
        }

        /**
         * 读取下一行数据。
         * @return 成功读到数据则返回真，已经到了数据尾部则返回假。
         *
         */
        @Override
        public boolean read() throws ExceptionDbSql {
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.GetMaxStartTimeByTaskIdReader.read()");
            // The inherited read() decides whether a row exists, and only then is START_TIME
            // copied into a new DTO.
            boolean result = super.read();
            // data is reset before the check, so it is null after exhaustion rather than the
            // previous row.
            data = null;
            if (result) {
                // 建立数据传输对象
                DtoBatTaskRtm dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                try {
                    // This is the only column read. Asking for any other column name here would
                    // fail, because the query selects nothing else.
                    dtoBatTaskRtm.setStartTime(rs.getString("START_TIME"));
                } catch (SQLException e) {
                    LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetMaxStartTimeByTaskIdReader.read(): ", e);
                    throw new ExceptionDbSql(e);
                }
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetMaxStartTimeByTaskIdReader.read(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
                // The DTO is published only after a successful read of START_TIME.
                data = dtoBatTaskRtm;
            }
            return result;
        }
    }

    /**
     * 根据给定的条件组,查询任务是否执行中。
     * @param batDate 使用的查询条件
     * @param taskId 使用的查询条件
     * @param dimensionId 使用的查询条件
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm的集合。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public List<DtoBatTaskRtm> getRunningByTaskId(String batDate, String taskId, String dimensionId) throws ExceptionDbSql {
        // 记录进入日志
        {
            // All three inputs are logged with toString(), so each must be non-null.
            StringBuilder sbLogForIn = new StringBuilder();

            sbLogForIn.append("Enter DbsBatTaskRtm.getRunningByTaskId(");
            sbLogForIn.append("batDate=[" + batDate.toString() + "]");
            sbLogForIn.append(",");
            sbLogForIn.append("taskId=[" + taskId.toString() + "]");
            sbLogForIn.append(",");
            sbLogForIn.append("dimensionId=[" + dimensionId.toString() + "]");
            sbLogForIn.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
        }

        // 取得SQL
        String sql = null;

        StringBuilder sbSql = new StringBuilder();
        // SELECT子句
        sbSql.append("select ");
        // Only RUNTIME_ID is selected, so each returned DTO carries just the key of a matching
        // run, and the size of the list is the number of matching runs.
        sbSql.append("runtime_id ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        // WHERE子句
        sbSql.append("where ");
        sbSql.append("bat_date = ? and ");
        sbSql.append("task_id = ? and ");
        sbSql.append("dimension_id = ? and ");
        // The status filter uses the same value '2' that getEndTask requires. Rows with any other
        // status for the same date, task and dimension are left out.
        sbSql.append("run_status = '2' ");

        sql = sbSql.toString();

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getRunningByTaskId(),SQL: " + sql);

        // 定义变量
        PreparedStatement ps = null;
        // rs is assigned inside the try and closed there on success.
        ResultSet rs = null;
        List<DtoBatTaskRtm> dtoBatTaskRtmList;
        // 执行查询
        try {
            // 设置SQL
            ps = connection.prepareStatement(sql);
            // 设置输入参数
            ps.setString(1, StringUtil.rfill(batDate, 8));
            // Binding order follows the WHERE clause: date filled to 8, task to 5, dimension to
            // 20. A mismatched width would make the equality tests miss stored rows.
            ps.setString(2, StringUtil.rfill(taskId, 5));
            ps.setString(3, StringUtil.rfill(dimensionId, 20));
            // 执行SQL
            rs = ps.executeQuery();
            // 保存临时变量
            DtoBatTaskRtm dtoBatTaskRtm;
            // 执行结果被转换到DTO BatTaskRtm
            dtoBatTaskRtmList = new ArrayList<DtoBatTaskRtm>();
            // A non-empty list means at least one row for the combination has status '2'. An empty
            // list means none has.
            while (rs.next()) {
                // 建立数据传输对象
                dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));

                // 将数据传输对象加入列表
                dtoBatTaskRtmList.add(dtoBatTaskRtm);
            }
            // 释放资源
            rs.close();
            // Both resources are released before the list is returned on the normal path.
            ps.close();
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getRunningByTaskId(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        return dtoBatTaskRtmList;
    }

    /**
     * 根据给定的条件组,查询任务是否执行中。
     */
    public static class GetRunningByTaskIdReader extends DbsReader<DtoBatTaskRtm> {
        /**
         * 初始化结果集读取者，根据给定的条件组的内容执行读取动作。
         * @param connection         待执行数据读取动作所在的连接。
         *
         */
        public GetRunningByTaskIdReader(Connection connection, String batDate, String taskId, String dimensionId) throws ExceptionDbSql {
            {
                // 记录进入日志
                StringBuilder sbLogForIn = new StringBuilder();

                // A null argument fails on toString() while the entry log is built, before any SQL
                // runs.
                sbLogForIn.append("Enter DbsBatTaskRtm.GetRunningByTaskIdReader.GetRunningByTaskIdReader(");
                sbLogForIn.append("batDate=[" + batDate.toString() + "]");
                sbLogForIn.append(",");
                sbLogForIn.append("taskId=[" + taskId.toString() + "]");
                sbLogForIn.append(",");
                sbLogForIn.append("dimensionId=[" + dimensionId.toString() + "]");
                sbLogForIn.append(")");

                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
            }

            // 取得SQL
            String sql = null;

            StringBuilder sbSql = new StringBuilder();
            // SELECT子句
            sbSql.append("select ");
            sbSql.append("runtime_id ");
            sbSql.append("from ");
            sbSql.append("bat_task_rtm ");
            // WHERE子句
            sbSql.append("where ");
            sbSql.append("bat_date = ? and ");
            sbSql.append("task_id = ? and ");
            sbSql.append("dimension_id = ? and ");
            // Same filter as getRunningByTaskId, including the fixed status value '2'.
            sbSql.append("run_status = '2' ");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetRunningByTaskIdReader.GetRunningByTaskIdReader(),SQL: " + sql);

            // 执行查询
            try {
                // 设置SQL
                ps = connection.prepareStatement(sql);
                // 设置输入参数
                ps.setString(1, StringUtil.rfill(batDate, 8));
                // The fill widths match the list method so that both return the same rows for the
                // same inputs.
                ps.setString(2, StringUtil.rfill(taskId, 5));
                ps.setString(3, StringUtil.rfill(dimensionId, 20));
                // 执行SQL
                rs = ps.executeQuery();
            } catch (SQLException e) {
                LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetRunningByTaskIdReader.GetRunningByTaskIdReader(): ", e);
                throw new ExceptionDbSql(e);
            }
        }

        /**
         * 读取下一行数据。
         * @return 成功读到数据则返回真，已经到了数据尾部则返回假。
         *
         */
        @Override
        public boolean read() throws ExceptionDbSql {
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.GetRunningByTaskIdReader.read()");
            boolean result = super.read();
            data = null;
            if (result) {
                // 建立数据传输对象
                DtoBatTaskRtm dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                try {
                    // Only RUNTIME_ID is mapped, because it is the only selected column. A NULL
                    // key would be read as 0 by getLong.
                    dtoBatTaskRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
                } catch (SQLException e) {
                    LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetRunningByTaskIdReader.read(): ", e);
                    throw new ExceptionDbSql(e);
                }
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetRunningByTaskIdReader.read(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
                // The DTO is published only after the key was read successfully. Otherwise data
                // stays null from the reset above.
                data = dtoBatTaskRtm;
            }
            return result;
        }
    }

    /**
     * 根据给定的条件组,查询手工运行任务。
     * @param batDate 使用的查询条件
     * @param taskId 使用的查询条件
     * @param dimensionId 使用的查询条件
     * @return 记录数据表达的数据传输对象DtoBatTaskRtm的集合。
     * @throws ExceptionDbSql 异常，参考ExceptionDbBase的说明。
     */
    public List<DtoBatTaskRtm> getManuallyRuntask(String batDate, String taskId, String dimensionId) throws ExceptionDbSql {
        // 记录进入日志
        {
            // Every input is dereferenced with toString() for the log, so null arguments throw
            // before the query is built.
            StringBuilder sbLogForIn = new StringBuilder();

            sbLogForIn.append("Enter DbsBatTaskRtm.getManuallyRuntask(");
            sbLogForIn.append("batDate=[" + batDate.toString() + "]");
            sbLogForIn.append(",");
            sbLogForIn.append("taskId=[" + taskId.toString() + "]");
            sbLogForIn.append(",");
            sbLogForIn.append("dimensionId=[" + dimensionId.toString() + "]");
            sbLogForIn.append(")");

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
        }

        // 取得SQL
        String sql = null;

        StringBuilder sbSql = new StringBuilder();
        // SELECT子句
        sbSql.append("select ");
        // This query reads from BAT_TASK_INFO, BAT_DATE_INFO, BAT_DIM_INFO and BAT_TASK_DIM, and
        // uses BAT_TASK_RTM only in existence checks. The returned DTOs describe candidate runs,
        // with no RUNTIME_ID set, and three UNION branches cover the different ways a task is
        // configured.
        sbSql.append("bat_task_info.task_id, ");
        sbSql.append("bat_date_info.bat_date, ");
        sbSql.append("bat_dim_info.dimension_id, ");
        sbSql.append("bat_task_dim.task_start_type, ");
        sbSql.append("bat_task_dim.task_start_time, ");
        sbSql.append("bat_task_dim.task_start_day, ");
        sbSql.append("bat_task_dim.task_start_tn ");
        sbSql.append("from ");
        sbSql.append("bat_task_info ");
        sbSql.append("inner join ");
        sbSql.append("bat_date_info on ");
        // Joining BAT_DATE_INFO on the given date means that, when that date has no row there,
        // this branch returns nothing regardless of the task.
        sbSql.append("bat_date_info.bat_date = ? ");
        sbSql.append("inner join ");
        sbSql.append("bat_dim_info on ");
        // The first branch expands a task into every dimension of its dimension type, which is
        // then narrowed by the BAT_TASK_DIM join below.
        sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
        sbSql.append("inner join ");
        sbSql.append("bat_task_dim on ");
        // Only dimensions that have a BAT_TASK_DIM row for this task and type, with the same
        // dimension id, survive. The schedule columns in this branch come from that per-dimension
        // row.
        sbSql.append("bat_task_dim.task_id = ? and ");
        sbSql.append("bat_task_dim.dim_type_id = bat_dim_info.dim_type_id and ");
        sbSql.append("bat_task_dim.dimension_id = bat_dim_info.dimension_id and ");
        sbSql.append("( ");
        // When the filled dimension parameter equals the blank-only literal, the OR is true for
        // every row, so all configured dimensions are returned. Otherwise only the named dimension
        // passes.
        sbSql.append("bat_task_dim.dimension_id = ? or ");
        sbSql.append("? = '                    ' ");
        sbSql.append(") and ");
        // Each configured dimension must also be enabled in BAT_TASK_DIM, on top of the task-level
        // enable check in the WHERE clause.
        sbSql.append("bat_task_dim.task_enable = 'Y' ");
        // WHERE子句
        sbSql.append("where ");
        // This branch handles only tasks whose dimension type is not blank. Tasks with a blank
        // type are left to the third branch.
        sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
        sbSql.append("bat_task_info.task_id = ? and ");
        sbSql.append("bat_task_info.allow_manual = 'Y' and ");
        sbSql.append("bat_task_info.task_enable = 'Y' and ");
        sbSql.append("( ");
        // A dimension is offered again when ALLOW_MULTIPLE is 'Y', or when BAT_TASK_RTM has no row
        // yet for this date, task and dimension. For example, with two enabled dimensions,
        // ALLOW_MULTIPLE 'N' and one dimension already present in BAT_TASK_RTM for the date, one
        // row is returned.
        sbSql.append("bat_task_info.allow_multiple = 'Y' or ");
        sbSql.append("( ");
        sbSql.append("select ");
        sbSql.append("count(1) ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        sbSql.append("where ");
        sbSql.append("bat_task_rtm.bat_date = ? and ");
        sbSql.append("bat_task_rtm.task_id = ? and ");
        // The existence check is correlated on the dimension from BAT_TASK_DIM, so each dimension
        // is tested on its own rather than the task as a whole.
        sbSql.append("bat_task_rtm.dimension_id = bat_task_dim.dimension_id ");
        sbSql.append(") = 0 ");
        sbSql.append(") ");
        // UNION, not UNION ALL, removes duplicate rows across the branches. Identical result
        // tuples appear only once.
        sbSql.append("union select ");
        sbSql.append("bat_task_info.task_id, ");
        sbSql.append("bat_date_info.bat_date, ");
        sbSql.append("bat_dim_info.dimension_id, ");
        sbSql.append("bat_task_info.task_start_type, ");
        sbSql.append("bat_task_info.task_start_time, ");
        sbSql.append("bat_task_info.task_start_day, ");
        sbSql.append("bat_task_info.task_start_tn ");
        sbSql.append("from ");
        sbSql.append("bat_task_info ");
        sbSql.append("inner join ");
        sbSql.append("bat_dim_info on ");
        // The second branch joins dimensions directly by type, without BAT_TASK_DIM. Its schedule
        // columns come from BAT_TASK_INFO.
        sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id and ");
        sbSql.append("( ");
        // The blank-literal test on the next placeholder works as in the first branch: a blank
        // dimension parameter keeps every dimension of the type.
        sbSql.append("bat_dim_info.dimension_id = ? or ");
        sbSql.append("? = '                    ' ");
        sbSql.append(") ");
        sbSql.append("inner join ");
        sbSql.append("bat_date_info on ");
        sbSql.append("bat_date_info.bat_date = ? ");
        sbSql.append("where ");
        sbSql.append("bat_task_info.task_id = ? and ");
        sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
        sbSql.append("bat_task_info.allow_manual = 'Y' and ");
        sbSql.append("bat_task_info.task_enable = 'Y' and ");
        sbSql.append("( ");
        // This branch only applies when the task has no BAT_TASK_DIM rows at all for its dimension
        // type. A task with even one such row is served only by the first branch, so the two
        // branches do not overlap for a task.
        sbSql.append("select ");
        sbSql.append("count(1) ");
        sbSql.append("from ");
        sbSql.append("bat_task_dim ");
        sbSql.append("where ");
        sbSql.append("task_id = bat_task_info.task_id and ");
        sbSql.append("dim_type_id = bat_task_info.dim_type_id ");
        sbSql.append(") = 0 and ");
        sbSql.append("( ");
        sbSql.append("bat_task_info.allow_multiple = 'Y' or ");
        sbSql.append("( ");
        sbSql.append("select ");
        sbSql.append("count(1) ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        sbSql.append("where ");
        sbSql.append("bat_task_rtm.bat_date = ? and ");
        sbSql.append("bat_task_rtm.task_id = ? and ");
        // The repeat check here is correlated on BAT_DIM_INFO's dimension, because this branch has
        // no BAT_TASK_DIM row to use.
        sbSql.append("bat_task_rtm.dimension_id = bat_dim_info.dimension_id ");
        sbSql.append(") = 0 ");
        sbSql.append(") ");
        // The third branch covers tasks with a blank dimension type and returns at most one row
        // per date, with a blank dimension id.
        sbSql.append("union select ");
        sbSql.append("bat_task_info.task_id, ");
        sbSql.append("bat_date_info.bat_date, ");
        // The dimension column is the literal ' ', and the BAT_TASK_RTM check below compares
        // against the same literal, so runs of these tasks are recorded with that dimension value.
        sbSql.append("' ' dimension_id, ");
        sbSql.append("bat_task_info.task_start_type, ");
        sbSql.append("bat_task_info.task_start_time, ");
        sbSql.append("bat_task_info.task_start_day, ");
        sbSql.append("bat_task_info.task_start_tn ");
        sbSql.append("from ");
        sbSql.append("bat_task_info ");
        sbSql.append("inner join ");
        sbSql.append("bat_date_info on ");
        sbSql.append("bat_date_info.bat_date = ? ");
        sbSql.append("where ");
        sbSql.append("bat_task_info.task_id = ? and ");
        // A blank dimension type is the opposite of the test in the first two branches, so each
        // task falls into exactly one of the first two branches or into this one.
        sbSql.append("bat_task_info.dim_type_id = ' ' and ");
        sbSql.append("bat_task_info.allow_manual = 'Y' and ");
        sbSql.append("bat_task_info.task_enable = 'Y' and ");
        sbSql.append("( ");
        sbSql.append("bat_task_info.allow_multiple = 'Y' or ");
        sbSql.append("( ");
        sbSql.append("select ");
        sbSql.append("count(1) ");
        sbSql.append("from ");
        sbSql.append("bat_task_rtm ");
        sbSql.append("where ");
        sbSql.append("bat_task_rtm.bat_date = ? and ");
        sbSql.append("bat_task_rtm.task_id = ? and ");
        // Existing runs are looked up with the blank dimension, so with ALLOW_MULTIPLE other than
        // 'Y' the task is offered only once per date.
        sbSql.append("bat_task_rtm.dimension_id = ' ' ");
        sbSql.append(") = 0 ");
        sbSql.append(") and ");
        // This branch returns rows only when the caller's dimension parameter equals the
        // blank-only literal. A request for a named dimension can therefore never match a task
        // that has no dimension type.
        sbSql.append("? = '                    ' ");

        // The finished SQL has 18 placeholders, and they must be bound in exactly the order they
        // appear across the three branches.
        sql = sbSql.toString();

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.getManuallyRuntask(),SQL: " + sql);

        // 定义变量
        PreparedStatement ps = null;
        List<DtoBatTaskRtm> dtoBatTaskRtmList;
        // 执行查询
        try {
            // 设置SQL
            ps = connection.prepareStatement(sql);
            // 设置输入参数
            ps.setString(1, StringUtil.rfill(batDate, 8));
            // Binding order: 1 date and 2 task for the first branch's joins, 3 and 4 dimension for
            // its dimension filter, 5 task in its WHERE, 6 date and 7 task in its BAT_TASK_RTM
            // check. Then 8 and 9 dimension, 10 date, 11 task, 12 date and 13 task for the second
            // branch, and 14 date, 15 task, 16 date, 17 task and 18 dimension for the third.
            ps.setString(2, StringUtil.rfill(taskId, 5));
            ps.setString(3, StringUtil.rfill(dimensionId, 20));
            ps.setString(4, StringUtil.rfill(dimensionId, 20));
            ps.setString(5, StringUtil.rfill(taskId, 5));
            ps.setString(6, StringUtil.rfill(batDate, 8));
            ps.setString(7, StringUtil.rfill(taskId, 5));
            ps.setString(8, StringUtil.rfill(dimensionId, 20));
            ps.setString(9, StringUtil.rfill(dimensionId, 20));
            ps.setString(10, StringUtil.rfill(batDate, 8));
            ps.setString(11, StringUtil.rfill(taskId, 5));
            ps.setString(12, StringUtil.rfill(batDate, 8));
            ps.setString(13, StringUtil.rfill(taskId, 5));
            ps.setString(14, StringUtil.rfill(batDate, 8));
            ps.setString(15, StringUtil.rfill(taskId, 5));
            ps.setString(16, StringUtil.rfill(batDate, 8));
            ps.setString(17, StringUtil.rfill(taskId, 5));
            ps.setString(18, StringUtil.rfill(dimensionId, 20));
            // 执行SQL
            ResultSet rs = ps.executeQuery();
            // 保存临时变量
            DtoBatTaskRtm dtoBatTaskRtm;
            // 执行结果被转换到DTO BatTaskRtm
            dtoBatTaskRtmList = new ArrayList<DtoBatTaskRtm>();
            // Each row carries task, date, dimension and the four schedule fields. No row is read
            // from BAT_TASK_RTM, so RUNTIME_ID, RUN_STATUS and the time fields stay unset.
            while (rs.next()) {
                // 建立数据传输对象
                dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                dtoBatTaskRtm.setTaskStartType(rs.getString("TASK_START_TYPE"));
                dtoBatTaskRtm.setTaskStartTime(rs.getString("TASK_START_TIME"));
                // TASK_START_DAY and TASK_START_TN are read with getLong, so an SQL NULL in either
                // arrives as 0 and cannot be told apart from a stored 0.
                dtoBatTaskRtm.setTaskStartDay(rs.getLong("TASK_START_DAY"));
                dtoBatTaskRtm.setTaskStartTn(rs.getLong("TASK_START_TN"));

                // 将数据传输对象加入列表
                dtoBatTaskRtmList.add(dtoBatTaskRtm);
            }
            // 释放资源
            rs.close();
            // On the normal path the result set and statement are closed before the list of
            // candidate runs is returned.
            ps.close();
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.getManuallyRuntask(): ", e);
            throw new ExceptionDbSql(e);
        }
        // 返回数据
        return dtoBatTaskRtmList;
    }

    /**
     * 根据给定的条件组,查询手工运行任务。
     */
    public static class GetManuallyRuntaskReader extends DbsReader<DtoBatTaskRtm> {
        /**
         * 初始化结果集读取者，根据给定的条件组的内容执行读取动作。
         * @param connection         待执行数据读取动作所在的连接。
         *
         */
        public GetManuallyRuntaskReader(Connection connection, String batDate, String taskId, String dimensionId) throws ExceptionDbSql {
            {
                // 记录进入日志
                StringBuilder sbLogForIn = new StringBuilder();

                // All three arguments are logged with toString(), so none may be null.
                sbLogForIn.append("Enter DbsBatTaskRtm.GetManuallyRuntaskReader.GetManuallyRuntaskReader(");
                sbLogForIn.append("batDate=[" + batDate.toString() + "]");
                sbLogForIn.append(",");
                sbLogForIn.append("taskId=[" + taskId.toString() + "]");
                sbLogForIn.append(",");
                sbLogForIn.append("dimensionId=[" + dimensionId.toString() + "]");
                sbLogForIn.append(")");

                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
            }

            // 取得SQL
            String sql = null;

            StringBuilder sbSql = new StringBuilder();
            // SELECT子句
            sbSql.append("select ");
            // The SQL text repeats getManuallyRuntask's three-branch UNION exactly. Any change to
            // one must be mirrored in the other, or the list and reader forms will return
            // different candidates.
            sbSql.append("bat_task_info.task_id, ");
            sbSql.append("bat_date_info.bat_date, ");
            sbSql.append("bat_dim_info.dimension_id, ");
            sbSql.append("bat_task_dim.task_start_type, ");
            sbSql.append("bat_task_dim.task_start_time, ");
            sbSql.append("bat_task_dim.task_start_day, ");
            sbSql.append("bat_task_dim.task_start_tn ");
            sbSql.append("from ");
            sbSql.append("bat_task_info ");
            sbSql.append("inner join ");
            sbSql.append("bat_date_info on ");
            sbSql.append("bat_date_info.bat_date = ? ");
            sbSql.append("inner join ");
            sbSql.append("bat_dim_info on ");
            sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
            sbSql.append("inner join ");
            sbSql.append("bat_task_dim on ");
            sbSql.append("bat_task_dim.task_id = ? and ");
            sbSql.append("bat_task_dim.dim_type_id = bat_dim_info.dim_type_id and ");
            sbSql.append("bat_task_dim.dimension_id = bat_dim_info.dimension_id and ");
            sbSql.append("( ");
            sbSql.append("bat_task_dim.dimension_id = ? or ");
            sbSql.append("? = '                    ' ");
            sbSql.append(") and ");
            sbSql.append("bat_task_dim.task_enable = 'Y' ");
            // WHERE子句
            sbSql.append("where ");
            // As in the list method, the first branch covers tasks with a non-blank dimension type
            // that have per-dimension configuration in BAT_TASK_DIM.
            sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
            sbSql.append("bat_task_info.task_id = ? and ");
            sbSql.append("bat_task_info.allow_manual = 'Y' and ");
            sbSql.append("bat_task_info.task_enable = 'Y' and ");
            sbSql.append("( ");
            sbSql.append("bat_task_info.allow_multiple = 'Y' or ");
            sbSql.append("( ");
            sbSql.append("select ");
            sbSql.append("count(1) ");
            sbSql.append("from ");
            sbSql.append("bat_task_rtm ");
            sbSql.append("where ");
            sbSql.append("bat_task_rtm.bat_date = ? and ");
            sbSql.append("bat_task_rtm.task_id = ? and ");
            sbSql.append("bat_task_rtm.dimension_id = bat_task_dim.dimension_id ");
            sbSql.append(") = 0 ");
            sbSql.append(") ");
            // The second branch covers typed tasks without BAT_TASK_DIM rows, and takes its
            // schedule fields from BAT_TASK_INFO.
            sbSql.append("union select ");
            sbSql.append("bat_task_info.task_id, ");
            sbSql.append("bat_date_info.bat_date, ");
            sbSql.append("bat_dim_info.dimension_id, ");
            sbSql.append("bat_task_info.task_start_type, ");
            sbSql.append("bat_task_info.task_start_time, ");
            sbSql.append("bat_task_info.task_start_day, ");
            sbSql.append("bat_task_info.task_start_tn ");
            sbSql.append("from ");
            sbSql.append("bat_task_info ");
            sbSql.append("inner join ");
            sbSql.append("bat_dim_info on ");
            sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id and ");
            sbSql.append("( ");
            sbSql.append("bat_dim_info.dimension_id = ? or ");
            sbSql.append("? = '                    ' ");
            sbSql.append(") ");
            sbSql.append("inner join ");
            sbSql.append("bat_date_info on ");
            sbSql.append("bat_date_info.bat_date = ? ");
            sbSql.append("where ");
            sbSql.append("bat_task_info.task_id = ? and ");
            sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
            sbSql.append("bat_task_info.allow_manual = 'Y' and ");
            sbSql.append("bat_task_info.task_enable = 'Y' and ");
            sbSql.append("( ");
            sbSql.append("select ");
            sbSql.append("count(1) ");
            sbSql.append("from ");
            sbSql.append("bat_task_dim ");
            sbSql.append("where ");
            sbSql.append("task_id = bat_task_info.task_id and ");
            sbSql.append("dim_type_id = bat_task_info.dim_type_id ");
            sbSql.append(") = 0 and ");
            sbSql.append("( ");
            sbSql.append("bat_task_info.allow_multiple = 'Y' or ");
            sbSql.append("( ");
            sbSql.append("select ");
            sbSql.append("count(1) ");
            sbSql.append("from ");
            sbSql.append("bat_task_rtm ");
            sbSql.append("where ");
            sbSql.append("bat_task_rtm.bat_date = ? and ");
            sbSql.append("bat_task_rtm.task_id = ? and ");
            sbSql.append("bat_task_rtm.dimension_id = bat_dim_info.dimension_id ");
            sbSql.append(") = 0 ");
            sbSql.append(") ");
            // The third branch covers tasks with a blank dimension type and yields the literal ' '
            // as the dimension id.
            sbSql.append("union select ");
            sbSql.append("bat_task_info.task_id, ");
            sbSql.append("bat_date_info.bat_date, ");
            sbSql.append("' ' dimension_id, ");
            sbSql.append("bat_task_info.task_start_type, ");
            sbSql.append("bat_task_info.task_start_time, ");
            sbSql.append("bat_task_info.task_start_day, ");
            sbSql.append("bat_task_info.task_start_tn ");
            sbSql.append("from ");
            sbSql.append("bat_task_info ");
            sbSql.append("inner join ");
            sbSql.append("bat_date_info on ");
            sbSql.append("bat_date_info.bat_date = ? ");
            sbSql.append("where ");
            sbSql.append("bat_task_info.task_id = ? and ");
            sbSql.append("bat_task_info.dim_type_id = ' ' and ");
            sbSql.append("bat_task_info.allow_manual = 'Y' and ");
            sbSql.append("bat_task_info.task_enable = 'Y' and ");
            sbSql.append("( ");
            sbSql.append("bat_task_info.allow_multiple = 'Y' or ");
            sbSql.append("( ");
            sbSql.append("select ");
            sbSql.append("count(1) ");
            sbSql.append("from ");
            sbSql.append("bat_task_rtm ");
            sbSql.append("where ");
            sbSql.append("bat_task_rtm.bat_date = ? and ");
            sbSql.append("bat_task_rtm.task_id = ? and ");
            sbSql.append("bat_task_rtm.dimension_id = ' ' ");
            sbSql.append(") = 0 ");
            sbSql.append(") and ");
            // The eighteenth placeholder gates the third branch on a blank dimension parameter,
            // exactly as in getManuallyRuntask.
            sbSql.append("? = '                    ' ");

            sql = sbSql.toString();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetManuallyRuntaskReader.GetManuallyRuntaskReader(),SQL: " + sql);

            // 执行查询
            try {
                // 设置SQL
                ps = connection.prepareStatement(sql);
                // 设置输入参数
                ps.setString(1, StringUtil.rfill(batDate, 8));
                // The 18 bindings follow the same placeholder order as the list method. Reordering
                // any of them would silently compare a date against a task id or a dimension.
                ps.setString(2, StringUtil.rfill(taskId, 5));
                ps.setString(3, StringUtil.rfill(dimensionId, 20));
                ps.setString(4, StringUtil.rfill(dimensionId, 20));
                ps.setString(5, StringUtil.rfill(taskId, 5));
                ps.setString(6, StringUtil.rfill(batDate, 8));
                ps.setString(7, StringUtil.rfill(taskId, 5));
                ps.setString(8, StringUtil.rfill(dimensionId, 20));
                ps.setString(9, StringUtil.rfill(dimensionId, 20));
                ps.setString(10, StringUtil.rfill(batDate, 8));
                ps.setString(11, StringUtil.rfill(taskId, 5));
                ps.setString(12, StringUtil.rfill(batDate, 8));
                ps.setString(13, StringUtil.rfill(taskId, 5));
                ps.setString(14, StringUtil.rfill(batDate, 8));
                ps.setString(15, StringUtil.rfill(taskId, 5));
                ps.setString(16, StringUtil.rfill(batDate, 8));
                ps.setString(17, StringUtil.rfill(taskId, 5));
                ps.setString(18, StringUtil.rfill(dimensionId, 20));
                // 执行SQL
                rs = ps.executeQuery();
            } catch (SQLException e) {
                LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetManuallyRuntaskReader.GetManuallyRuntaskReader(): ", e);
                throw new ExceptionDbSql(e);
            }
        }

        /**
         * 读取下一行数据。
         * @return 成功读到数据则返回真，已经到了数据尾部则返回假。
         *
         */
        @Override
        public boolean read() throws ExceptionDbSql {
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskRtm.GetManuallyRuntaskReader.read()");
            // The inherited read() decides whether there is a current row, and only then are the
            // seven columns mapped.
            boolean result = super.read();
            // Clearing data first ensures that a finished reader, or a row that fails to map,
            // leaves data as null.
            data = null;
            if (result) {
                // 建立数据传输对象
                DtoBatTaskRtm dtoBatTaskRtm = new DtoBatTaskRtm();
                // 将每一行数据转换到数据传输对象
                try {
                    dtoBatTaskRtm.setTaskId(rs.getString("TASK_ID"));
                    dtoBatTaskRtm.setBatDate(rs.getString("BAT_DATE"));
                    dtoBatTaskRtm.setDimensionId(rs.getString("DIMENSION_ID"));
                    dtoBatTaskRtm.setTaskStartType(rs.getString("TASK_START_TYPE"));
                    dtoBatTaskRtm.setTaskStartTime(rs.getString("TASK_START_TIME"));
                    // As in the list method, a NULL TASK_START_DAY or TASK_START_TN becomes 0
                    // through getLong.
                    dtoBatTaskRtm.setTaskStartDay(rs.getLong("TASK_START_DAY"));
                    dtoBatTaskRtm.setTaskStartTn(rs.getLong("TASK_START_TN"));
                } catch (SQLException e) {
                    LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskRtm.GetManuallyRuntaskReader.read(): ", e);
                    throw new ExceptionDbSql(e);
                }
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskRtm.GetManuallyRuntaskReader.read(),dtoBatTaskRtm: " + dtoBatTaskRtm.toString());
                // The candidate DTO is exposed only after every column was read successfully.
                data = dtoBatTaskRtm;
            }
            // The inherited read()'s result is returned unchanged, so false marks the end of the
            // candidate rows.
            return result;
        }
    }

}
