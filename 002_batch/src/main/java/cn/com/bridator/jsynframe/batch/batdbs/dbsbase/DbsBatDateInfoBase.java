/*
 * Reads and writes rows of the BAT_DATE_INFO table, each keyed by BAT_DATE, through the JDBC
 * connection given to the constructor. Each row holds two one-character text columns (WORKDAY,
 * MONTH_END) and three numeric columns (YEAR_DAY, SEASON_DAY, WEEK_DAY). Every method builds its
 * SQL as text, logs entry and the SQL at verbose level, binds parameters and wraps any
 * SQLException in ExceptionDbSql. Insert and update instead turn integrity violations into
 * ExceptionDbDuplicateKey. Lookups map a row to a DtoBatDateInfo or return null, and the locking
 * lookup only holds its lock inside a caller-managed transaction.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatDateInfo;
import cn.com.bridator.jsynframe.util.DbsBase;
import cn.com.bridator.jsynframe.util.ExceptionDbBase;
import cn.com.bridator.jsynframe.util.ExceptionDbDuplicateKey;
import cn.com.bridator.jsynframe.util.ExceptionDbSql;
import cn.com.bridator.jsynframe.util.LogManager;
import cn.com.bridator.jsynframe.util.LogManager.Type;
import cn.com.bridator.jsynframe.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;

/**
 * 批量系统日期信息表
 */
public abstract class DbsBatDateInfoBase extends DbsBase {
	/**
	 * The connection is handed to DbsBase and used by every query below; no method here commits,
	 * rolls back or closes it, so transaction boundaries belong to the caller.
	 */
	public DbsBatDateInfoBase(Connection connection) {
		super(connection);
	}

	/**
	 * 根据(主键)查询表BAT_DATE_INFO
	 */
	public DtoBatDateInfo getById(
	    String batDate) throws ExceptionDbBase {
		// Calling batDate.toString() throws NullPointerException for a null key, so a null fails
		// here before any SQL is prepared.
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatDateInfo.getById(");
		sbLogForPk.append("batDate=[" + batDate.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("WORKDAY, MONTH_END, YEAR_DAY, SEASON_DAY, WEEK_DAY, BAT_DATE ");
		sbSql.append("FROM ");
		sbSql.append("BAT_DATE_INFO ");
		sbSql.append("WHERE ");
		sbSql.append("BAT_DATE = ?");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.getById(),SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// The key goes through StringUtil.rfill at width 8, the same width that insert and
			// updateById use for BAT_DATE, so lookup keys and stored keys are shaped by the same
			// step.
			ps.setString(1, StringUtil.rfill(batDate, 8));
			ResultSet rs = ps.executeQuery();
			// An empty result is not an error: the method returns null, and callers must check for
			// it before using the DTO.
			if (!rs.next()) {
				LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.getById(): No data found");
				rs.close();
				ps.close();
				return null;
			}

			DtoBatDateInfo dtoBatDateInfo = new DtoBatDateInfo();
			// Columns are read by name, so the SELECT column order can change without touching
			// this mapping; getLong returns 0 for an SQL NULL, so a NULL YEAR_DAY, SEASON_DAY or
			// WEEK_DAY looks the same as a stored 0.
			dtoBatDateInfo.setBatDate(rs.getString("BAT_DATE"));
			dtoBatDateInfo.setWorkday(rs.getString("WORKDAY"));
			dtoBatDateInfo.setMonthEnd(rs.getString("MONTH_END"));
			dtoBatDateInfo.setYearDay(rs.getLong("YEAR_DAY"));
			dtoBatDateInfo.setSeasonDay(rs.getLong("SEASON_DAY"));
			dtoBatDateInfo.setWeekDay(rs.getLong("WEEK_DAY"));

			rs.close();
			ps.close();

			LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE,
			    "DbsBatDateInfo.getById(),dtoBatDateInfo: " + dtoBatDateInfo.toString());
			return dtoBatDateInfo;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDateInfo.getById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 根据(主键)查询表BAT_DATE_INFO(with update lock)
	 */
	public DtoBatDateInfo getByIdWithLock(
	    String batDate) throws ExceptionDbBase {
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatDateInfo.getByIdWithLock(");
		sbLogForPk.append("batDate=[" + batDate.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("WORKDAY, MONTH_END, YEAR_DAY, SEASON_DAY, WEEK_DAY, BAT_DATE ");
		sbSql.append("FROM ");
		sbSql.append("BAT_DATE_INFO ");
		sbSql.append("WHERE ");
		sbSql.append("BAT_DATE = ? ");
		// FOR UPDATE locks the matched row until the connection's transaction ends; with
		// auto-commit on, that happens as soon as the statement completes, so a read-then-update
		// sequence needs auto-commit off to keep the row locked between the two calls.
		sbSql.append("FOR UPDATE");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.getByIdWithLock(),SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, StringUtil.rfill(batDate, 8));
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.getByIdWithLock(): No data found");
				rs.close();
				ps.close();
				return null;
			}

			DtoBatDateInfo dtoBatDateInfo = new DtoBatDateInfo();
			dtoBatDateInfo.setBatDate(rs.getString("BAT_DATE"));
			dtoBatDateInfo.setWorkday(rs.getString("WORKDAY"));
			dtoBatDateInfo.setMonthEnd(rs.getString("MONTH_END"));
			dtoBatDateInfo.setYearDay(rs.getLong("YEAR_DAY"));
			dtoBatDateInfo.setSeasonDay(rs.getLong("SEASON_DAY"));
			dtoBatDateInfo.setWeekDay(rs.getLong("WEEK_DAY"));

			rs.close();
			ps.close();

			LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE,
			    "DbsBatDateInfo.getByIdWithLock(),dtoBatDateInfo: " + dtoBatDateInfo.toString());
			return dtoBatDateInfo;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDateInfo.getByIdWithLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 根据(主键)查询表BAT_DATE_INFO(不加锁)
	 */
	public DtoBatDateInfo getByIdWithNoLock(
	    String batDate) throws ExceptionDbBase {
		// Runs the same query and mapping as getById but without FOR UPDATE, so it takes no row
		// lock and another transaction may change the row after it is read.
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatDateInfo.getByIdWithNoLock(");
		sbLogForPk.append("batDate=[" + batDate.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT ");
		sbSql.append("WORKDAY, MONTH_END, YEAR_DAY, SEASON_DAY, WEEK_DAY, BAT_DATE ");
		sbSql.append("FROM ");
		sbSql.append("BAT_DATE_INFO ");
		sbSql.append("WHERE ");
		sbSql.append("BAT_DATE = ?");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.getByIdWithNoLock(),SQL: " + sbSql.toString());

		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.setString(1, StringUtil.rfill(batDate, 8));
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.getByIdWithNoLock(): No data found");
				rs.close();
				ps.close();
				return null;
			}

			DtoBatDateInfo dtoBatDateInfo = new DtoBatDateInfo();
			dtoBatDateInfo.setBatDate(rs.getString("BAT_DATE"));
			dtoBatDateInfo.setWorkday(rs.getString("WORKDAY"));
			dtoBatDateInfo.setMonthEnd(rs.getString("MONTH_END"));
			dtoBatDateInfo.setYearDay(rs.getLong("YEAR_DAY"));
			dtoBatDateInfo.setSeasonDay(rs.getLong("SEASON_DAY"));
			dtoBatDateInfo.setWeekDay(rs.getLong("WEEK_DAY"));

			rs.close();
			ps.close();

			LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE,
			    "DbsBatDateInfo.getByIdWithNoLock(),dtoBatDateInfo: " + dtoBatDateInfo.toString());
			return dtoBatDateInfo;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDateInfo.getByIdWithNoLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 根据(主键)修改表BAT_DATE_INFO
	 */
	public int updateById(
	    DtoBatDateInfo dtoBatDateInfo) throws ExceptionDbBase {
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "Enter DbsBatDateInfo.updateById(),dtoBatDateInfo: "
		    + dtoBatDateInfo.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("UPDATE ");
		sbSql.append("BAT_DATE_INFO ");
		// BAT_DATE appears only in the WHERE clause, so this method cannot change a row's key;
		// moving data to another date needs deleteById followed by insert.
		sbSql.append("SET WORKDAY = ?, MONTH_END = ?, YEAR_DAY = ?, SEASON_DAY = ?, WEEK_DAY = ? ");
		sbSql.append("WHERE ");
		sbSql.append("BAT_DATE = ?");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.updateById(),SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// The two flag columns are shaped to width 1 and the key to width 8, exactly as insert
			// does, so a row written by insert is matched again here.
			ps.setString(1, StringUtil.rfill(dtoBatDateInfo.getWorkday(), 1));
			ps.setString(2, StringUtil.rfill(dtoBatDateInfo.getMonthEnd(), 1));
			ps.setLong(3, dtoBatDateInfo.getYearDay());
			ps.setLong(4, dtoBatDateInfo.getSeasonDay());
			ps.setLong(5, dtoBatDateInfo.getWeekDay());
			ps.setString(6, StringUtil.rfill(dtoBatDateInfo.getBatDate(), 8));
			// The count is 1 when the key exists and 0 when no row matches; a missing row is
			// reported only through this return value, never as an exception.
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, Type.ERROR, "DbsBatDateInfo.updateById(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDateInfo.updateById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 根据(主键)删除表BAT_DATE_INFO
	 */
	public int deleteById(
	    String batDate) throws ExceptionDbSql {
		// Declares only ExceptionDbSql, since there is no duplicate-key case to report; the method
		// returns 0 when no row has the given key.
		StringBuilder sbLogForPk = new StringBuilder();
		sbLogForPk.append("Enter DbsBatDateInfo.deleteById(");
		sbLogForPk.append("batDate=[" + batDate.toString() + "]");
		sbLogForPk.append(")");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("DELETE FROM ");
		sbSql.append("BAT_DATE_INFO ");
		sbSql.append("WHERE ");
		sbSql.append("BAT_DATE = ?");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.deleteById(),SQL: " + sbSql.toString());

		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			// The same width-8 key shaping as the lookups, so a key that getById finds is the one
			// deleted here.
			ps.setString(1, StringUtil.rfill(batDate, 8));
			int rows = ps.executeUpdate();
			ps.close();
			return rows;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDateInfo.deleteById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 插入表BAT_DATE_INFO
	 */
	public void insert(
	    DtoBatDateInfo dtoBatDateInfo) throws ExceptionDbBase {
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "Enter DbsBatDateInfo.insert(),dtoBatDateInfo: "
		    + dtoBatDateInfo.toString());

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("INSERT INTO ");
		sbSql.append("BAT_DATE_INFO ");
		sbSql.append("(WORKDAY, MONTH_END, YEAR_DAY, SEASON_DAY, WEEK_DAY, BAT_DATE) ");
		sbSql.append("VALUES");
		sbSql.append("(?, ?, ?, ?, ?, ?)");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.insert(),SQL: " + sbSql.toString());

		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// The parameter order must follow the column list in the INSERT text: the two flags,
			// the three numbers, and BAT_DATE last.
			ps.setString(1, StringUtil.rfill(dtoBatDateInfo.getWorkday(), 1));
			ps.setString(2, StringUtil.rfill(dtoBatDateInfo.getMonthEnd(), 1));
			ps.setLong(3, dtoBatDateInfo.getYearDay());
			ps.setLong(4, dtoBatDateInfo.getSeasonDay());
			ps.setLong(5, dtoBatDateInfo.getWeekDay());
			ps.setString(6, StringUtil.rfill(dtoBatDateInfo.getBatDate(), 8));
			// The update count is discarded; success is signalled only by returning without an
			// exception.
			ps.executeUpdate();
			ps.close();
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, Type.ERROR, "DbsBatDateInfo.insert(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDateInfo.insert(): ", e);
			throw new ExceptionDbSql(e);
		}
	}

	/**
	 * 删除表BAT_DATE_INFO所有内容(TRUNCATE)
	 */
	public void deleteAll() throws ExceptionDbSql {
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "Enter DbsBatDateInfo.deleteAll()");

		StringBuilder sbSql = new StringBuilder();
		// TRUNCATE removes every row in one statement rather than row by row; unlike deleteById it
		// reports no count and binds no parameters.
		sbSql.append("TRUNCATE TABLE ");
		sbSql.append("BAT_DATE_INFO");
		LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDateInfo.deleteAll(),SQL: " + sbSql.toString());

		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDateInfo.deleteAll(): ", e);
			throw new ExceptionDbSql(e);
		}
	}
}
