/*
 * Row cursor over a statement, result set and current row object that subclasses fill in. read
 * advances one row and returns false once rows run out; close closes the result set, then the
 * statement. SQLExceptions are wrapped in ExceptionDbSql.
 */
package cn.com.bridator.jsynframe.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class DbsReader<T extends DtoBase> {
	protected PreparedStatement ps;
	protected ResultSet rs;
	protected T data;

	public boolean read() throws ExceptionDbSql
	{
		try
		{
			return rs.next();
		}
		catch (SQLException e)
		{
			throw new ExceptionDbSql(e);
		}
	}

	public void close() throws ExceptionDbSql {
		try
		{
			rs.close();
			ps.close();
		}
		catch (SQLException e)
		{
			throw new ExceptionDbSql(e);
		}
	}
	
	public T getData() {
		return data;
	}
}
