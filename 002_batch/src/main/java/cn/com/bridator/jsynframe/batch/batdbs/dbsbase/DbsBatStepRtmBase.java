/*
 * Reads and writes rows of table BAT_STEP_RTM, keyed by RUNTIME_ID plus STEP_ID, and maps each row
 * to a DtoBatStepRtm over a connection the caller supplies. Single-row methods bind STEP_ID
 * through StringUtil.rfill with width 5, so lookups, updates, deletes and inserts all use one key
 * form. Each list query comes in two forms with the same SQL text. One method loads every row into
 * an ArrayList. A nested DbsReader subclass runs the query in its constructor and turns one row
 * into its data field per read() call. SQLExceptions are logged and rethrown as ExceptionDbSql,
 * and integrity violations on writes become ExceptionDbDuplicateKey; compensateSteps and stopSteps
 * move rows into statuses '6' and '7', which getRunnableStep selects, while getEndStep looks only
 * at '2'.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepRtm;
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
 * Abstract base that works only through the connection field inherited from DbsBase; no method
 * here commits, rolls back or closes that connection, so transaction boundaries and the
 * connection's lifetime belong to the caller.
 */
public abstract class DbsBatStepRtmBase extends DbsBase
{
	/**
	 * Hands the connection to DbsBase; every instance method below issues its statements on it,
	 * while the static nested readers take their own connection argument instead.
	 */
	public DbsBatStepRtmBase(Connection connection)
	{
		super(connection);
	}

	/**
	 * 根据运行ID和步骤ID，获取一条数据。
	 * 
	 * @param runtimeId 运行ID
	 * @param stepId 步骤ID
	 * @return 返回一条数据，如果不存在，返回null。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public DtoBatStepRtm getById(Long runtimeId, String stepId) throws ExceptionDbBase
	{
		// runtimeId.toString() and stepId.toString() run before any SQL is built, so a null key
		// argument fails here with a NullPointerException rather than as a database error.
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRtm.getById(");
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]" );
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());		
		
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");		
		// The mapping below reads columns by name, not by position, so reordering this select list
		// does not change which DTO setter receives which value.
		sbSql.append("STEP_NAME, RUN_STATUS, PRIORITY, START_TIME, END_TIME, RUNTIME_ID, STEP_ID");		
		sbSql.append(" FROM ");
		sbSql.append("BAT_STEP_RTM ");
		sbSql.append("WHERE ");
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.getById(),SQL: " + sbSql.toString());
		// Try-with-resources closes the statement on every path, including exceptions; the
		// explicit close calls inside are harmless because JDBC defines closing an already closed
		// statement as having no effect, and closing a statement also closes its result set.
		try (PreparedStatement ps = this.connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// STEP_ID passes through StringUtil.rfill with width 5, the same call insert and
			// updateById use when writing, so a key that was written through this class is looked
			// up in the same form.
			ps.setString(2, StringUtil.rfill(stepId,5));
			ResultSet rs = ps.executeQuery();
			// A missing row is reported by returning null, not by throwing, so every caller has to
			// null-check the result before using it.
			if (!rs.next()) {
				LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.getById(): No data found");
				rs.close();
				ps.close();
				return null;
			}
			DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
			// ResultSet.getLong returns 0 for an SQL NULL, so a NULL PRIORITY (or RUNTIME_ID)
			// arrives in the DTO as 0 and cannot be told apart from a stored 0.
			dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
			dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
			dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
			dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
			dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
			dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
			dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
			rs.close();
			ps.close();
			LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.getById(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
			return dtoBatStepRtm;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.getById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 根据运行ID和步骤ID，获取并加锁一条数据。
	 * 
	 * @param runtimeId 运行ID
	 * @param stepId 步骤ID
	 * @return 返回一条数据，如果不存在，返回null。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public DtoBatStepRtm getByIdWithLock(Long runtimeId, String stepId) throws ExceptionDbBase
	{
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRtm.getByIdWithLock(");
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]" );
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());		
		
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");		
		sbSql.append("STEP_NAME, RUN_STATUS, PRIORITY, START_TIME, END_TIME, RUNTIME_ID, STEP_ID");		
		sbSql.append(" FROM ");
		sbSql.append("BAT_STEP_RTM ");
		sbSql.append("WHERE ");
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ? ");
		// FOR UPDATE row-locks the matched row until the transaction on this connection commits or
		// rolls back, so another connection asking for the same row with a lock waits. With
		// auto-commit on, the statement commits at once and the lock is released immediately.
		sbSql.append("FOR UPDATE");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.getByIdWithLock(),SQL: " + sbSql.toString());
		try (PreparedStatement ps = this.connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// Same width-5 rfill key form as getById, so both methods find the same row for the
			// same arguments.
			ps.setString(2, StringUtil.rfill(stepId,5));
			ResultSet rs = ps.executeQuery();
			// When no row matches, null is returned and the caller holds no row lock for this key.
			if (!rs.next()) {
				LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.getByIdWithLock(): No data found");
				rs.close();
				ps.close();
				return null;
			}
			DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
			dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
			dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
			dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
			dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
			dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
			dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
			dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
			rs.close();
			ps.close();
			LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.getByIdWithLock(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
			return dtoBatStepRtm;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.getByIdWithLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 根据运行ID和步骤ID，获取一条数据，不加锁。
	 * 
	 * @param runtimeId 运行ID
	 * @param stepId 步骤ID
	 * @return 返回一条数据，如果不存在，返回null。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public DtoBatStepRtm getByIdWithNoLock(Long runtimeId, String stepId) throws ExceptionDbBase
	{
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRtm.getByIdWithNoLock(");
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]" );
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());		
		
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");		
		sbSql.append("STEP_NAME, RUN_STATUS, PRIORITY, START_TIME, END_TIME, RUNTIME_ID, STEP_ID");		
		sbSql.append(" FROM ");
		sbSql.append("BAT_STEP_RTM ");
		sbSql.append("WHERE ");
		// Same statement text as getById, with no FOR UPDATE clause, so this read takes no row
		// lock.
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.getByIdWithNoLock(),SQL: " + sbSql.toString());
		try {
			// The statement is prepared outside try-with-resources; it is closed by the explicit
			// close calls on the not-found path and on the found path.
			PreparedStatement ps = this.connection.prepareStatement(sbSql.toString());
			ps.setLong(1, runtimeId);
			ps.setString(2, StringUtil.rfill(stepId,5));
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.getByIdWithNoLock(): No data found");
				rs.close();
				ps.close();
				return null;
			}
			DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
			dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
			dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
			dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
			dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
			dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
			dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
			dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
			rs.close();
			ps.close();
			LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.getByIdWithNoLock(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
			return dtoBatStepRtm;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.getByIdWithNoLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}		
	
	/**
	 * 根据运行ID和步骤ID，更新一条数据。不可更新主键。
	 * @param dtoBatStepRtm 要更新的数据。
	 * @throws ExceptionDbSql 数据库错误。
	 * @throws ExceptionDbDuplicateKey 主键重复。
	 */
	public int updateById(DtoBatStepRtm dtoBatStepRtm) throws ExceptionDbBase
	{
		// The DTO's toString() is logged first, so a null argument fails here before any SQL is
		// prepared.
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRtm.updateById(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("UPDATE ");
		sbSql.append("BAT_STEP_RTM ");
		// RUNTIME_ID and STEP_ID appear only in the WHERE clause, so this method can change the
		// other five columns but never moves a row to a different key.
		sbSql.append("SET STEP_NAME = ?, RUN_STATUS = ?, PRIORITY = ?, START_TIME = ?, END_TIME = ? ");
		sbSql.append("WHERE ");
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.updateById(),SQL: " + sbSql.toString());
		try (PreparedStatement ps = this.connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, dtoBatStepRtm.getStepName());
			// RUN_STATUS, START_TIME and END_TIME go through rfill with widths 1, 14 and 14, the
			// same widths insert uses, so an updated row is stored in the same form as an inserted
			// one.
			ps.setString(2, StringUtil.rfill(dtoBatStepRtm.getRunStatus(),1));
			ps.setLong(3, dtoBatStepRtm.getPriority());
			ps.setString(4, StringUtil.rfill(dtoBatStepRtm.getStartTime(),14));
			ps.setString(5, StringUtil.rfill(dtoBatStepRtm.getEndTime(),14));
			ps.setLong(6, dtoBatStepRtm.getRuntimeId());
			// The key is bound in the width-5 form used by getById, so a DTO read from there and
			// passed back here matches its own row.
			ps.setString(7, StringUtil.rfill(dtoBatStepRtm.getStepId(),5));
			// Returns the number of rows changed; 0 means no row has this key, which raises no
			// exception, so callers that need the row to exist must check the count.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepRtm.updateById(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.updateById(): ", e);
			throw new ExceptionDbSql(e);
		}
    }

	/**
	 * 根据运行ID和步骤ID，删除一条数据。
	 * @param runtimeId 运行ID
	 * @param stepId 步骤ID
	 * @throws ExceptionDbSql 数据库错误。
	 */
	public int deleteById(Long runtimeId, String stepId) throws ExceptionDbSql
	{
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRtm.deleteById(");
		// A null runtimeId or stepId fails with a NullPointerException while this log text is
		// built, before any SQL runs.
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]" );
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());		
		
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("DELETE FROM ");
		sbSql.append("BAT_STEP_RTM ");
		sbSql.append("WHERE ");
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.deleteById(),SQL: " + sbSql.toString());
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setLong(1, runtimeId);
			// The key is bound in the same width-5 form as the other key methods, so the delete
			// hits the row those methods read and write.
			ps.setString(2, StringUtil.rfill(stepId,5));
			// Returns 0 when no row had the key and 1 when the row was removed; neither case
			// throws.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.deleteById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}


	/**
	 * 插入数据到数据库。
	 * @param dtoBatStepRtm 要插入的数据。
	 * @throws ExceptionDbSql 数据库错误。
	 * @throws ExceptionDbDuplicateKey 主键重复。
	 */
	public void insert(DtoBatStepRtm dtoBatStepRtm) throws ExceptionDbBase
	{
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRtm.insert(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("INSERT INTO ");
		sbSql.append("BAT_STEP_RTM ");
		// The binding indexes 1 to 7 below must follow this column order exactly; swapping two
		// columns here without moving their setString/setLong calls would write values into the
		// wrong columns.
		sbSql.append("(STEP_NAME, RUN_STATUS, PRIORITY, START_TIME, END_TIME, RUNTIME_ID, STEP_ID) ");
		sbSql.append("VALUES");
		sbSql.append("(?, ?, ?, ?, ?, ?, ?)"); // STEP_NAME,RUN_STATUS,PRIORITY,START_TIME,END_TIME,RUNTIME_ID,STEP_ID
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.insert(),SQL: " + sbSql.toString());
		try (PreparedStatement ps = this.connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, dtoBatStepRtm.getStepName());
			ps.setString(2, StringUtil.rfill(dtoBatStepRtm.getRunStatus(),1));
			ps.setLong(3, dtoBatStepRtm.getPriority());
			ps.setString(4, StringUtil.rfill(dtoBatStepRtm.getStartTime(),14));
			ps.setString(5, StringUtil.rfill(dtoBatStepRtm.getEndTime(),14));
			ps.setLong(6, dtoBatStepRtm.getRuntimeId());
			// STEP_ID is stored in its width-5 rfill form, which is the form every key lookup in
			// this class binds.
			ps.setString(7, StringUtil.rfill(dtoBatStepRtm.getStepId(),5));
			// The update count is not returned; success is signalled only by the absence of an
			// exception.
			ps.executeUpdate();
			ps.close();
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepRtm.insert(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.insert(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 删除表中所有数据，这是一个有风险的方法！
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public void deleteAll() throws ExceptionDbSql
	{
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRtm.deleteAll()");
		StringBuilder sbSql = new StringBuilder();
		// TRUNCATE has no WHERE clause and removes the rows of every runtime at once; in several
		// databases it also commits implicitly and cannot be undone by rolling back the caller's
		// transaction, unlike DELETE.
		sbSql.append("TRUNCATE TABLE ");
		sbSql.append("BAT_STEP_RTM");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.deleteAll(),SQL: " + sbSql.toString());
		try {
			PreparedStatement ps = this.connection.prepareStatement(sbSql.toString());
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.deleteAll(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 寻找所有可以结束的STEP，返回STEP列表。
	 * @return STEP列表。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public List<DtoBatStepRtm> getEndStep() throws ExceptionDbSql
	{
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatStepRtm.getEndStep(");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

		StringBuilder sbSql = new StringBuilder();
		// Selects rows whose run_status is '2' and that have no bat_substep_rtm row with the same
		// runtime_id and step_id whose run_status differs from '3'.
		sbSql.append("select ");
		sbSql.append("runtime_id, ");
		sbSql.append("step_id, ");
		sbSql.append("step_name, ");
		sbSql.append("run_status, ");
		sbSql.append("priority, ");
		sbSql.append("start_time, ");
		sbSql.append("end_time ");
		sbSql.append("from ");
		sbSql.append("bat_step_rtm ");
		sbSql.append("where ");
		sbSql.append("( ");
		sbSql.append("select ");
		// Worked cases for this count: a step whose three substeps all have status '3' gives 0 and
		// is returned; if one substep has '1' the count is 1 and the step is left out. A step with
		// no substep rows at all also counts 0 and is returned.
		sbSql.append("count(1) ");
		sbSql.append("from ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("where ");
		// The subquery is correlated on both key columns, so substeps of the same step_id under
		// another runtime_id never affect the result.
		sbSql.append("bat_substep_rtm.runtime_id = bat_step_rtm.runtime_id and ");
		sbSql.append("bat_substep_rtm.step_id = bat_step_rtm.step_id and ");
		sbSql.append("bat_substep_rtm.run_status <> '3' ");
		sbSql.append(") = 0 and ");
		sbSql.append("run_status = '2' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.getEndStep(),SQL: " + sbSql.toString());
		// No parameters are bound; the query scans all runtimes at once.
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ResultSet rs = ps.executeQuery();
			// When nothing matches, the caller gets an empty list, never null.
			List<DtoBatStepRtm> dtoBatStepRtmList = new ArrayList<DtoBatStepRtm>();
			while (rs.next()) {
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
				dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				dtoBatStepRtmList.add(dtoBatStepRtm);
			}
			rs.close();
			ps.close();
			return dtoBatStepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.getEndStep(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 获取getEndStep()方法返回结果的Reader。
	 */
	public static class GetEndStepReader extends DbsReader<DtoBatStepRtm>
	{
		/**
		 * Static nested class, so no outer DAO instance is needed; the SQL text must be kept
		 * identical to getEndStep's, since the two are maintained as separate copies.
		 */
		public GetEndStepReader(Connection connection) throws ExceptionDbSql
		{
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatStepRtm.GetEndStepReader.GetEndStepReader(");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select ");
			sbSql.append("runtime_id, ");
			sbSql.append("step_id, ");
			sbSql.append("step_name, ");
			sbSql.append("run_status, ");
			sbSql.append("priority, ");
			sbSql.append("start_time, ");
			sbSql.append("end_time ");
			sbSql.append("from ");
			sbSql.append("bat_step_rtm ");
			sbSql.append("where ");
			sbSql.append("( ");
			sbSql.append("select ");
			sbSql.append("count(1) ");
			sbSql.append("from ");
			sbSql.append("bat_substep_rtm ");
			sbSql.append("where ");
			sbSql.append("bat_substep_rtm.runtime_id = bat_step_rtm.runtime_id and ");
			sbSql.append("bat_substep_rtm.step_id = bat_step_rtm.step_id and ");
			sbSql.append("bat_substep_rtm.run_status <> '3' ");
			sbSql.append(") = 0 and ");
			sbSql.append("run_status = '2' ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.GetEndStepReader.GetEndStepReader(),SQL: " + sbSql.toString());
			try {
				// The query runs as soon as the reader is built, so a SQL error surfaces from the
				// constructor rather than from the first read(). The statement and result set stay
				// open in the reader after the constructor returns; on an error the statement is
				// closed here, since no reader reaches the caller.
				this.ps = connection.prepareStatement(sbSql.toString());
				this.rs = ps.executeQuery();
			} catch ( SQLException e ) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetEndStepReader.GetEndStepReader(): ", e);
				// ps is still null when prepareStatement itself failed, so only a statement that
				// was actually prepared is closed; a failure from close is attached as suppressed,
				// so the query error stays the cause that ExceptionDbSql wraps.
				if (this.ps != null) {
					try {
						this.ps.close();
					} catch ( SQLException closeException ) {
						e.addSuppressed(closeException);
					}
				}
				throw new ExceptionDbSql(e);
			}
		}

		@Override
		public boolean read() throws ExceptionDbSql
		{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRtm.GetEndStepReader.read()");
			// Whether a row is available comes from DbsReader.read(); this override only turns the
			// current row into a DTO.
			boolean result = super.read();
			// data is cleared before the result is checked, so once read() returns false, data is
			// null rather than still holding the previous row.
			this.data = null;
			if ( result ) {
				// A new DTO is built for every row, so a reference a caller kept from an earlier
				// read() is not overwritten by later calls.
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				try {
					dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
					dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetEndStepReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.GetEndStepReader.read(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
				this.data = dtoBatStepRtm;
			}
			return result;
		}
	}
	
	/**
	 * 获取可调用的步骤，返回一个可以的步骤列表。
	 * @return 可以调用的步骤。
	 * @throws ExceptionDbSql 其他的数据库错误。
	 */
	public List<DtoBatStepRtm> getRunnableStep() throws ExceptionDbSql
	{
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatStepRtm.getRunnableStep(");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

		StringBuilder sbSql = new StringBuilder();

		// Returns step rows that may be started: the step's runtime task has run_status '2', the
		// step's own run_status is '0', '6' or '7', and neither of the two NOT IN filters below
		// rules it out.
		sbSql.append("select ");
		sbSql.append("bat_step_rtm.runtime_id, ");
		sbSql.append("bat_step_rtm.step_id, ");
		sbSql.append("bat_step_rtm.step_name, ");
		sbSql.append("bat_step_rtm.run_status, ");
		sbSql.append("bat_step_rtm.priority, ");
		sbSql.append("bat_step_rtm.start_time, ");
		sbSql.append("bat_step_rtm.end_time ");
		sbSql.append("from ");
		// The outer three tables are joined on runtime_id (step to task) and on task_id plus
		// step_id (step definition to task and step row), so only steps defined for the task of
		// that runtime are considered.
		sbSql.append("bat_step_info, ");
		sbSql.append("bat_step_rtm, ");
		sbSql.append("bat_task_rtm ");
		sbSql.append("where ");
		// First filter: leaves out any step that has a dependency (bat_step_rely.step_id to
		// rely_step_id) on another step of the same runtime that is not yet at status '3' or '4'.
		// The subquery is correlated to the outer bat_task_rtm row.
		sbSql.append("bat_step_info.step_id not in ( ");
		sbSql.append("select ");
		sbSql.append("run_step.step_id ");
		sbSql.append("from ");
		sbSql.append("bat_step_info, ");
		sbSql.append("bat_step_rtm run_step, ");
		sbSql.append("bat_step_rtm relied_step, ");
		sbSql.append("bat_step_rely ");
		sbSql.append("where ");
		sbSql.append("run_step.runtime_id = bat_task_rtm.runtime_id and ");
		sbSql.append("relied_step.runtime_id = bat_task_rtm.runtime_id and ");
		sbSql.append("bat_step_info.task_id = bat_task_rtm.task_id and ");
		sbSql.append("bat_step_rely.task_id = bat_task_rtm.task_id and ");
		sbSql.append("run_step.step_id = bat_step_rely.step_id and ");
		sbSql.append("relied_step.step_id = bat_step_rely.rely_step_id and ");
		// Inside the subquery, bat_step_info refers to its own FROM entry, not the outer one, and
		// it is joined to rely_step_id; so step_enable = 'Y' is tested on the step being depended
		// on. Example: if B relies on A, A is at '2' and enabled, B is excluded; if A is disabled,
		// that dependency does not block B.
		sbSql.append("bat_step_info.step_id = bat_step_rely.rely_step_id and ");
		// Example: if B relies on A and A is at '3' or '4', this pair no longer excludes B; any
		// other status of A keeps B out of the result.
		sbSql.append("relied_step.run_status not in ('3', '4') and ");
		sbSql.append("bat_step_info.step_enable = 'Y' ");
		sbSql.append(") and ");
		// Second filter: leaves out a step when another member of the same exclusion group of the
		// same task is at run_status '1' or '2' in this runtime.
		sbSql.append("bat_step_info.step_id not in ( ");
		sbSql.append("select ");
		sbSql.append("bat_step_excl2.step_id ");
		sbSql.append("from ");
		sbSql.append("bat_step_excl bat_step_excl1, ");
		sbSql.append("bat_step_excl bat_step_excl2, ");
		// This bat_step_rtm is the subquery's own reference, not the outer step row; it is tied to
		// excl1.step_id, so it looks at the other member's status.
		sbSql.append("bat_step_rtm ");
		sbSql.append("where ");
		sbSql.append("bat_step_excl2.group_id = bat_step_excl1.group_id and ");
		sbSql.append("bat_step_excl2.task_id = bat_step_excl1.task_id and ");
		// Requiring different step ids stops a step from blocking itself. Example: group G holds
		// S1 and S2; while S1 is at '2', S2 is excluded, and S1 is judged only against S2's
		// status.
		sbSql.append("bat_step_excl2.step_id <> bat_step_excl1.step_id and ");
		sbSql.append("bat_step_rtm.runtime_id = bat_task_rtm.runtime_id and ");
		sbSql.append("bat_step_rtm.step_id = bat_step_excl1.step_id and ");
		sbSql.append("bat_step_rtm.run_status in ('1', '2') and ");
		sbSql.append("bat_step_excl1.task_id = bat_task_rtm.task_id ");
		sbSql.append(") and ");
		sbSql.append("bat_step_rtm.runtime_id = bat_task_rtm.runtime_id and ");
		sbSql.append("bat_step_info.task_id = bat_task_rtm.task_id and ");
		sbSql.append("bat_step_info.step_id = bat_step_rtm.step_id and ");
		sbSql.append("bat_task_rtm.run_status = '2' and ");
		// '6' and '7' are the statuses written by compensateSteps and stopSteps, so steps those
		// methods touched become candidates here again once the other conditions hold.
		sbSql.append("bat_step_rtm.run_status in ('0', '6', '7') ");
		sbSql.append("order by ");
		// Rows with equal start_time come back in no defined order relative to each other.
		sbSql.append("bat_step_rtm.start_time ");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.getRunnableStep(),SQL: " + sbSql.toString());
		// As with getEndStep, no parameters: candidates from all runtimes are returned together in
		// one list.
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ResultSet rs = ps.executeQuery();
			List<DtoBatStepRtm> dtoBatStepRtmList = new ArrayList<DtoBatStepRtm>();
			while (rs.next()) {
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
				dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				dtoBatStepRtmList.add(dtoBatStepRtm);
			}
			rs.close();
			ps.close();
			return dtoBatStepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.getRunnableStep(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 获取getRunnableStep()方法返回结果的Reader。
	 */
	public static class GetRunnableStepReader extends DbsReader<DtoBatStepRtm>
	{
		/**
		 * Runs the same SQL as getRunnableStep; the text is a separate copy, so any change to the
		 * selection rules has to be made in both places.
		 */
		public GetRunnableStepReader(Connection connection) throws ExceptionDbSql
		{
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatStepRtm.GetRunnableStepReader.GetRunnableStepReader(");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

			StringBuilder sbSql = new StringBuilder();

			sbSql.append("select ");
			sbSql.append("bat_step_rtm.runtime_id, ");
			sbSql.append("bat_step_rtm.step_id, ");
			sbSql.append("bat_step_rtm.step_name, ");
			sbSql.append("bat_step_rtm.run_status, ");
			sbSql.append("bat_step_rtm.priority, ");
			sbSql.append("bat_step_rtm.start_time, ");
			sbSql.append("bat_step_rtm.end_time ");
			sbSql.append("from ");
			sbSql.append("bat_step_info, ");
			sbSql.append("bat_step_rtm, ");
			sbSql.append("bat_task_rtm ");
			sbSql.append("where ");
			sbSql.append("bat_step_info.step_id not in ( ");
			sbSql.append("select ");
			sbSql.append("run_step.step_id ");
			sbSql.append("from ");
			sbSql.append("bat_step_info, ");
			sbSql.append("bat_step_rtm run_step, ");
			sbSql.append("bat_step_rtm relied_step, ");
			sbSql.append("bat_step_rely ");
			sbSql.append("where ");
			sbSql.append("run_step.runtime_id = bat_task_rtm.runtime_id and ");
			sbSql.append("relied_step.runtime_id = bat_task_rtm.runtime_id and ");
			sbSql.append("bat_step_info.task_id = bat_task_rtm.task_id and ");
			sbSql.append("bat_step_rely.task_id = bat_task_rtm.task_id and ");
			sbSql.append("run_step.step_id = bat_step_rely.step_id and ");
			sbSql.append("relied_step.step_id = bat_step_rely.rely_step_id and ");
			sbSql.append("bat_step_info.step_id = bat_step_rely.rely_step_id and ");
			sbSql.append("relied_step.run_status not in ('3', '4') and ");
			sbSql.append("bat_step_info.step_enable = 'Y' ");
			sbSql.append(") and ");
			sbSql.append("bat_step_info.step_id not in ( ");
			sbSql.append("select ");
			sbSql.append("bat_step_excl2.step_id ");
			sbSql.append("from ");
			sbSql.append("bat_step_excl bat_step_excl1, ");
			sbSql.append("bat_step_excl bat_step_excl2, ");
			sbSql.append("bat_step_rtm ");
			sbSql.append("where ");
			sbSql.append("bat_step_excl2.group_id = bat_step_excl1.group_id and ");
			sbSql.append("bat_step_excl2.task_id = bat_step_excl1.task_id and ");
			sbSql.append("bat_step_excl2.step_id <> bat_step_excl1.step_id and ");
			sbSql.append("bat_step_rtm.runtime_id = bat_task_rtm.runtime_id and ");
			sbSql.append("bat_step_rtm.step_id = bat_step_excl1.step_id and ");
			sbSql.append("bat_step_rtm.run_status in ('1', '2') and ");
			sbSql.append("bat_step_excl1.task_id = bat_task_rtm.task_id ");
			sbSql.append(") and ");
			sbSql.append("bat_step_rtm.runtime_id = bat_task_rtm.runtime_id and ");
			sbSql.append("bat_step_info.task_id = bat_task_rtm.task_id and ");
			sbSql.append("bat_step_info.step_id = bat_step_rtm.step_id and ");
			sbSql.append("bat_task_rtm.run_status = '2' and ");
			sbSql.append("bat_step_rtm.run_status in ('0', '6', '7') ");
			sbSql.append("order by ");
			sbSql.append("bat_step_rtm.start_time ");

			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.GetRunnableStepReader.GetRunnableStepReader(),SQL: " + sbSql.toString());
			try {
				// The query executes here, so a SQL error is thrown from the constructor and no
				// reader reaches the caller.
				this.ps = connection.prepareStatement(sbSql.toString());
				this.rs = ps.executeQuery();
			} catch ( SQLException e ) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetRunnableStepReader.GetRunnableStepReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}

		@Override
		public boolean read() throws ExceptionDbSql
		{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRtm.GetRunnableStepReader.read()");
			// Row availability comes from DbsReader.read(); the rest of this method only maps the
			// current row.
			boolean result = super.read();
			// Cleared before the check, so after the last row data is null instead of the previous
			// step.
			this.data = null;
			if ( result ) {
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				try {
					dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
					dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetRunnableStepReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.GetRunnableStepReader.read(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
				// A new DTO per row, so objects handed out by earlier read() calls keep their
				// values.
				this.data = dtoBatStepRtm;
			}
			return result;
		}
	}
	
	/**
	 * 获取指定任务下的所有步骤，返回步骤列表。
	 * @param runtimeId 运行ID。
	 * @return 步骤列表。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public List<DtoBatStepRtm> getStepsByTask(Long runtimeId) throws ExceptionDbSql
	{
		// A null runtimeId fails with a NullPointerException while this log text is built.
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatStepRtm.getStepsByTask(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]" );
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("runtime_id, ");
		sbSql.append("step_id, ");
		sbSql.append("step_name, ");
		sbSql.append("run_status, ");
		sbSql.append("priority, ");
		sbSql.append("start_time, ");
		sbSql.append("end_time ");
		sbSql.append("from ");
		sbSql.append("bat_step_rtm ");
		sbSql.append("where ");
		// Returns every step of one runtime whatever its status, sorted by the stored STEP_ID
		// text; an unknown runtime_id gives an empty list.
		sbSql.append("runtime_id = ? ");
		sbSql.append("order by ");
		sbSql.append("step_id ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.getStepsByTask(),SQL: " + sbSql.toString());
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			// Only runtime_id is bound; no rfill is involved because STEP_ID is not a parameter
			// here.
			ps.setLong(1, runtimeId);
			ResultSet rs = ps.executeQuery();
			List<DtoBatStepRtm> dtoBatStepRtmList = new ArrayList<DtoBatStepRtm>();
			while (rs.next()) {
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
				dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				dtoBatStepRtmList.add(dtoBatStepRtm);
			}
			rs.close();
			ps.close();
			return dtoBatStepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.getStepsByTask(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 获取getStepsByTask()方法返回结果的Reader。
	 */
	public static class GetStepsByTaskReader extends DbsReader<DtoBatStepRtm>
	{
		/**
		 * Same query and ordering as getStepsByTask, bound to the given runtimeId; the two SQL
		 * copies must be changed together.
		 */
		public GetStepsByTaskReader(Connection connection, Long runtimeId) throws ExceptionDbSql
		{
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatStepRtm.GetStepsByTaskReader.GetStepsByTaskReader(");
			sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]" );
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select ");
			sbSql.append("runtime_id, ");
			sbSql.append("step_id, ");
			sbSql.append("step_name, ");
			sbSql.append("run_status, ");
			sbSql.append("priority, ");
			sbSql.append("start_time, ");
			sbSql.append("end_time ");
			sbSql.append("from ");
			sbSql.append("bat_step_rtm ");
			sbSql.append("where ");
			sbSql.append("runtime_id = ? ");
			sbSql.append("order by ");
			sbSql.append("step_id ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.GetStepsByTaskReader.GetStepsByTaskReader(),SQL: " + sbSql.toString());
			try {
				this.ps = connection.prepareStatement(sbSql.toString());
				// The parameter is bound before executeQuery, which then runs inside the
				// constructor.
				this.ps.setLong(1, runtimeId);
				this.rs = ps.executeQuery();
			} catch ( SQLException e ) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetStepsByTaskReader.GetStepsByTaskReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}

		@Override
		public boolean read() throws ExceptionDbSql
		{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRtm.GetStepsByTaskReader.read()");
			boolean result = super.read();
			// Reset first so that after the final row data is null, not the last step read.
			this.data = null;
			if ( result ) {
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				try {
					dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
					dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetStepsByTaskReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS,  LogManager.Type.VERBOSE, "DbsBatStepRtm.GetStepsByTaskReader.read(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
				// Each row gets its own DTO, so earlier results stay intact.
				this.data = dtoBatStepRtm;
			}
			return result;
		}
	}

	/**
	 * 获取任务中发生错误的步骤，返回步骤列表。
	 * @param runtimeId 运行ID。
	 * @return 步骤列表。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public List<DtoBatStepRtm> getErrorStepsByTask(Long runtimeId) throws ExceptionDbSql
	{
		// A null runtimeId fails with a NullPointerException while this log text is built.
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatStepRtm.getErrorStepsByTask(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]" );
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("runtime_id, ");
		sbSql.append("step_id, ");
		sbSql.append("step_name, ");
		sbSql.append("run_status, ");
		sbSql.append("priority, ");
		sbSql.append("start_time, ");
		sbSql.append("end_time ");
		sbSql.append("from ");
		sbSql.append("bat_step_rtm ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		// Only rows of this runtime with run_status '5' are returned; there is no ORDER BY, so the
		// row order is whatever the database produces.
		sbSql.append("run_status = '5' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.getErrorStepsByTask(),SQL: " + sbSql.toString());
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setLong(1, runtimeId);
			ResultSet rs = ps.executeQuery();
			// An empty list, not null, when the runtime has no step at '5'.
			List<DtoBatStepRtm> dtoBatStepRtmList = new ArrayList<DtoBatStepRtm>();
			while (rs.next()) {
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
				dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				dtoBatStepRtmList.add(dtoBatStepRtm);
			}
			rs.close();
			ps.close();
			return dtoBatStepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.getErrorStepsByTask(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 获取getErrorStepsByTask()方法返回结果的Reader。
	 */
	public static class GetErrorStepsByTaskReader extends DbsReader<DtoBatStepRtm>
	{
		/**
		 * Same query as getErrorStepsByTask for the given runtimeId; both SQL copies must stay
		 * identical.
		 */
		public GetErrorStepsByTaskReader(Connection connection, Long runtimeId) throws ExceptionDbSql
		{
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatStepRtm.GetErrorStepsByTaskReader.GetErrorStepsByTaskReader(");
			sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]" );
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select ");
			sbSql.append("runtime_id, ");
			sbSql.append("step_id, ");
			sbSql.append("step_name, ");
			sbSql.append("run_status, ");
			sbSql.append("priority, ");
			sbSql.append("start_time, ");
			sbSql.append("end_time ");
			sbSql.append("from ");
			sbSql.append("bat_step_rtm ");
			sbSql.append("where ");
			sbSql.append("runtime_id = ? and ");
			sbSql.append("run_status = '5' ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.GetErrorStepsByTaskReader.GetErrorStepsByTaskReader(),SQL: " + sbSql.toString());
			try {
				this.ps = connection.prepareStatement(sbSql.toString());
				// runtimeId is unboxed for setLong, so it has to be non-null; the log line above
				// already dereferences it.
				this.ps.setLong(1, runtimeId);
				this.rs = ps.executeQuery();
			} catch ( SQLException e ) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetErrorStepsByTaskReader.GetErrorStepsByTaskReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}

		@Override
		public boolean read() throws ExceptionDbSql
		{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRtm.GetErrorStepsByTaskReader.read()");
			boolean result = super.read();
			// Reset before the check so that, once read() returns false, data no longer shows the
			// last row.
			this.data = null;
			if ( result ) {
				DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm();
				try {
					dtoBatStepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatStepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatStepRtm.setStepName(rs.getString("STEP_NAME"));
					dtoBatStepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatStepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatStepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatStepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.GetErrorStepsByTaskReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.GetErrorStepsByTaskReader.read(),dtoBatStepRtm: " + dtoBatStepRtm.toString());
				// A new DTO per row; references from previous reads are unaffected.
				this.data = dtoBatStepRtm;
			}
			return result;
		}
	}

	/**
	 * 把任务下状态为'4'的步骤设置成状态'6'。
	 * @param runtimeId 运行ID。
	 * @return 更新的数据行数。
	 * @throws ExceptionDbDuplicateKey 唯一键重复异常。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public int compensateSteps(Long runtimeId) throws ExceptionDbBase
	{
		// A null runtimeId fails with a NullPointerException while this log text is built.
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatStepRtm.compensateSteps(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]" );
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("update ");
		sbSql.append("bat_step_rtm ");
		sbSql.append("set ");
		// '6' is one of the statuses getRunnableStep accepts, so the steps changed here can be
		// picked up again by that query.
		sbSql.append("run_status = '6' ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		sbSql.append("run_status = '4' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.compensateSteps(),SQL: " + sbSql.toString());
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setLong(1, runtimeId);
			// Returns the number of steps moved; a second call for the same runtime returns 0
			// unless more rows have reached '4' in between.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepRtm.compensateSteps(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.compensateSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 把任务下所有正在执行的步骤设置成停止。
	 * @param runtimeId 运行ID。
	 * @return 更新的数据行数。
	 * @throws ExceptionDbDuplicateKey 唯一键重复异常。
	 * @throws ExceptionDbSql 其他数据库错误。
	 */
	public int stopSteps(Long runtimeId) throws ExceptionDbBase
	{
		// A null runtimeId fails with a NullPointerException while this log text is built.
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatStepRtm.stopSteps(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]" );
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("update ");
		sbSql.append("bat_step_rtm ");
		sbSql.append("set ");
		// Moves this runtime's rows from '2' to '7'. getEndStep only looks at '2' rows, so these
		// steps drop out of it, while getRunnableStep accepts '7'.
		sbSql.append("run_status = '7' ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		sbSql.append("run_status = '2' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRtm.stopSteps(),SQL: " + sbSql.toString());
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setLong(1, runtimeId);
			// Returns how many steps were changed; 0 when none of the runtime's steps was at '2'.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			// Handled like the other writes, so an integrity failure here reaches the caller as
			// ExceptionDbDuplicateKey rather than a generic ExceptionDbSql.
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepRtm.stopSteps(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRtm.stopSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

}
