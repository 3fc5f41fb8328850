/*
 * Maps rows of BAT_SUBSTEP_RTM to DtoBatSubstepRtm objects and back through JDBC, using the
 * connection held by DbsBase. It covers single-row access by the three-part key (RUNTIME_ID,
 * STEP_ID, SUB_STEP_ID), list queries, and bulk status updates. Each query builds its SQL in a
 * StringBuilder, logs it, binds parameters to a PreparedStatement and copies each row into a new
 * DTO field by field. Each list query also has a nested DbsReader subclass that runs the same SQL
 * in its constructor and returns one row per read() call. Several updates write MACHINE_ID 0, the
 * value getNoMachineSubSteps selects on. SQLException is logged and rethrown as ExceptionDbSql,
 * and constraint violations on writes as ExceptionDbDuplicateKey.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatSubstepRtm;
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
 * A database support utility for table BAT_SUBSTEP_RTM. 
 */
public abstract class DbsBatSubstepRtmBase extends DbsBase {
	/**
	 * The connection is passed to DbsBase; no method in this class opens, commits or closes it, so
	 * transaction boundaries and the auto-commit setting are the caller's to manage, and every
	 * method shares that one transaction.
	 */
	public DbsBatSubstepRtmBase(Connection connection) {
		super(connection);
	}

	/* Select by primary key */
	public DtoBatSubstepRtm getById(Long runtimeId, String stepId, Long subStepId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForPk = new StringBuilder();
		// Each toString() call in this log line throws NullPointerException when that key part is
		// null, so a null argument fails here before any SQL is prepared.
		sbLogForPk.append("Enter DbsBatSubstepRtm.getById(");
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("subStepId=[" + subStepId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// The SELECT lists every column, but rows are later read by column name, so the order
		// written here does not matter.
		sbSql.append("SELECT ");
		sbSql.append("MACHINE_ID, PID, RUN_STATUS, PRIORITY, COMMIT_POINT, READY_TIME, START_TIME, END_TIME, RUNTIME_ID, STEP_ID, SUB_STEP_ID FROM ");
		sbSql.append("BAT_SUBSTEP_RTM ");
		sbSql.append("WHERE ");
		// All three key columns are bound, so at most one row is expected; if more came back, only
		// the first would be read.
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ? AND SUB_STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getById(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// STEP_ID is passed through StringUtil.rfill with width 5, the width every method here
			// uses when binding STEP_ID, so the compared value has the same form as the one insert
			// and updateById write.
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setLong(3, subStepId);
			ResultSet rs = ps.executeQuery();
			// Read row
			if(rs.next() == false){
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getById(): No data found");
				return null;
			}else{
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				// JDBC getLong returns 0 for an SQL NULL and getString returns null, so a NULL
				// MACHINE_ID or PID reads back as 0, the same value the bulk updates below write
				// into those columns.
				dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
				dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
				dtoBatSubstepRtm.setPid(rs.getLong("PID"));
				dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
				dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
				dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				// Closing rs and ps here is followed by the try-with-resources close; a second
				// close on a JDBC statement has no effect, so the order causes no error.
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getById(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
				return dtoBatSubstepRtm;
			}
		} catch (SQLException e) {
			// Any SQLException, including one from prepareStatement, is logged with its exception
			// and wrapped in ExceptionDbSql, so callers never receive a raw SQLException.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.getById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}	

	/* Select by primary key with FOR UPDATE */
	public DtoBatSubstepRtm getByIdWithLock(Long runtimeId, String stepId, Long subStepId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForPk = new StringBuilder();
		// Key logging and null behaviour are the same as in getById; a null key part throws
		// NullPointerException here.
		sbLogForPk.append("Enter DbsBatSubstepRtm.getByIdWithLock(");
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("subStepId=[" + subStepId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("MACHINE_ID, PID, RUN_STATUS, PRIORITY, COMMIT_POINT, READY_TIME, START_TIME, END_TIME, RUNTIME_ID, STEP_ID, SUB_STEP_ID FROM ");
		sbSql.append("BAT_SUBSTEP_RTM ");
		sbSql.append("WHERE ");
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ? AND SUB_STEP_ID = ? ");
		// FOR UPDATE asks the database to lock the matched row until the connection's current
		// transaction ends. Under auto-commit that transaction ends with this statement, so a
		// caller who wants to hold the lock until a later updateById must switch auto-commit off
		// first. When no row matches, nothing is locked and null is returned.
		sbSql.append("FOR UPDATE");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getByIdWithLock(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// Binding order follows the placeholders: RUNTIME_ID, then STEP_ID padded to width 5,
			// then SUB_STEP_ID.
			ps.setLong(1, runtimeId);
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setLong(3, subStepId);
			ResultSet rs = ps.executeQuery();
			// Read row
			if(rs.next() == false){
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getByIdWithLock(): No data found");
				return null;
			}else{
				// Row mapping matches getById field for field, so both methods build equal DTOs
				// from the same row.
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
				dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
				dtoBatSubstepRtm.setPid(rs.getLong("PID"));
				dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
				dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
				dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getByIdWithLock(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
				return dtoBatSubstepRtm;
			}
		} catch (SQLException e) {
			// Errors map to ExceptionDbSql as in getById; a lock wait that the database aborts
			// also arrives here as an SQLException.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.getByIdWithLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}	

	/* Select by primary key without lock */
	public DtoBatSubstepRtm getByIdWithNoLock(Long runtimeId, String stepId, Long subStepId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForPk = new StringBuilder();
		// The statement built below is character for character the same as getById's, without a
		// locking clause; only the log texts differ.
		sbLogForPk.append("Enter DbsBatSubstepRtm.getByIdWithNoLock(");
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("subStepId=[" + subStepId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("MACHINE_ID, PID, RUN_STATUS, PRIORITY, COMMIT_POINT, READY_TIME, START_TIME, END_TIME, RUNTIME_ID, STEP_ID, SUB_STEP_ID FROM ");
		sbSql.append("BAT_SUBSTEP_RTM ");
		sbSql.append("WHERE ");
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ? AND SUB_STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getByIdWithNoLock(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// Parameters are bound in the same order and with the same STEP_ID padding as the
			// other key lookups.
			ps.setLong(1, runtimeId);
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setLong(3, subStepId);
			ResultSet rs = ps.executeQuery();
			// Read row
			if(rs.next() == false){
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getByIdWithNoLock(): No data found");
				return null;
			}else{
				// Missing rows give null and found rows give a fully filled DTO, exactly as in
				// getById.
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
				dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
				dtoBatSubstepRtm.setPid(rs.getLong("PID"));
				dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
				dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
				dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				rs.close();
				ps.close();
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getByIdWithNoLock(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
				return dtoBatSubstepRtm;
			}
		} catch (SQLException e) {
			// Every SQL failure becomes ExceptionDbSql after logging.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.getByIdWithNoLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}	

	/* Update by primary key */
	public int updateById(DtoBatSubstepRtm dtoBatSubstepRtm)
			throws ExceptionDbBase {
		// Input 
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatSubstepRtm.updateById(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// The entry log above already calls dtoBatSubstepRtm.toString(), so a null DTO throws
		// NullPointerException before the SQL is built.
		sbSql.append("UPDATE ");
		sbSql.append("BAT_SUBSTEP_RTM ");
		// All eight non-key columns are overwritten from the DTO. A caller changing one field
		// should start from a DTO read by getById or getByIdWithLock, or the other seven columns
		// take whatever the DTO holds.
		sbSql.append("SET MACHINE_ID = ?, PID = ?, RUN_STATUS = ?, PRIORITY = ?, COMMIT_POINT = ?, READY_TIME = ?, START_TIME = ?, END_TIME = ? ");
		sbSql.append("WHERE ");
		// Key columns appear only in WHERE, so this method never changes a row's key, and a key
		// with no row updates nothing.
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ? AND SUB_STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.updateById(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// Indexes 1 to 8 follow the SET list and 9 to 11 the WHERE list; reordering either
			// clause means renumbering these calls.
			ps.setLong(1, dtoBatSubstepRtm.getMachineId());
			ps.setLong(2, dtoBatSubstepRtm.getPid());
			// RUN_STATUS is padded to width 1 and the three time columns to width 14, the same
			// widths insert and the queries use; COMMIT_POINT is bound unchanged.
			ps.setString(3, StringUtil.rfill(dtoBatSubstepRtm.getRunStatus(), 1));
			ps.setLong(4, dtoBatSubstepRtm.getPriority());
			ps.setString(5, dtoBatSubstepRtm.getCommitPoint());
			ps.setString(6, StringUtil.rfill(dtoBatSubstepRtm.getReadyTime(), 14));
			ps.setString(7, StringUtil.rfill(dtoBatSubstepRtm.getStartTime(), 14));
			ps.setString(8, StringUtil.rfill(dtoBatSubstepRtm.getEndTime(), 14));
			ps.setLong(9, dtoBatSubstepRtm.getRuntimeId());
			ps.setString(10, StringUtil.rfill(dtoBatSubstepRtm.getStepId(), 5));
			ps.setLong(11, dtoBatSubstepRtm.getSubStepId());
			// The returned count is 0 when no row has the key, and no exception is raised for that
			// case, so callers that need the row to exist must check the count.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.updateById(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			// Other SQL errors are logged with the exception and wrapped in ExceptionDbSql.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.updateById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* Delete by primary key */
	public int deleteById(Long runtimeId, String stepId, Long subStepId)
			throws ExceptionDbSql {
		// Input 
		StringBuilder sbLogForPk = new StringBuilder();
		// Unlike updateById and insert, this method has no separate catch for constraint
		// violations, so any such failure from the delete arrives as ExceptionDbSql.
		sbLogForPk.append("Enter DbsBatSubstepRtm.deleteById(");
		sbLogForPk.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("subStepId=[" + subStepId.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("DELETE FROM ");
		sbSql.append("BAT_SUBSTEP_RTM ");
		sbSql.append("WHERE ");
		// Matches on the same three-part key as getById; the returned count is the number of rows
		// removed, 0 when the key is absent.
		sbSql.append("RUNTIME_ID = ? AND STEP_ID = ? AND SUB_STEP_ID = ?");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.deleteById(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// STEP_ID padding must match the lookups, or the delete would not find rows that
			// getById finds.
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setLong(3, subStepId);
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.deleteById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* Insert */
	public void insert(DtoBatSubstepRtm dtoBatSubstepRtm) throws ExceptionDbBase {
		// Input 
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatSubstepRtm.insert(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// The eleven columns are listed in the same order as updateById's SET list followed by its
		// WHERE list, so the parameter indexes below line up with updateById's one for one.
		sbSql.append("INSERT INTO ");
		sbSql.append("BAT_SUBSTEP_RTM ");
		sbSql.append("(MACHINE_ID, PID, RUN_STATUS, PRIORITY, COMMIT_POINT, READY_TIME, START_TIME, END_TIME, RUNTIME_ID, STEP_ID, SUB_STEP_ID) ");
		sbSql.append("VALUES");
		// One placeholder per listed column; adding a column means extending the column list, this
		// VALUES list and the bindings together.
		sbSql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.insert(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// Values come from the DTO with the same padding widths as updateById: 1 for
			// RUN_STATUS, 14 for the three time columns and 5 for STEP_ID.
			ps.setLong(1, dtoBatSubstepRtm.getMachineId());
			ps.setLong(2, dtoBatSubstepRtm.getPid());
			ps.setString(3, StringUtil.rfill(dtoBatSubstepRtm.getRunStatus(), 1));
			ps.setLong(4, dtoBatSubstepRtm.getPriority());
			ps.setString(5, dtoBatSubstepRtm.getCommitPoint());
			ps.setString(6, StringUtil.rfill(dtoBatSubstepRtm.getReadyTime(), 14));
			ps.setString(7, StringUtil.rfill(dtoBatSubstepRtm.getStartTime(), 14));
			ps.setString(8, StringUtil.rfill(dtoBatSubstepRtm.getEndTime(), 14));
			ps.setLong(9, dtoBatSubstepRtm.getRuntimeId());
			ps.setString(10, StringUtil.rfill(dtoBatSubstepRtm.getStepId(), 5));
			ps.setLong(11, dtoBatSubstepRtm.getSubStepId());
			// The row count is discarded and the method returns nothing; success is shown only by
			// the absence of an exception.
			ps.executeUpdate();
			ps.close();
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.insert(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			// Any other SQL error becomes ExceptionDbSql after logging.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.insert(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* Delete all */
	public void deleteAll()
			throws ExceptionDbSql {
		// Input 
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatSubstepRtm.deleteAll()");
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// TRUNCATE TABLE empties the whole table across every RUNTIME_ID with no WHERE clause, and
		// the count from executeUpdate is discarded.
		sbSql.append("TRUNCATE TABLE ");
		sbSql.append("BAT_SUBSTEP_RTM");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.deleteAll(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			// A failure is logged and wrapped in ExceptionDbSql; this method declares no
			// duplicate-key case.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.deleteAll(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* getNoMachineSubSteps methods */
	public List<DtoBatSubstepRtm> getNoMachineSubSteps()
			throws ExceptionDbSql {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// The method takes no parameters, so the entry log shows only the method name with empty
		// parentheses.
		sbLogForIn.append("Enter DbsBatSubstepRtm.getNoMachineSubSteps(");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("bat_substep_rtm.runtime_id, ");
		sbSql.append("bat_substep_rtm.step_id, ");
		sbSql.append("bat_substep_rtm.sub_step_id, ");
		sbSql.append("bat_substep_rtm.machine_id, ");
		sbSql.append("bat_substep_rtm.pid, ");
		sbSql.append("bat_substep_rtm.run_status, ");
		sbSql.append("bat_substep_rtm.priority, ");
		sbSql.append("bat_substep_rtm.commit_point, ");
		sbSql.append("bat_substep_rtm.ready_time, ");
		sbSql.append("bat_substep_rtm.start_time, ");
		sbSql.append("bat_substep_rtm.end_time ");
		sbSql.append("from ");
		// Comma join with bat_step_rtm: a substep row is returned only when a bat_step_rtm row has
		// the same RUNTIME_ID and STEP_ID.
		sbSql.append("bat_substep_rtm, ");
		sbSql.append("bat_step_rtm ");
		sbSql.append("where ");
		sbSql.append("bat_substep_rtm.runtime_id = bat_step_rtm.runtime_id and ");
		sbSql.append("bat_substep_rtm.step_id = bat_step_rtm.step_id and ");
		// The status filter is on the parent bat_step_rtm row (code '2'), not on the substep, so
		// substeps in any status qualify as long as they have MACHINE_ID 0 and their step row
		// matches.
		sbSql.append("bat_step_rtm.run_status = '2' and ");
		// MACHINE_ID 0 is what fixStep, compensateSteps, forceStopSubstep and switchMachine write,
		// so rows they update appear here while their step row has status '2'.
		sbSql.append("machine_id = 0 ");
		sbSql.append("order by ");
		// Highest PRIORITY first, and equal priorities come back in no guaranteed order; for
		// priorities 3, 9 and 5 the list is ordered 9, 5, 3.
		sbSql.append("priority desc ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getNoMachineSubSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// No parameters to bind, so the statement runs at once.
			ResultSet rs = ps.executeQuery();
			// Read all rows
			List<DtoBatSubstepRtm> dtoBatSubstepRtmList = new ArrayList<DtoBatSubstepRtm>();
			while(rs.next() == true){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				// Columns are read by upper-case label although the SELECT uses lower-case
				// qualified names; JDBC column lookup by name is case-insensitive, and the table
				// prefix is not part of the label.
				dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
				dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
				dtoBatSubstepRtm.setPid(rs.getLong("PID"));
				dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
				dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
				dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				// The whole result is held in memory; GetNoMachineSubStepsReader runs the same
				// query for row-by-row reading instead.
				dtoBatSubstepRtmList.add(dtoBatSubstepRtm);
			}
			rs.close();
			ps.close();
			return dtoBatSubstepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.getNoMachineSubSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Runs the getNoMachineSubSteps query but keeps it open, handing back one DTO per read() call
	 * through the inherited data field instead of building a list. The statement and result set
	 * live in the inherited ps and rs fields, and nothing in this class closes them.
	 */
	public static class GetNoMachineSubStepsReader extends DbsReader<DtoBatSubstepRtm> {
	
		/* Constructor with query execution */
		public GetNoMachineSubStepsReader(Connection connection)
				throws ExceptionDbSql {
			// Input 
			StringBuilder sbLogForIn = new StringBuilder();
			// Logs entry with an empty argument list, matching the parameterless query.
			sbLogForIn.append("Enter DbsBatSubstepRtm.GetNoMachineSubStepsReader.GetNoMachineSubStepsReader(");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
			// SQL Creation
			StringBuilder sbSql = new StringBuilder();
			// This SQL is a separate copy of getNoMachineSubSteps' text; a change to one must be
			// repeated in the other for both to return the same rows.
			sbSql.append("select ");
			sbSql.append("bat_substep_rtm.runtime_id, ");
			sbSql.append("bat_substep_rtm.step_id, ");
			sbSql.append("bat_substep_rtm.sub_step_id, ");
			sbSql.append("bat_substep_rtm.machine_id, ");
			sbSql.append("bat_substep_rtm.pid, ");
			sbSql.append("bat_substep_rtm.run_status, ");
			sbSql.append("bat_substep_rtm.priority, ");
			sbSql.append("bat_substep_rtm.commit_point, ");
			sbSql.append("bat_substep_rtm.ready_time, ");
			sbSql.append("bat_substep_rtm.start_time, ");
			sbSql.append("bat_substep_rtm.end_time ");
			sbSql.append("from ");
			sbSql.append("bat_substep_rtm, ");
			sbSql.append("bat_step_rtm ");
			sbSql.append("where ");
			sbSql.append("bat_substep_rtm.runtime_id = bat_step_rtm.runtime_id and ");
			sbSql.append("bat_substep_rtm.step_id = bat_step_rtm.step_id and ");
			sbSql.append("bat_step_rtm.run_status = '2' and ");
			sbSql.append("machine_id = 0 ");
			sbSql.append("order by ");
			sbSql.append("priority desc ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetNoMachineSubStepsReader.GetNoMachineSubStepsReader(),SQL: " + sbSql.toString());
			// SQL Execution
			try {
				// The query runs inside the constructor, so creating the reader already executes
				// it. On failure ExceptionDbSql propagates out of the constructor and the caller
				// gets no reader object.
				ps = connection.prepareStatement(sbSql.toString());
				rs = ps.executeQuery();
			} catch (SQLException e) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetNoMachineSubStepsReader.GetNoMachineSubStepsReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}
	
		/* Read next row */
		public boolean read() throws ExceptionDbSql {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatSubstepRtm.GetNoMachineSubStepsReader.read()");
			// The DTO is built only when super.read() reports true, and that same flag is returned
			// to the caller.
			boolean result = super.read();
			// data is cleared before mapping, so after the last row, or after a failed column
			// read, callers see null instead of the previous row's DTO.
			data = null;
			if(result){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				try {
					// Column lookup by upper-case label works against the lower-case SELECT for
					// the same reason as in getNoMachineSubSteps.
					dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
					dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
					dtoBatSubstepRtm.setPid(rs.getLong("PID"));
					dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
					dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
					dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					// A column read failure is wrapped in ExceptionDbSql, leaving data null.
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetNoMachineSubStepsReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetNoMachineSubStepsReader.read(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
				// data is assigned only after every column has been read, so it never holds a
				// partly filled DTO.
				data = dtoBatSubstepRtm;
			}
			return result;
		}	
	}

	/* getByMachineIdRunStatus methods */
	public List<DtoBatSubstepRtm> getByMachineIdRunStatus(Long machineId, String runStatus)
			throws ExceptionDbSql {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// machineId.toString() and runStatus.toString() throw NullPointerException for a null
		// argument before any SQL is built.
		sbLogForIn.append("Enter DbsBatSubstepRtm.getByMachineIdRunStatus(");
		sbLogForIn.append("machineId=[" + machineId.toString() + "]");
		sbLogForIn.append(",");
		sbLogForIn.append("runStatus=[" + runStatus.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("bat_substep_rtm.runtime_id, ");
		sbSql.append("bat_substep_rtm.step_id, ");
		sbSql.append("bat_substep_rtm.sub_step_id, ");
		sbSql.append("bat_substep_rtm.machine_id, ");
		sbSql.append("bat_substep_rtm.pid, ");
		sbSql.append("bat_substep_rtm.run_status, ");
		sbSql.append("bat_substep_rtm.priority, ");
		sbSql.append("bat_substep_rtm.commit_point, ");
		sbSql.append("bat_substep_rtm.ready_time, ");
		sbSql.append("bat_substep_rtm.start_time, ");
		sbSql.append("bat_substep_rtm.end_time ");
		sbSql.append("from ");
		sbSql.append("bat_substep_rtm ");
		// Inner join with bat_task_rtm on RUNTIME_ID only, restricted to task rows with RUN_STATUS
		// '2'. A substep is dropped when no such task row exists and is returned once for each one
		// that does.
		sbSql.append("inner join ");
		sbSql.append("bat_task_rtm on ");
		sbSql.append("bat_task_rtm.runtime_id = bat_substep_rtm.runtime_id and ");
		sbSql.append("bat_task_rtm.run_status = '2' ");
		sbSql.append("where ");
		// Both placeholders are on substep columns; the task-side status is a literal in the join
		// condition, not a parameter.
		sbSql.append("bat_substep_rtm.machine_id = ? and ");
		sbSql.append("bat_substep_rtm.run_status = ? ");
		sbSql.append("order by ");
		// Ordered by the substep's own PRIORITY, highest first.
		sbSql.append("bat_substep_rtm.priority desc ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getByMachineIdRunStatus(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, machineId);
			// runStatus is padded to width 1 so it compares in the same form RUN_STATUS is written
			// by insert and updateById.
			ps.setString(2, StringUtil.rfill(runStatus, 1));
			ResultSet rs = ps.executeQuery();
			// Read all rows
			List<DtoBatSubstepRtm> dtoBatSubstepRtmList = new ArrayList<DtoBatSubstepRtm>();
			while(rs.next() == true){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
				dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
				dtoBatSubstepRtm.setPid(rs.getLong("PID"));
				dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
				dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
				dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				dtoBatSubstepRtmList.add(dtoBatSubstepRtm);
			}
			// The rows have already been copied into DTOs, so closing rs here does not affect the
			// returned list.
			rs.close();
			ps.close();
			return dtoBatSubstepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.getByMachineIdRunStatus(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Row-by-row counterpart of getByMachineIdRunStatus; the constructor takes the same machine
	 * and status arguments and runs the same joined query.
	 */
	public static class GetByMachineIdRunStatusReader extends DbsReader<DtoBatSubstepRtm> {
	
		/* Constructor with query execution */
		public GetByMachineIdRunStatusReader(Connection connection, Long machineId, String runStatus)
				throws ExceptionDbSql {
			// Input 
			StringBuilder sbLogForIn = new StringBuilder();
			// Null arguments throw NullPointerException in this log line, before the statement is
			// prepared.
			sbLogForIn.append("Enter DbsBatSubstepRtm.GetByMachineIdRunStatusReader.GetByMachineIdRunStatusReader(");
			sbLogForIn.append("machineId=[" + machineId.toString() + "]");
			sbLogForIn.append(",");
			sbLogForIn.append("runStatus=[" + runStatus.toString() + "]");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
			// SQL Creation
			StringBuilder sbSql = new StringBuilder();
			// This SQL is a separate copy of getByMachineIdRunStatus' text and must be kept
			// identical to it by hand.
			sbSql.append("select ");
			sbSql.append("bat_substep_rtm.runtime_id, ");
			sbSql.append("bat_substep_rtm.step_id, ");
			sbSql.append("bat_substep_rtm.sub_step_id, ");
			sbSql.append("bat_substep_rtm.machine_id, ");
			sbSql.append("bat_substep_rtm.pid, ");
			sbSql.append("bat_substep_rtm.run_status, ");
			sbSql.append("bat_substep_rtm.priority, ");
			sbSql.append("bat_substep_rtm.commit_point, ");
			sbSql.append("bat_substep_rtm.ready_time, ");
			sbSql.append("bat_substep_rtm.start_time, ");
			sbSql.append("bat_substep_rtm.end_time ");
			sbSql.append("from ");
			sbSql.append("bat_substep_rtm ");
			sbSql.append("inner join ");
			sbSql.append("bat_task_rtm on ");
			sbSql.append("bat_task_rtm.runtime_id = bat_substep_rtm.runtime_id and ");
			sbSql.append("bat_task_rtm.run_status = '2' ");
			sbSql.append("where ");
			sbSql.append("bat_substep_rtm.machine_id = ? and ");
			sbSql.append("bat_substep_rtm.run_status = ? ");
			sbSql.append("order by ");
			sbSql.append("bat_substep_rtm.priority desc ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetByMachineIdRunStatusReader.GetByMachineIdRunStatusReader(),SQL: " + sbSql.toString());
			// SQL Execution
			try {
				ps = connection.prepareStatement(sbSql.toString());
				// Parameters are bound once in the constructor; read() takes no arguments, so
				// querying another machine or status needs a new reader.
				ps.setLong(1, machineId);
				ps.setString(2, StringUtil.rfill(runStatus, 1));
				rs = ps.executeQuery();
			} catch (SQLException e) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetByMachineIdRunStatusReader.GetByMachineIdRunStatusReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}
	
		/* Read next row */
		public boolean read() throws ExceptionDbSql {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatSubstepRtm.GetByMachineIdRunStatusReader.read()");
			boolean result = super.read();
			// data is reset before mapping, so it is null once rows run out or a column read
			// fails.
			data = null;
			if(result){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				try {
					dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
					dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
					dtoBatSubstepRtm.setPid(rs.getLong("PID"));
					dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
					dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
					dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetByMachineIdRunStatusReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetByMachineIdRunStatusReader.read(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
				// Assigned only after all eleven columns are read.
				data = dtoBatSubstepRtm;
			}
			return result;
		}	
	}

	/* getTimeoutSteps methods */
	public List<DtoBatSubstepRtm> getTimeoutSteps(String readyTime)
			throws ExceptionDbSql {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		sbLogForIn.append("Enter DbsBatSubstepRtm.getTimeoutSteps(");
		// A null readyTime throws NullPointerException here, before any SQL is built.
		sbLogForIn.append("readyTime=[" + readyTime.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("runtime_id, ");
		sbSql.append("step_id, ");
		sbSql.append("sub_step_id, ");
		sbSql.append("machine_id, ");
		sbSql.append("pid, ");
		sbSql.append("run_status, ");
		sbSql.append("priority, ");
		sbSql.append("commit_point, ");
		sbSql.append("ready_time, ");
		sbSql.append("start_time, ");
		sbSql.append("end_time ");
		sbSql.append("from ");
		// Only bat_substep_rtm is read, with no join, so step or task status does not affect this
		// result.
		sbSql.append("bat_substep_rtm ");
		sbSql.append("where ");
		// Selects substeps with RUN_STATUS '1' whose READY_TIME is below the argument; there is no
		// ORDER BY, so the list comes back in whatever order the database returns.
		sbSql.append("run_status = '1' and ");
		// The test compares strings, with the argument padded to width 14 as insert and updateById
		// pad READY_TIME. For two 14-character digit strings, '00000000000900' is less than
		// '00000000001000' because the first differing character, '0' against '1', decides.
		sbSql.append("ready_time < ? ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getTimeoutSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// The padding width here must stay equal to the width used when READY_TIME is written,
			// or the string comparison would be between values of different forms.
			ps.setString(1, StringUtil.rfill(readyTime, 14));
			ResultSet rs = ps.executeQuery();
			// Read all rows
			List<DtoBatSubstepRtm> dtoBatSubstepRtmList = new ArrayList<DtoBatSubstepRtm>();
			while(rs.next() == true){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
				dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
				dtoBatSubstepRtm.setPid(rs.getLong("PID"));
				dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
				dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
				dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				dtoBatSubstepRtmList.add(dtoBatSubstepRtm);
			}
			rs.close();
			ps.close();
			return dtoBatSubstepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.getTimeoutSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Row-by-row counterpart of getTimeoutSteps, with the same status '1' filter and READY_TIME
	 * cut-off bound in the constructor.
	 */
	public static class GetTimeoutStepsReader extends DbsReader<DtoBatSubstepRtm> {
	
		/* Constructor with query execution */
		public GetTimeoutStepsReader(Connection connection, String readyTime)
				throws ExceptionDbSql {
			// Input 
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatSubstepRtm.GetTimeoutStepsReader.GetTimeoutStepsReader(");
			// A null readyTime fails in this log line with NullPointerException, before the query
			// runs.
			sbLogForIn.append("readyTime=[" + readyTime.toString() + "]");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
			// SQL Creation
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select ");
			sbSql.append("runtime_id, ");
			sbSql.append("step_id, ");
			sbSql.append("sub_step_id, ");
			sbSql.append("machine_id, ");
			sbSql.append("pid, ");
			sbSql.append("run_status, ");
			sbSql.append("priority, ");
			sbSql.append("commit_point, ");
			sbSql.append("ready_time, ");
			sbSql.append("start_time, ");
			sbSql.append("end_time ");
			sbSql.append("from ");
			sbSql.append("bat_substep_rtm ");
			sbSql.append("where ");
			sbSql.append("run_status = '1' and ");
			sbSql.append("ready_time < ? ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetTimeoutStepsReader.GetTimeoutStepsReader(),SQL: " + sbSql.toString());
			// SQL Execution
			try {
				ps = connection.prepareStatement(sbSql.toString());
				// The cut-off is padded to width 14 exactly as in getTimeoutSteps.
				ps.setString(1, StringUtil.rfill(readyTime, 14));
				rs = ps.executeQuery();
			} catch (SQLException e) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetTimeoutStepsReader.GetTimeoutStepsReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}
	
		/* Read next row */
		public boolean read() throws ExceptionDbSql {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatSubstepRtm.GetTimeoutStepsReader.read()");
			boolean result = super.read();
			// data is cleared first, so it is null after the last row or after a failed column
			// read.
			data = null;
			if(result){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				try {
					dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
					dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
					dtoBatSubstepRtm.setPid(rs.getLong("PID"));
					dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
					dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
					dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetTimeoutStepsReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetTimeoutStepsReader.read(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
				// Set only once every column has been copied.
				data = dtoBatSubstepRtm;
			}
			return result;
		}	
	}

	/* fixStep methods */
	public int fixStep(Long runtimeId, String stepId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// Null runtimeId or stepId throws NullPointerException in this log line.
		sbLogForIn.append("Enter DbsBatSubstepRtm.fixStep(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForIn.append(",");
		sbLogForIn.append("stepId=[" + stepId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		// Clears MACHINE_ID to 0 and sets RUN_STATUS to '6', but only on rows of this runtime and
		// step whose status is currently '5'; other rows are untouched, so a second call changes
		// nothing and returns 0.
		sbSql.append("machine_id = 0, ");
		sbSql.append("run_status = '6' ");
		sbSql.append("where ");
		// SUB_STEP_ID is not in the WHERE clause, so every substep of the step can change in one
		// call; PID is left as it is, whereas switchMachine and forceStopSubstep also zero it.
		sbSql.append("runtime_id = ? and ");
		sbSql.append("step_id = ? and ");
		sbSql.append("run_status = '5' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.fixStep(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			ps.setString(2, StringUtil.rfill(stepId, 5));
			// Returns how many substeps changed, 0 when none were in status '5'.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			// Exception mapping mirrors the other updates: a constraint violation becomes
			// ExceptionDbDuplicateKey, anything else ExceptionDbSql.
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.fixStep(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.fixStep(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* compensateSteps methods */
	public int compensateSteps(Long runtimeId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// A null runtimeId throws NullPointerException here.
		sbLogForIn.append("Enter DbsBatSubstepRtm.compensateSteps(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// Same change as fixStep, '5' to '6' with MACHINE_ID cleared, but across every step of the
		// runtime because STEP_ID is not bound. With two steps holding three and two substeps in
		// status '5', one call returns 5, where fixStep would need one call per step.
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		sbSql.append("machine_id = 0, ");
		sbSql.append("run_status = '6' ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		sbSql.append("run_status = '5' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.compensateSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// The count covers every step of the runtime together.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.compensateSteps(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.compensateSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* stopSteps methods */
	public int stopSteps(Long runtimeId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// A null runtimeId throws NullPointerException here.
		sbLogForIn.append("Enter DbsBatSubstepRtm.stopSteps(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// Moves every substep of the runtime from '2' to '7' and leaves MACHINE_ID and PID
		// unchanged; rows in '7' or any other status are skipped, so repeating the call returns 0.
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		sbSql.append("run_status = '7' ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		sbSql.append("run_status = '2' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.stopSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// The returned count is the number of rows that were in status '2'.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.stopSteps(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.stopSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* forceStopSteps methods */
	public int forceStopSteps(Long runtimeId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// A null runtimeId throws NullPointerException here.
		sbLogForIn.append("Enter DbsBatSubstepRtm.forceStopSteps(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// Sets '8' on rows in either '2' or '7', so it reaches both rows never stopped and rows
		// stopSteps already moved to '7'. With four rows at '2' and one at '7', calling stopSteps
		// then forceStopSteps returns 4 and then 5.
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		sbSql.append("run_status = '8' ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		// MACHINE_ID and PID are kept, and getForceStopSubSteps depends on that: it finds these
		// rows per machine by MACHINE_ID and a non-zero PID.
		sbSql.append("run_status in ('2', '7') ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.forceStopSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.forceStopSteps(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.forceStopSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* stopSteps methods */
	public int stopSteps(Long runtimeId, String stepId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// A null runtimeId or stepId throws NullPointerException here.
		sbLogForIn.append("Enter DbsBatSubstepRtm.stopSteps(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForIn.append(",");
		sbLogForIn.append("stepId=[" + stepId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// Same '2' to '7' change as the one-argument stopSteps, limited to one step; for the same
		// runtime it changes a subset of the rows that form would change.
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		sbSql.append("run_status = '7' ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		sbSql.append("step_id = ? and ");
		sbSql.append("run_status = '2' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.stopSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// STEP_ID is padded to width 5 as everywhere else, so the step matches the stored
			// form.
			ps.setString(2, StringUtil.rfill(stepId, 5));
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.stopSteps(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.stopSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* forceStopSteps methods */
	public int forceStopSteps(Long runtimeId, String stepId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// A null runtimeId or stepId throws NullPointerException here.
		sbLogForIn.append("Enter DbsBatSubstepRtm.forceStopSteps(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForIn.append(",");
		sbLogForIn.append("stepId=[" + stepId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		// Step-scoped overload of forceStopSteps with the same rule: rows in '2' or '7' become
		// '8', keeping MACHINE_ID and PID.
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		sbSql.append("run_status = '8' ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		sbSql.append("step_id = ? and ");
		sbSql.append("run_status in ('2', '7') ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.forceStopSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			// STEP_ID padding matches the width used when rows are written.
			ps.setString(2, StringUtil.rfill(stepId, 5));
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.forceStopSteps(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.forceStopSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* getForceStopSubSteps methods */
	public List<DtoBatSubstepRtm> getForceStopSubSteps(Long machineId)
			throws ExceptionDbSql {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// A null machineId throws NullPointerException here.
		sbLogForIn.append("Enter DbsBatSubstepRtm.getForceStopSubSteps(");
		sbLogForIn.append("machineId=[" + machineId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select ");
		sbSql.append("runtime_id, ");
		sbSql.append("step_id, ");
		sbSql.append("sub_step_id, ");
		sbSql.append("machine_id, ");
		sbSql.append("pid, ");
		sbSql.append("run_status, ");
		sbSql.append("priority, ");
		sbSql.append("commit_point, ");
		sbSql.append("ready_time, ");
		sbSql.append("start_time, ");
		sbSql.append("end_time ");
		sbSql.append("from ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("where ");
		// Lists one machine's substeps in status '8' that still carry a non-zero PID; there is no
		// join and no ORDER BY, so the order is whatever the database returns.
		sbSql.append("machine_id = ? and ");
		sbSql.append("run_status = '8' and ");
		// A row leaves this result once forceStopSubstep sets its status to '9' and its PID to 0,
		// so calling forceStopSubstep for each returned row empties the list.
		sbSql.append("pid <> 0 ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.getForceStopSubSteps(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// machineId is unboxed here; a null would already have failed in the log line above.
			ps.setLong(1, machineId);
			ResultSet rs = ps.executeQuery();
			// Read all rows
			List<DtoBatSubstepRtm> dtoBatSubstepRtmList = new ArrayList<DtoBatSubstepRtm>();
			while(rs.next() == true){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
				dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
				dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
				dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
				dtoBatSubstepRtm.setPid(rs.getLong("PID"));
				dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
				dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
				dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
				dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
				dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
				dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				dtoBatSubstepRtmList.add(dtoBatSubstepRtm);
			}
			rs.close();
			ps.close();
			return dtoBatSubstepRtmList;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.getForceStopSubSteps(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Row-by-row counterpart of getForceStopSubSteps for one machine, with the same status '8' and
	 * non-zero PID filter.
	 */
	public static class GetForceStopSubStepsReader extends DbsReader<DtoBatSubstepRtm> {
	
		/* Constructor with query execution */
		public GetForceStopSubStepsReader(Connection connection, Long machineId)
				throws ExceptionDbSql {
			// Input 
			StringBuilder sbLogForIn = new StringBuilder();
			sbLogForIn.append("Enter DbsBatSubstepRtm.GetForceStopSubStepsReader.GetForceStopSubStepsReader(");
			// A null machineId throws NullPointerException here, before the query runs.
			sbLogForIn.append("machineId=[" + machineId.toString() + "]");
			sbLogForIn.append(")");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
			// SQL Creation
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select ");
			sbSql.append("runtime_id, ");
			sbSql.append("step_id, ");
			sbSql.append("sub_step_id, ");
			sbSql.append("machine_id, ");
			sbSql.append("pid, ");
			sbSql.append("run_status, ");
			sbSql.append("priority, ");
			sbSql.append("commit_point, ");
			sbSql.append("ready_time, ");
			sbSql.append("start_time, ");
			sbSql.append("end_time ");
			sbSql.append("from ");
			sbSql.append("bat_substep_rtm ");
			sbSql.append("where ");
			sbSql.append("machine_id = ? and ");
			sbSql.append("run_status = '8' and ");
			sbSql.append("pid <> 0 ");
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetForceStopSubStepsReader.GetForceStopSubStepsReader(),SQL: " + sbSql.toString());
			// SQL Execution
			try {
				ps = connection.prepareStatement(sbSql.toString());
				// The machine is bound once, in the constructor; read() only walks the rows
				// already selected.
				ps.setLong(1, machineId);
				rs = ps.executeQuery();
			} catch (SQLException e) {
				LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetForceStopSubStepsReader.GetForceStopSubStepsReader(): ", e);
				throw new ExceptionDbSql(e);
			}
		}
	
		/* Read next row */
		public boolean read() throws ExceptionDbSql {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatSubstepRtm.GetForceStopSubStepsReader.read()");
			boolean result = super.read();
			// data is reset before mapping, so it is null after the last row or after a failed
			// column read.
			data = null;
			if(result){
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm();
				try {
					dtoBatSubstepRtm.setRuntimeId(rs.getLong("RUNTIME_ID"));
					dtoBatSubstepRtm.setStepId(rs.getString("STEP_ID"));
					dtoBatSubstepRtm.setSubStepId(rs.getLong("SUB_STEP_ID"));
					dtoBatSubstepRtm.setMachineId(rs.getLong("MACHINE_ID"));
					dtoBatSubstepRtm.setPid(rs.getLong("PID"));
					dtoBatSubstepRtm.setRunStatus(rs.getString("RUN_STATUS"));
					dtoBatSubstepRtm.setPriority(rs.getLong("PRIORITY"));
					dtoBatSubstepRtm.setCommitPoint(rs.getString("COMMIT_POINT"));
					dtoBatSubstepRtm.setReadyTime(rs.getString("READY_TIME"));
					dtoBatSubstepRtm.setStartTime(rs.getString("START_TIME"));
					dtoBatSubstepRtm.setEndTime(rs.getString("END_TIME"));
				} catch (SQLException e) {
					LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.GetForceStopSubStepsReader.read(): ", e);
					throw new ExceptionDbSql(e);
				}
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.GetForceStopSubStepsReader.read(),dtoBatSubstepRtm: " + dtoBatSubstepRtm.toString());
				// Assigned only after every column is read.
				data = dtoBatSubstepRtm;
			}
			return result;
		}	
	}

	/* forceStopSubstep methods */
	public int forceStopSubstep(Long runtimeId, String stepId, Long subStepId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// Any null key part throws NullPointerException in this log line.
		sbLogForIn.append("Enter DbsBatSubstepRtm.forceStopSubstep(");
		sbLogForIn.append("runtimeId=[" + runtimeId.toString() + "]");
		sbLogForIn.append(",");
		sbLogForIn.append("stepId=[" + stepId.toString() + "]");
		sbLogForIn.append(",");
		sbLogForIn.append("subStepId=[" + subStepId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		// Sets status '9' and zeroes MACHINE_ID and PID for exactly this key, with no condition on
		// the current status, so it overwrites any status, including one not reached through
		// forceStopSteps.
		sbSql.append("run_status = '9', ");
		sbSql.append("machine_id = 0, ");
		sbSql.append("pid = 0 ");
		sbSql.append("where ");
		sbSql.append("runtime_id = ? and ");
		sbSql.append("step_id = ? and ");
		// All three key parts are bound, so this targets a single substep, unlike the step- and
		// runtime-wide updates above.
		sbSql.append("sub_step_id = ? ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.forceStopSubstep(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setLong(1, runtimeId);
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setLong(3, subStepId);
			// 0 is returned when no row has this key; no exception is raised for that case.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.forceStopSubstep(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.forceStopSubstep(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/* switchMachine methods */
	public int switchMachine(Long machineId)
			throws ExceptionDbBase {
		// Input 
		StringBuilder sbLogForIn = new StringBuilder();
		// A null machineId throws NullPointerException here.
		sbLogForIn.append("Enter DbsBatSubstepRtm.switchMachine(");
		sbLogForIn.append("machineId=[" + machineId.toString() + "]");
		sbLogForIn.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());
		// SQL Creation
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("update ");
		sbSql.append("bat_substep_rtm ");
		sbSql.append("set ");
		// Releases every row held by the given machine except those in status '3': each becomes
		// '6' with MACHINE_ID and PID set to 0. A machine holding rows in '2', '3' and '8' keeps
		// only the '3' row, and the call returns 2.
		sbSql.append("run_status = '6', ");
		sbSql.append("machine_id = 0, ");
		sbSql.append("pid = 0 ");
		sbSql.append("where ");
		sbSql.append("machine_id = ? and ");
		// Because MACHINE_ID becomes 0, the released rows match getNoMachineSubSteps whenever
		// their step row in bat_step_rtm has status '2'.
		sbSql.append("run_status <> '3' ");
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatSubstepRtm.switchMachine(),SQL: " + sbSql.toString());
		// SQL Execution
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// Passing 0 selects rows that are already unassigned and rewrites every one not in '3'
			// to '6'.
			ps.setLong(1, machineId);
			int rows = ps.executeUpdate();
			ps.close();
			// The count covers all of the machine's released rows, across every runtime and step.
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatSubstepRtm.switchMachine(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatSubstepRtm.switchMachine(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

}
