/*
 * Reads and writes rows of the BAT_DIM_INFO table through the JDBC connection handed to the
 * constructor, carrying each row as a DtoBatDimInfo. Every keyed method passes the type id through
 * StringUtil.rfill with length 2 and the dimension id with length 20 before binding, so reads,
 * updates and deletes compare against keys shaped the same way insert stored them. Each method
 * logs its entry and SQL at verbose level and runs one prepared statement. Any SQLException
 * becomes ExceptionDbSql, except that integrity violations in insert and updateById become
 * ExceptionDbDuplicateKey. getByIdWithLock holds its row lock only as long as the caller's
 * transaction lasts.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbsbase;

import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatDimInfo;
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
 * Declared abstract, so it is used through a subclass; it has no fields of its own and every
 * method runs on the connection field inherited from DbsBase.
 */
public abstract class DbsBatDimInfoBase extends DbsBase {
	
	/**
	 * The connection is kept by DbsBase, and this class never commits, rolls back or closes it, so
	 * transaction control stays with whoever created it.
	 */
	public DbsBatDimInfoBase(Connection con) {
		super(con);
	}

	/**
	 * Looks up one row by its two-column key and returns it as a new DtoBatDimInfo, or null when
	 * no row matches.
	 */
	public DtoBatDimInfo getById(String dimTypeId, String dimensionId) throws ExceptionDbBase {
		
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatDimInfo.getById(");
        // Calling toString on the arguments means a null dimTypeId or dimensionId throws
        // NullPointerException here, before any SQL is prepared.
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());
        
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("DIMENSION_NAME, DIM_TYPE_ID, DIMENSION_ID FROM ");
        sbSql.append("BAT_DIM_INFO ");
        sbSql.append("WHERE ");
        sbSql.append("DIM_TYPE_ID = ? AND DIMENSION_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDimInfo.getById(),SQL: " + sbSql.toString());
		
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// The lengths 2 and 20 must match those used in insert and the other keyed methods, or
			// a key written by one method would not be found by another.
			ps.setString(1, StringUtil.rfill(dimTypeId, 2));
			ps.setString(2, StringUtil.rfill(dimensionId, 20));
			ResultSet rs = ps.executeQuery();
			
			// Only the first row is read; the WHERE clause covers both key columns, so at most one
			// row is expected.
			if (rs.next() == false) {
				LogManager.log(LogManager.CATEGORY_DBS,Type.VERBOSE, "DbsBatDimInfo.getById(): No data found");
				rs.close();
				ps.close();
				return null;
			}
			
			DtoBatDimInfo dtoBatDimInfo = new DtoBatDimInfo();
			dtoBatDimInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
			dtoBatDimInfo.setDimensionId(rs.getString("DIMENSION_ID"));
			dtoBatDimInfo.setDimensionName(rs.getString("DIMENSION_NAME"));
			
			// The try-with-resources block closes ps again on exit; closing an already closed JDBC
			// statement has no effect, and closing the statement also releases its result set.
			rs.close();
			ps.close();

			LogManager.log(LogManager.CATEGORY_DBS,Type.VERBOSE, "DbsBatDimInfo.getById(),dtoBatDimInfo: " + dtoBatDimInfo.toString());

			return dtoBatDimInfo;
		} catch (SQLException e) {
			// The SQLException is logged with its stack and then wrapped, so callers only see the
			// framework's ExceptionDbSql type.
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDimInfo.getById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}
	
	/**
	 * Same lookup as getById, but the row is also locked against changes by other transactions
	 * until the current transaction on this connection commits or rolls back.
	 */
	public DtoBatDimInfo getByIdWithLock(String dimTypeId, String dimensionId) throws ExceptionDbBase {
		
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatDimInfo.getByIdWithLock(");
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());
        
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("DIMENSION_NAME, DIM_TYPE_ID, DIMENSION_ID FROM ");
        sbSql.append("BAT_DIM_INFO ");
        sbSql.append("WHERE ");
        sbSql.append("DIM_TYPE_ID = ? AND DIMENSION_ID = ? ");
        // FOR UPDATE is what adds the lock; under autocommit the statement is its own transaction,
        // so the lock ends as soon as the query does.
        sbSql.append("FOR UPDATE");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDimInfo.getByIdWithLock(),SQL: " + sbSql.toString());
        
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, StringUtil.rfill(dimTypeId, 2));
			ps.setString(2, StringUtil.rfill(dimensionId, 20));

			ResultSet rs = ps.executeQuery();
			
			// When no row matches, null is returned just as in getById, so callers must check for
			// null before using the result.
			if (rs.next() == false) {
				LogManager.log(LogManager.CATEGORY_DBS,Type.VERBOSE, "DbsBatDimInfo.getByIdWithLock(): No data found");
				rs.close();
				ps.close();
				return null;
			}
			
			DtoBatDimInfo dtoBatDimInfo = new DtoBatDimInfo();
			dtoBatDimInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
			dtoBatDimInfo.setDimensionId(rs.getString("DIMENSION_ID"));
			dtoBatDimInfo.setDimensionName(rs.getString("DIMENSION_NAME"));

			rs.close();
			ps.close();
			
			LogManager.log(LogManager.CATEGORY_DBS,Type.VERBOSE, "DbsBatDimInfo.getByIdWithLock(),dtoBatDimInfo: " + dtoBatDimInfo.toString());
			
			return dtoBatDimInfo;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDimInfo.getByIdWithLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}
	
	/**
	 * Runs exactly the same SQL as getById; the two methods differ only in their log text, and no
	 * locking hint is added here.
	 */
	public DtoBatDimInfo getByIdWithNoLock(String dimTypeId, String dimensionId) throws ExceptionDbBase {
		
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatDimInfo.getByIdWithNoLock(");
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());
        
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append("DIMENSION_NAME, DIM_TYPE_ID, DIMENSION_ID FROM ");
        sbSql.append("BAT_DIM_INFO ");
        sbSql.append("WHERE ");
        sbSql.append("DIM_TYPE_ID = ? AND DIMENSION_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDimInfo.getByIdWithNoLock(),SQL: " + sbSql.toString());
        
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, StringUtil.rfill(dimTypeId, 2));
			ps.setString(2, StringUtil.rfill(dimensionId, 20));

			ResultSet rs = ps.executeQuery();
			
			if (rs.next() == false) {
				LogManager.log(LogManager.CATEGORY_DBS,Type.VERBOSE, "DbsBatDimInfo.getByIdWithNoLock(): No data found");
				rs.close();
				ps.close();
				return null;
			}
			
			DtoBatDimInfo dtoBatDimInfo = new DtoBatDimInfo();
			dtoBatDimInfo.setDimTypeId(rs.getString("DIM_TYPE_ID"));
			dtoBatDimInfo.setDimensionId(rs.getString("DIMENSION_ID"));
			dtoBatDimInfo.setDimensionName(rs.getString("DIMENSION_NAME"));

			rs.close();
			ps.close();
			
			LogManager.log(LogManager.CATEGORY_DBS,Type.VERBOSE, "DbsBatDimInfo.getByIdWithNoLock(),dtoBatDimInfo: " + dtoBatDimInfo.toString());
			
			return dtoBatDimInfo;
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDimInfo.getByIdWithNoLock(): ", e);
			throw new ExceptionDbSql(e);
		}
	}
	
	/**
	 * Changes the name of the row matching the dto's key and returns the number of rows changed,
	 * which is 1 when the key exists and 0 when it does not.
	 */
	public int updateById(DtoBatDimInfo dtoBatDimInfo) throws ExceptionDbBase {
		
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "Enter DbsBatDimInfo.updateById(),dtoBatDimInfo: " + dtoBatDimInfo.toString());
        
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("UPDATE ");
        sbSql.append("BAT_DIM_INFO ");
        // Only DIMENSION_NAME is set; the key columns appear only in the WHERE clause, so this
        // method cannot move a row to a different key.
        sbSql.append("SET DIMENSION_NAME = ? ");
        sbSql.append("WHERE ");
        sbSql.append("DIM_TYPE_ID = ? AND DIMENSION_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDimInfo.updateById(),SQL: " + sbSql.toString());
        
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			// The name is bound as given, without rfill, while the two key values are shaped to
			// lengths 2 and 20 like in the lookups.
			ps.setString(1, dtoBatDimInfo.getDimensionName());
			ps.setString(2, StringUtil.rfill(dtoBatDimInfo.getDimTypeId(), 2));
			ps.setString(3, StringUtil.rfill(dtoBatDimInfo.getDimensionId(), 20));

			// A missing row is not an error: a key with no match returns 0, and the caller decides
			// what to do with it.
			int rows = ps.executeUpdate();
			ps.close();
			
			return rows;
		} catch (SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, Type.ERROR, "DbsBatDimInfo.updateById(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDimInfo.updateById(): ", e);
			throw new ExceptionDbSql(e);
		}
	}
	
    /**
     * Deletes the row with the given key and returns how many rows were removed, 0 if none
     * matched; unlike the other writes it declares only ExceptionDbSql.
     */
    public int deleteById(String dimTypeId, String dimensionId)
        throws ExceptionDbSql 
    {
    	
        StringBuilder sbLogForPk = new StringBuilder();
        sbLogForPk.append("Enter DbsBatDimInfo.deleteById(");
        // As in the lookups, a null argument fails here with NullPointerException before the
        // statement is built.
        sbLogForPk.append("dimTypeId=[" + dimTypeId.toString() + "]");
        sbLogForPk.append(",");
        sbLogForPk.append("dimensionId=[" + dimensionId.toString() + "]");
        sbLogForPk.append(")");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, sbLogForPk.toString());
        
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("DELETE FROM ");
        sbSql.append("BAT_DIM_INFO ");
        sbSql.append("WHERE ");
        sbSql.append("DIM_TYPE_ID = ? AND DIMENSION_ID = ?");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDimInfo.deleteById(),SQL: " + sbSql.toString());
        
        try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
            ps.setString(1, StringUtil.rfill(dimTypeId, 2));
            ps.setString(2, StringUtil.rfill(dimensionId, 20));

            int rows = ps.executeUpdate();
            ps.close();

            return rows;
        } catch (SQLException e) {
            LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDimInfo.deleteById(): ", e);
            throw new ExceptionDbSql(e);
        }
    }
    
	/**
	 * Adds one row built from the dto; a row whose key already exists raises
	 * ExceptionDbDuplicateKey once the database reports the constraint violation.
	 */
	public void insert(DtoBatDimInfo dtoBatDimInfo) 
		throws ExceptionDbBase 
	{
		
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "Enter DbsBatDimInfo.insert(),dtoBatDimInfo: " + dtoBatDimInfo.toString());
        
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append("BAT_DIM_INFO ");
        // The column order here sets the bind positions below: 1 is the name, 2 the type id and 3
        // the dimension id.
        sbSql.append("(DIMENSION_NAME, DIM_TYPE_ID, DIMENSION_ID) ");
        sbSql.append("VALUES");
        sbSql.append("(?, ?, ?)");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDimInfo.insert(),SQL: " + sbSql.toString());
		
		try (PreparedStatement ps = connection.prepareStatement(sbSql.toString())) {
			ps.setString(1, dtoBatDimInfo.getDimensionName());
			ps.setString(2, StringUtil.rfill(dtoBatDimInfo.getDimTypeId(), 2));
			ps.setString(3, StringUtil.rfill(dtoBatDimInfo.getDimensionId(), 20));

			// The update count is not checked, so success is signalled only by the absence of an
			// exception.
			ps.executeUpdate();
			ps.close();
						
		} catch(SQLIntegrityConstraintViolationException e) {
			LogManager.log(LogManager.CATEGORY_DBS, Type.ERROR, "DbsBatDimInfo.insert(): Duplicate key");
			throw new ExceptionDbDuplicateKey(e);
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDimInfo.insert(): ", e);
			throw new ExceptionDbSql(e);
		}
	}
	
	/**
	 * Removes every row of the table in one statement, without keys or parameters, instead of
	 * deleting rows one by one.
	 */
	public void deleteAll() throws ExceptionDbSql {
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "Enter DbsBatDimInfo.deleteAll()");
        StringBuilder sbSql = new StringBuilder();
        // TRUNCATE clears the whole table rather than a keyed subset, so every row is removed
        // whatever the keys hold.
        sbSql.append("TRUNCATE TABLE ");
        sbSql.append("BAT_DIM_INFO");
        LogManager.log(LogManager.CATEGORY_DBS, Type.VERBOSE, "DbsBatDimInfo.deleteAll(),SQL: " + sbSql.toString());
        
		try {
			PreparedStatement ps = connection.prepareStatement(sbSql.toString());
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			LogManager.log(LogManager.CATEGORY_DBS, "DbsBatDimInfo.deleteAll(): ", e);
			throw new ExceptionDbSql(e);
		}
	}
}
