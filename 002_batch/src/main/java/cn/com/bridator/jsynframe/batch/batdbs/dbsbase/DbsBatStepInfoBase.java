/*
 * Maps rows of the BAT_STEP_INFO table to and from DtoBatStepInfo objects over the JDBC connection
 * inherited from DbsBase. It offers single-row reads (plain and FOR UPDATE), update, delete,
 * insert, truncate, and two ways to list the enabled steps of one task. Each query method builds
 * its SQL in a StringBuilder, logs it at VERBOSE level, binds values through a PreparedStatement
 * and wraps any SQLException in ExceptionDbSql; integrity violations on update and insert become
 * ExceptionDbDuplicateKey instead. TASK_ID and STEP_ID are always bound through StringUtil.rfill
 * with width 5, and the flag columns with width 1, so reads and writes bind keys and flags in the
 * same form. The nested GetStepsByTaskReader runs its query in its constructor and hands rows out
 * one at a time through read(), rather than building a full list.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepInfo;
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
 * 批处理步骤    基础DB类.
 *
 * 定时任务 下属的 处理步骤   信息表   (bat_step_info)    Db访问器基础类.
 *
 */
public abstract class DbsBatStepInfoBase extends DbsBase {

    /**
     * Hands the connection to DbsBase; every statement in this class is prepared on the inherited
     * connection field, so all calls on one instance run in that connection's transaction and
     * share its locks.
     */
    public DbsBatStepInfoBase(Connection connection) {
        super(connection);
    }


    //________________________________________________________________________
    /**
     * 批处理步骤    检索单体.
     *
     * @param taskId                                    任务ID
     * @param stepId                                        步骤ID
     * @return  读出的DtoBatStepInfo结果
     */
    public DtoBatStepInfo getById(String taskId, String stepId) throws ExceptionDbBase {
        //----------------------------------------------------------------
        // log--message--enter
        StringBuilder sbLogForPk = new StringBuilder();
        // Calling toString() on taskId and stepId means a null key throws NullPointerException
        // here, before any SQL is prepared, so both keys are required.
        sbLogForPk.append("Enter DbsBatStepInfo.getById(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        // Sql文準備.
        StringBuilder sbSql = new StringBuilder();
        // Columns are listed explicitly and mapped below by column name, so their order here does
        // not matter, but every column the mapping reads must appear in this list.
        sbSql.append("SELECT ");
        sbSql.append("STEP_NAME, STEP_START_TYPE, STEP_START_DAY, SUB_STEP_NUM, STEP_COMMAND, STEP_ENABLE, PRIORITY, ALLOW_SKIP, AUTO_SKIP, TASK_ID, STEP_ID FROM ");
        sbSql.append("BAT_STEP_INFO ");
        sbSql.append("WHERE ");
        // Both keys are compared; placeholder 1 is TASK_ID and 2 is STEP_ID, and both are bound
        // through StringUtil.rfill with width 5, the same call used when insert writes the row.
        sbSql.append("TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getById(),SQL: " + sbSql.toString());

        // try-with-resources closes ps on every exit, including the SQLException path, and under
        // JDBC closing a statement also closes its open ResultSet.
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // SQL查询准备.

            // 绑定变量赋值.
            //                  TASK_ID                         任务ID
            ps.setString(1, StringUtil.rfill(taskId, 5));
            //                  STEP_ID                         步骤ID
            ps.setString(2, StringUtil.rfill(stepId, 5));

            // SQL实行--Cursor开放.
            ResultSet rs = ps.executeQuery();

            // 读取一个返回值.
            if (!rs.next()) {
                // 读取到EOF--end--of--file.
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getById(): No data found");
                // A missing row yields null, not an exception, so callers must check for null
                // before using the result.
                rs.close();
                ps.close();
                return null;
            }
            // 栏位赋值.
            DtoBatStepInfo dtoBatStepInfo = new DtoBatStepInfo();

            //                  TASK_ID                             任务ID
            dtoBatStepInfo.setTaskId(rs.getString("TASK_ID"));
            //                  STEP_ID                             步骤ID
            dtoBatStepInfo.setStepId(rs.getString("STEP_ID"));
            //                  STEP_NAME                           步骤名称
            dtoBatStepInfo.setStepName(rs.getString("STEP_NAME"));
            //                  STEP_START_TYPE                     起动类型
            dtoBatStepInfo.setStepStartType(rs.getString("STEP_START_TYPE"));
            //                  STEP_START_DAY                      起动日
            dtoBatStepInfo.setStepStartDay(rs.getLong("STEP_START_DAY"));
            //                  SUB_STEP_NUM                        子步骤号
            dtoBatStepInfo.setSubStepNum(rs.getLong("SUB_STEP_NUM"));
            //                  STEP_COMMAND                        执行命令
            dtoBatStepInfo.setStepCommand(rs.getString("STEP_COMMAND"));
            //                  STEP_ENABLE                         有效
            dtoBatStepInfo.setStepEnable(rs.getString("STEP_ENABLE"));
            //                  PRIORITY                            优先度
            dtoBatStepInfo.setPriority(rs.getLong("PRIORITY"));
            //                  ALLOW_SKIP                          允许跳过
            dtoBatStepInfo.setAllowSkip(rs.getString("ALLOW_SKIP"));
            //                  AUTO_SKIP                           结束失败时是否跳过
            dtoBatStepInfo.setAutoSkip(rs.getString("AUTO_SKIP"));

            // SQL实行--Cursor关闭.
            rs.close();
            // Only the first row is mapped; any further rows matching the same keys are never
            // read.
            ps.close();

            //----------------------------------------------------------------
            // log--message--info
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getById(),dtoBatStepInfo: " + dtoBatStepInfo.toString());

            // Numeric columns came from getLong, which JDBC defines to return 0 for SQL NULL, so a
            // NULL STEP_START_DAY, SUB_STEP_NUM or PRIORITY arrives here as 0 and cannot be told
            // apart from a stored zero.
            return dtoBatStepInfo;
        } catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.getById(): ", e);
            // The SQLException is logged together with the message and then rethrown wrapped in
            // ExceptionDbSql, the pattern every method of this class follows.
            throw new ExceptionDbSql(e);
        }
    }
    //________________________________________________________________________
    /**
     * 批处理步骤    检索单体--排它加锁.
     *
     * @param taskId                                    任务ID
     * @param stepId                                        步骤ID
     * @return  读出的DtoBatStepInfo结果
     */
    public DtoBatStepInfo getByIdWithLock(String taskId, String stepId) throws ExceptionDbBase {
        //----------------------------------------------------------------
        // log--message--enter
        StringBuilder sbLogForPk = new StringBuilder();
        // As in getById, a null key fails here with NullPointerException.
        sbLogForPk.append("Enter DbsBatStepInfo.getByIdWithLock(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        // Sql文準備.
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("STEP_NAME, STEP_START_TYPE, STEP_START_DAY, SUB_STEP_NUM, STEP_COMMAND, STEP_ENABLE, PRIORITY, ALLOW_SKIP, AUTO_SKIP, TASK_ID, STEP_ID FROM ");
        sbSql.append("BAT_STEP_INFO ");
        sbSql.append("WHERE ");
        // The trailing space keeps the second placeholder apart from the FOR UPDATE clause
        // appended next.
        sbSql.append("TASK_ID = ? AND STEP_ID = ? ");
        // FOR UPDATE asks the database to lock the matched row against other transactions until
        // this connection's transaction commits or rolls back; the lock outlives this method, so a
        // later updateById on the same connection works on a row others cannot change meanwhile.
        // In auto-commit mode the transaction, and with it the lock, ends with this statement.
        sbSql.append("FOR UPDATE");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getByIdWithLock(),SQL: " + sbSql.toString());

        try {
            // SQL查询准备.
            PreparedStatement ps = connection.prepareStatement(sbSql.toString());

            // 绑定变量赋值.
            //                  TASK_ID                         任务ID
            ps.setString(1, StringUtil.rfill(taskId, 5));
            //                  STEP_ID                         步骤ID
            ps.setString(2, StringUtil.rfill(stepId, 5));

            // SQL实行--Cursor开放.
            ResultSet rs = ps.executeQuery();

            // 读取一个返回值.
            if (!rs.next()) {
                // 读取到EOF--end--of--file.
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getByIdWithLock(): No data found");
                // Returns null when no row matches the keys, the same contract as getById.
                rs.close();
                ps.close();
                return null;
            }
            // 栏位赋值.
            DtoBatStepInfo dtoBatStepInfo = new DtoBatStepInfo();

            //                  TASK_ID                             任务ID
            dtoBatStepInfo.setTaskId(rs.getString("TASK_ID"));
            //                  STEP_ID                             步骤ID
            dtoBatStepInfo.setStepId(rs.getString("STEP_ID"));
            //                  STEP_NAME                           步骤名称
            dtoBatStepInfo.setStepName(rs.getString("STEP_NAME"));
            //                  STEP_START_TYPE                     起动类型
            dtoBatStepInfo.setStepStartType(rs.getString("STEP_START_TYPE"));
            //                  STEP_START_DAY                      起动日
            dtoBatStepInfo.setStepStartDay(rs.getLong("STEP_START_DAY"));
            //                  SUB_STEP_NUM                        子步骤号
            dtoBatStepInfo.setSubStepNum(rs.getLong("SUB_STEP_NUM"));
            //                  STEP_COMMAND                        执行命令
            dtoBatStepInfo.setStepCommand(rs.getString("STEP_COMMAND"));
            //                  STEP_ENABLE                         有效
            dtoBatStepInfo.setStepEnable(rs.getString("STEP_ENABLE"));
            //                  PRIORITY                            优先度
            dtoBatStepInfo.setPriority(rs.getLong("PRIORITY"));
            //                  ALLOW_SKIP                          允许跳过
            dtoBatStepInfo.setAllowSkip(rs.getString("ALLOW_SKIP"));
            //                  AUTO_SKIP                           结束失败时是否跳过
            dtoBatStepInfo.setAutoSkip(rs.getString("AUTO_SKIP"));

            // SQL实行--Cursor关闭.
            rs.close();
            // Closing the cursor and statement does not release the FOR UPDATE lock; the lock
            // belongs to the transaction, not to the cursor.
            ps.close();

            //----------------------------------------------------------------
            // log--message--info
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getByIdWithLock(),dtoBatStepInfo: " + dtoBatStepInfo.toString());

            return dtoBatStepInfo;
        } catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.getByIdWithLock(): ", e);
            // Lock wait timeouts and deadlocks reported by the database as SQLException also
            // surface here as ExceptionDbSql.
            throw new ExceptionDbSql(e);
        }
    }
    //________________________________________________________________________
    /**
     * 批处理步骤    检索单体--不加锁.
     *
     * @param taskId                                    任务ID
     * @param stepId                                        步骤ID
     * @return  读出的DtoBatStepInfo结果
     */
    public DtoBatStepInfo getByIdWithNoLock(String taskId, String stepId) throws ExceptionDbBase {
        //----------------------------------------------------------------
        // log--message--enter
        StringBuilder sbLogForPk = new StringBuilder();
        // Null keys fail here with NullPointerException, as in the other single-row reads.
        sbLogForPk.append("Enter DbsBatStepInfo.getByIdWithNoLock(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        // Sql文準備.
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("STEP_NAME, STEP_START_TYPE, STEP_START_DAY, SUB_STEP_NUM, STEP_COMMAND, STEP_ENABLE, PRIORITY, ALLOW_SKIP, AUTO_SKIP, TASK_ID, STEP_ID FROM ");
        sbSql.append("BAT_STEP_INFO ");
        sbSql.append("WHERE ");
        // Same plain SELECT as getById with no locking clause, so other transactions may change
        // the row as soon as this returns.
        sbSql.append("TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getByIdWithNoLock(),SQL: " + sbSql.toString());

        try {
            // SQL查询准备.
            PreparedStatement ps = connection.prepareStatement(sbSql.toString());

            // 绑定变量赋值.
            //                  TASK_ID                         任务ID
            ps.setString(1, StringUtil.rfill(taskId, 5));
            //                  STEP_ID                         步骤ID
            ps.setString(2, StringUtil.rfill(stepId, 5));

            // SQL实行--Cursor开放.
            ResultSet rs = ps.executeQuery();

            // 读取一个返回值.
            if (!rs.next()) {
                // 读取到EOF--end--of--file.
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getByIdWithNoLock(): No data found");
                // Returns null for a missing row, matching getById and getByIdWithLock.
                rs.close();
                ps.close();
                return null;
            }
            // 栏位赋值.
            DtoBatStepInfo dtoBatStepInfo = new DtoBatStepInfo();

            //                  TASK_ID                             任务ID
            dtoBatStepInfo.setTaskId(rs.getString("TASK_ID"));
            //                  STEP_ID                             步骤ID
            dtoBatStepInfo.setStepId(rs.getString("STEP_ID"));
            //                  STEP_NAME                           步骤名称
            dtoBatStepInfo.setStepName(rs.getString("STEP_NAME"));
            //                  STEP_START_TYPE                     起动类型
            dtoBatStepInfo.setStepStartType(rs.getString("STEP_START_TYPE"));
            //                  STEP_START_DAY                      起动日
            dtoBatStepInfo.setStepStartDay(rs.getLong("STEP_START_DAY"));
            //                  SUB_STEP_NUM                        子步骤号
            dtoBatStepInfo.setSubStepNum(rs.getLong("SUB_STEP_NUM"));
            //                  STEP_COMMAND                        执行命令
            dtoBatStepInfo.setStepCommand(rs.getString("STEP_COMMAND"));
            //                  STEP_ENABLE                         有效
            dtoBatStepInfo.setStepEnable(rs.getString("STEP_ENABLE"));
            //                  PRIORITY                            优先度
            dtoBatStepInfo.setPriority(rs.getLong("PRIORITY"));
            //                  ALLOW_SKIP                          允许跳过
            dtoBatStepInfo.setAllowSkip(rs.getString("ALLOW_SKIP"));
            //                  AUTO_SKIP                           结束失败时是否跳过
            dtoBatStepInfo.setAutoSkip(rs.getString("AUTO_SKIP"));

            // SQL实行--Cursor关闭.
            rs.close();
            ps.close();

            //----------------------------------------------------------------
            // log--message--info
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getByIdWithNoLock(),dtoBatStepInfo: " + dtoBatStepInfo.toString());

            // The DTO holds values copied out of the row by the getters, so later changes to the
            // table are not reflected in it.
            return dtoBatStepInfo;
        } catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.getByIdWithNoLock(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    //________________________________________________________________________
    /**
     * 批处理步骤    更新单体.
     *
     * @param dtoBatStepInfo             将更新内容填充的 DtoBatStepInfo数据
     * @return 更新的记录数
     */
    public int updateById(DtoBatStepInfo dtoBatStepInfo) throws ExceptionDbBase {
        //----------------------------------------------------------------
        // log--message--enter
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepInfo.updateById(),dtoBatStepInfo: " + dtoBatStepInfo.toString());

        // By this point dtoBatStepInfo has already been dereferenced by the entry log, so a null
        // argument has failed with NullPointerException.
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("UPDATE ");
        sbSql.append("BAT_STEP_INFO ");
        // All nine non-key columns are overwritten from the DTO; TASK_ID and STEP_ID appear only
        // in WHERE, so this method can never change a row's keys.
        sbSql.append("SET STEP_NAME = ?, STEP_START_TYPE = ?, STEP_START_DAY = ?, SUB_STEP_NUM = ?, STEP_COMMAND = ?, STEP_ENABLE = ?, PRIORITY = ?, ALLOW_SKIP = ?, AUTO_SKIP = ? ");
        sbSql.append("WHERE ");
        // Placeholders 10 and 11 are the keys; the binds below follow the SET list first and the
        // keys last, so adding a column to SET means renumbering the two key binds.
        sbSql.append("TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.updateById(),SQL: " + sbSql.toString());

        // Only the four flag columns (width 1) and the keys (width 5) go through StringUtil.rfill;
        // STEP_NAME and STEP_COMMAND are bound as given and the three numeric fields via setLong.
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // SQL查询准备.

            // 绑定变量赋值.
            //                STEP_NAME                          步骤名称
            ps.setString(1, dtoBatStepInfo.getStepName());
            //                STEP_START_TYPE                    起动类型
            ps.setString(2, StringUtil.rfill(dtoBatStepInfo.getStepStartType(), 1));
            //                STEP_START_DAY                     起动日
            ps.setLong(3, dtoBatStepInfo.getStepStartDay());
            //                SUB_STEP_NUM                       子步骤号
            ps.setLong(4, dtoBatStepInfo.getSubStepNum());
            //                STEP_COMMAND                       执行命令
            ps.setString(5, dtoBatStepInfo.getStepCommand());
            //                STEP_ENABLE                        有效
            ps.setString(6, StringUtil.rfill(dtoBatStepInfo.getStepEnable(), 1));
            //                PRIORITY                           优先度
            ps.setLong(7, dtoBatStepInfo.getPriority());
            //                ALLOW_SKIP                         允许跳过
            ps.setString(8, StringUtil.rfill(dtoBatStepInfo.getAllowSkip(), 1));
            //                AUTO_SKIP                          结束失败时是否跳过
            ps.setString(9, StringUtil.rfill(dtoBatStepInfo.getAutoSkip(), 1));

            //---------------- WHERE--条件部分.
            //                TASK_ID                        任务ID
            ps.setString(10, StringUtil.rfill(dtoBatStepInfo.getTaskId(), 5));
            //                STEP_ID                        步骤ID
            ps.setString(11, StringUtil.rfill(dtoBatStepInfo.getStepId(), 5));

            // SQL实行.
            int rows = ps.executeUpdate();

            // SQL实行--Cursor关闭.
            ps.close();

            // rows is the update count from the driver; 0 means no row with these keys was
            // updated, and that case raises no exception, so callers must test for 0 themselves.
            return rows;
        }
        catch (SQLIntegrityConstraintViolationException e) {
            // Duplicate key.
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepInfo.updateById(): Duplicate key");
            // SQLIntegrityConstraintViolationException is a subclass of SQLException and must be
            // caught first, since Java rejects a subclass catch placed after its superclass as
            // unreachable; any integrity violation from the UPDATE is reported as
            // ExceptionDbDuplicateKey.
            throw new ExceptionDbDuplicateKey(e);
        }
        catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.updateById(): ", e);
            // Every other SQL failure is logged and wrapped as in the read methods.
            throw new ExceptionDbSql(e);
        }
    }
    //________________________________________________________________________
    /**
     * 批处理步骤    删除单体.
     *
     * @param taskId                                    任务ID
     * @param stepId                                        步骤ID
     * @return 删除的记录数
     */
    public int deleteById(String taskId, String stepId) throws ExceptionDbSql {
        //----------------------------------------------------------------
        // log--message--enter
        StringBuilder sbLogForPk = new StringBuilder();
        // Null keys throw NullPointerException here, before the DELETE is prepared.
        sbLogForPk.append("Enter DbsBatStepInfo.deleteById(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("stepId=[" + stepId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("DELETE FROM ");
        sbSql.append("BAT_STEP_INFO ");
        sbSql.append("WHERE ");
        // Both keys are required in WHERE, so only rows matching this exact TASK_ID and STEP_ID
        // pair are removed.
        sbSql.append("TASK_ID = ? AND STEP_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.deleteById(),SQL: " + sbSql.toString());

        // There is no duplicate-key branch here, so any failure, including an integrity violation,
        // surfaces as ExceptionDbSql, the only exception this method declares.
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // SQL查询准备.

            // 绑定变量赋值.
            //                TASK_ID                         任务ID
            ps.setString(1, StringUtil.rfill(taskId, 5));
            //                STEP_ID                         步骤ID
            ps.setString(2, StringUtil.rfill(stepId, 5));

            // SQL实行.
            int rows = ps.executeUpdate();

            // SQL实行--Cursor关闭.
            ps.close();

            // Returns the number of rows removed; 0 when nothing matched, which is not treated as
            // an error.
            return rows;
        } catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.deleteById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    //________________________________________________________________________
    /**
     * 批处理步骤    追加单体.
     *
     * <p>失败则抛出异常.</p>
     *
     * @param dtoBatStepInfo             将追加内容填充的 DtoBatStepInfo数据
     */
    public void insert(DtoBatStepInfo dtoBatStepInfo) throws ExceptionDbBase {
        //----------------------------------------------------------------
        // log--message--enter
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepInfo.insert(),dtoBatStepInfo: " + dtoBatStepInfo.toString());

        // dtoBatStepInfo must be non-null, since the entry log above has already called its
        // toString().
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append("BAT_STEP_INFO ");
        // TASK_ID and STEP_ID come last, matching bind indexes 10 and 11 below, the same layout as
        // updateById so both bind blocks line up index for index.
        sbSql.append("(STEP_NAME, STEP_START_TYPE, STEP_START_DAY, SUB_STEP_NUM, STEP_COMMAND, STEP_ENABLE, PRIORITY, ALLOW_SKIP, AUTO_SKIP, TASK_ID, STEP_ID) ");
        sbSql.append("VALUES");
        // Eleven placeholders, one per listed column; changing the column list means changing this
        // count and the bind indexes together.
        sbSql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.insert(),SQL: " + sbSql.toString());

        // Keys are bound with width 5 and flags with width 1, as in updateById, so a later getById
        // with the same taskId and stepId binds identical key values.
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // SQL查询准备.

            // 绑定变量赋值.
            //                    STEP_NAME                   步骤名称
            ps.setString(1, dtoBatStepInfo.getStepName());
            //                    STEP_START_TYPE             起动类型
            ps.setString(2, StringUtil.rfill(dtoBatStepInfo.getStepStartType(), 1));
            //                    STEP_START_DAY              起动日
            ps.setLong(3, dtoBatStepInfo.getStepStartDay());
            //                    SUB_STEP_NUM                子步骤号
            ps.setLong(4, dtoBatStepInfo.getSubStepNum());
            //                    STEP_COMMAND                执行命令
            ps.setString(5, dtoBatStepInfo.getStepCommand());
            //                    STEP_ENABLE                 有效
            ps.setString(6, StringUtil.rfill(dtoBatStepInfo.getStepEnable(), 1));
            //                    PRIORITY                    优先度
            ps.setLong(7, dtoBatStepInfo.getPriority());
            //                    ALLOW_SKIP                  允许跳过
            ps.setString(8, StringUtil.rfill(dtoBatStepInfo.getAllowSkip(), 1));
            //                    AUTO_SKIP                   结束失败时是否跳过
            ps.setString(9, StringUtil.rfill(dtoBatStepInfo.getAutoSkip(), 1));
            //                    TASK_ID                     任务ID
            ps.setString(10, StringUtil.rfill(dtoBatStepInfo.getTaskId(), 5));
            //                    STEP_ID                     步骤ID
            ps.setString(11, StringUtil.rfill(dtoBatStepInfo.getStepId(), 5));

            // SQL实行.
            ps.executeUpdate();

            // SQL实行--Cursor关闭.
            ps.close();

        }
        catch (SQLIntegrityConstraintViolationException e) {
            // Duplicate key.
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepInfo.insert(): Duplicate key");
            // An integrity violation from the INSERT becomes ExceptionDbDuplicateKey, letting
            // callers tell a clash apart from other SQL failures; the insert count is discarded,
            // so success is signalled only by returning normally.
            throw new ExceptionDbDuplicateKey(e);
        }
        catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.insert(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    //________________________________________________________________________
    /**
     * 批处理步骤    全件删除.
     *
     */
    public void deleteAll() throws ExceptionDbSql {
        //----------------------------------------------------------------
        // log--message--enter
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepInfo.deleteAll()");

        StringBuilder sbSql = new StringBuilder();
        // TRUNCATE TABLE has no WHERE clause: it removes the steps of every task in BAT_STEP_INFO,
        // not of one.
        sbSql.append("TRUNCATE TABLE ");
        sbSql.append("BAT_STEP_INFO");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.deleteAll(),SQL: " + sbSql.toString());

        // The count from executeUpdate is discarded; callers learn only success or ExceptionDbSql.
        try {
            // SQL查询准备.
            PreparedStatement ps = connection.prepareStatement(sbSql.toString());

            // SQL实行.
            ps.executeUpdate();

            // SQL实行--Cursor关闭.
            ps.close();

        } catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.deleteAll(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    //________________________________________________________________________
    /**
     * TASK_ID下属所有的可用步骤列表
     *
     * <p>取出指定TASK_ID下，所有可用步骤(STEP_ENABLE = 'Y').</p>
     *
     * @param taskId                                    任务ID
     * @return  读出的DtoBatStepInfo结果  | 空列表--if there is no any step
     */
    public List<DtoBatStepInfo> getStepsByTask(String taskId) throws ExceptionDbSql {
        //----------------------------------------------------------------
        // log--message--enter
        StringBuilder sbLogForIn = new StringBuilder();
        // A null taskId throws NullPointerException here; no stepId is taken because every enabled
        // step of the task is returned.
        sbLogForIn.append("Enter DbsBatStepInfo.getStepsByTask(");
        sbLogForIn.append("taskId=[" + taskId.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

        // Sql文準備.
        StringBuilder sbSql = new StringBuilder();
        // These lower-case identifiers name the same columns as the upper-case ones elsewhere, and
        // JDBC matches column labels in getString and getLong without regard to case.
        sbSql.append("select ");
        sbSql.append("task_id, ");
        sbSql.append("step_id, ");
        sbSql.append("step_name, ");
        sbSql.append("step_start_type, ");
        sbSql.append("step_start_day, ");
        sbSql.append("sub_step_num, ");
        sbSql.append("step_command, ");
        sbSql.append("step_enable, ");
        sbSql.append("priority, ");
        sbSql.append("allow_skip, ");
        sbSql.append("auto_skip ");
        sbSql.append("from ");
        sbSql.append("bat_step_info ");
        sbSql.append("where ");
        // Only rows whose step_enable equals the literal 'Y' are returned; any other value,
        // including NULL, leaves the step out.
        sbSql.append("step_enable = 'Y' and ");
        // There is no ORDER BY, so the database decides the order of the list; a caller needing
        // steps in priority or id order must sort them itself.
        sbSql.append("task_id = ? ");
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.getStepsByTask(),SQL: " + sbSql.toString());

        try {
            // SQL查询准备.
            PreparedStatement ps = connection.prepareStatement(sbSql.toString());

            // 绑定变量赋值.
            //                  TASK_ID                         任务ID
            ps.setString(1, StringUtil.rfill(taskId, 5));

            // SQL实行--Cursor开放.
            ResultSet rs = ps.executeQuery();

            // Starting from an empty list means an unknown taskId, or a task with no enabled
            // steps, yields an empty list rather than null.
            List<DtoBatStepInfo> dtoBatStepInfoList = new ArrayList<DtoBatStepInfo>();
            // 读取一个返回值.
            while (rs.next()) {
                // 栏位赋值.
                DtoBatStepInfo dtoBatStepInfo = new DtoBatStepInfo();

                //                  task_id                 任务ID
                dtoBatStepInfo.setTaskId(rs.getString("task_id"));
                //             step_id                 步骤ID
                dtoBatStepInfo.setStepId(rs.getString("step_id"));
                //             step_name               步骤名称
                dtoBatStepInfo.setStepName(rs.getString("step_name"));
                //             step_start_type         起动类型
                dtoBatStepInfo.setStepStartType(rs.getString("step_start_type"));
                //             step_start_day          起动日
                dtoBatStepInfo.setStepStartDay(rs.getLong("step_start_day"));
                //             sub_step_num            子步骤号
                dtoBatStepInfo.setSubStepNum(rs.getLong("sub_step_num"));
                //             step_command            执行命令
                dtoBatStepInfo.setStepCommand(rs.getString("step_command"));
                //             step_enable             有效
                dtoBatStepInfo.setStepEnable(rs.getString("step_enable"));
                //             priority                优先度
                dtoBatStepInfo.setPriority(rs.getLong("priority"));
                //             allow_skip              允许跳过
                dtoBatStepInfo.setAllowSkip(rs.getString("allow_skip"));
                //             auto_skip               结束失败时是否跳过
                dtoBatStepInfo.setAutoSkip(rs.getString("auto_skip"));
                // Each row gets a fresh DtoBatStepInfo, so list entries never share an instance.
                dtoBatStepInfoList.add(dtoBatStepInfo);
            }
            // All rows are already in memory before the cursor closes; GetStepsByTaskReader runs
            // the same query but hands rows out one at a time.
            rs.close();
            ps.close();

            return dtoBatStepInfoList;
        } catch (java.sql.SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.getStepsByTask(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    /**
     * TASK_ID下属所有的可用步骤列表
     *
     * <p>取出指定TASK_ID下，所有可用步骤(STEP_ENABLE = 'Y').</p>
     *
     */
    public static class GetStepsByTaskReader extends DbsReader<DtoBatStepInfo> {
        /**
         * Being a static nested class it has no outer instance, so the connection is passed in
         * rather than taken from DbsBatStepInfoBase; its SQL repeats getStepsByTask and the two
         * must be kept identical to return the same steps.
         */
        public GetStepsByTaskReader(Connection connection, String taskId) throws ExceptionDbSql {
            // ps, rs and data are not declared here, so they are fields inherited from DbsReader,
            // filled in after super() returns.
            super();
            //----------------------------------------------------------------
            // log--message--enter
            StringBuilder sbLogForIn = new StringBuilder();
            sbLogForIn.append("Enter DbsBatStepInfo.GetStepsByTaskReader.GetStepsByTaskReader(");
            // A null taskId fails here with NullPointerException before any statement exists, so
            // nothing needs closing on that path.
            sbLogForIn.append("taskId=[" + taskId.toString() + "]");
            sbLogForIn.append(")");
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

            // Sql文準備.
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("select ");
            sbSql.append("task_id, ");
            sbSql.append("step_id, ");
            sbSql.append("step_name, ");
            sbSql.append("step_start_type, ");
            sbSql.append("step_start_day, ");
            sbSql.append("sub_step_num, ");
            sbSql.append("step_command, ");
            sbSql.append("step_enable, ");
            sbSql.append("priority, ");
            sbSql.append("allow_skip, ");
            sbSql.append("auto_skip ");
            sbSql.append("from ");
            sbSql.append("bat_step_info ");
            sbSql.append("where ");
            // Same filter as getStepsByTask: one task, step_enable equal to 'Y', no ORDER BY.
            sbSql.append("step_enable = 'Y' and ");
            sbSql.append("task_id = ? ");
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.GetStepsByTaskReader.GetStepsByTaskReader(),SQL: " + sbSql.toString());

            // On success the constructor returns with ps and rs both open, and rows are then
            // pulled from rs through read().
            try {
                // SQL查询准备.
                ps = connection.prepareStatement(sbSql.toString());

                // 绑定变量赋值.
                //                  TASK_ID                         任务ID
                ps.setString(1, StringUtil.rfill(taskId, 5));

                // SQL实行--Cursor开放.
                rs = ps.executeQuery();
            } catch (java.sql.SQLException e) {
                LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.GetStepsByTaskReader.GetStepsByTaskReader(): ", e);
                // No reader reaches the caller, so the statement is closed here.
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (java.sql.SQLException closeException) {
                        // A failure while closing is attached to the original exception as
                        // suppressed, so the first failure remains the one reported.
                        e.addSuppressed(closeException);
                    }
                }
                // rs is assigned only by the last statement of the try, so on this path this
                // constructor never stored a result set and only ps needed closing.
                throw new ExceptionDbSql(e);
            }
        }

        /**
         * Moving to the next row is left to DbsReader.read(); this override only maps the current
         * row of rs into data when that call returns true.
         */
        @Override
        public boolean read() throws ExceptionDbSql {
            //----------------------------------------------------------------
            // log--message--enter
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepInfo.GetStepsByTaskReader.read()");

            // 读取一个返回值.
            boolean result = super.read();

            // data is cleared first so that after a false result a caller never sees the previous
            // row's DTO.
            data = null;
            if (result) {
                // 栏位赋值.
                DtoBatStepInfo dtoBatStepInfo = new DtoBatStepInfo();

                // Columns are read from the row that super.read() just positioned; if any getter
                // throws, data stays null because it is only assigned after every column is
                // mapped.
                try {
                    //             task_id                 任务ID
                    dtoBatStepInfo.setTaskId(rs.getString("task_id"));
                    //             step_id                 步骤ID
                    dtoBatStepInfo.setStepId(rs.getString("step_id"));
                    //             step_name               步骤名称
                    dtoBatStepInfo.setStepName(rs.getString("step_name"));
                    //             step_start_type         起动类型
                    dtoBatStepInfo.setStepStartType(rs.getString("step_start_type"));
                    //             step_start_day          起动日
                    dtoBatStepInfo.setStepStartDay(rs.getLong("step_start_day"));
                    //             sub_step_num            子步骤号
                    dtoBatStepInfo.setSubStepNum(rs.getLong("sub_step_num"));
                    //             step_command            执行命令
                    dtoBatStepInfo.setStepCommand(rs.getString("step_command"));
                    //             step_enable             有效
                    dtoBatStepInfo.setStepEnable(rs.getString("step_enable"));
                    //             priority                优先度
                    dtoBatStepInfo.setPriority(rs.getLong("priority"));
                    //             allow_skip              允许跳过
                    dtoBatStepInfo.setAllowSkip(rs.getString("allow_skip"));
                    //             auto_skip               结束失败时是否跳过
                    dtoBatStepInfo.setAutoSkip(rs.getString("auto_skip"));
                } catch (SQLException e) {
                    LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepInfo.GetStepsByTaskReader.read(): ", e);
                    // Mapping failures are logged and wrapped in ExceptionDbSql, like SQL errors
                    // in the outer class's methods.
                    throw new ExceptionDbSql(e);
                }

                //----------------------------------------------------------------
                // log--message--info
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepInfo.GetStepsByTaskReader.read(),dtoBatStepInfo: " + dtoBatStepInfo.toString());

                // data is published only once the DTO is complete.
                data = dtoBatStepInfo;
            }

            // true means data holds the just-mapped row; false means data is null.
            return result;
        }
    }

}
