/*
 * Reads and writes rows of the table BAT_STEP_EXCL, whose three columns GROUP_ID, TASK_ID and
 * STEP_ID together identify a row. Each method builds its SQL in a StringBuilder, logs its
 * arguments and the SQL at VERBOSE level, and binds the key with the same StringUtil.rfill(..., 5)
 * step on both ids. This way a row written by insert() is found again by the getters, updateById()
 * and deleteById(). All statements run on the connection held by DbsBase, and no method here
 * commits or rolls back, so transaction boundaries belong to the caller. Any SQLException is
 * logged and rethrown as ExceptionDbSql, except integrity violations in insert() and updateById(),
 * which become ExceptionDbDuplicateKey.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepExcl;
import cn.com.bridator.jsynframe.util.DbsBase;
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

/**
 * Abstract base for single-table access to BAT_STEP_EXCL; every method works through the inherited
 * connection field.
 */
public abstract class DbsBatStepExclBase extends DbsBase {

    /**
     * The given connection is handed to DbsBase and reused by every statement, so the caller owns
     * its lifetime and transaction state.
     */
    public DbsBatStepExclBase(Connection connection) {
        super(connection);
    }

    /**
     * Looks up one row by its full key and returns a new DTO holding the three columns, or null
     * when no row matches; only the first row of the result is read.
     */
    public DtoBatStepExcl getById(
            final Long groupId,
            final String taskId,
            final String stepId
    )

            throws ExceptionDbBase {
        // 记录处理日志
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatStepExcl.getById(");
        // toString() is called on each argument only for logging, yet a null groupId, taskId or
        // stepId throws NullPointerException here, before any SQL runs.
        sbLogForPk.append("groupId=[" + groupId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        // 组织SQL语句
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("GROUP_ID, TASK_ID, STEP_ID FROM ");
        sbSql.append("BAT_STEP_EXCL ");
        sbSql.append("WHERE ");
        sbSql.append("GROUP_ID = ? AND TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getById(),SQL: " + sbSql.toString());
        // 获取表中一行数据
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setLong(1, groupId);
            // Both ids go through rfill with width 5 before binding, the same way insert() stores
            // them, so lookups match stored keys.
            ps.setString(2, StringUtil.rfill(taskId, 5));
            ps.setString(3, StringUtil.rfill(stepId, 5));
            // The ResultSet is not a try-with-resources resource; it is closed by hand on both
            // return paths, and on an exception it is closed along with the statement, as JDBC
            // requires.
            ResultSet rs = ps.executeQuery();
            // 判读是否有数据
            if (!rs.next()) {
                rs.close();
                // The explicit close happens before the try-with-resources close, and closing an
                // already closed JDBC statement has no effect.
                ps.close();
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getById(): No data found");
                return null;
            }
            // 获取记录
            DtoBatStepExcl dtoBatStepExcl = new DtoBatStepExcl();
            dtoBatStepExcl.setGroupId(rs.getLong("GROUP_ID"));
            // TASK_ID and STEP_ID are copied as the database returns them; the rfill step applied
            // when binding is not undone here.
            dtoBatStepExcl.setTaskId(rs.getString("TASK_ID"));
            dtoBatStepExcl.setStepId(rs.getString("STEP_ID"));
            // 关闭ResultSet对象，PreparedStatement对象
            rs.close();
            ps.close();
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getById(),dtoBatStepExcl: " + dtoBatStepExcl.toString());
            return dtoBatStepExcl;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepExcl.getById(): ", e);
            // The SQLException is logged with its stack first, then wrapped, so callers see only
            // the framework's exception type.
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * Same lookup as getById(), but the row is read with FOR UPDATE, so the database locks the
     * matched row until the caller's transaction ends. Another transaction locking the same key
     * waits until then.
     */
    public DtoBatStepExcl getByIdWithLock(
            final Long groupId,
            final String taskId,
            final String stepId
    )

            throws ExceptionDbBase {
        // 记录处理日志
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatStepExcl.getByIdWithLock(");
        sbLogForPk.append("groupId=[" + groupId.toString() + "]");
sbLogForPk.append(",");
sbLogForPk.append("taskId=[" + taskId.toString() + "]");
sbLogForPk.append(",");
sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        // 组织SQL语句
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("GROUP_ID, TASK_ID, STEP_ID FROM ");
        sbSql.append("BAT_STEP_EXCL ");
        sbSql.append("WHERE ");
        // The trailing space matters: without it the SQL would end in "STEP_ID = ?FOR UPDATE"
        // instead of "STEP_ID = ? FOR UPDATE".
        sbSql.append("GROUP_ID = ? AND TASK_ID = ? AND STEP_ID = ? ");
        sbSql.append("FOR UPDATE");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getByIdWithLock(),SQL: " + sbSql.toString());
        // 获取表中一行数据
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setLong(1, groupId);
            ps.setString(2, StringUtil.rfill(taskId, 5));
            ps.setString(3, StringUtil.rfill(stepId, 5));
            ResultSet rs = ps.executeQuery();
            // 判读是否有数据
            if (!rs.next()) {
                rs.close();
                ps.close();
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getByIdWithLock(): No data found");
                return null;
            }
            // 获取记录
            DtoBatStepExcl dtoBatStepExcl = new DtoBatStepExcl();
            dtoBatStepExcl.setGroupId(rs.getLong("GROUP_ID"));
            dtoBatStepExcl.setTaskId(rs.getString("TASK_ID"));
            dtoBatStepExcl.setStepId(rs.getString("STEP_ID"));
            // 关闭ResultSet对象，PreparedStatement对象
            rs.close();
            ps.close();
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getByIdWithLock(),dtoBatStepExcl: " + dtoBatStepExcl.toString());
            return dtoBatStepExcl;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepExcl.getByIdWithLock(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * Runs exactly the same SELECT as getById(), with no locking clause, and returns the DTO or
     * null in the same way. The statement is opened without try-with-resources and closed
     * explicitly on each return path.
     */
    public DtoBatStepExcl getByIdWithNoLock(
            final Long groupId,
            final String taskId,
            final String stepId
    )

            throws ExceptionDbBase {
        // 记录处理日志
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatStepExcl.getByIdWithNoLock(");
        sbLogForPk.append("groupId=[" + groupId.toString() + "]");
sbLogForPk.append(",");
sbLogForPk.append("taskId=[" + taskId.toString() + "]");
sbLogForPk.append(",");
sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        // 组织SQL语句
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("GROUP_ID, TASK_ID, STEP_ID FROM ");
        sbSql.append("BAT_STEP_EXCL ");
        sbSql.append("WHERE ");
        sbSql.append("GROUP_ID = ? AND TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getByIdWithNoLock(),SQL: " + sbSql.toString());
        // 获取表中一行数据
        try {
            PreparedStatement ps = connection.prepareStatement(sbSql.toString());
            ps.setLong(1, groupId);
            ps.setString(2, StringUtil.rfill(taskId, 5));
            ps.setString(3, StringUtil.rfill(stepId, 5));
            ResultSet rs = ps.executeQuery();
            // 判读是否有数据
            if (!rs.next()) {
                rs.close();
                ps.close();
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getByIdWithNoLock(): No data found");
                return null;
            }
            // 获取记录
            DtoBatStepExcl dtoBatStepExcl = new DtoBatStepExcl();
            dtoBatStepExcl.setGroupId(rs.getLong("GROUP_ID"));
            dtoBatStepExcl.setTaskId(rs.getString("TASK_ID"));
            dtoBatStepExcl.setStepId(rs.getString("STEP_ID"));
            // 关闭ResultSet对象，PreparedStatement对象
            rs.close();
            ps.close();
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.getByIdWithNoLock(),dtoBatStepExcl: " + dtoBatStepExcl.toString());
            return dtoBatStepExcl;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepExcl.getByIdWithNoLock(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * Runs an UPDATE keyed on the DTO's three fields and returns the affected row count. That
     * count is 1 when the row exists and 0 when it does not, so the call also works as an
     * existence check that touches the row.
     */
    public int updateById(
            final DtoBatStepExcl dtoBatStepExcl
    )

            throws ExceptionDbBase {
        // 记录处理日志
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepExcl.updateById(),dtoBatStepExcl: " + dtoBatStepExcl.toString());
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("UPDATE ");
        sbSql.append("BAT_STEP_EXCL ");
        // Every column is part of the key, so there is nothing to set: the key is set to itself.
        sbSql.append("SET GROUP_ID = GROUP_ID ");
        sbSql.append("WHERE ");
        sbSql.append("GROUP_ID = ? AND TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.updateById(),SQL: " + sbSql.toString());
        // 保存表中一行数据
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // The key comes from the DTO's getters, so the DTO must carry all three fields; the
            // ids get the same width-5 rfill step as in the getters.
            ps.setLong(1, dtoBatStepExcl.getGroupId());
            ps.setString(2, StringUtil.rfill(dtoBatStepExcl.getTaskId(), 5));
            ps.setString(3, StringUtil.rfill(dtoBatStepExcl.getStepId(), 5));
            int rows = ps.executeUpdate();
            ps.close();
            return rows;
        } catch (SQLIntegrityConstraintViolationException e) {
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepExcl.updateById(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepExcl.updateById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * Deletes the row with the given key and returns how many rows were removed, 0 when none
     * matched. Unlike the other key methods, it declares only ExceptionDbSql, because every
     * failure is mapped to that type.
     */
    public int deleteById(
            final Long groupId,
            final String taskId,
            final String stepId
    )

            throws ExceptionDbSql {
        // 记录处理日志
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatStepExcl.deleteById(");
        // As in getById(), a null argument fails here with NullPointerException while the log
        // message is built.
        sbLogForPk.append("groupId=[" + groupId.toString() + "]");
sbLogForPk.append(",");
sbLogForPk.append("taskId=[" + taskId.toString() + "]");
sbLogForPk.append(",");
sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
        // 组织SQL语句
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("DELETE FROM ");
        sbSql.append("BAT_STEP_EXCL ");
        sbSql.append("WHERE ");
        sbSql.append("GROUP_ID = ? AND TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.deleteById(),SQL: " + sbSql.toString());
        // 删除表中一行数据
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setLong(1, groupId);
            ps.setString(2, StringUtil.rfill(taskId, 5));
            ps.setString(3, StringUtil.rfill(stepId, 5));
            int rows = ps.executeUpdate();
            ps.close();
            return rows;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepExcl.deleteById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * Inserts one row built from the DTO's three fields and returns nothing. A row whose key
     * already exists surfaces as ExceptionDbDuplicateKey, so callers can tell a repeated key apart
     * from other SQL failures.
     */
    public void insert(
            final DtoBatStepExcl dtoBatStepExcl
    )

            throws ExceptionDbBase {
        // 记录处理日志
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepExcl.insert(),dtoBatStepExcl: " + dtoBatStepExcl.toString());
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append("BAT_STEP_EXCL ");
        // The column list matches the three placeholders bound below, in order: the group id as a
        // long, then the task id and step id as padded strings.
        sbSql.append("(GROUP_ID, TASK_ID, STEP_ID) ");
        sbSql.append("VALUES");
        sbSql.append("(?, ?, ?)");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.insert(),SQL: " + sbSql.toString());
        // 向表里插入一行数据
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setLong(1, dtoBatStepExcl.getGroupId());
            ps.setString(2, StringUtil.rfill(dtoBatStepExcl.getTaskId(), 5));
            ps.setString(3, StringUtil.rfill(dtoBatStepExcl.getStepId(), 5));
            ps.executeUpdate();
            ps.close();
        } catch (SQLIntegrityConstraintViolationException e) {
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepExcl.insert(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepExcl.insert(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * Empties the whole table with TRUNCATE TABLE instead of a DELETE with a WHERE clause, so no
     * key is needed and no row count is reported.
     */
    public void deleteAll()
            throws ExceptionDbSql {
        // 记录处理日志
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepExcl.deleteAll()");
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("TRUNCATE TABLE ");
        sbSql.append("BAT_STEP_EXCL");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepExcl.deleteAll(),SQL: " + sbSql.toString());
        // 删除表中所有数据
        try {
            // executeUpdate's return value is discarded; the statement is opened without
            // try-with-resources and closed explicitly after it runs.
            PreparedStatement ps = connection.prepareStatement(sbSql.toString());
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepExcl.deleteAll(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
}
