/*
 * Wraps a SQLException; accepting only that type keeps the cast in getSqlCode valid.
 */
package cn.com.bridator.jsynframe.util;

import java.sql.SQLException;

public class ExceptionDbSql extends ExceptionDbBase {

	public ExceptionDbSql(SQLException e) {
		super(e);
	}

	private static final long serialVersionUID = 1L;
}
