/*
 * Reads, locks, updates, inserts and deletes rows of the BAT_STEP_RELY table, whose rows hold
 * three key columns: TASK_ID, STEP_ID and RELY_STEP_ID. Each method follows the same path: log its
 * entry, build the SQL text, bind each key value after passing it through StringUtil.rfill with
 * width 5, then run the statement on the connection held by DbsBase. Every SQLException is logged
 * and rethrown as ExceptionDbSql. Integrity violations from updateById and insert become
 * ExceptionDbDuplicateKey instead. The only shared state is that connection, so no call order is
 * required, but a lock taken by getByIdWithLock lasts as long as the caller's transaction.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepRely;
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
 * Declares no fields of its own. Every method uses the connection inherited from DbsBase, so each
 * statement runs inside whatever transaction and autocommit mode the caller has set on that
 * connection.
 */
abstract public class DbsBatStepRelyBase extends DbsBase {

	/**
	 * Passes the connection up to DbsBase, where the methods below read it as the inherited
	 * connection field; nothing here checks it or opens it.
	 */
	public DbsBatStepRelyBase(Connection connection) {
		super(connection);
	}

	/**
	 * Looks up one row by its full three-part key and returns it as a DtoBatStepRely, or null when
	 * no row matches. No locking clause is added, so the row is read under the connection's normal
	 * isolation.
	 */
	public DtoBatStepRely getById(String taskId, String stepId, String relyStepId) throws ExceptionDbBase {
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRely.getById(");
		// A null taskId, stepId or relyStepId throws NullPointerException here, before any SQL is
		// built or run.
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("relyStepId=[" + relyStepId.toString() + "]");
		sbLogForPk.append(")");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("TASK_ID, STEP_ID, RELY_STEP_ID ");
		sbSql.append("FROM "); sbSql.append("BAT_STEP_RELY"); sbSql.append(" ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ? AND STEP_ID = ? AND RELY_STEP_ID = ?");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getById()," + "SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// Each key value goes through rfill with width 5 before binding, the same step insert
			// and deleteById apply. Lookups therefore compare against values in the same form they
			// were stored in.
			ps.setString(1, StringUtil.rfill(taskId, 5));
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setString(3, StringUtil.rfill(relyStepId, 5));
			// If the query throws, this ResultSet is closed along with ps when the try block
			// exits, because JDBC closes a statement's result set when the statement is closed.
			ResultSet rs = ps.executeQuery();

			// An empty result is not an error: it is logged at VERBOSE level and reported to the
			// caller as null.
			if (rs.next() == false) {
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getById(): " + "No data found");
				rs.close();
				ps.close();
				return null;
			}
			// Only the first row is read. Because the WHERE clause fixes every key column, at most
			// one row is expected.
			DtoBatStepRely dtoBatStepRely = new DtoBatStepRely();
			dtoBatStepRely.setTaskId(rs.getString("TASK_ID"));
			dtoBatStepRely.setStepId(rs.getString("STEP_ID"));
			dtoBatStepRely.setRelyStepId(rs.getString("RELY_STEP_ID"));
			rs.close();
			ps.close();

			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getById()," + "dtoBatStepRely: "
					+ dtoBatStepRely.toString());
			return dtoBatStepRely;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRely.getById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Same lookup as getById, but the trailing FOR UPDATE asks the database to lock the matched
	 * row. It stays locked until the connection's transaction commits or rolls back. Under
	 * autocommit, that happens right after the query.
	 */
	public DtoBatStepRely getByIdWithLock(String taskId, String stepId, String relyStepId) throws ExceptionDbBase {
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRely.getByIdWithLock(");
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("relyStepId=[" + relyStepId.toString() + "]");
		sbLogForPk.append(")");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("TASK_ID, STEP_ID, RELY_STEP_ID ");
		sbSql.append("FROM "); sbSql.append("BAT_STEP_RELY"); sbSql.append(" ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ? AND STEP_ID = ? AND RELY_STEP_ID = ? ");
		// Must come after the WHERE clause. A leading space is already on the previous fragment,
		// so the SQL stays well formed.
		sbSql.append("FOR UPDATE");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getByIdWithLock()," + "SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, StringUtil.rfill(taskId, 5));
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setString(3, StringUtil.rfill(relyStepId, 5));
			ResultSet rs = ps.executeQuery();

			if (rs.next() == false) {
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getByIdWithLock(): " + "No data found");
				rs.close();
				ps.close();
				return null;
			}
			DtoBatStepRely dtoBatStepRely = new DtoBatStepRely();
			dtoBatStepRely.setTaskId(rs.getString("TASK_ID"));
			dtoBatStepRely.setStepId(rs.getString("STEP_ID"));
			dtoBatStepRely.setRelyStepId(rs.getString("RELY_STEP_ID"));
			rs.close();
			ps.close();

			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getByIdWithLock()," + "dtoBatStepRely: "
					+ dtoBatStepRely.toString());
			return dtoBatStepRely;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRely.getByIdWithLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Runs exactly the same SQL as getById, with no locking clause. Its result and null-on-miss
	 * behaviour are the same.
	 */
	public DtoBatStepRely getByIdWithNoLock(String taskId, String stepId, String relyStepId) throws ExceptionDbBase {
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRely.getByIdWithNoLock(");
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("relyStepId=[" + relyStepId.toString() + "]");
		sbLogForPk.append(")");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("TASK_ID, STEP_ID, RELY_STEP_ID ");
		sbSql.append("FROM "); sbSql.append("BAT_STEP_RELY"); sbSql.append(" ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ? AND STEP_ID = ? AND RELY_STEP_ID = ?");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getByIdWithNoLock()," + "SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, StringUtil.rfill(taskId, 5));
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setString(3, StringUtil.rfill(relyStepId, 5));
			ResultSet rs = ps.executeQuery();

			if (rs.next() == false) {
				LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getByIdWithNoLock(): " + "No data found");
				rs.close();
				ps.close();
				return null;
			}
			DtoBatStepRely dtoBatStepRely = new DtoBatStepRely();
			dtoBatStepRely.setTaskId(rs.getString("TASK_ID"));
			dtoBatStepRely.setStepId(rs.getString("STEP_ID"));
			dtoBatStepRely.setRelyStepId(rs.getString("RELY_STEP_ID"));
			rs.close();
			ps.close();

			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.getByIdWithNoLock()," + "dtoBatStepRely: "
					+ dtoBatStepRely.toString());
			return dtoBatStepRely;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRely.getByIdWithNoLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Runs an UPDATE keyed on the DTO's three values and returns the count the driver reports. A
	 * count of 0 means no row had that key, which makes this usable as an existence check. Calling
	 * toString on a null DTO throws NullPointerException first.
	 */
	public int updateById(DtoBatStepRely dtoBatStepRely) throws ExceptionDbBase {
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRely.updateById()," + "dtoBatStepRely: "
				+ dtoBatStepRely.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("UPDATE ");
		sbSql.append("BAT_STEP_RELY"); sbSql.append(" " );
		// Every column is part of the key, so there is nothing to set: the key is set to itself.
		sbSql.append("SET TASK_ID = TASK_ID ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ? AND STEP_ID = ? AND RELY_STEP_ID = ?");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.updateById()," + "SQL: " + sbSql.toString());

		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setString(1, StringUtil.rfill(dtoBatStepRely.getTaskId(), 5));
			ps.setString(2, StringUtil.rfill(dtoBatStepRely.getStepId(), 5));
			ps.setString(3, StringUtil.rfill(dtoBatStepRely.getRelyStepId(), 5));
			// The count is returned unchanged, so a caller must compare it to 1 itself to detect a
			// missing row.
			int rows = ps.executeUpdate();
			ps.close();

			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepRely.updateById(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRely.updateById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Deletes the row with this three-part key and returns how many rows went. 0 means nothing
	 * matched, and no error is raised. Unlike updateById and insert, constraint violations are not
	 * mapped to ExceptionDbDuplicateKey and surface as ExceptionDbSql.
	 */
	public int deleteById(String taskId, String stepId, String relyStepId) throws ExceptionDbSql {
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatStepRely.deleteById(");
		sbLogForPk.append("taskId=[" + taskId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("stepId=[" + stepId.toString() + "]");
		sbLogForPk.append(",");
		sbLogForPk.append("relyStepId=[" + relyStepId.toString() + "]");
		sbLogForPk.append(")");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("DELETE FROM ");
		sbSql.append("BAT_STEP_RELY"); sbSql.append(" ");
		sbSql.append("WHERE ");
		sbSql.append("TASK_ID = ? AND STEP_ID = ? AND RELY_STEP_ID = ?");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.deleteById()," + "SQL: " + sbSql.toString());

		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setString(1, StringUtil.rfill(taskId, 5));
			ps.setString(2, StringUtil.rfill(stepId, 5));
			ps.setString(3, StringUtil.rfill(relyStepId, 5));
			int rows = ps.executeUpdate();
			ps.close();

			return rows;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRely.deleteById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Inserts one row built from the DTO's three values. A second insert of the same padded key
	 * causes an integrity violation, which is rethrown as ExceptionDbDuplicateKey.
	 */
	public void insert(DtoBatStepRely dtoBatStepRely) throws ExceptionDbBase {
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRely.insert()," + "dtoBatStepRely: "
				+ dtoBatStepRely.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("INSERT INTO ");
		sbSql.append("BAT_STEP_RELY"); sbSql.append(" ");
		sbSql.append("(TASK_ID, STEP_ID, RELY_STEP_ID) ");
		sbSql.append("VALUES");
		sbSql.append("(?, ?, ?)");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.insert()," + "SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// Padding here has to match the width used by the getById family and deleteById.
			// Otherwise a stored row could not be found again by the same logical key.
			ps.setString(1, StringUtil.rfill(dtoBatStepRely.getTaskId(), 5));
			ps.setString(2, StringUtil.rfill(dtoBatStepRely.getStepId(), 5));
			ps.setString(3, StringUtil.rfill(dtoBatStepRely.getRelyStepId(), 5));
			// The update count is ignored; success is shown only by the absence of an exception.
			ps.executeUpdate();
			ps.close();
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, "DbsBatStepRely.insert(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRely.insert(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * Empties the whole table. This is the only method that touches more than one row.
	 */
	public void deleteAll() throws ExceptionDbSql {
		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Enter DbsBatStepRely.deleteAll()");

		StringBuilder sbSql = new StringBuilder();
		// TRUNCATE is used rather than DELETE. In databases such as MySQL and Oracle it commits
		// implicitly and cannot be rolled back, so it is not undone with the caller's transaction
		// there.
		sbSql.append("TRUNCATE TABLE ");
		sbSql.append("BAT_STEP_RELY");

		LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "DbsBatStepRely.deleteAll()," + "SQL: " + sbSql.toString());

		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatStepRely.deleteAll(): ", e);
			throw new ExceptionDbSql(e);
		}

	}

}
