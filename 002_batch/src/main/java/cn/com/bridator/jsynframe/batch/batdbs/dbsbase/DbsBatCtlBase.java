/*
 * Reads, writes and removes rows of the BAT_CTL table (BAT_DATE, RUNTIME_ID, ID) over a JDBC
 * connection. Each method builds its SQL in a StringBuilder, logs its entry and the SQL text at
 * VERBOSE level, binds values by position, runs the statement and maps the result into a DtoBatCtl
 * or a row count. Every SQLException is logged and rethrown as ExceptionDbSql, except in insert
 * and updateById, which turn integrity constraint violations into ExceptionDbDuplicateKey. No
 * method commits or rolls back, so transaction boundaries, including how long the FOR UPDATE lock
 * of getByIdWithLock is held, belong to the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatCtl;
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
 * Declared abstract, so it is used through a subclass; the inherited connection field is the only
 * state the methods share.
 */
abstract public class DbsBatCtlBase extends DbsBase {

    /**
     * The connection goes to DbsBase, and every method below prepares its statements on the
     * inherited connection field.
     */
    public DbsBatCtlBase(Connection conn) {
        super(conn);
    }

    /**
     * BAT_DATE | RUNTIME_ID | ID.
     *
     * @param id id
     * @return DtoBatCtl
     * @throws ExceptionDbBase ExceptionDbBase
     */
    public DtoBatCtl getById(Long id) throws ExceptionDbBase {

        {
            StringBuilder sbLogForPk = new StringBuilder();
            sbLogForPk.append("Enter DbsBatCtl.getById(");
            // id.toString() throws NullPointerException for a null id, so a null key fails here
            // before any SQL is built; the same holds in the other methods that take an id.
            sbLogForPk.append("id=[" + id.toString() + "]");
            sbLogForPk.append(")");
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("BAT_DATE, ");
        sbSql.append("RUNTIME_ID, ");
        sbSql.append("ID ");
        sbSql.append("FROM ");
        sbSql.append("BAT_CTL ");
        sbSql.append("WHERE ");
        // The query filters on ID alone, and at most the first returned row is read into the
        // result.
        sbSql.append("ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getById()," + "SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            ps.setLong(1, id);

            ResultSet rs = ps.executeQuery();

            // An empty result gives null rather than an exception, so callers must test for null;
            // the explicit closes sit inside try-with-resources, and closing an already closed
            // JDBC statement has no effect.
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getById(): No data found");
                rs.close();
                ps.close();
                return null;
            }

            DtoBatCtl dtoBatCtl = new DtoBatCtl();

            // getLong yields 0 when the column is SQL NULL, so a NULL RUNTIME_ID reads back as 0,
            // while getString gives null for a NULL BAT_DATE.
            dtoBatCtl.setId(rs.getLong("ID"));
            dtoBatCtl.setBatDate(rs.getString("BAT_DATE"));
            dtoBatCtl.setRuntimeId(rs.getLong("RUNTIME_ID"));

            rs.close();
            ps.close();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getById()," + "dtoBatCtl: " + dtoBatCtl.toString());

            return dtoBatCtl;
        } catch (SQLException e) {
            // The cause is logged here and wrapped, so callers see only ExceptionDbSql and never
            // the raw SQLException.
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCtl.getById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * BAT_DATE | RUNTIME_ID | ID with lock.
     *
     * @param id id
     * @return DtoBatCtl
     * @throws ExceptionDbBase ExceptionDbBase
     */
    public DtoBatCtl getByIdWithLock(Long id) throws ExceptionDbBase {

        {
            StringBuilder sbLogForPk = new StringBuilder();
            sbLogForPk.append("Enter DbsBatCtl.getByIdWithLock(");
            sbLogForPk.append("id=[" + id.toString() + "]");
            sbLogForPk.append(")");
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("BAT_DATE, ");
        sbSql.append("RUNTIME_ID, ");
        sbSql.append("ID ");
        sbSql.append("FROM ");
        sbSql.append("BAT_CTL ");
        sbSql.append("WHERE ");
        sbSql.append("ID = ? ");
        // FOR UPDATE locks the selected row against other writers until the current transaction
        // ends; with auto-commit on, that end comes as soon as the statement completes, so the
        // lock only guards a read-then-update sequence run in one transaction.
        sbSql.append("FOR UPDATE");

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getByIdWithLock()," + "SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            ps.setLong(1, id);

            ResultSet rs = ps.executeQuery();

            // Same rule as getById for a missing row: null is returned and nothing is mapped.
            if (rs.next() == false) {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getByIdWithLock(): No data found");
                rs.close();
                ps.close();
                return null;
            }

            DtoBatCtl dtoBatCtl = new DtoBatCtl();

            dtoBatCtl.setId(rs.getLong("ID"));
            dtoBatCtl.setBatDate(rs.getString("BAT_DATE"));
            dtoBatCtl.setRuntimeId(rs.getLong("RUNTIME_ID"));

            rs.close();
            ps.close();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getByIdWithLock()," + "dtoBatCtl: " + dtoBatCtl.toString());

            return dtoBatCtl;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCtl.getByIdWithLock(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * BAT_DATE | RUNTIME_ID | ID with no lock.
     *
     * @param id id
     * @return DtoBatCtl
     * @throws ExceptionDbBase ExceptionDbBase
     */
    public DtoBatCtl getByIdWithNoLock(Long id) throws ExceptionDbBase {

        {
            StringBuilder sbLogForPk = new StringBuilder();
            sbLogForPk.append("Enter DbsBatCtl.getByIdWithNoLock(");
            sbLogForPk.append("id=[" + id.toString() + "]");
            sbLogForPk.append(")");
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("BAT_DATE, ");
        sbSql.append("RUNTIME_ID, ");
        sbSql.append("ID ");
        sbSql.append("FROM ");
        sbSql.append("BAT_CTL ");
        sbSql.append("WHERE ");
        // Same SQL as getById with no locking clause, so the read follows the connection's
        // isolation level.
        sbSql.append("ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getByIdWithNoLock()," + "SQL: " + sbSql.toString());

        try {

            PreparedStatement ps;

            // Prepared outside try-with-resources, so closing this statement depends on the
            // explicit close calls below.
            ps = connection.prepareStatement(sbSql.toString());

            ps.setLong(1, id);

            ResultSet rs = ps.executeQuery();

            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getByIdWithNoLock(): No data found");
                rs.close();
                ps.close();
                return null;
            }

            DtoBatCtl dtoBatCtl = new DtoBatCtl();

            dtoBatCtl.setId(rs.getLong("ID"));
            dtoBatCtl.setBatDate(rs.getString("BAT_DATE"));
            dtoBatCtl.setRuntimeId(rs.getLong("RUNTIME_ID"));

            rs.close();
            ps.close();

            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.getByIdWithNoLock()," + "dtoBatCtl: " + dtoBatCtl.toString());

            return dtoBatCtl;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCtl.getByIdWithNoLock(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * using ID to update.
     *
     * @param dtoBatCtl dtoBatCtl
     * @return count
     * @throws ExceptionDbBase ExceptionDbBase
     */
    public int updateById(DtoBatCtl dtoBatCtl) throws ExceptionDbBase {

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatCtl.updateById()," + "dtoBatCtl: " + dtoBatCtl.toString());

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("UPDATE ");
        sbSql.append("BAT_CTL ");
        sbSql.append("SET ");
        sbSql.append("BAT_DATE = ?, RUNTIME_ID = ? ");
        sbSql.append("WHERE ");
        sbSql.append("ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.updateById()," + "SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            // BAT_DATE is bound as StringUtil.rfill of the DTO value with width 8, the same
            // treatment insert gives it, so both writes store the value in one form.
            ps.setString(1, StringUtil.rfill(dtoBatCtl.getBatDate(), 8));
            ps.setLong(2, dtoBatCtl.getRuntimeId());
            ps.setLong(3, dtoBatCtl.getId());

            // The affected row count is returned as is: 0 when no row has this ID, which is not
            // treated as an error.
            int rows = ps.executeUpdate();

            ps.close();

            return rows;

        } catch (SQLIntegrityConstraintViolationException e) {
            // This catch must come before the SQLException one because the exception is its
            // subclass; reversed, the Java compiler rejects the later catch as unreachable.
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatCtl.updateById(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCtl.updateById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * using ID to delete.
     *
     * @param id id
     * @return count
     * @throws ExceptionDbSql ExceptionDbSql
     */
    public int deleteById(Long id) throws ExceptionDbSql {

        {
            StringBuilder sbLogForPk = new StringBuilder();
            sbLogForPk.append("Enter DbsBatCtl.deleteById(");
            sbLogForPk.append("id=[" + id.toString() + "]");
            sbLogForPk.append(")");
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("DELETE FROM ");
        sbSql.append("BAT_CTL ");
        sbSql.append("WHERE ");
        sbSql.append("ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.deleteById()," + "SQL: " + sbSql.toString());

        try {

            PreparedStatement ps;

            ps = connection.prepareStatement(sbSql.toString());

            ps.setLong(1, id);

            // Returns the number of rows removed; 0 means no row had this ID, and the caller
            // decides whether that matters.
            int rows = ps.executeUpdate();

            ps.close();

            return rows;

        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCtl.deleteById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     * insert into data table(BAT_CTL).
     *
     * @param dtoBatCtl dtoBatCtl
     * @throws ExceptionDbBase ExceptionDbBase
     */
    public void insert(DtoBatCtl dtoBatCtl) throws ExceptionDbBase {
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatCtl.insert()," + "dtoBatCtl: " + dtoBatCtl.toString());

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append("BAT_CTL ");
        // Bind positions 1 to 3 follow this column list, so reordering the columns means
        // reordering the set calls below as well.
        sbSql.append("(BAT_DATE, RUNTIME_ID, ID) ");
        sbSql.append("VALUES");
        sbSql.append("(?, ?, ?)");

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.insert()," + "SQL: " + sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setString(1, StringUtil.rfill(dtoBatCtl.getBatDate(), 8));
            ps.setLong(2, dtoBatCtl.getRuntimeId());
            ps.setLong(3, dtoBatCtl.getId());
            // The update count is discarded; success is signalled only by the absence of an
            // exception.
            ps.executeUpdate();
            ps.close();

        } catch (SQLIntegrityConstraintViolationException e) {
            LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatCtl.insert(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCtl.insert(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
    * delete all data from BAT_CTL.
    *
    * @throws ExceptionDbSql ExceptionDbSql
     */
    public void deleteAll() throws ExceptionDbSql {
        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatCtl.deleteAll()");

        StringBuilder sbSql = new StringBuilder();
        // TRUNCATE TABLE empties BAT_CTL as a whole instead of deleting row by row, and no row
        // count is returned to the caller.
        sbSql.append("TRUNCATE TABLE ");
        sbSql.append("BAT_CTL");

        LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatCtl.deleteAll()," + "SQL: " + sbSql.toString());

        try {
            PreparedStatement ps;
            ps = connection.prepareStatement(sbSql.toString());
            ps.executeUpdate();
            ps.close();

        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatCtl.deleteAll(): ", e);
            throw new ExceptionDbSql(e);
        }
    }

}
