/*
 * Reads and writes rows of BAT_TASK_INFO as DtoBatTaskInfo objects over the JDBC connection held
 * by DbsBase. It also selects the task-and-dimension pairs a batch run may start next. The key
 * lookups, update, delete and insert each build a fixed SQL string, log it at verbose level and
 * bind TASK_ID and the fixed-width text columns through StringUtil.rfill. They convert an
 * SQLException into ExceptionDbSql, or an integrity violation into ExceptionDbDuplicateKey. The
 * two runnable-task queries join BAT_TASK_INFO with BAT_DIM_INFO and BAT_TASK_DIM, and each exists
 * twice: as a method that fills a whole list, and as a nested DbsReader subclass that maps one row
 * per read() call. Commit, rollback and closing the connection stay with the caller, which also
 * decides how long getByIdWithLock's row lock lasts.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskInfo;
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
 * db-handle of table: BAT_TASK_INFO
 * 
 */
public abstract class DbsBatTaskInfoBase extends DbsBase {

	/**
	 * Keeps no state of its own beyond what DbsBase stores, so every method below runs on the one
	 * connection passed in here and joins whatever transaction is open on it.
	 */
	public DbsBatTaskInfoBase(Connection connection) {
		super(connection);
	}

	/**
	 * 根据主键获取对象<br>
	 * @param taskId 
	 * @return 主键为指定值的对象（不存在时为null）
	 * @throws ExceptionDbBase
	 */
	public DtoBatTaskInfo getById(String taskId) throws ExceptionDbBase {

		// Log for input parameters
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatTaskInfo.getById(");
		// taskId.toString() is called while building the log line, so a null taskId throws
		// NullPointerException here, before any SQL is prepared or run.
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL, TASK_ID FROM ");
		sbSql.append("BAT_TASK_INFO ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getById()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			// The key goes through StringUtil.rfill with width 5, the same width every statement
			// in this class uses for TASK_ID, so the lookups, updateById, deleteById and insert
			// all bind a given id the same way.
			ps.setString(1, StringUtil.rfill(taskId, 5));

			// 数据检索
			ResultSet rs = ps.executeQuery();

			// 如该条记录存在，生成主键对象
			if (rs.next()) {
				// Only the first row is mapped. The Javadoc treats TASK_ID as the primary key, so
				// no second row is expected.
				DtoBatTaskInfo dtoBatTaskInfo = new DtoBatTaskInfo();
				// The id is copied from the row, not from the argument, so the DTO carries the key
				// as stored. DimensionId is never set by the key lookups because BAT_TASK_INFO's
				// select list has no such column.
				dtoBatTaskInfo.setTaskId(rs.getString("TASK_ID"));
				dtoBatTaskInfo.setTaskName(rs.getString("TASK_NAME"));
				dtoBatTaskInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
				dtoBatTaskInfo.setTaskStartType(rs.getString("TASK_START_TYPE"));
				dtoBatTaskInfo.setTaskStartTime(rs.getString("TASK_START_TIME"));
				// getLong returns 0 for an SQL NULL, so a NULL TASK_START_DAY, TASK_START_TN or
				// TASK_POLLING_INTERVAL reaches the DTO as 0 and cannot be told apart from a
				// stored 0.
				dtoBatTaskInfo.setTaskStartDay(rs.getLong("TASK_START_DAY"));
				dtoBatTaskInfo.setTaskStartTn(rs.getLong("TASK_START_TN"));
				dtoBatTaskInfo.setTaskEndTime(rs.getString("TASK_END_TIME"));
				dtoBatTaskInfo.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
				dtoBatTaskInfo.setTaskEnable(rs.getString("TASK_ENABLE"));
				dtoBatTaskInfo.setAllowMultiple(rs.getString("ALLOW_MULTIPLE"));
				dtoBatTaskInfo.setAllowManual(rs.getString("ALLOW_MANUAL"));
				// Result set and statement are closed on both branches before returning, once
				// every value has been copied into the DTO.
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getById()," + "dtoBatTaskInfo: " + dtoBatTaskInfo.toString());
				return dtoBatTaskInfo;
			} else {
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getById(): No data found");
				// A missing row is reported by returning null, not by throwing, so callers must
				// check the result before using it.
				return null;
			}
		} catch (SQLException e) {
			// Any JDBC failure in the try block, including one from prepareStatement or from a
			// column read, is logged with its exception and rethrown as ExceptionDbSql wrapping
			// the original.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.getById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 根据主键获取对象后加锁。用于带锁的数据修改
	 * @param taskId 
	 * @return 主键为指定值的对象（不存在时为null）
	 * @throws ExceptionDbBase
	 */
	public DtoBatTaskInfo getByIdWithLock(String taskId) throws ExceptionDbBase {

		// Log for input parameters
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatTaskInfo.getByIdWithLock(");
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL, TASK_ID FROM ");
		sbSql.append("BAT_TASK_INFO ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ? ");
		// FOR UPDATE makes the database lock the matched row until the current transaction on this
		// connection ends, and another transaction asking for the same lock waits. With
		// auto-commit on, that transaction ends when the query does, so the lock no longer covers
		// a later updateById. Callers relying on it must keep one transaction open from this read
		// to their write.
		sbSql.append("FOR UPDATE");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getByIdWithLock()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// The key is bound exactly as in getById; the two methods differ only in the FOR
			// UPDATE clause and the log text.
			ps.setString(1, StringUtil.rfill(taskId, 5));

			// 数据检索
			ResultSet rs = ps.executeQuery();

			// 如该条记录存在，生成主键对象
			if (rs.next()) {
				DtoBatTaskInfo dtoBatTaskInfo = new DtoBatTaskInfo();
				dtoBatTaskInfo.setTaskId(rs.getString("TASK_ID"));
				dtoBatTaskInfo.setTaskName(rs.getString("TASK_NAME"));
				dtoBatTaskInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
				dtoBatTaskInfo.setTaskStartType(rs.getString("TASK_START_TYPE"));
				dtoBatTaskInfo.setTaskStartTime(rs.getString("TASK_START_TIME"));
				dtoBatTaskInfo.setTaskStartDay(rs.getLong("TASK_START_DAY"));
				dtoBatTaskInfo.setTaskStartTn(rs.getLong("TASK_START_TN"));
				dtoBatTaskInfo.setTaskEndTime(rs.getString("TASK_END_TIME"));
				dtoBatTaskInfo.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
				dtoBatTaskInfo.setTaskEnable(rs.getString("TASK_ENABLE"));
				dtoBatTaskInfo.setAllowMultiple(rs.getString("ALLOW_MULTIPLE"));
				dtoBatTaskInfo.setAllowManual(rs.getString("ALLOW_MANUAL"));
				// The explicit close runs before the try-with-resources close at the end of the
				// block. JDBC defines close on an already closed statement as having no effect, so
				// the second call does nothing.
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getByIdWithLock()," + "dtoBatTaskInfo: " + dtoBatTaskInfo.toString());
				return dtoBatTaskInfo;
			} else {
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getByIdWithLock(): No data found");
				// With no matching row nothing is locked, and null is returned just as getById
				// does.
				return null;
			}
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.getByIdWithLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 获取对象时不加锁。用于查询数据显示
	 * @param taskId 
	 * @return 主键为指定值的对象（不存在时为null）
	 * @throws ExceptionDbBase
	 */
	public DtoBatTaskInfo getByIdWithNoLock(String taskId) throws ExceptionDbBase {

		// Log for input parameters
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatTaskInfo.getByIdWithNoLock(");
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL, TASK_ID FROM ");
		sbSql.append("BAT_TASK_INFO ");
		sbSql.append("WHERE ");
		// The statement has no FOR UPDATE clause, so this read asks for no row lock. Whether it
		// waits on a lock another transaction holds is left to the database's isolation settings.
		sbSql.append("TASK_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getByIdWithNoLock()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setString(1, StringUtil.rfill(taskId, 5));

			// 数据检索
			ResultSet rs = ps.executeQuery();

			// 如该条记录存在，生成主键对象
			if (rs.next()) {
				DtoBatTaskInfo dtoBatTaskInfo = new DtoBatTaskInfo();
				dtoBatTaskInfo.setTaskId(rs.getString("TASK_ID"));
				dtoBatTaskInfo.setTaskName(rs.getString("TASK_NAME"));
				dtoBatTaskInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
				dtoBatTaskInfo.setTaskStartType(rs.getString("TASK_START_TYPE"));
				dtoBatTaskInfo.setTaskStartTime(rs.getString("TASK_START_TIME"));
				dtoBatTaskInfo.setTaskStartDay(rs.getLong("TASK_START_DAY"));
				dtoBatTaskInfo.setTaskStartTn(rs.getLong("TASK_START_TN"));
				dtoBatTaskInfo.setTaskEndTime(rs.getString("TASK_END_TIME"));
				dtoBatTaskInfo.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
				dtoBatTaskInfo.setTaskEnable(rs.getString("TASK_ENABLE"));
				dtoBatTaskInfo.setAllowMultiple(rs.getString("ALLOW_MULTIPLE"));
				dtoBatTaskInfo.setAllowManual(rs.getString("ALLOW_MANUAL"));
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getByIdWithNoLock()," + "dtoBatTaskInfo: " + dtoBatTaskInfo.toString());
				return dtoBatTaskInfo;
			} else {
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getByIdWithNoLock(): No data found");
				return null;
			}
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.getByIdWithNoLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 按主键更新数据
	 * @param dtoBatTaskInfo 
	 * @return 更新记录数
	 * @throws ExceptionDbBase
	 */
	public int updateById(DtoBatTaskInfo dtoBatTaskInfo) throws ExceptionDbBase {

		// Log for input parameters
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskInfo.updateById()," + "dtoBatTaskInfo: " + dtoBatTaskInfo.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("UPDATE ");
		sbSql.append("BAT_TASK_INFO ");
		// Every non-key column is overwritten from the DTO, so a caller changing one field must
		// first load the row, for example with getByIdWithLock, and pass the whole DTO back.
		// Fields it left unset are written too, not skipped.
		sbSql.append("SET TASK_NAME = ?, DIM_TYPE_ID = ?, TASK_START_TYPE = ?, TASK_START_TIME = ?, TASK_START_DAY = ?, TASK_START_TN = ?, TASK_END_TIME = ?, TASK_POLLING_INTERVAL = ?, TASK_ENABLE = ?, ALLOW_MULTIPLE = ?, ALLOW_MANUAL = ? ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.updateById()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());

			// 非主键项设值
			ps.setString(1, dtoBatTaskInfo.getTaskName());
			// Placeholder positions follow the SET list above: 1 to 11 are the non-key columns in
			// that order and 12 is TASK_ID. TASK_NAME is bound as is. The other text columns go
			// through rfill with width 2 for DIM_TYPE_ID, 1 for the start type and the three
			// flags, and 6 for the two times.
			ps.setString(2, StringUtil.rfill(dtoBatTaskInfo.getDimTypeId(), 2));
			ps.setString(3, StringUtil.rfill(dtoBatTaskInfo.getTaskStartType(), 1));
			ps.setString(4, StringUtil.rfill(dtoBatTaskInfo.getTaskStartTime(), 6));
			ps.setLong(5, dtoBatTaskInfo.getTaskStartDay());
			ps.setLong(6, dtoBatTaskInfo.getTaskStartTn());
			ps.setString(7, StringUtil.rfill(dtoBatTaskInfo.getTaskEndTime(), 6));
			ps.setLong(8, dtoBatTaskInfo.getTaskPollingInterval());
			ps.setString(9, StringUtil.rfill(dtoBatTaskInfo.getTaskEnable(), 1));
			ps.setString(10, StringUtil.rfill(dtoBatTaskInfo.getAllowMultiple(), 1));
			ps.setString(11, StringUtil.rfill(dtoBatTaskInfo.getAllowManual(), 1));

			// 主键项设值
			ps.setString(12, StringUtil.rfill(dtoBatTaskInfo.getTaskId(), 5));

			// 更新
			int rows = ps.executeUpdate();
			ps.close();

			// This is the row count from executeUpdate, 0 when no row has this TASK_ID. Nothing
			// here treats 0 as an error, so the caller must decide what a missed update means.
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			// This catch has to come before the SQLException catch, because Java rejects a
			// subclass catch placed after its superclass as unreachable. Any integrity violation
			// the driver reports this way lands here and is reported as ExceptionDbDuplicateKey,
			// not only a clash on the key.
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatTaskInfo.updateById(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.updateById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 按主键删除数据
	 * @param taskId 
	 * @return 删除记录数
	 * @throws ExceptionDbSql
	 */
	public int deleteById(String taskId) throws ExceptionDbSql {

		// Log for input parameters
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatTaskInfo.deleteById(");
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("DELETE FROM ");
		sbSql.append("BAT_TASK_INFO ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.deleteById()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			// The key is bound with the same rfill width of 5 as the lookups, so an id that
			// getById finds is the one deleted here.
			ps.setString(1, StringUtil.rfill(taskId, 5));

			// 删除
			int rows = ps.executeUpdate();
			ps.close();

			// Returns 0, without an exception, when no row had this key. Only SQLException is
			// handled, so every failure here surfaces as ExceptionDbSql.
			return rows;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.deleteById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 写入一条数据
	 * @param dtoBatTaskInfo (DtoBatTaskInfo)
	 * @throws ExceptionDbBase
	 */
	public void insert(DtoBatTaskInfo dtoBatTaskInfo) throws ExceptionDbBase {

		// Log for input parameters
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskInfo.insert()," + "dtoBatTaskInfo: " + dtoBatTaskInfo.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("INSERT INTO ");
		sbSql.append("BAT_TASK_INFO ");
		// All twelve columns are named explicitly, key last, so the placeholders bind by position
		// no matter how the table orders its columns.
		sbSql.append("(TASK_NAME, DIM_TYPE_ID, TASK_START_TYPE, TASK_START_TIME, TASK_START_DAY, TASK_START_TN, TASK_END_TIME, TASK_POLLING_INTERVAL, TASK_ENABLE, ALLOW_MULTIPLE, ALLOW_MANUAL, TASK_ID) ");
		sbSql.append("VALUES");
		sbSql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.insert()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());

			// 非主键项设值
			ps.setString(1, dtoBatTaskInfo.getTaskName());
			// Binding mirrors updateById exactly, including the rfill widths and TASK_ID at
			// position 12, so a DTO is written the same way whether it is inserted or updated.
			ps.setString(2, StringUtil.rfill(dtoBatTaskInfo.getDimTypeId(), 2));
			ps.setString(3, StringUtil.rfill(dtoBatTaskInfo.getTaskStartType(), 1));
			ps.setString(4, StringUtil.rfill(dtoBatTaskInfo.getTaskStartTime(), 6));
			ps.setLong(5, dtoBatTaskInfo.getTaskStartDay());
			ps.setLong(6, dtoBatTaskInfo.getTaskStartTn());
			ps.setString(7, StringUtil.rfill(dtoBatTaskInfo.getTaskEndTime(), 6));
			ps.setLong(8, dtoBatTaskInfo.getTaskPollingInterval());
			ps.setString(9, StringUtil.rfill(dtoBatTaskInfo.getTaskEnable(), 1));
			ps.setString(10, StringUtil.rfill(dtoBatTaskInfo.getAllowMultiple(), 1));
			ps.setString(11, StringUtil.rfill(dtoBatTaskInfo.getAllowManual(), 1));

			// 主键项设值
			ps.setString(12, StringUtil.rfill(dtoBatTaskInfo.getTaskId(), 5));

			// 插入
			ps.executeUpdate();
			// The row count from executeUpdate is discarded. Success is shown only by the absence
			// of an exception.
			ps.close();
		} catch (SQLIntegrityConstraintViolationException e) {
			// Inserting an existing TASK_ID ends here as ExceptionDbDuplicateKey only when the
			// driver reports the violation as SQLIntegrityConstraintViolationException. Otherwise
			// it falls through to the SQLException catch and becomes ExceptionDbSql.
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatTaskInfo.insert(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.insert(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 删除整表数据
	 * @throws ExceptionDbSql
	 */
	public void deleteAll() throws ExceptionDbSql {

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskInfo.deleteAll()");

		// Create SQL
		StringBuilder sbSql = new StringBuilder();
		// TRUNCATE empties the whole table with no WHERE clause. On some databases, unlike
		// deleteById's DELETE, it cannot be rolled back together with the caller's transaction.
		sbSql.append("TRUNCATE TABLE ");
		sbSql.append("BAT_TASK_INFO");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.deleteAll()," + "SQL: " + sbSql.toString());

		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			// TRUNCATE reports no meaningful row count, and the result of executeUpdate is
			// ignored.
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.deleteAll(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Fills one list with every enabled task-and-dimension pair whose start type is neither '0'
	 * nor 'B' and that has no BAT_TASK_RTM row for the current batch date. That date is read from
	 * the BAT_CTL row with id 0.
	 */
	public List<DtoBatTaskInfo> getRunnableTask() throws ExceptionDbSql {

		// Log for input parameters
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatTaskInfo.getRunnableTask(");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("bat_task_info.task_id, ");
		sbSql.append("bat_task_info.task_name, ");
		sbSql.append("bat_task_info.dim_type_id, ");
		// In this first branch DIMENSION_ID and the start type, time, day, TN and enable flag come
		// from BAT_TASK_DIM, so a dimension's own settings replace the task-level ones. Only
		// allow_multiple and allow_manual stay task-level.
		sbSql.append("bat_task_dim.dimension_id, ");
		sbSql.append("bat_task_dim.task_start_type, ");
		sbSql.append("bat_task_dim.task_start_time, ");
		sbSql.append("bat_task_dim.task_start_day, ");
		sbSql.append("bat_task_dim.task_start_tn, ");
		sbSql.append("bat_task_dim.task_enable, ");
		sbSql.append("bat_task_info.allow_multiple, ");
		sbSql.append("bat_task_info.allow_manual ");
		sbSql.append("from ");
		sbSql.append("bat_task_info ");
		sbSql.append("inner join ");
		sbSql.append("bat_dim_info on ");
		sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
		sbSql.append("inner join ");
		sbSql.append("bat_task_dim on ");
		// Matching on task, dim type and dimension together keeps only BAT_TASK_DIM rows whose
		// dimension is still listed in BAT_DIM_INFO for the task's dim type. The start-type and
		// enable filters in this inner join act as if they were in WHERE.
		sbSql.append("bat_task_dim.task_id = bat_task_info.task_id and ");
		sbSql.append("bat_task_dim.dim_type_id = bat_dim_info.dim_type_id and ");
		sbSql.append("bat_task_dim.dimension_id = bat_dim_info.dimension_id and ");
		sbSql.append("bat_task_dim.task_start_type not in ('0', 'B') and ");
		sbSql.append("bat_task_dim.task_enable = 'Y' ");
		sbSql.append("where ");
		// A single space in DIM_TYPE_ID marks a task without dimensions. Such tasks are excluded
		// from the first two branches and picked up only by the third.
		sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
		sbSql.append("bat_task_info.task_enable = 'Y' and ");
		sbSql.append("( ");
		sbSql.append("select ");
		sbSql.append("count(1) ");
		sbSql.append("from ");
		sbSql.append("bat_task_rtm ");
		sbSql.append("where ");
		// The scalar subquery needs exactly one BAT_CTL row with id 0. If there is none, it yields
		// NULL, the equality is never true, the count is 0 and no pair is filtered out. More than
		// one such row makes the whole query fail.
		sbSql.append("bat_task_rtm.bat_date = ( select bat_date from bat_ctl where id = 0) and ");
		sbSql.append("bat_task_rtm.task_id = bat_task_info.task_id and ");
		sbSql.append("bat_task_rtm.dimension_id = bat_task_dim.dimension_id ");
		sbSql.append(") = 0 ");
		// UNION, not UNION ALL, drops identical rows. The three branches cannot overlap anyway:
		// the first needs BAT_TASK_DIM rows for the task and dim type, the second needs none, and
		// the third needs a blank DIM_TYPE_ID.
		sbSql.append("union select ");
		sbSql.append("bat_task_info.task_id, ");
		sbSql.append("bat_task_info.task_name, ");
		sbSql.append("bat_task_info.dim_type_id, ");
		// The second branch covers tasks that have a dim type but no BAT_TASK_DIM rows for it. The
		// task's own schedule then applies to every dimension BAT_DIM_INFO lists for that type.
		// Example: three listed dimensions, one already recorded in BAT_TASK_RTM for the date,
		// give two rows.
		sbSql.append("bat_dim_info.dimension_id, ");
		sbSql.append("bat_task_info.task_start_type, ");
		sbSql.append("bat_task_info.task_start_time, ");
		sbSql.append("bat_task_info.task_start_day, ");
		sbSql.append("bat_task_info.task_start_tn, ");
		sbSql.append("bat_task_info.task_enable, ");
		sbSql.append("bat_task_info.allow_multiple, ");
		sbSql.append("bat_task_info.allow_manual ");
		sbSql.append("from ");
		sbSql.append("bat_task_info ");
		sbSql.append("inner join ");
		sbSql.append("bat_dim_info on ");
		sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
		sbSql.append("where ");
		sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
		sbSql.append("bat_task_info.task_start_type not in ('0', 'B') and ");
		sbSql.append("bat_task_info.task_enable = 'Y' and ");
		sbSql.append("( ");
		sbSql.append("select ");
		sbSql.append("count(1) ");
		sbSql.append("from ");
		sbSql.append("bat_task_dim ");
		sbSql.append("where ");
		sbSql.append("task_id = bat_task_info.task_id and ");
		sbSql.append("dim_type_id = bat_task_info.dim_type_id ");
		// The count covers all dimensions of the dim type, not just the current one. Example:
		// dimensions A, B and C with a BAT_TASK_DIM row only for A give at most a row for A from
		// the first branch. B and C appear in neither branch, and if A's row is disabled the task
		// yields nothing.
		sbSql.append(") = 0 and ");
		sbSql.append("( ");
		sbSql.append("select ");
		sbSql.append("count(1) ");
		sbSql.append("from ");
		sbSql.append("bat_task_rtm ");
		sbSql.append("where ");
		sbSql.append("bat_task_rtm.bat_date = ( select bat_date from bat_ctl where id = 0) and ");
		sbSql.append("bat_task_rtm.task_id = bat_task_info.task_id and ");
		sbSql.append("bat_task_rtm.dimension_id = bat_dim_info.dimension_id ");
		sbSql.append(") = 0 ");
		sbSql.append("union select ");
		sbSql.append("bat_task_info.task_id, ");
		sbSql.append("bat_task_info.task_name, ");
		sbSql.append("bat_task_info.dim_type_id, ");
		// The third branch returns at most one row per dimensionless task, with the literal ' ' as
		// its DIMENSION_ID. The BAT_TASK_RTM check below looks for that same blank dimension.
		sbSql.append("' ', ");
		sbSql.append("bat_task_info.task_start_type, ");
		sbSql.append("bat_task_info.task_start_time, ");
		sbSql.append("bat_task_info.task_start_day, ");
		sbSql.append("bat_task_info.task_start_tn, ");
		sbSql.append("bat_task_info.task_enable, ");
		sbSql.append("bat_task_info.allow_multiple, ");
		sbSql.append("bat_task_info.allow_manual ");
		sbSql.append("from ");
		sbSql.append("bat_task_info ");
		sbSql.append("where ");
		sbSql.append("bat_task_info.dim_type_id = ' ' and ");
		sbSql.append("bat_task_info.task_start_type not in ('0', 'B') and ");
		sbSql.append("bat_task_info.task_enable = 'Y' and ");
		sbSql.append("( ");
		sbSql.append("select ");
		sbSql.append("count(1) ");
		sbSql.append("from ");
		sbSql.append("bat_task_rtm ");
		sbSql.append("where ");
		sbSql.append("bat_task_rtm.bat_date = ( select bat_date from bat_ctl where id = 0) and ");
		sbSql.append("bat_task_rtm.task_id = bat_task_info.task_id and ");
		sbSql.append("bat_task_rtm.dimension_id = ' ' ");
		sbSql.append(") = 0 ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getRunnableTask()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());

			// 数据检索
			ResultSet rs = ps.executeQuery();

			// 生成结果数据
			List<DtoBatTaskInfo> dtoBatTaskInfoList = new ArrayList<DtoBatTaskInfo>();
			// Columns are read by name. A UNION takes its result column names from the first
			// select, so DIMENSION_ID resolves even for the third branch's unnamed literal.
			// TASK_END_TIME and TASK_POLLING_INTERVAL are not selected and are never set on these
			// DTOs.
			while (rs.next()) {
				DtoBatTaskInfo dtoBatTaskInfo = new DtoBatTaskInfo();
				dtoBatTaskInfo.setTaskId(rs.getString("TASK_ID"));
				dtoBatTaskInfo.setTaskName(rs.getString("TASK_NAME"));
				dtoBatTaskInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
				dtoBatTaskInfo.setDimensionId(rs.getString("DIMENSION_ID"));
				dtoBatTaskInfo.setTaskStartType(rs.getString("TASK_START_TYPE"));
				dtoBatTaskInfo.setTaskStartTime(rs.getString("TASK_START_TIME"));
				dtoBatTaskInfo.setTaskStartDay(rs.getLong("TASK_START_DAY"));
				dtoBatTaskInfo.setTaskStartTn(rs.getLong("TASK_START_TN"));
				dtoBatTaskInfo.setTaskEnable(rs.getString("TASK_ENABLE"));
				dtoBatTaskInfo.setAllowMultiple(rs.getString("ALLOW_MULTIPLE"));
				dtoBatTaskInfo.setAllowManual(rs.getString("ALLOW_MANUAL"));
				dtoBatTaskInfoList.add(dtoBatTaskInfo);
			}
			rs.close();
			ps.close();

			// An empty list, never null, means no task is runnable at this moment.
			return dtoBatTaskInfoList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.getRunnableTask(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * DbsReader
	 *
	 */
	public static class GetRunnableTaskReader extends DbsReader<DtoBatTaskInfo> {

		/**
		 * Runs the same statement text as getRunnableTask but keeps the open statement and result
		 * set in the ps and rs fields inherited from DbsReader, so rows are mapped one per read()
		 * call instead of all at once. Nothing in this class closes them.
		 */
		public GetRunnableTaskReader(Connection connection) throws ExceptionDbSql {
			// Log for input parameters
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatTaskInfo.GetRunnableTaskReader.GetRunnableTaskReader(");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

			// SQL生成
			StringBuilder sbSql = new StringBuilder();
			// This SQL is built separately from getRunnableTask's identical text, so any change to
			// the runnable rules must be made in both places or the list and the reader will
			// disagree.
			sbSql.append("select ");
			sbSql.append("bat_task_info.task_id, ");
			sbSql.append("bat_task_info.task_name, ");
			sbSql.append("bat_task_info.dim_type_id, ");
			sbSql.append("bat_task_dim.dimension_id, ");
			sbSql.append("bat_task_dim.task_start_type, ");
			sbSql.append("bat_task_dim.task_start_time, ");
			sbSql.append("bat_task_dim.task_start_day, ");
			sbSql.append("bat_task_dim.task_start_tn, ");
			sbSql.append("bat_task_dim.task_enable, ");
			sbSql.append("bat_task_info.allow_multiple, ");
			sbSql.append("bat_task_info.allow_manual ");
			sbSql.append("from ");
			sbSql.append("bat_task_info ");
			sbSql.append("inner join ");
			sbSql.append("bat_dim_info on ");
			sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
			sbSql.append("inner join ");
			sbSql.append("bat_task_dim on ");
			sbSql.append("bat_task_dim.task_id = bat_task_info.task_id and ");
			sbSql.append("bat_task_dim.dim_type_id = bat_dim_info.dim_type_id and ");
			sbSql.append("bat_task_dim.dimension_id = bat_dim_info.dimension_id and ");
			sbSql.append("bat_task_dim.task_start_type not in ('0', 'B') and ");
			sbSql.append("bat_task_dim.task_enable = 'Y' ");
			sbSql.append("where ");
			sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
			sbSql.append("bat_task_info.task_enable = 'Y' and ");
			sbSql.append("( ");
			sbSql.append("select ");
			sbSql.append("count(1) ");
			sbSql.append("from ");
			sbSql.append("bat_task_rtm ");
			sbSql.append("where ");
			sbSql.append("bat_task_rtm.bat_date = ( select bat_date from bat_ctl where id = 0) and ");
			sbSql.append("bat_task_rtm.task_id = bat_task_info.task_id and ");
			sbSql.append("bat_task_rtm.dimension_id = bat_task_dim.dimension_id ");
			sbSql.append(") = 0 ");
			sbSql.append("union select ");
			sbSql.append("bat_task_info.task_id, ");
			sbSql.append("bat_task_info.task_name, ");
			sbSql.append("bat_task_info.dim_type_id, ");
			sbSql.append("bat_dim_info.dimension_id, ");
			sbSql.append("bat_task_info.task_start_type, ");
			sbSql.append("bat_task_info.task_start_time, ");
			sbSql.append("bat_task_info.task_start_day, ");
			sbSql.append("bat_task_info.task_start_tn, ");
			sbSql.append("bat_task_info.task_enable, ");
			sbSql.append("bat_task_info.allow_multiple, ");
			sbSql.append("bat_task_info.allow_manual ");
			sbSql.append("from ");
			sbSql.append("bat_task_info ");
			sbSql.append("inner join ");
			sbSql.append("bat_dim_info on ");
			sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
			sbSql.append("where ");
			sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
			sbSql.append("bat_task_info.task_start_type not in ('0', 'B') and ");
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
			sbSql.append("select ");
			sbSql.append("count(1) ");
			sbSql.append("from ");
			sbSql.append("bat_task_rtm ");
			sbSql.append("where ");
			sbSql.append("bat_task_rtm.bat_date = ( select bat_date from bat_ctl where id = 0) and ");
			sbSql.append("bat_task_rtm.task_id = bat_task_info.task_id and ");
			sbSql.append("bat_task_rtm.dimension_id = bat_dim_info.dimension_id ");
			sbSql.append(") = 0 ");
			sbSql.append("union select ");
			sbSql.append("bat_task_info.task_id, ");
			sbSql.append("bat_task_info.task_name, ");
			sbSql.append("bat_task_info.dim_type_id, ");
			sbSql.append("' ', ");
			sbSql.append("bat_task_info.task_start_type, ");
			sbSql.append("bat_task_info.task_start_time, ");
			sbSql.append("bat_task_info.task_start_day, ");
			sbSql.append("bat_task_info.task_start_tn, ");
			sbSql.append("bat_task_info.task_enable, ");
			sbSql.append("bat_task_info.allow_multiple, ");
			sbSql.append("bat_task_info.allow_manual ");
			sbSql.append("from ");
			sbSql.append("bat_task_info ");
			sbSql.append("where ");
			sbSql.append("bat_task_info.dim_type_id = ' ' and ");
			sbSql.append("bat_task_info.task_start_type not in ('0', 'B') and ");
			sbSql.append("bat_task_info.task_enable = 'Y' and ");
			sbSql.append("( ");
			sbSql.append("select ");
			sbSql.append("count(1) ");
			sbSql.append("from ");
			sbSql.append("bat_task_rtm ");
			sbSql.append("where ");
			sbSql.append("bat_task_rtm.bat_date = ( select bat_date from bat_ctl where id = 0) and ");
			sbSql.append("bat_task_rtm.task_id = bat_task_info.task_id and ");
			sbSql.append("bat_task_rtm.dimension_id = ' ' ");
			sbSql.append(") = 0 ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.GetRunnableTaskReader.GetRunnableTaskReader()," + "SQL: " + sbSql.toString());

			try {
				// If prepareStatement or executeQuery fails, the exception escapes the constructor
				// and the caller gets no reader object.
				ps = connection.prepareStatement(sbSql.toString());

				// 数据检索
				rs = ps.executeQuery();
			} catch (SQLException e) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.GetRunnableTaskReader.GetRunnableTaskReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}

		/**
		 * Each call maps the row reached by DbsReader.read() into data. data is cleared first, so
		 * once no row is left, or a column read fails, it holds null and not the previous task.
		 */
		@Override
		public boolean read() throws ExceptionDbSql {

			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskInfo.GetRunnableTaskReader.read()");

			// The mapping below reads whatever row rs is positioned on, so super.read() has to run
			// before any getter.
			boolean result = super.read();
			data = null;
			if (result) {
				DtoBatTaskInfo dtoBatTaskInfo = new DtoBatTaskInfo();
				try {
					// This mapping matches getRunnableTask's row for row: DIMENSION_ID is read,
					// while end time and polling interval are left unset because the query does
					// not select them.
					dtoBatTaskInfo.setTaskId(rs.getString("TASK_ID"));
					dtoBatTaskInfo.setTaskName(rs.getString("TASK_NAME"));
					dtoBatTaskInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
					dtoBatTaskInfo.setDimensionId(rs.getString("DIMENSION_ID"));
					dtoBatTaskInfo.setTaskStartType(rs.getString("TASK_START_TYPE"));
					dtoBatTaskInfo.setTaskStartTime(rs.getString("TASK_START_TIME"));
					dtoBatTaskInfo.setTaskStartDay(rs.getLong("TASK_START_DAY"));
					dtoBatTaskInfo.setTaskStartTn(rs.getLong("TASK_START_TN"));
					dtoBatTaskInfo.setTaskEnable(rs.getString("TASK_ENABLE"));
					dtoBatTaskInfo.setAllowMultiple(rs.getString("ALLOW_MULTIPLE"));
					dtoBatTaskInfo.setAllowManual(rs.getString("ALLOW_MANUAL"));
				} catch (SQLException e) {
					// A failing column read is logged and rethrown as ExceptionDbSql. data has
					// already been reset, so it stays null for this call.
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.GetRunnableTaskReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.GetRunnableTaskReader.read()," + "dtoBatTaskInfo: " + dtoBatTaskInfo.toString());
				data = dtoBatTaskInfo;
			}

			// The caller keeps calling read() while it returns true and takes each task from data
			// after every call.
			return result;
		}
	}

	/**
	 * Lists task-and-dimension pairs with start type 'B' whose start-to-end window contains the
	 * given time. It uses the same three-branch layout as getRunnableTask but has no BAT_TASK_RTM
	 * check, so a task is returned again on every call made inside its window.
	 */
	public List<DtoBatTaskInfo> getRunnablePollingTask(String taskStartTime) throws ExceptionDbSql {

		// Log for input parameters
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatTaskInfo.getRunnablePollingTask(");
		// taskStartTime.toString() throws NullPointerException for a null argument before the
		// query is built.
		sbLogForIn.append("taskStartTime=[" + taskStartTime.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

		// SQL生成
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("bat_task_info.task_id, ");
		sbSql.append("bat_task_info.task_name, ");
		sbSql.append("bat_task_info.dim_type_id, ");
		sbSql.append("bat_task_dim.dimension_id, ");
		sbSql.append("bat_task_dim.task_start_type, ");
		// This select list has TASK_END_TIME and TASK_POLLING_INTERVAL but no TASK_START_DAY, the
		// reverse of getRunnableTask's.
		sbSql.append("bat_task_dim.task_start_time, ");
		sbSql.append("bat_task_dim.task_start_tn, ");
		sbSql.append("bat_task_dim.task_end_time, ");
		sbSql.append("bat_task_dim.task_polling_interval, ");
		sbSql.append("bat_task_dim.task_enable, ");
		sbSql.append("bat_task_info.allow_multiple, ");
		sbSql.append("bat_task_info.allow_manual ");
		sbSql.append("from ");
		sbSql.append("bat_task_info ");
		sbSql.append("inner join ");
		sbSql.append("bat_dim_info on ");
		sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
		sbSql.append("inner join ");
		sbSql.append("bat_task_dim on ");
		sbSql.append("bat_task_dim.task_id = bat_task_info.task_id and ");
		sbSql.append("bat_task_dim.dim_type_id = bat_dim_info.dim_type_id and ");
		sbSql.append("bat_task_dim.dimension_id = bat_dim_info.dimension_id and ");
		sbSql.append("bat_task_dim.task_start_type = 'B' and ");
		// In the first branch the window is tested inside the join, against the dimension's own
		// times. Example: start 080000 and end 180000 with a bound of 093000 pass both tests as
		// equal-width text; a bound of 190000 fails the end test.
		sbSql.append("bat_task_dim.task_start_time <= ? and ");
		sbSql.append("bat_task_dim.task_end_time >= ? and ");
		sbSql.append("bat_task_dim.task_enable = 'Y' ");
		sbSql.append("where ");
		sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
		sbSql.append("bat_task_info.task_enable = 'Y' ");
		sbSql.append("union select ");
		sbSql.append("bat_task_info.task_id, ");
		sbSql.append("bat_task_info.task_name, ");
		sbSql.append("bat_task_info.dim_type_id, ");
		sbSql.append("bat_dim_info.dimension_id, ");
		sbSql.append("bat_task_info.task_start_type, ");
		sbSql.append("bat_task_info.task_start_time, ");
		sbSql.append("bat_task_info.task_start_tn, ");
		sbSql.append("bat_task_info.task_end_time, ");
		sbSql.append("bat_task_info.task_polling_interval, ");
		sbSql.append("bat_task_info.task_enable, ");
		sbSql.append("bat_task_info.allow_multiple, ");
		sbSql.append("bat_task_info.allow_manual ");
		sbSql.append("from ");
		sbSql.append("bat_task_info ");
		sbSql.append("inner join ");
		sbSql.append("bat_dim_info on ");
		sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
		sbSql.append("where ");
		sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
		// In the second and third branches the window is tested against the task-level start and
		// end times instead.
		sbSql.append("bat_task_info.task_start_type = 'B' and ");
		sbSql.append("bat_task_info.task_start_time <= ? and ");
		sbSql.append("bat_task_info.task_end_time >= ? and ");
		sbSql.append("bat_task_info.task_enable = 'Y' and ");
		sbSql.append("( ");
		sbSql.append("select ");
		sbSql.append("count(1) ");
		sbSql.append("from ");
		sbSql.append("bat_task_dim ");
		sbSql.append("where ");
		sbSql.append("task_id = bat_task_info.task_id and ");
		sbSql.append("dim_type_id = bat_task_info.dim_type_id ");
		sbSql.append(") = 0 ");
		sbSql.append("union select ");
		sbSql.append("bat_task_info.task_id, ");
		sbSql.append("bat_task_info.task_name, ");
		sbSql.append("bat_task_info.dim_type_id, ");
		sbSql.append("' ', ");
		sbSql.append("bat_task_info.task_start_type, ");
		sbSql.append("bat_task_info.task_start_time, ");
		sbSql.append("bat_task_info.task_start_tn, ");
		sbSql.append("bat_task_info.task_end_time, ");
		sbSql.append("bat_task_info.task_polling_interval, ");
		sbSql.append("bat_task_info.task_enable, ");
		sbSql.append("bat_task_info.allow_multiple, ");
		sbSql.append("bat_task_info.allow_manual ");
		sbSql.append("from ");
		sbSql.append("bat_task_info ");
		sbSql.append("where ");
		sbSql.append("bat_task_info.dim_type_id = ' ' and ");
		sbSql.append("bat_task_info.task_start_type = 'B' and ");
		sbSql.append("bat_task_info.task_start_time <= ? and ");
		sbSql.append("bat_task_info.task_end_time >= ? and ");
		sbSql.append("bat_task_info.task_enable = 'Y' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.getRunnablePollingTask()," + "SQL: " + sbSql.toString());

		// 生成PreparedStatement并设值
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			// All six placeholders get the same rfill(taskStartTime, 6) value, in SQL order: a
			// start test and then an end test for each branch. Adding a placeholder anywhere in
			// the text shifts every index after it.
			ps.setString(1, StringUtil.rfill(taskStartTime, 6));
			ps.setString(2, StringUtil.rfill(taskStartTime, 6));
			ps.setString(3, StringUtil.rfill(taskStartTime, 6));
			ps.setString(4, StringUtil.rfill(taskStartTime, 6));
			ps.setString(5, StringUtil.rfill(taskStartTime, 6));
			ps.setString(6, StringUtil.rfill(taskStartTime, 6));

			// 数据检索
			ResultSet rs = ps.executeQuery();

			// 生成结果数据
			List<DtoBatTaskInfo> dtoBatTaskInfoList = new ArrayList<DtoBatTaskInfo>();
			while (rs.next()) {
				DtoBatTaskInfo dtoBatTaskInfo = new DtoBatTaskInfo();
				dtoBatTaskInfo.setTaskId(rs.getString("TASK_ID"));
				dtoBatTaskInfo.setTaskName(rs.getString("TASK_NAME"));
				dtoBatTaskInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
				dtoBatTaskInfo.setDimensionId(rs.getString("DIMENSION_ID"));
				dtoBatTaskInfo.setTaskStartType(rs.getString("TASK_START_TYPE"));
				dtoBatTaskInfo.setTaskStartTime(rs.getString("TASK_START_TIME"));
				// TASK_START_DAY is not selected here, so setTaskStartDay is never called. Reading
				// that column by name would throw SQLException.
				dtoBatTaskInfo.setTaskStartTn(rs.getLong("TASK_START_TN"));
				dtoBatTaskInfo.setTaskEndTime(rs.getString("TASK_END_TIME"));
				dtoBatTaskInfo.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
				dtoBatTaskInfo.setTaskEnable(rs.getString("TASK_ENABLE"));
				dtoBatTaskInfo.setAllowMultiple(rs.getString("ALLOW_MULTIPLE"));
				dtoBatTaskInfo.setAllowManual(rs.getString("ALLOW_MANUAL"));
				dtoBatTaskInfoList.add(dtoBatTaskInfo);
			}
			rs.close();
			ps.close();

			// Returns an empty list, never null, when no polling task's window holds
			// taskStartTime.
			return dtoBatTaskInfoList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.getRunnablePollingTask(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * DbsReader
	 *
	 */
	public static class GetRunnablePollingTaskReader extends DbsReader<DtoBatTaskInfo> {

		/**
		 * Streams the same rows as getRunnablePollingTask through DbsReader. The constructor
		 * prepares and executes the statement with taskStartTime bound to all six placeholders,
		 * leaving ps and rs open for read().
		 */
		public GetRunnablePollingTaskReader(Connection connection, String taskStartTime) throws ExceptionDbSql {
			// Log for input parameters
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatTaskInfo.GetRunnablePollingTaskReader.GetRunnablePollingTaskReader(");
			sbLogForIn.append("taskStartTime=[" + taskStartTime.toString() + "]");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

			// SQL生成
			StringBuilder sbSql = new StringBuilder();
			// This text duplicates getRunnablePollingTask's SQL and must be changed together with
			// it, including the placeholder count that the bindings below depend on.
			sbSql.append("select ");
			sbSql.append("bat_task_info.task_id, ");
			sbSql.append("bat_task_info.task_name, ");
			sbSql.append("bat_task_info.dim_type_id, ");
			sbSql.append("bat_task_dim.dimension_id, ");
			sbSql.append("bat_task_dim.task_start_type, ");
			sbSql.append("bat_task_dim.task_start_time, ");
			sbSql.append("bat_task_dim.task_start_tn, ");
			sbSql.append("bat_task_dim.task_end_time, ");
			sbSql.append("bat_task_dim.task_polling_interval, ");
			sbSql.append("bat_task_dim.task_enable, ");
			sbSql.append("bat_task_info.allow_multiple, ");
			sbSql.append("bat_task_info.allow_manual ");
			sbSql.append("from ");
			sbSql.append("bat_task_info ");
			sbSql.append("inner join ");
			sbSql.append("bat_dim_info on ");
			sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
			sbSql.append("inner join ");
			sbSql.append("bat_task_dim on ");
			sbSql.append("bat_task_dim.task_id = bat_task_info.task_id and ");
			sbSql.append("bat_task_dim.dim_type_id = bat_dim_info.dim_type_id and ");
			sbSql.append("bat_task_dim.dimension_id = bat_dim_info.dimension_id and ");
			sbSql.append("bat_task_dim.task_start_type = 'B' and ");
			sbSql.append("bat_task_dim.task_start_time <= ? and ");
			sbSql.append("bat_task_dim.task_end_time >= ? and ");
			sbSql.append("bat_task_dim.task_enable = 'Y' ");
			sbSql.append("where ");
			sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
			sbSql.append("bat_task_info.task_enable = 'Y' ");
			sbSql.append("union select ");
			sbSql.append("bat_task_info.task_id, ");
			sbSql.append("bat_task_info.task_name, ");
			sbSql.append("bat_task_info.dim_type_id, ");
			sbSql.append("bat_dim_info.dimension_id, ");
			sbSql.append("bat_task_info.task_start_type, ");
			sbSql.append("bat_task_info.task_start_time, ");
			sbSql.append("bat_task_info.task_start_tn, ");
			sbSql.append("bat_task_info.task_end_time, ");
			sbSql.append("bat_task_info.task_polling_interval, ");
			sbSql.append("bat_task_info.task_enable, ");
			sbSql.append("bat_task_info.allow_multiple, ");
			sbSql.append("bat_task_info.allow_manual ");
			sbSql.append("from ");
			sbSql.append("bat_task_info ");
			sbSql.append("inner join ");
			sbSql.append("bat_dim_info on ");
			sbSql.append("bat_dim_info.dim_type_id = bat_task_info.dim_type_id ");
			sbSql.append("where ");
			sbSql.append("bat_task_info.dim_type_id <> ' ' and ");
			sbSql.append("bat_task_info.task_start_type = 'B' and ");
			sbSql.append("bat_task_info.task_start_time <= ? and ");
			sbSql.append("bat_task_info.task_end_time >= ? and ");
			sbSql.append("bat_task_info.task_enable = 'Y' and ");
			sbSql.append("( ");
			sbSql.append("select ");
			sbSql.append("count(1) ");
			sbSql.append("from ");
			sbSql.append("bat_task_dim ");
			sbSql.append("where ");
			sbSql.append("task_id = bat_task_info.task_id and ");
			sbSql.append("dim_type_id = bat_task_info.dim_type_id ");
			sbSql.append(") = 0 ");
			sbSql.append("union select ");
			sbSql.append("bat_task_info.task_id, ");
			sbSql.append("bat_task_info.task_name, ");
			sbSql.append("bat_task_info.dim_type_id, ");
			sbSql.append("' ', ");
			sbSql.append("bat_task_info.task_start_type, ");
			sbSql.append("bat_task_info.task_start_time, ");
			sbSql.append("bat_task_info.task_start_tn, ");
			sbSql.append("bat_task_info.task_end_time, ");
			sbSql.append("bat_task_info.task_polling_interval, ");
			sbSql.append("bat_task_info.task_enable, ");
			sbSql.append("bat_task_info.allow_multiple, ");
			sbSql.append("bat_task_info.allow_manual ");
			sbSql.append("from ");
			sbSql.append("bat_task_info ");
			sbSql.append("where ");
			sbSql.append("bat_task_info.dim_type_id = ' ' and ");
			sbSql.append("bat_task_info.task_start_type = 'B' and ");
			sbSql.append("bat_task_info.task_start_time <= ? and ");
			sbSql.append("bat_task_info.task_end_time >= ? and ");
			sbSql.append("bat_task_info.task_enable = 'Y' ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.GetRunnablePollingTaskReader.GetRunnablePollingTaskReader()," + "SQL: " + sbSql.toString());

			try {
				ps = connection.prepareStatement(sbSql.toString());
				// The binding order is the one used in getRunnablePollingTask: two placeholders
				// per branch, each given the same six-wide value.
				ps.setString(1, StringUtil.rfill(taskStartTime, 6));
				ps.setString(2, StringUtil.rfill(taskStartTime, 6));
				ps.setString(3, StringUtil.rfill(taskStartTime, 6));
				ps.setString(4, StringUtil.rfill(taskStartTime, 6));
				ps.setString(5, StringUtil.rfill(taskStartTime, 6));
				ps.setString(6, StringUtil.rfill(taskStartTime, 6));

				// 数据检索
				rs = ps.executeQuery();
			} catch (SQLException e) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.GetRunnablePollingTaskReader.GetRunnablePollingTaskReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}

		/**
		 * Follows the same rules as GetRunnableTaskReader.read(): data is cleared, then filled
		 * from the current row only when super.read() returns true.
		 */
		@Override
		public boolean read() throws ExceptionDbSql {

			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatTaskInfo.GetRunnablePollingTaskReader.read()");

			boolean result = super.read();
			data = null;
			if (result) {
				DtoBatTaskInfo dtoBatTaskInfo = new DtoBatTaskInfo();
				try {
					dtoBatTaskInfo.setTaskId(rs.getString("TASK_ID"));
					dtoBatTaskInfo.setTaskName(rs.getString("TASK_NAME"));
					dtoBatTaskInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
					dtoBatTaskInfo.setDimensionId(rs.getString("DIMENSION_ID"));
					dtoBatTaskInfo.setTaskStartType(rs.getString("TASK_START_TYPE"));
					dtoBatTaskInfo.setTaskStartTime(rs.getString("TASK_START_TIME"));
					// No start day is set because the polling query does not select
					// TASK_START_DAY; end time and polling interval are set instead.
					dtoBatTaskInfo.setTaskStartTn(rs.getLong("TASK_START_TN"));
					dtoBatTaskInfo.setTaskEndTime(rs.getString("TASK_END_TIME"));
					dtoBatTaskInfo.setTaskPollingInterval(rs.getLong("TASK_POLLING_INTERVAL"));
					dtoBatTaskInfo.setTaskEnable(rs.getString("TASK_ENABLE"));
					dtoBatTaskInfo.setAllowMultiple(rs.getString("ALLOW_MULTIPLE"));
					dtoBatTaskInfo.setAllowManual(rs.getString("ALLOW_MANUAL"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatTaskInfo.GetRunnablePollingTaskReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatTaskInfo.GetRunnablePollingTaskReader.read()," + "dtoBatTaskInfo: " + dtoBatTaskInfo.toString());
				// data is assigned only after every column has been read, so a failure partway
				// through never leaves a half-filled DTO in data.
				data = dtoBatTaskInfo;
			}

			return result;
		}
	}

}
