/*
 * Reads and writes rows of the BAT_TASK_DIM table over a JDBC Connection given at construction. It
 * offers reads by the three-column key TASK_ID, DIM_TYPE_ID and DIMENSION_ID (plain, locking with
 * FOR UPDATE, and a third plain read), update and delete by that key, insert, and removal of every
 * row. Each method logs its arguments and SQL at VERBOSE through LogManager, builds the statement
 * text, binds parameters by position and turns a SQLException into ExceptionDbSql; integrity
 * violations on insert and update become ExceptionDbDuplicateKey. A column always goes through
 * StringUtil.rfill with the same width, so keys written by insert are bound the same way by the
 * reads. No state is kept beyond the inherited connection, and commits and rollbacks are left to
 * the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskDim;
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
 *	批量任务维度表 访问基础类 <p>
 *	
 *  构造方法:DbsBatTaskDimBase(Connection connection) <br>
 *  <v/>
 *  类属性解释表：<br>
 *  <table BORDER CELLSPACING=2 CELLPADDING=2 >
 *  	<tr BGCOLOR="#CCCCFF" CLASS="TableHeadingColor">
 *  		<td ALIGN="center"><FONT SIZE="-1"><B>对应的数据字段</B></FONT>
 *  		<td ALING="center"><B>类属性</B>
 *  			<td ALIGN="center"><B>含义</B>
 *      <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_ID
 *          <td >private String
 *              <td >任务编号，月批为*****
 *      <tr BGCOLOR="white">
 *      	<td ALIGN=center>DIM_TYPE_ID
 *          <td >private String
 * 	            <td >维度类别名称
 * 	    <tr BGCOLOR="white">
 *      	<td ALIGN=center>DIMENSION_ID
 *          <td >private String
 * 	            <td >维度值
 * 	    <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_START_TYPE
 *          <td >private String
 * 	            <td >起始执行类型，1-立即执行，2-下日执行
 * 	    <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_START_TIME
 *          <td >private String
 * 	            <td >起始执行时间，HHMMSS
 * 	    <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_START_DAY
 *          <td >private long
 * 	            <td >任务自动启动天象，0-启动前一天，1-启动当天
 * 	    <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_START_TN
 *          <td >private long
 * 	            <td >自动启动节点，0-17点以后，1-8点以后
 *      <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_END_TIME
 *          <td >private String
 * 	            <td >任务自动结束时间，HHMMSS
 *      <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_POLLING_INTERVAL
 *          <td >private long
 * 	            <td >循环执行时间，分钟
 * 	    <tr BGCOLOR="white">
 *      	<td ALIGN=center>TASK_ENABLE
 *          <td >private String
 * 	            <td >是否允许执行访问，0-不允许
 * </table>
*/

public abstract class DbsBatTaskDimBase extends DbsBase{


    /**
     * The class is abstract, so callers use a subclass; the connection passed here is handed to
     * DbsBase and is the connection field every method below prepares its statements on.
     */
    public DbsBatTaskDimBase(Connection connection) {
        super(connection);
    }

    // For pk

    /**
     *  取表数据 for PK
     *  @param taskId 任务编号，月批为*****
     @param dimTypeId 维度类别名称
     @param dimensionId 维度值
     *  @return 取到的Dto
     *  @exception 发生错误
     */
    public DtoBatTaskDim getById(String taskId,String dimTypeId,String dimensionId)
            throws ExceptionDbBase {
        // Log for PK
        StringBuilder sbLogForPk = new StringBuilder();
        // The key arguments must not be null: the toString() calls below throw
        // NullPointerException before any SQL is built or run.
        sbLogForPk.append("Enter DbsBatTaskDim.getById(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");sbLogForPk.append(",");
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");sbLogForPk.append(",");
        // For taskId "T1", dimTypeId "A" and dimensionId "X" this builds "Enter
        // DbsBatTaskDim.getById(taskId=[T1],dimTypeId=[A],dimensionId=[X])", which is logged
        // unpadded, before rfill is applied.
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,sbLogForPk.toString());


        StringBuilder     sbSql;
        sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        // Columns are read back by name below, so the order in this select list does not have to
        // match the order of the setter calls.
        sbSql.append("TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, TASK_ID, DIM_TYPE_ID, DIMENSION_ID FROM ");
        sbSql.append("BAT_TASK_DIM ");
        sbSql.append("WHERE ");
        sbSql.append("TASK_ID = ? AND DIM_TYPE_ID = ? AND DIMENSION_ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getById(),SQL: "+sbSql.toString());

        // try-with-resources closes the statement on every path, including the exception path;
        // closing a statement also closes its ResultSet, and the explicit close calls below are
        // repeats that JDBC treats as no-ops.
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            // Each key is bound through rfill with widths 5, 2 and 20; updateById, insert and
            // deleteById use the same widths, so a key matched here is bound the same way as when
            // it was stored.
            ps.setString(1, StringUtil.rfill(taskId,5)); 
            ps.setString(2, StringUtil.rfill(dimTypeId,2)); 
            ps.setString(3, StringUtil.rfill(dimensionId,20)); 

            ResultSet rs = ps.executeQuery();

            // A key with no row is not an error: the method returns null, so callers must check
            // for null before using the result.
            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getById(): No data found");
                rs.close();
                ps.close();
                return null;
            }

            // Only the first row is read; any further rows the result set might hold are ignored.
            DtoBatTaskDim dtoBatTaskDim=new DtoBatTaskDim();
            dtoBatTaskDim.setTaskId(rs.getString("TASK_ID"));
            dtoBatTaskDim.setDimTypeId(rs.getString("DIM_TYPE_ID"));
            dtoBatTaskDim.setDimensionId(rs.getString("DIMENSION_ID"));
            dtoBatTaskDim.setTaskStartType(rs.getString("TASK_START_TYPE"));
            dtoBatTaskDim.setTaskStartTime(rs.getString("TASK_START_TIME"));
            // getLong returns 0 when the column is SQL NULL, so a NULL TASK_START_DAY,
            // TASK_START_TN or TASK_POLLING_INTERVAL comes back as 0 and cannot be told apart from
            // a stored 0.
            dtoBatTaskDim.setTaskStartDay(rs.getLong("TASK_START_DAY"));
            dtoBatTaskDim.setTaskStartTn(rs.getLong("TASK_START_TN"));
            dtoBatTaskDim.setTaskEndTime(rs.getString("TASK_END_TIME"));
            dtoBatTaskDim.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
            dtoBatTaskDim.setTaskEnable(rs.getString("TASK_ENABLE"));


            rs.close();
            ps.close();
            // The whole DTO is logged only after it is fully filled, so the log shows exactly what
            // the caller receives.
            LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getById(),dtoBatTaskDim: "+dtoBatTaskDim.toString());

            return dtoBatTaskDim;
        } catch (SQLException e) {
            // The original SQLException is logged here and also wrapped, so the cause is kept both
            // in the log and in the thrown ExceptionDbSql.
            LogManager.log(LogManager.CATEGORY_DBS,"DbsBatTaskDim.getById(): ",e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     *  取表数据 for PK with lock
     *  @param taskId 任务编号，月批为*****
     @param dimTypeId 维度类别名称
     @param dimensionId 维度值
     *  @return 取到的Dto
     *  @exception 发生错误
     */
    public DtoBatTaskDim getByIdWithLock(String taskId,String dimTypeId,String dimensionId)
            throws ExceptionDbBase {
        // Log for PK
        StringBuilder sbLogForPk = new StringBuilder();
        // The key arguments must not be null for the same reason as in getById: toString() runs
        // before the statement is prepared.
        sbLogForPk.append("Enter DbsBatTaskDim.getByIdWithLock(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");sbLogForPk.append(",");
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");sbLogForPk.append(",");
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,sbLogForPk.toString());


        StringBuilder     sbSql;
        sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, TASK_ID, DIM_TYPE_ID, DIMENSION_ID FROM ");
        sbSql.append("BAT_TASK_DIM ");
        sbSql.append("WHERE ");
        sbSql.append("TASK_ID = ? AND DIM_TYPE_ID = ? AND DIMENSION_ID = ? ");
        // FOR UPDATE makes the database lock the matched row until the connection's transaction
        // ends; under auto-commit that is as soon as this statement finishes, so the caller must
        // have auto-commit off for the lock to guard a later updateById.
        sbSql.append("FOR UPDATE");

        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getByIdWithLock(),SQL: "+sbSql.toString());

        // When no row matches, nothing is locked and null is returned, so a caller cannot use this
        // call to reserve a key it is about to insert.
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            // Same widths as the other key-based methods, so the row locked here is the one
            // updateById and deleteById will address with the same arguments.
            ps.setString(1, StringUtil.rfill(taskId,5)); 
            ps.setString(2, StringUtil.rfill(dimTypeId,2)); 
            ps.setString(3, StringUtil.rfill(dimensionId,20)); 

            ResultSet rs = ps.executeQuery();

            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getByIdWithLock(): No data found");
                rs.close();
                ps.close();
                return null;
            }

            // The row is mapped exactly as in getById, column by column by name, so both methods
            // return DTOs of the same shape.
            DtoBatTaskDim dtoBatTaskDim=new DtoBatTaskDim();
            dtoBatTaskDim.setTaskId(rs.getString("TASK_ID"));
            dtoBatTaskDim.setDimTypeId(rs.getString("DIM_TYPE_ID"));
            dtoBatTaskDim.setDimensionId(rs.getString("DIMENSION_ID"));
            dtoBatTaskDim.setTaskStartType(rs.getString("TASK_START_TYPE"));
            dtoBatTaskDim.setTaskStartTime(rs.getString("TASK_START_TIME"));
            dtoBatTaskDim.setTaskStartDay(rs.getLong("TASK_START_DAY"));
            dtoBatTaskDim.setTaskStartTn(rs.getLong("TASK_START_TN"));
            dtoBatTaskDim.setTaskEndTime(rs.getString("TASK_END_TIME"));
            dtoBatTaskDim.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
            dtoBatTaskDim.setTaskEnable(rs.getString("TASK_ENABLE"));


            rs.close();
            ps.close();
            LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getByIdWithLock(),dtoBatTaskDim: "+dtoBatTaskDim.toString());

            return dtoBatTaskDim;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS,"DbsBatTaskDim.getByIdWithLock(): ",e);
            throw new ExceptionDbSql(e);
        }
    }

    /**
     *  取表数据 for PK with no lock
     *  @param taskId 任务编号，月批为*****
     @param dimTypeId 维度类别名称
     @param dimensionId 维度值
     *  @return 取到的Dto
     *  @exception 发生错误
     */
    public DtoBatTaskDim getByIdWithNoLock(String taskId,String dimTypeId,String dimensionId)
            throws ExceptionDbBase {
        // Log for PK
        StringBuilder sbLogForPk = new StringBuilder();
        // The key arguments must not be null; the toString() calls would throw
        // NullPointerException before any database work.
        sbLogForPk.append("Enter DbsBatTaskDim.getByIdWithNoLock(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");sbLogForPk.append(",");
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");sbLogForPk.append(",");
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,sbLogForPk.toString());


        StringBuilder     sbSql;
        sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        // The statement text matches getById: there is no FOR UPDATE and no other locking clause,
        // so the row is read without taking a lock.
        sbSql.append("TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, TASK_ID, DIM_TYPE_ID, DIMENSION_ID FROM ");
        sbSql.append("BAT_TASK_DIM ");
        sbSql.append("WHERE ");
        sbSql.append("TASK_ID = ? AND DIM_TYPE_ID = ? AND DIMENSION_ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getByIdWithNoLock(),SQL: "+sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            // The keys use the same rfill widths as in getById and getByIdWithLock, so all three
            // reads resolve the same arguments to the same row.
            ps.setString(1, StringUtil.rfill(taskId,5)); 
            ps.setString(2, StringUtil.rfill(dimTypeId,2)); 
            ps.setString(3, StringUtil.rfill(dimensionId,20)); 

            ResultSet rs = ps.executeQuery();

            if (!rs.next()) {
                LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getByIdWithNoLock(): No data found");
                rs.close();
                ps.close();
                return null;
            }

            DtoBatTaskDim dtoBatTaskDim=new DtoBatTaskDim();
            dtoBatTaskDim.setTaskId(rs.getString("TASK_ID"));
            dtoBatTaskDim.setDimTypeId(rs.getString("DIM_TYPE_ID"));
            dtoBatTaskDim.setDimensionId(rs.getString("DIMENSION_ID"));
            dtoBatTaskDim.setTaskStartType(rs.getString("TASK_START_TYPE"));
            dtoBatTaskDim.setTaskStartTime(rs.getString("TASK_START_TIME"));
            dtoBatTaskDim.setTaskStartDay(rs.getLong("TASK_START_DAY"));
            dtoBatTaskDim.setTaskStartTn(rs.getLong("TASK_START_TN"));
            dtoBatTaskDim.setTaskEndTime(rs.getString("TASK_END_TIME"));
            dtoBatTaskDim.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
            dtoBatTaskDim.setTaskEnable(rs.getString("TASK_ENABLE"));


            rs.close();
            ps.close();
            LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.getByIdWithNoLock(),dtoBatTaskDim: "+dtoBatTaskDim.toString());

            return dtoBatTaskDim;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS,"DbsBatTaskDim.getByIdWithNoLock(): ",e);
            throw new ExceptionDbSql(e);
        }
    }

    // updateById
    /**
     *  根据 PK 更新
     *  @param dtoBatTaskDim 更新值设置在Dto中
     *  @exception 发生错误
     *  @return 更新记录数
     */
    public int updateById(DtoBatTaskDim dtoBatTaskDim)
            throws ExceptionDbBase {
        // dtoBatTaskDim must not be null, because toString() on it is called before anything else.
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"Enter DbsBatTaskDim.updateById(),dtoBatTaskDim: "+dtoBatTaskDim.toString());


        StringBuilder     sbSql;
        sbSql = new StringBuilder();
        sbSql.append("UPDATE ");
        sbSql.append("BAT_TASK_DIM ");
        // The key columns appear only in the WHERE clause, never in SET, so this method cannot
        // change a row's key; moving a row to another key takes deleteById followed by insert.
        sbSql.append("SET TASK_START_TYPE = ?, TASK_START_TIME = ?, TASK_START_DAY = ?, TASK_START_TN = ?, TASK_END_TIME = ?, TASK_POLLING_INTERVAL = ?, TASK_ENABLE = ? ");
        sbSql.append("WHERE ");
        sbSql.append("TASK_ID = ? AND DIM_TYPE_ID = ? AND DIMENSION_ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.updateById(),SQL: "+sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            // Parameters 1 to 7 follow the SET list in order and 8 to 10 the WHERE list; adding a
            // column means shifting every later index, here and in insert.
            ps.setString(1, StringUtil.rfill(dtoBatTaskDim.getTaskStartType(),1)); 
            ps.setString(2, StringUtil.rfill(dtoBatTaskDim.getTaskStartTime(),6)); 
            // Numeric fields are bound with setLong and not through rfill, so values such as
            // TASK_START_DAY 1 or TASK_POLLING_INTERVAL 30 go to the database unchanged.
            ps.setLong(3, dtoBatTaskDim.getTaskStartDay()); 
            ps.setLong(4, dtoBatTaskDim.getTaskStartTn()); 
            ps.setString(5, StringUtil.rfill(dtoBatTaskDim.getTaskEndTime(),6)); 
            ps.setLong(6, dtoBatTaskDim.getTaskPollingInterval()); 
            ps.setString(7, StringUtil.rfill(dtoBatTaskDim.getTaskEnable(),1)); 

            // PK fields
            ps.setString(8, StringUtil.rfill(dtoBatTaskDim.getTaskId(),5)); 
            // Key widths 5, 2 and 20 match those used by the reads, so a DTO obtained from getById
            // updates the same row it came from.
            ps.setString(9, StringUtil.rfill(dtoBatTaskDim.getDimTypeId(),2)); 
            ps.setString(10, StringUtil.rfill(dtoBatTaskDim.getDimensionId(),20)); 


            // The count is 0 when no row has the key, so a return of 0 means nothing was changed
            // and no exception is thrown for that case.
            int rows = ps.executeUpdate();
            ps.close();
            return rows;
        } catch (SQLIntegrityConstraintViolationException e) {
            // This catch must stay before the SQLException catch because the exception is a
            // subclass of SQLException; any integrity-constraint violation, not only a duplicate
            // key, is reported as ExceptionDbDuplicateKey.
            LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.ERROR,"DbsBatTaskDim.updateById(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS,"DbsBatTaskDim.updateById(): ",e);
            throw new ExceptionDbSql(e);
        }
    }


    // deleteById
    /**
     *  根据 PK 删除
     *  @param taskId 任务编号，月批为*****
     @param dimTypeId 维度类别名称
     @param dimensionId 维度值
     *  @exception 发生错误
     *  @return 删除记录数
     */
    public int deleteById(String taskId,String dimTypeId,String dimensionId)
            throws ExceptionDbSql {
        // Log for PK
        StringBuilder sbLogForPk = new StringBuilder();
        // The key arguments must not be null; toString() is evaluated before the DELETE is
        // prepared.
        sbLogForPk.append("Enter DbsBatTaskDim.deleteById(");
        sbLogForPk.append("taskId=[" + taskId.toString() + "]");sbLogForPk.append(",");
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");sbLogForPk.append(",");
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,sbLogForPk.toString());


        // The statement is declared outside the try because this method closes it by hand rather
        // than with try-with-resources.
        PreparedStatement ps;
        StringBuilder     sbSql;
        sbSql = new StringBuilder();
        sbSql.append("DELETE FROM ");
        sbSql.append("BAT_TASK_DIM ");
        sbSql.append("WHERE ");
        // The WHERE clause names all three key columns, so only rows matching the full key are
        // removed.
        sbSql.append("TASK_ID = ? AND DIM_TYPE_ID = ? AND DIMENSION_ID = ?");

        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.deleteById(),SQL: "+sbSql.toString());

        try {
            ps = connection.prepareStatement(sbSql.toString());

            // Keys are bound with the same rfill widths as insert, so a row inserted with these
            // arguments is the one deleted.
            ps.setString(1, StringUtil.rfill(taskId,5)); 
            ps.setString(2, StringUtil.rfill(dimTypeId,2)); 
            ps.setString(3, StringUtil.rfill(dimensionId,20)); 

            // Returns 0 when no row matches, so a missing key is reported by the count rather than
            // by an exception.
            int rows=ps.executeUpdate();
            ps.close();
            return rows;
        } catch (SQLException e) {
            // Only ExceptionDbSql is thrown here, which is why this method declares it instead of
            // the broader ExceptionDbBase used by insert and updateById.
            LogManager.log(LogManager.CATEGORY_DBS,"DbsBatTaskDim.deleteById(): ",e);
            throw new ExceptionDbSql(e);
        }
    }


    // Insert
    /**
     *  向表中插入记录
     *  @exception 发生错误
     */
    public void insert(DtoBatTaskDim dtoBatTaskDim)
            throws ExceptionDbBase {
        // dtoBatTaskDim must not be null: its toString() is called for the log before the SQL is
        // built.
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"Enter DbsBatTaskDim.insert(),dtoBatTaskDim: "+dtoBatTaskDim.toString());


        StringBuilder     sbSql;
        sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append("BAT_TASK_DIM ");
        // The column list puts the key columns last, in the same order as updateById's parameters,
        // so parameters 1 to 7 hold the same fields in both methods.
        sbSql.append("(TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, TASK_ID, DIM_TYPE_ID, DIMENSION_ID) ");
        sbSql.append("VALUES");
        // All ten columns are bound, so nothing in the new row is left to a database default.
        sbSql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.insert(),SQL: "+sbSql.toString());

        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {

            // Each character field goes through rfill with the same width used in updateById: 1
            // for TASK_START_TYPE and TASK_ENABLE, 6 for the two time fields.
            ps.setString(1, StringUtil.rfill(dtoBatTaskDim.getTaskStartType(),1)); 
            ps.setString(2, StringUtil.rfill(dtoBatTaskDim.getTaskStartTime(),6)); 
            ps.setLong(3, dtoBatTaskDim.getTaskStartDay()); 
            ps.setLong(4, dtoBatTaskDim.getTaskStartTn()); 
            ps.setString(5, StringUtil.rfill(dtoBatTaskDim.getTaskEndTime(),6)); 
            ps.setLong(6, dtoBatTaskDim.getTaskPollingInterval()); 
            ps.setString(7, StringUtil.rfill(dtoBatTaskDim.getTaskEnable(),1)); 
            // Key widths 5, 2 and 20 must match the reads; a different width here would store a
            // key that getById, bound with those widths, may not find.
            ps.setString(8, StringUtil.rfill(dtoBatTaskDim.getTaskId(),5)); 
            ps.setString(9, StringUtil.rfill(dtoBatTaskDim.getDimTypeId(),2)); 
            ps.setString(10, StringUtil.rfill(dtoBatTaskDim.getDimensionId(),20)); 

            // The update count is not returned; success is shown only by the lack of an exception.
            ps.executeUpdate();
            ps.close();

        } catch (SQLIntegrityConstraintViolationException e) {
            // Inserting a key that already exists, or breaking another integrity constraint, ends
            // here and reaches the caller as ExceptionDbDuplicateKey, which callers can catch
            // apart from other SQL errors.
            LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.ERROR,"DbsBatTaskDim.insert(): Duplicate key");
            throw new ExceptionDbDuplicateKey(e);
        } catch (SQLException e) {
            // Every other failure is logged with its SQLException and wrapped in ExceptionDbSql.
            LogManager.log(LogManager.CATEGORY_DBS,"DbsBatTaskDim.insert(): ",e);
            throw new ExceptionDbSql(e);
        }
    }

    // DeleteAll
    /**
     *  Delete all records in table
     *  @exception 发生错误
     */
    public void deleteAll()
            throws ExceptionDbSql {
        // Unlike the other methods this one takes no key and no DTO, so there are no inputs to
        // check before the SQL runs.
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"Enter DbsBatTaskDim.deleteAll()");


        PreparedStatement ps;
        StringBuilder     sbSql;
        sbSql = new StringBuilder();
        // TRUNCATE TABLE removes every row in one statement with no WHERE clause, so there is no
        // way to limit it to some tasks or dimensions.
        sbSql.append("TRUNCATE TABLE ");
        sbSql.append("BAT_TASK_DIM");
        LogManager.log(LogManager.CATEGORY_DBS,LogManager.Type.VERBOSE,"DbsBatTaskDim.deleteAll(),SQL: "+sbSql.toString());

        try {
            // The statement is prepared and closed by hand here, as in deleteById, not in a
            // try-with-resources block.
            ps = connection.prepareStatement(sbSql.toString());

            // executeUpdate is used because TRUNCATE returns no result set; its count is ignored,
            // so the caller is not told how many rows were removed.
            ps.executeUpdate();
            ps.close();

        } catch (SQLException e) {
            // As in the other methods, the SQLException is logged before it is wrapped, so the
            // cause is kept in both places.
            LogManager.log(LogManager.CATEGORY_DBS,"DbsBatTaskDim.deleteAll(): ",e);
            throw new ExceptionDbSql(e);
        }
    }

}
