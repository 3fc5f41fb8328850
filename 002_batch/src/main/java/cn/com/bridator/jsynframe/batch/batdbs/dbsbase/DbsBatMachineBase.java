/*
 * Reads and writes rows of the BAT_MACHINE table over the JDBC connection kept by the DbsBase
 * parent, using MACHINE_ID as the key and MACHINE_TYPE as a secondary filter. Each method logs its
 * input and SQL at verbose level, builds the SQL with a StringBuilder, binds values on a
 * PreparedStatement, and copies columns into a DtoBatMachine. SQLException is logged and rethrown
 * as ExceptionDbSql, except that integrity violations in update and insert become
 * ExceptionDbDuplicateKey. No method here commits or rolls back, so transaction boundaries,
 * including how long the FOR UPDATE lock lasts, belong to whoever owns the connection.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatMachine;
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
 * 机器状态表数据库处理类
 *
 */
public abstract class DbsBatMachineBase extends DbsBase {
    /**
     * 构造函数
     *
     * @param connection: 数据库连接
     */
    public DbsBatMachineBase(final Connection connection) {
        // The connection handed to the parent is the inherited connection field that every method
        // below prepares its statements on, and the nested reader is given its own connection
        // explicitly.
        super(connection);
    }

    /**
     * 使用主键找到记录
     *
     * @param machineId: 机器ID
     * @return: 机器状态表数据传输对象
     * @throws ExceptionDbSql: 数据库操作异常
     */
    public DtoBatMachine getById(final Long machineId) throws ExceptionDbBase {
        //日志
        final StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatMachine.getById(");
        // A null machineId fails here with a NullPointerException from toString(), before any SQL
        // is built or run.
        sbLogForPk.append("machineId=[" + machineId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       sbLogForPk.toString());

        //拼写查询语句
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        // Columns are later read by label, not by position, so the order of this column list can
        // change without touching the mapping code.
        sbSql.append("MACHINE_TYPE, PID, MACHINE_NOW, MACHINE_ID ");
        sbSql.append("FROM ");
        sbSql.append("BAT_MACHINE ");
        sbSql.append("WHERE ");
        sbSql.append("MACHINE_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "DbsBatMachine.getById(),SQL: " + sbSql.toString());

        //查询
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setLong(1, machineId);
            // The result set is not a try-with-resources resource, but closing the statement also
            // closes its result set under JDBC rules, which covers the early null return below.
            final ResultSet rs = ps.executeQuery();

            //判断找到否，没有找到返回null
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS,
                               LogManager.Type.VERBOSE,
                               "DbsBatMachine.getById(): No data found");
                return null;
            }

            //取dto
            final DtoBatMachine dtoBatMachine = new DtoBatMachine();
            dtoBatMachine.setMachineId(rs.getLong("MACHINE_ID"));
            dtoBatMachine.setMachineType(rs.getString("MACHINE_TYPE"));
            // JDBC getLong returns 0 for a SQL NULL, so a row with no PID gives pid 0, while
            // getTimestamp returns null for a NULL MACHINE_NOW.
            dtoBatMachine.setPid(rs.getLong("PID"));
            dtoBatMachine.setMachineNow(rs.getTimestamp("MACHINE_NOW"));
            // The explicit closes happen before logging the DTO; the try-with-resources close that
            // follows on the statement is a no-op on an already closed statement.
            rs.close();
            ps.close();

            //记日志，返回dto
            LogManager.log(LogManager.CATEGORY_DBS,
                           LogManager.Type.VERBOSE,
                           "DbsBatMachine.getById(),dtoBatMachine: " + dtoBatMachine.toString());
            return dtoBatMachine;
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           "DbsBatMachine.getById(): ",
                           except);
            // Every SQL failure, including one from prepareStatement, surfaces to callers only as
            // ExceptionDbSql, with the original SQLException wrapped and logged first.
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 使用主键找到记录,同时加锁
     *
     * @param machineId: 机器ID
     * @return: 机器状态表数据传输对象
     * @throws ExceptionDbBase: 数据库操作异常
     */
    public DtoBatMachine getByIdWithLock(final Long machineId) throws ExceptionDbBase {
        //日志
        final StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatMachine.getByIdWithLock(");
        sbLogForPk.append("machineId=[" + machineId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       sbLogForPk.toString());

        //拼写查询语句
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("MACHINE_TYPE, PID, MACHINE_NOW, MACHINE_ID ");
        sbSql.append("FROM ");
        sbSql.append("BAT_MACHINE ");
        sbSql.append("WHERE ");
        sbSql.append("MACHINE_ID = ? ");
        // FOR UPDATE makes the database lock the matched row for the current transaction, so other
        // sessions that try to lock or update the same MACHINE_ID wait until this connection
        // commits or rolls back.
        sbSql.append("FOR UPDATE");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "DbsBatMachine.getByIdWithLock(),SQL: " + sbSql.toString());

        //查询
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // The boxed Long is unboxed for setLong, so a null id would already have failed in the
            // log statement above.
            ps.setLong(1, machineId);
            final ResultSet rs = ps.executeQuery();

            //判断找到否，没有找到返回null
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS,
                               LogManager.Type.VERBOSE,
                               "DbsBatMachine.getByIdWithLock(): No data found");
                // With no matching row there is nothing to lock, and the caller gets null just as
                // with getById.
                return null;
            }

            //取dto
            final DtoBatMachine dtoBatMachine = new DtoBatMachine();
            dtoBatMachine.setMachineId(rs.getLong("MACHINE_ID"));
            dtoBatMachine.setMachineType(rs.getString("MACHINE_TYPE"));
            dtoBatMachine.setPid(rs.getLong("PID"));
            dtoBatMachine.setMachineNow(rs.getTimestamp("MACHINE_NOW"));
            rs.close();
            ps.close();

            //记日志，返回dto
            LogManager.log(LogManager.CATEGORY_DBS,
                           LogManager.Type.VERBOSE,
                           "DbsBatMachine.getByIdWithLock(),dtoBatMachine: " + dtoBatMachine.toString());
            return dtoBatMachine;
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           "DbsBatMachine.getByIdWithLock(): ",
                           except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 使用主键找到记录,同时不加锁
     *
     * @param machineId: 机器ID
     * @return: 机器状态表数据传输对象
     * @throws ExceptionDbBase: 数据库操作异常
     */
    public DtoBatMachine getByIdWithNoLock(final Long machineId) throws ExceptionDbBase {
        //日志
        final StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatMachine.getByIdWithNoLock(");
        sbLogForPk.append("machineId=[" + machineId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       sbLogForPk.toString());

        //拼写查询语句
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("MACHINE_TYPE, PID, MACHINE_NOW, MACHINE_ID ");
        sbSql.append("FROM ");
        sbSql.append("BAT_MACHINE ");
        sbSql.append("WHERE ");
        // Runs the same plain SELECT as getById, with no locking clause, so the returned values
        // may change underneath the caller once the statement finishes.
        sbSql.append("MACHINE_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "DbsBatMachine.getByIdWithNoLock(),SQL: " + sbSql.toString());

        //查询
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setLong(1, machineId);
            final ResultSet rs = ps.executeQuery();

            //判断找到否，没有找到返回null
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS,
                               LogManager.Type.VERBOSE,
                               "DbsBatMachine.getByIdWithNoLock(): No data found");
                return null;
            }

            //取dto
            final DtoBatMachine dtoBatMachine = new DtoBatMachine();
            dtoBatMachine.setMachineId(rs.getLong("MACHINE_ID"));
            dtoBatMachine.setMachineType(rs.getString("MACHINE_TYPE"));
            dtoBatMachine.setPid(rs.getLong("PID"));
            dtoBatMachine.setMachineNow(rs.getTimestamp("MACHINE_NOW"));
            rs.close();
            ps.close();

            //记日志，返回dto
            LogManager.log(LogManager.CATEGORY_DBS,
                           LogManager.Type.VERBOSE,
                           "DbsBatMachine.getByIdWithNoLock(),dtoBatMachine: " + dtoBatMachine.toString());
            return dtoBatMachine;
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           "DbsBatMachine.getByIdWithNoLock(): ",
                           except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 使用主键更新
     *
     * @param dtoBatMachine: 机器状态表数据传输对象
     * @return: 更新的记录笔数
     * @throws ExceptionDbDuplicateKey: 主键或唯一键重复异常
     * @throws ExceptionDbSql         : 数据库操作异常
     */
    public int updateById(final DtoBatMachine dtoBatMachine) throws ExceptionDbBase {
        //日志
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "Enter DbsBatMachine.updateById(),dtoBatMachine: " + dtoBatMachine.toString());

        //拼写更新语句
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append("UPDATE ");
        sbSql.append("BAT_MACHINE ");
        // MACHINE_ID appears only in the WHERE clause, so this method can never change a row's
        // key; every other column is overwritten from the DTO, which must therefore be fully
        // filled, for example by reading it first with getByIdWithLock.
        sbSql.append("SET MACHINE_TYPE = ?, PID = ?, MACHINE_NOW = ? ");
        sbSql.append("WHERE ");
        sbSql.append("MACHINE_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "DbsBatMachine.updateById(),SQL: " + sbSql.toString());

        //更新
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // Machine type is passed through StringUtil.rfill with width 1 here, in insert and in
            // the type lookups, so stored values and search values get the same treatment.
            ps.setString(1, StringUtil.rfill(dtoBatMachine.getMachineType(), 1));
            ps.setLong(2, dtoBatMachine.getPid());
            ps.setTimestamp(3, dtoBatMachine.getMachineNow());
            // Parameter 4 binds the WHERE placeholder; parameters 1 to 3 follow the SET clause
            // order of MACHINE_TYPE, PID, MACHINE_NOW.
            ps.setLong(4, dtoBatMachine.getMachineId());
            // Because the WHERE clause matches on the key, the count is 1 when the row exists and
            // 0 when it does not, and a missing row does not raise an exception.
            final int rows = ps.executeUpdate();
            ps.close();

            //返回结果
            return rows;
        } catch (SQLIntegrityConstraintViolationException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           LogManager.Type.ERROR,
                           "DbsBatMachine.updateById(): Duplicate key");
            throw new ExceptionDbDuplicateKey(except);
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           "DbsBatMachine.updateById(): ",
                           except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 根据主键删除记录
     *
     * @param machineId: 机器ID
     * @return: 删除的记录笔数
     * @throws ExceptionDbSql: 数据库操作异常
     */
    public int deleteById(final Long machineId) throws ExceptionDbSql {
        //记录日志
        final StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatMachine.deleteById(");
        sbLogForPk.append("machineId=[" + machineId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       sbLogForPk.toString());

        //拼写删除sql
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append("DELETE FROM ");
        sbSql.append("BAT_MACHINE ");
        sbSql.append("WHERE ");
        sbSql.append("MACHINE_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "DbsBatMachine.deleteById(),SQL: " + sbSql.toString());

        //执行删除动作
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // The boxed id is unboxed here, and a null id would already have failed while building
            // the log message.
            ps.setLong(1, machineId);
            // Returns 0 when no row has this id, so callers that need the delete to have happened
            // must test the count themselves.
            final int rows = ps.executeUpdate();
            ps.close();

            //返回结果
            return rows;
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           "DbsBatMachine.deleteById(): ",
                           except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 插入记录
     *
     * @param dtoBatMachine: 机器状态表数据传输对象
     * @throws ExceptionDbDuplicateKey: 主键或唯一键重复异常
     * @throws ExceptionDbSql         : 数据库操作异常
     */
    public void insert(final DtoBatMachine dtoBatMachine) throws ExceptionDbBase {
        //日志
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "Enter DbsBatMachine.insert(),dtoBatMachine: " + dtoBatMachine.toString());

        //拼写插入语句
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append("BAT_MACHINE ");
        // The column list order fixes the placeholder order below: 1 MACHINE_TYPE, 2 PID, 3
        // MACHINE_NOW, 4 MACHINE_ID.
        sbSql.append("(MACHINE_TYPE, PID, MACHINE_NOW, MACHINE_ID) ");
        sbSql.append("VALUES");
        sbSql.append("(?, ?, ?, ?)");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "DbsBatMachine.insert(),SQL: " + sbSql.toString());

        //插入
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setString(1, StringUtil.rfill(dtoBatMachine.getMachineType(), 1));
            ps.setLong(2, dtoBatMachine.getPid());
            ps.setTimestamp(3, dtoBatMachine.getMachineNow());
            ps.setLong(4, dtoBatMachine.getMachineId());
            // The update count is ignored; a normal return means the row was written, and an
            // existing MACHINE_ID is reported through the integrity-violation catch below.
            ps.executeUpdate();
            ps.close();
        } catch (SQLIntegrityConstraintViolationException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           LogManager.Type.ERROR,
                           "DbsBatMachine.insert(): Duplicate key");
            throw new ExceptionDbDuplicateKey(except);
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           "DbsBatMachine.insert(): ",
                           except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 删除全部数据
     *
     * @throws ExceptionDbSql: 数据库操作异常
     */
    public void deleteAll() throws ExceptionDbSql {
        //记录日志
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "Enter DbsBatMachine.deleteAll()");

        //拼写删除sql
        final StringBuilder sbSql = new StringBuilder();
        // TRUNCATE carries no WHERE clause and takes no parameters, so every row of BAT_MACHINE is
        // removed regardless of machine type.
        sbSql.append("TRUNCATE TABLE ");
        sbSql.append("BAT_MACHINE");
        LogManager.log(LogManager.CATEGORY_DBS,
                       LogManager.Type.VERBOSE,
                       "DbsBatMachine.deleteAll(),SQL: " + sbSql.toString());

        //执行删除动作
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // executeUpdate is used only to run the statement, and its returned count is
            // discarded.
            ps.executeUpdate();
            ps.close();
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                           "DbsBatMachine.deleteAll(): ",
                           except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 按机器类型取得机器pid和系统时间数据
     *
     * @param machineType: 机器类型
     * @return: 机器状态表数据传输对象，没有找到时为null
     * @throws ExceptionDbSql: 数据库操作异常
     */
    public DtoBatMachine getByType(final String machineType) throws ExceptionDbSql {
        //日志
        final StringBuilder sbLogForIn = new StringBuilder();
        sbLogForIn.append("Enter DbsBatMachine.getByType(");
        // A null machineType fails here with a NullPointerException before the query runs, in this
        // method, getAllByType and the reader alike.
        sbLogForIn.append("machineType=[" + machineType.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,
                LogManager.Type.VERBOSE,
                sbLogForIn.toString());

        //拼写按索引查询
        final StringBuilder sbSql;
        sbSql = new StringBuilder();
        sbSql.append("select ");
        sbSql.append("machine_id, ");
        sbSql.append("pid, ");
        sbSql.append("machine_now ");
        sbSql.append("from ");
        sbSql.append("bat_machine ");
        sbSql.append("where ");
        // Identifiers are unquoted and lower-case here, which SQL treats the same as the
        // upper-case names used elsewhere; the upper-case labels in the getters below still match
        // because JDBC label lookup ignores case.
        sbSql.append("machine_type = ? ");
        LogManager.log(LogManager.CATEGORY_DBS,
                LogManager.Type.VERBOSE,
                "DbsBatMachine.getByType(),SQL: " + sbSql.toString());

        //按索引查询
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            // Binds the type after the same StringUtil.rfill width-1 step used on insert and
            // update, so a lookup matches the form in which types were stored.
            ps.setString(1, StringUtil.rfill(machineType, 1));
            final ResultSet rs = ps.executeQuery();

            //判断找到否，没有找到返回null
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS,
                        LogManager.Type.VERBOSE,
                        "DbsBatMachine.getByType(): No data found");
                return null;
            }

            //取结果
            final DtoBatMachine dtoBatMachine = new DtoBatMachine();
            // MACHINE_TYPE is not selected, so the returned DTO carries only id, pid and time, and
            // its machine type is not set by this method.
            dtoBatMachine.setMachineId(rs.getLong("MACHINE_ID"));
            dtoBatMachine.setPid(rs.getLong("PID"));
            dtoBatMachine.setMachineNow(rs.getTimestamp("MACHINE_NOW"));
            rs.close();
            ps.close();

            //记日志，返回结果
            LogManager.log(LogManager.CATEGORY_DBS,
                    LogManager.Type.VERBOSE,
                    "DbsBatMachine.getByType(),dtoBatMachine: " + dtoBatMachine.toString());
            return dtoBatMachine;
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                    "DbsBatMachine.getByType(): ",
                    except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 按机器类型取得所有符合条件的数据组
     * @param machineType   机器类型
     * @return 机器状态表数据传输对象列表
     * @throws ExceptionDbSql 数据库操作异常
     */
    public List<DtoBatMachine> getAllByType(final String machineType) throws ExceptionDbSql {
        //日志
        final StringBuilder sbLogForIn = new StringBuilder();
        sbLogForIn.append("Enter DbsBatMachine.getAllByType(");
        sbLogForIn.append("machineType=[" + machineType.toString() + "]");
        sbLogForIn.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,
                LogManager.Type.VERBOSE,
                sbLogForIn.toString());

        //拼写按索引查询
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append("select ");
        sbSql.append("machine_id, ");
        sbSql.append("pid, ");
        sbSql.append("machine_now ");
        sbSql.append("from ");
        sbSql.append("bat_machine ");
        sbSql.append("where ");
        sbSql.append("machine_type = ? ");
        LogManager.log(LogManager.CATEGORY_DBS,
                LogManager.Type.VERBOSE,
                "DbsBatMachine.getAllByType(),SQL: " + sbSql.toString());

        //按索引查询
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setString(1, StringUtil.rfill(machineType, 1));
            final ResultSet rs = ps.executeQuery();
            // Built before iterating, so no matching rows gives an empty list rather than null,
            // unlike getByType.
            final List<DtoBatMachine> dtoBatMachineList = new ArrayList<DtoBatMachine>();

            //按行处理返回值
            while (rs.next()) {
                final DtoBatMachine dtoBatMachine = new DtoBatMachine();
                dtoBatMachine.setMachineId(rs.getLong("MACHINE_ID"));
                dtoBatMachine.setPid(rs.getLong("PID"));
                dtoBatMachine.setMachineNow(rs.getTimestamp("MACHINE_NOW"));
                dtoBatMachineList.add(dtoBatMachine);
            }

            //返回结果
            rs.close();
            ps.close();
            return dtoBatMachineList;
        } catch (SQLException except) {
            LogManager.log(LogManager.CATEGORY_DBS,
                    "DbsBatMachine.getAllByType(): ",
                    except);
            throw new ExceptionDbSql(except);
        }
    }

    /**
     * 数据读取器
     *
     */
    public static class GetAllByTypeReader extends DbsReader<DtoBatMachine> {
        /**
         * 构造函数
         *
         * @param connection  : 数据库连接
         * @param machineType : 机器类型
         * @throws ExceptionDbSql : 数据库操作异常
         */
        public GetAllByTypeReader(final Connection connection,
                                  final String machineType) throws ExceptionDbSql {
            //记日志
            final StringBuilder sbLogForIn = new StringBuilder();
            sbLogForIn.append("Enter DbsBatMachine.GetAllByTypeReader.GetAllByTypeReader(");
            sbLogForIn.append("machineType=[" + machineType.toString() + "]");
            sbLogForIn.append(")");
            LogManager.log(LogManager.CATEGORY_DBS,
                    LogManager.Type.VERBOSE,
                    sbLogForIn.toString());

            //拼写按索引查询
            final StringBuilder sbSql;
            sbSql = new StringBuilder();
            sbSql.append("select ");
            sbSql.append("machine_id, ");
            sbSql.append("pid, ");
            sbSql.append("machine_now ");
            sbSql.append("from ");
            sbSql.append("bat_machine ");
            sbSql.append("where ");
            sbSql.append("machine_type = ? ");
            LogManager.log(LogManager.CATEGORY_DBS,
                    LogManager.Type.VERBOSE,
                    "DbsBatMachine.GetAllByTypeReader.GetAllByTypeReader(),SQL: " + sbSql.toString());

            //按索引查询
            try {
                // The statement and result set go into fields inherited from DbsReader instead of
                // a try-with-resources block, because they must stay open after the constructor
                // returns for read() to step through rows; nothing in this class closes them.
                ps = connection.prepareStatement(sbSql.toString());
                ps.setString(1, StringUtil.rfill(machineType, 1));
                rs = ps.executeQuery();
            } catch (SQLException except) {
                LogManager.log(LogManager.CATEGORY_DBS,
                        "DbsBatMachine.GetAllByTypeReader.GetAllByTypeReader(): ",
                        except);
                throw new ExceptionDbSql(except);
            }
        }

        /**
         * The caller is expected to call read() repeatedly; each true result leaves the current
         * row's DTO in data, and false means no further row.
         */
        @Override
        public boolean read() throws ExceptionDbSql {
            LogManager.log(LogManager.CATEGORY_DBS,
                    LogManager.Type.VERBOSE,
                    "Enter DbsBatMachine.GetAllByTypeReader.read()");
            // The parent's read decides whether a current row exists, and the columns below are
            // read only when it reports one.
            final boolean result = super.read();

            //按行处理返回值
            data = null;
            // data has just been cleared, so after the last row it is null and not the previous
            // row's DTO.
            if (result) {
                //取当前行
                final DtoBatMachine dtoBatMachine = new DtoBatMachine();
                try {
                    dtoBatMachine.setMachineId(rs.getLong("MACHINE_ID"));
                    dtoBatMachine.setPid(rs.getLong("PID"));
                    dtoBatMachine.setMachineNow(rs.getTimestamp("MACHINE_NOW"));
                } catch (SQLException except) {
                    LogManager.log(LogManager.CATEGORY_DBS,
                            "DbsBatMachine.GetAllByTypeReader.read(): ",
                            except);
                    // A failure reading a row's columns stops iteration with ExceptionDbSql, and
                    // data stays null for that call.
                    throw new ExceptionDbSql(except);
                }

                //记日志，返回当前行
                LogManager.log(LogManager.CATEGORY_DBS,
                        LogManager.Type.VERBOSE,
                        "DbsBatMachine.GetAllByTypeReader.read(),dtoBatMachine: " + dtoBatMachine.toString());
                // Only a fully mapped row is published in data, after all three columns have been
                // read successfully.
                data = dtoBatMachine;
            }

            // Returns the parent's row flag unchanged, so loop termination follows the underlying
            // cursor exactly.
            return result;
        }
    }
}
